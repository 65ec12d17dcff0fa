/*
 * Keeps episode data for video pages in a local SQLite database with three tables, and refreshes
 * it from the episode service over WUP. Lookups join an episode row to its drama row, so the
 * caller gets the drama type along with the episode. shouldForceNetWorkReq uses one of those
 * lookups to decide whether requestEpisodes must go to the network. A forced request encodes the
 * listener's request body as a VideoEpisodeReq and decodes the VideoEpisodeRsp. It writes the
 * answer's drama and episodes in one transaction and only then reports to the listener.
 */
package com.tencent.mtt.video.internal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.taf.JceDecodeException;
import com.taf.JceInputStream;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.jce.MTT.VideoEpisode;
import com.tencent.mtt.video.internal.jce.MTT.VideoEpisodeReq;
import com.tencent.mtt.video.internal.jce.MTT.VideoEpisodeRsp;
import com.tencent.mtt.video.internal.jce.MTT.VideoReportReq;
import com.tencent.tbs.common.wup.IWUPRequestCallBack;
import com.tencent.tbs.common.wup.WUPRequest;
import com.tencent.tbs.video.browser.export.data.H5VideoDramaInfo;
import com.tencent.tbs.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.tbs.video.browser.export.data.IVideoDataListener;
import com.tencent.tbs.video.browser.export.data.VideoRequestBoby;
import com.tencent.tbs.video.export.H5VideoInfo;

/**
 * Episodes, dramas and the episode history in one SQLite database, and the episode service behind
 * them: servant "videoepisode", function "getEpisodes" answers a VideoEpisodeReq with a
 * VideoEpisodeRsp, and "reportVideo" takes a VideoReportReq without an answer. Called on
 * VideoExecutor.
 */
public class H5VideoDataManager {
    static final String DATABASE_NAME = "video_episodes.db";
    static final String SERVANT = "videoepisode";
    static final String FUNCTION_GET_EPISODES = "getEpisodes";
    static final String FUNCTION_REPORT_VIDEO = "reportVideo";
    /** The drama type of a drama whose stored episodes are cleared and must be asked for again. */
    public static final int DRAMA_TYPE_CLEARED = 5;
    /**
     * Code passed to the listener when the WUP request itself fails.
     */
    static final int ERROR_NO_ANSWER = -1;
    /**
     * Code passed to the listener when the answer cannot be decoded as a VideoEpisodeRsp.
     */
    static final int ERROR_BAD_ANSWER = -2;

    /**
     * The column order here fixes the cursor indices 0 to 7 that queryEpisode reads, so any change
     * must be mirrored there. The LEFT JOIN keeps episodes that have no drama row; for them
     * drama_type is null.
     */
    private static final String SELECT_EPISODES = "SELECT e.video_id, e.drama_id, e.sub_id, e.web_url, e.video_url,"
            + " e.played_time, e.total_time, d.drama_type FROM episodes e LEFT JOIN dramas d ON d.drama_id = e.drama_id";

    private final SQLiteOpenHelper helper;

    public H5VideoDataManager(Context context) {
        // Schema version 1. SQLiteOpenHelper runs onCreate only when the database file does not
        // exist yet, so editing the CREATE statements leaves databases already on a device
        // unchanged.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // video_id is the primary key, so there is one row per video; played_time and
                // total_time stay null until a write with progress.
                db.execSQL("CREATE TABLE episodes (video_id TEXT PRIMARY KEY, drama_id TEXT, sub_id INTEGER,"
                        + " web_url TEXT, video_url TEXT, played_time INTEGER, total_time INTEGER)");
                // One row per drama id, holding the type that shouldForceNetWorkReq compares with
                // DRAMA_TYPE_CLEARED.
                db.execSQL("CREATE TABLE dramas (drama_id TEXT PRIMARY KEY, drama_type INTEGER)");
                // refresh: whether the entry may renew what is shown as recently watched (off in
                // private mode).
                db.execSQL("CREATE TABLE episode_history (video_id TEXT PRIMARY KEY, drama_id TEXT,"
                        + " sub_id INTEGER, refresh INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The episode whose page is the url, or null. */
    public H5VideoEpisodeInfo getEpisodeInfo(String url) {
        // A null url returns null without touching the database.
        return url == null ? null : queryEpisode(" WHERE e.web_url = ?", url);
    }

    public H5VideoEpisodeInfo getEpisodeInfo(String dramaId, int subId) {
        // The sub id is bound as text; SQLite applies the INTEGER affinity of sub_id to it, so sub
        // 3 is bound as "3" and still matches a stored 3.
        return dramaId == null ? null : queryEpisode(" WHERE e.drama_id = ? AND e.sub_id = ?", dramaId, String.valueOf(subId));
    }

    /**
     * Runs the shared SELECT with the given WHERE clause and bound args and builds an info from
     * the first row; with LIMIT 1 and no ORDER BY, SQLite picks the row when several match.
     */
    private H5VideoEpisodeInfo queryEpisode(String where, String... args) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(SELECT_EPISODES + where + " LIMIT 1", args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            H5VideoEpisodeInfo info = new H5VideoEpisodeInfo();
            info.mVideoId = cursor.getString(0);
            info.mDramaId = cursor.getString(1);
            info.mSubId = cursor.getInt(2);
            info.mWebUrl = cursor.getString(3);
            info.mVideoUrl = cursor.getString(4);
            info.mPlayedTime = cursor.getInt(5);
            info.mTotalTime = cursor.getInt(6);
            info.mDramaType = cursor.getInt(7);
            return info;
        } finally {
            // Closed in finally, so the cursor is released on the early null return and on any
            // exception from the getters.
            cursor.close();
        }
    }

    /**
     * Stores the episode under its video id. With progress, its played and total time are stored
     * too; without, a stored progress is kept.
     */
    public void saveEpisodeInfo(H5VideoEpisodeInfo info, boolean withProgress) {
        ContentValues values = new ContentValues();
        values.put("drama_id", info.mDramaId);
        values.put("sub_id", info.mSubId);
        values.put("web_url", info.mWebUrl);
        values.put("video_url", info.mVideoUrl);
        // Leaving the progress columns out of values is what keeps a stored progress, because an
        // update touches only the columns present.
        if (withProgress) {
            values.put("played_time", info.mPlayedTime);
            values.put("total_time", info.mTotalTime);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Updates first and inserts only when no row matched, instead of a replace, because a
        // replace rewrites the whole row and would wipe the progress columns left out above.
        // Example: an episode stored with played_time 120 and saved again without progress keeps
        // 120; a new episode saved without progress gets null progress.
        if (db.update("episodes", values, "video_id = ?", new String[]{info.mVideoId}) == 0) {
            // video_id goes into values only for the insert; for the update it is the WHERE key.
            values.put("video_id", info.mVideoId);
            db.insert("episodes", null, values);
        }
    }

    public void updateEpisodeHistory(String videoId, String dramaId, int subId, boolean refresh) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("drama_id", dramaId);
        values.put("sub_id", subId);
        values.put("refresh", refresh ? 1 : 0);
        // CONFLICT_REPLACE deletes any row with the same video_id and inserts this one, so each
        // video has one history row, rewritten whole each time.
        helper.getWritableDatabase().insertWithOnConflict("episode_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateDramaInfo(H5VideoDramaInfo drama) {
        ContentValues values = new ContentValues();
        values.put("drama_id", drama.mDramaId);
        values.put("drama_type", drama.mDramaType);
        // Replaced by drama_id, so a later answer's type overwrites an earlier one; this is how a
        // drama becomes cleared or stops being cleared.
        helper.getWritableDatabase().insertWithOnConflict("dramas", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored data cannot answer for the page: nothing is stored for the episode (or, without
     * one, for the url), or its drama was cleared.
     */
    public boolean shouldForceNetWorkReq(String url, H5VideoEpisodeInfo info) {
        // When the info reports episodes through hasEpisodes, the lookup goes by drama id and sub
        // id; otherwise it goes by page url.
        H5VideoEpisodeInfo stored = info != null && info.hasEpisodes()
                ? getEpisodeInfo(info.mDramaId, info.mSubId) : getEpisodeInfo(url);
        // Example: nothing stored gives true, a stored drama_type of 5 gives true, and a stored
        // type of 2 gives false.
        return stored == null || stored.mDramaType == DRAMA_TYPE_CLEARED;
    }

    /**
     * Unless forced, the stored data answers at once. Otherwise asks the episode service, stores its
     * drama and episodes, and gives the request the answer's drama when it named none.
     */
    public void requestEpisodes(final IVideoDataListener listener, boolean force) {
        // When not forced, reports success with code 0 without any request, leaving the listener
        // to use the stored data.
        if (!force) {
            listener.onReqEpisodesCompleted(true, 0);
            return;
        }
        final VideoRequestBoby body = listener.getReqBody();
        VideoEpisodeReq req = new VideoEpisodeReq();
        req.sWebUrl = body.mWebUrl;
        req.lVideoId = body.mVideoId;
        req.iSrc = body.iSrc;
        req.iSubId = body.mRequestSubId;
        req.iReqMode = body.mReqMode;
        req.iReqReason = body.mReqReason;
        req.sDramaId = body.mDramaId;
        // A WUP call to videoepisode.getEpisodes, carrying the request under the key "req".
        WUPRequest request = new WUPRequest(SERVANT, FUNCTION_GET_EPISODES);
        request.put("req", req);
        request.setRequestCallBack(new IWUPRequestCallBack() {
            @Override
            public void onWUPTaskSuccess(WUPRequest request, byte[] response) {
                VideoEpisodeRsp rsp = new VideoEpisodeRsp();
                try {
                    // A decode error, including a missing vEpisodes list (a required tag), ends
                    // here with ERROR_BAD_ANSWER and stores nothing.
                    rsp.readFrom(new JceInputStream(response));
                } catch (JceDecodeException e) {
                    listener.onReqEpisodesCompleted(false, ERROR_BAD_ANSWER);
                    return;
                }
                // Stored before the listener is called, so a lookup made from
                // onReqEpisodesCompleted sees the new rows.
                storeEpisodes(rsp);
                // Only an empty drama id is filled in; a drama id the request already named is
                // kept even if the answer's differs.
                if (TextUtils.isEmpty(body.mDramaId) && rsp.stDrama != null) {
                    body.mDramaId = rsp.stDrama.sDramaId;
                }
                listener.onReqEpisodesCompleted(true, 0);
            }

            @Override
            public void onWUPTaskFail(WUPRequest request) {
                // No retry: the listener gets ERROR_NO_ANSWER and the stored data stays as it was.
                listener.onReqEpisodesCompleted(false, ERROR_NO_ANSWER);
            }
        });
        WUPTaskProxy.send(request);
    }

    /**
     * The nested writes get the same database from the helper, so they join this transaction.
     */
    private void storeEpisodes(VideoEpisodeRsp rsp) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // stDrama is optional on decode, so an answer without it writes no drama row.
            if (rsp.stDrama != null) {
                H5VideoDramaInfo drama = new H5VideoDramaInfo();
                drama.mDramaId = rsp.stDrama.sDramaId;
                drama.mDramaType = rsp.stDrama.iDramaType;
                updateDramaInfo(drama);
            }
            for (VideoEpisode episode : rsp.vEpisodes) {
                H5VideoEpisodeInfo info = new H5VideoEpisodeInfo();
                info.mVideoId = episode.sVideoId;
                info.mDramaId = episode.sDramaId;
                info.mSubId = episode.iSubId;
                info.mWebUrl = episode.sWebUrl;
                info.mVideoUrl = episode.sVideoUrl;
                // Saved without progress, so fetching episodes again keeps the played and total
                // time already stored for them.
                saveEpisodeInfo(info, false);
            }
            // Without this mark endTransaction rolls back, so an exception from any write leaves
            // none of the answer stored.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Tells the episode service of a page video it has no episode for. */
    public void reportVideoInfo(H5VideoInfo info, String webUrl, boolean force) {
        VideoReportReq req = new VideoReportReq();
        req.sWebUrl = webUrl;
        req.sWebTitle = info.mWebTitle;
        req.sVideoUrl = info.mVideoUrl;
        req.sMimeType = info.mMimeType;
        req.iFromWhere = info.mFromWhere;
        req.bForce = force;
        WUPRequest request = new WUPRequest(SERVANT, FUNCTION_REPORT_VIDEO);
        request.put("req", req);
        // No callback is set, so the outcome of the report is never seen here.
        WUPTaskProxy.send(request);
    }
}
