/*
 * Keeps the episode record for the page being played and loads it from H5VideoDataManager on the
 * VideoExecutor background pool. Background lookups hand their result to a main-looper Handler as
 * a message, and the message code decides what follows. Code 2 applies the episode, 5 applies it
 * or reports the page as unknown, and 6 applies it and saves history. Code 7 stores the next
 * episode, 8 applies the episode and saves progress, 3 plays a requested episode, 4 raises an
 * error, 0 retries the load and 1 starts a network request. Network requests use the
 * VideoRequestBoby from getReqBody or requestEpisode, and their completion comes back through
 * onReqEpisodesCompleted.
 */
package com.tencent.mtt.video.internal.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.video.internal.data.H5VideoDataManager;
import com.tencent.mtt.video.internal.engine.VideoExecutor;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.tbs.video.browser.export.data.H5VideoDramaInfo;
import com.tencent.tbs.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.tbs.video.browser.export.data.IVideoDataListener;
import com.tencent.tbs.video.browser.export.data.VideoRequestBoby;
import com.tencent.tbs.video.browser.export.db.VideoDbUtils;
import com.tencent.tbs.video.browser.export.player.IH5VideoEpisoder;
import com.tencent.tbs.video.export.FeatureSupport;
import com.tencent.tbs.video.export.H5VideoInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class H5VideoEpisodeController implements IVideoDataListener, IH5VideoEpisoder {

	/**
	 * Only these three codes are fields; the handler compares the other codes (0, 1, 5, 6, 7, 8)
	 * as literal numbers.
	 */
	protected int episodeMsg = 2;
	protected int playMsg = 3;
	protected int errorMsg = 4;
	
	VideoPlayerController player;

	VideoRequestBoby requestBody;
	Handler handler = null;

	/**
	 * Set by requestEpisode and cleared only when a reason-3 request succeeds, so after a failure
	 * resumePendingRequest still resends message 1.
	 */
	boolean requestPending = false;
	protected boolean forceRefresh;
	
	/**
	 * Set on any successful reason-0 or reason-3 completion; reset() does not clear it.
	 */
	public boolean moreDataConfirmed = false;


	public H5VideoEpisodeInfo episodeInfo;
	private String webUrl;
	
	FeatureSupport featureSupport = null;

	/**
	 * Filled only by message 7 and cleared by reset(); getNextEpisode hands out this cached value.
	 */
	H5VideoEpisodeInfo nextEpisodeInfo = null;
	
	public H5VideoEpisodeController(VideoPlayerController player, FeatureSupport support) {
		featureSupport = support;
		this.player = player;

		// Every branch runs on the main thread, which applyEpisode and the player view refresh
		// depend on.
		handler = new Handler(Looper.getMainLooper()) {

			public void handleMessage(Message msg) {

				// Message 8 comes from saveProgressIfNeeded when no episode was loaded yet;
				// applying first lets saveProgress find the episode.
				if(msg.what == 8) {
	
					applyEpisodeMessage(msg);
					saveProgress();
	
				} else if (msg.what == 7) {
					
					// A message without an episode keeps the earlier cached next episode, and the
					// views refresh only while the player is alive.
					if (msg.obj instanceof H5VideoEpisodeInfo) {
						nextEpisodeInfo = (H5VideoEpisodeInfo)msg.obj;
					}
					
					if (nextEpisodeInfo != null && !player.isDestroyed()) {
						player.refreshEpisodeViews();
					}
				} else if (msg.what == 6) {
					
					applyEpisodeMessage(msg);
					saveEpisodeProgress(episodeInfo);

				} else if (msg.what == 5) {
					
					// Message 5 is the retry path; a null lookup means no episode is known for
					// this page, so the player is told and the page's video info is reported from
					// the background pool.
					if (msg.obj instanceof H5VideoEpisodeInfo) {
						applyEpisodeMessage(msg);
					} else {
						// not really found, report error
						player.onEpisodeNotFound();
						
						final H5VideoInfo h5videoInfo = new H5VideoInfo();
						h5videoInfo.mWebTitle = player.getWebTitle();
						h5videoInfo.mWebUrl = player.getWebUrl();
						
						
						H5VideoInfo playerInfo = player.getH5VideoInfo();
						h5videoInfo.mFromWhere = (playerInfo != null)  ? playerInfo.mFromWhere : 0;
						
						if (playerInfo != null) {
							h5videoInfo.mMimeType = playerInfo.mMimeType;
						}
						h5videoInfo.mVideoUrl = player.getVideoUrl();

						// Both values are read here on the main thread so the background report
						// uses them as they were when the message was handled.
						final boolean forceNetWorkReq = forceRefresh ||  player.shouldSkipUrlCache();
						final String webUrl = H5VideoEpisodeController.this.webUrl;
						VideoExecutor.getInstance().execute(new Runnable() {
							
							public void run() {
								
								VideoManager.getInstance().getH5VideoDataManager().reportVideoInfo(h5videoInfo, webUrl, forceNetWorkReq);
							}
						});
					}
					
					// Does nothing if no episode was applied above, because saveEpisodeProgress
					// ignores a null argument.
					saveEpisodeProgress(episodeInfo);
					
				} else if (msg.what == errorMsg ) {
					// A failed reason-3 request ends here as player error 208.
					player.notifyError(208, 0);
				} else if (msg.what == playMsg ) {
					
					if (msg.obj instanceof H5VideoEpisodeInfo) {
						H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) msg.obj;
						// Dramas whose source id from VideoDbUtils is 14 are opened through their
						// web page; all others play in place.
						if (VideoDbUtils.getSrcFromDramaId(info.mDramaId) == 14) {
							player.loadWebUrl(info.mWebUrl);
						} else {
							player.playEpisode(info, false);
							// The played episode is now the current one, and its page serves later
							// lookups.
							reset();
							applyEpisode(info);
						}
					}
					
				} else if (msg.what == episodeMsg ) {

					applyEpisodeMessage(msg);

				} else if (msg.what == 0) {

					// Message 0 carries no usable payload here; updateVideoUrl's URL in obj is
					// ignored by this branch.
					retryEpisodeLoad();

				} else if (msg.what == 1) {

					// This controller is the listener, so the result comes back through
					// onReqEpisodesCompleted.
					requestEpisodes(H5VideoEpisodeController.this, true);
				} 

			}
		};
	}
	
	/**
	 * Reads requestBody directly, so getReqBody or requestEpisode must have created it first. The
	 * URL and current episode are taken on the calling thread, and the data manager may force a
	 * network request even when forceReq is false.
	 */
	void requestEpisodes(IVideoDataListener listener, boolean forceReq){
		
		final String webUrl = requestBody.mWebUrl;
		final H5VideoEpisodeInfo info = this.episodeInfo;
		VideoExecutor.getInstance().execute(new Runnable() {

			public void run() {

				H5VideoDataManager dataManager = VideoManager.getInstance().getH5VideoDataManager();
				boolean forceNetWorkReq = forceReq || dataManager.shouldForceNetWorkReq(webUrl, info);
				
				dataManager.requestEpisodes(listener, forceNetWorkReq);
			}
		});  

	}

	/**
	 * Resolves the page URL from the player once and keeps it. The lookup result is sent with the
	 * given code even when it is null, which is how message 5 learns that nothing was found.
	 */
	public void loadEpisode(final int message) {

		if (webUrl == null) webUrl = player.getWebUrl();
		final String webUrl = this.webUrl;
		VideoExecutor.getInstance().execute(new Runnable() {
			
			public void run() {
				H5VideoEpisodeInfo episode = queryEpisodeInfo(webUrl);
								
				sendEpisodeMessage(episode, message);

			}
		});
	}


	private H5VideoEpisodeInfo queryEpisodeInfo(String url) {
		return VideoManager.getInstance().getH5VideoDataManager().getEpisodeInfo(url);
	}


	public void refreshEpisodeInfo() {

		// With no episode yet, code 6 loads it and then saves history; otherwise history is saved
		// at once.
		if (episodeInfo == null) {
			loadEpisode(6);
		} else {
			saveEpisodeProgress(episodeInfo);
		}

	}
	
	/**
	 * Returns the cached next episode at once. When nothing is cached and the current episode has
	 * a series, it resends the current episode and looks up sub id + 1 in the same drama in the
	 * background. For example, sub id 4 looks up 5, and the result arrives through message 7, so
	 * only a later call returns it.
	 */
	public H5VideoEpisodeInfo getNextEpisode() {
		if (episodeInfo != null && episodeInfo.hasEpisodes()) {
			if (nextEpisodeInfo == null) {
				final H5VideoEpisodeInfo current = this.episodeInfo;
				final String webUrl = this.webUrl;
				VideoExecutor.getInstance().execute(new Runnable() {
					
					public void run() {
						H5VideoEpisodeInfo episode = (current != null) ? current : queryEpisodeInfo(webUrl);
						
						H5VideoEpisodeInfo next = null;
						if (current != null) {
							sendEpisodeMessage(current, episodeMsg);
						
							if (episode != null && episode.hasEpisodes()) {
								// look up the next episode
								int nextSubId = episode.mSubId + 1;
								String dramaId = episode.mDramaId;
								
								next = queryEpisodeInfoBySubId(nextSubId, dramaId);
							}
						}
						
						if (next != null) {
							sendEpisodeMessage(next, 7);
						}
					}
					
				});

			}
			
		}

		return nextEpisodeInfo;
	}

	private H5VideoEpisodeInfo queryEpisodeInfoBySubId(int nextSubId, String dramaId) {
		return VideoManager.getInstance().getH5VideoDataManager().getEpisodeInfo(dramaId, nextSubId);
	}

	/**
	 * Sends a drama record holding only the id and the cleared type; does nothing when clear is
	 * false or no episode is loaded.
	 */
	public void clearDramaInfo(boolean clear) {
		if (episodeInfo != null && clear) {
			final H5VideoDramaInfo drama = new H5VideoDramaInfo();
			drama.mDramaId = episodeInfo.mDramaId;
			drama.mDramaType = H5VideoDataManager.DRAMA_TYPE_CLEARED;
			VideoExecutor.getInstance().execute(new Runnable() {
				
				public void run() {					
					VideoManager.getInstance().getH5VideoDataManager().updateDramaInfo(drama);				
				}
			});
		}
	}
	
	/**
	 * May return null while an asynchronous load is started; the result is applied later through
	 * message 2.
	 */
	public H5VideoEpisodeInfo getEpisodeInfo() {
		if (episodeInfo == null) {
			loadEpisode(episodeMsg);
		}

		return episodeInfo;
	}

	void loadEpisodeIfMissing(int msgType) {
		if (episodeInfo == null) {
			loadEpisode(msgType);
		}
	}

	/**
	 * Branches on the request reason: 0 for the page's own episode list, 3 for an episode asked
	 * for through requestEpisode.
	 */
	public void onReqEpisodesCompleted(boolean succ, int errCode) {

		if (getReqBody().mReqReason == 0){
			if (succ) {
				
				moreDataConfirmed = true;
				
				final String url = this.webUrl;
				
				VideoExecutor.getInstance().execute(new Runnable() {
					
					public void run() {
						// Tries the requested sub id in the requested drama first and falls back
						// to a lookup by page URL. If both come back null, a message with no
						// episode is sent and the handler ignores it.
						H5VideoEpisodeInfo info = queryEpisodeInfoBySubId(getReqBody().mRequestSubId, getReqBody().mDramaId);
						if (info != null) {
							handler.obtainMessage(episodeMsg, info).sendToTarget();
						}
						if (info == null) {
							info = queryEpisodeInfo(url);
							sendEpisodeMessage(info, episodeMsg);
						}
						
						if(info != null){
							
							boolean refresh = !player.isPrivateMode();
							String videoId = info.mVideoId;
							String dramaId = info.mDramaId;
							int subId = info.mSubId;
							
							// Skips the refresh flag in private mode, like saveEpisodeProgress.
							VideoManager.getInstance().getH5VideoDataManager().updateEpisodeHistory(videoId, dramaId, subId,refresh);
						}
					}
				});
				
			} else {
				// A failed reason-0 request goes through message 5 only when no episode is loaded
				// yet.
				retryEpisodeLoad();
			}
		}
		if(getReqBody().mReqReason == 3){
			
			if(succ){
				requestPending = false;
				moreDataConfirmed = true;
				
				VideoExecutor.getInstance().execute(new Runnable() {
					
					public void run() {
						// If the requested episode is not found locally, nothing is played and no
						// error is raised.
						H5VideoEpisodeInfo info = queryEpisodeInfoBySubId(getReqBody().mRequestSubId, getReqBody().mDramaId);
						if(info != null){
							Message message = handler.obtainMessage();
							message.obj = info;
							message.what = playMsg;
							handler.sendMessage(message);
						}
					}
				});
				
			} else {
				handler.sendEmptyMessage(errorMsg);
			}
			
		}

		// Runs after every completion, whatever the reason or outcome; the player hears only when
		// the current drama id maps to a positive video id.
		if (episodeInfo != null && (int)VideoDbUtils.getVideoId(episodeInfo.mDramaId) > 0) {
			player.onEpisodesLoaded();
		}
	}
	
	private void retryEpisodeLoad() {
		loadEpisodeIfMissing(5);
	}

	/**
	 * Creates the body on first use and refreshes mWebUrl on each call; an empty page URL leaves
	 * the earlier value in place.
	 */
	public VideoRequestBoby getReqBody()
	{
		if (this.requestBody == null) {
			this.requestBody = new VideoRequestBoby();
		}

		if (webUrl == null) webUrl = player.getWebUrl();
		if (!TextUtils.isEmpty(webUrl)) {
			this.requestBody.mWebUrl = webUrl;
		}
		
		return this.requestBody;
	}

	public void saveProgressIfNeeded() {
		if (episodeInfo == null) {
			loadEpisodeIfMissing(8);
		} else {
			saveProgress();
		}
	}
	
	/**
	 * Saves the current position and duration, then stores the episode in the background. In
	 * screen mode 1, a single video under 10 minutes, or any video of 60 seconds or less, keeps
	 * its earlier played time. A finished video, or one at position equal to duration, resets to 0
	 * so it starts over. Position 0 leaves the old value.
	 */
	private void saveProgress() {
		if (episodeInfo != null) {
			int currentPos = player.getCurrentPosition();
			int duration = player.getDuration();

			// in screen mode 1, short single videos and very short videos keep no played position
			boolean validEpisodePlaying = true;
			if (player.getScreenMode() == 1) {
				validEpisodePlaying = (episodeInfo.hasEpisodes() || duration >= 10 * 60 * 1000);
			}

			boolean longEnough = !(duration <= 60 * 1000 && player
					.getScreenMode() == 1);
			boolean validTotalTime = longEnough
					&& validEpisodePlaying;

			if (validTotalTime) {
				if (player.isPlaybackCompleted()|| (duration>0 && currentPos == duration)) {
					episodeInfo.mPlayedTime = 0;
				} else if (currentPos > 0) {
					episodeInfo.mPlayedTime = currentPos;
				}
			}

			// The duration is stored even when the played time was left unchanged.
			episodeInfo.mTotalTime = duration;
			
			// remember the playing url, prefixed with the clarity
			if ((episodeInfo.mDramaType == 1 || 
					episodeInfo.mDramaType == 2)) {
				
				if (longEnough && !player.shouldSkipUrlCache() && !player.isLocalVideo()) {

					int clarity = player.getCurrentClarity();

					StringBuffer url = new StringBuffer();
					if (clarity > 0) {
						// With clarity 2 the stored value is "clarity2" followed by the video URL;
						// clarity 0 or below stores the bare URL.
						url.append("clarity").append(clarity);
					}
					url.append(player.getVideoUrl());

					episodeInfo.mVideoUrl =url.toString();
				}
			}

			final H5VideoEpisodeInfo current = this.episodeInfo;
			
			VideoExecutor.getInstance().execute(new Runnable() {
				
				public void run() {

					VideoManager.getInstance().getH5VideoDataManager().saveEpisodeInfo(current, true);					
				}
			});
		}

	}

	/**
	 * Acts only if a message 0 is already queued, replacing it with one carrying the URL at the
	 * end of the queue.
	 */
	public void updateVideoUrl(String videoUrl) {
		if (handler.hasMessages(0)) {
			Message message = handler.obtainMessage(0);
			message.obj = videoUrl;
			handler.removeMessages(0);
			handler.sendMessage(message);
		}
	}

	public void setForceRefresh(boolean force)
	{
		forceRefresh = force;
	}
	
	/**
	 * Replaces any earlier request body with a reason-3, mode-0 request for one sub id. It marks
	 * the request pending and sends message 1 to start it.
	 */
	public void requestEpisode(String vid, int iSrc, int subId)
	{
		requestBody = new VideoRequestBoby();
		requestBody.mVideoId = StringUtils.parseLong(vid, 0L);
		requestBody.iSrc = iSrc;
		requestBody.mRequestSubId = subId;
		requestBody.mReqMode = 0;
		requestBody.mReqReason = 3;
		
		requestPending = true;
		handler.sendEmptyMessage(1);
		
	}
	
	public boolean resumePendingRequest()
	{
		if (requestPending) {
			handler.sendEmptyMessage(1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Leaves requestBody, requestPending and moreDataConfirmed untouched.
	 */
	public void reset() {
		episodeInfo = null;
		webUrl = null;
		nextEpisodeInfo = null;
		
	}

	public void reloadEpisodeForVideo(String videoId) {

		// Reloads only when the current episode belongs to the given video; a found result is
		// applied through message 2.
		if (episodeInfo != null && TextUtils.equals(episodeInfo.mVideoId, videoId)) {
			if (webUrl == null) webUrl = player.getWebUrl();
			// episode refresh 
			VideoExecutor.getInstance().execute(new Runnable() {
				
				public void run() {
					H5VideoEpisodeInfo info = queryEpisodeInfo(webUrl);
					if (info != null) {
						sendEpisodeMessage(info, episodeMsg);
					}	
				}
			});
			
		}
	}

	public void setEpisodeInfo(H5VideoEpisodeInfo episodeInfo) {
		this.episodeInfo = episodeInfo;		
	}

	public boolean hasMoreDataConfirmed()
	{
		return moreDataConfirmed;

	}

	private void sendEpisodeMessage(H5VideoEpisodeInfo info, int msgId) {
		handler.obtainMessage(msgId, info).sendToTarget();
	}
	
	/**
	 * main thread only
	 * @param info
	 */
	private void applyEpisode(H5VideoEpisodeInfo info) {		
		// A record with the same drama id and sub id keeps the existing object and skips the view
		// refresh. With no current episode, the new one is always taken.
		if (!isSameEpisode(info)) {
			this.episodeInfo = info;	
			// smart refresh
			if (!player.isDestroyed()) {
				player.refreshEpisodeViews();
			}
		}		
	}

	/**
	 * Two episodes match when both are non-null and share drama id and sub id.
	 */
	private boolean isSameEpisode(H5VideoEpisodeInfo info) {
		if ( episodeInfo == null || info == null) {
			return false;
		}

		if ( !TextUtils.equals(episodeInfo.mDramaId , info.mDramaId) || 
				episodeInfo.mSubId != info.mSubId) {
			return false;
		}

		return true;
	}

	private H5VideoEpisodeInfo queryEpisodeSync(final String webUrl) {

		return runWithTimeout(new Callable<H5VideoEpisodeInfo>() {
			
			@Override
			public H5VideoEpisodeInfo call() throws Exception {
				return queryEpisode();
			}
			
			private H5VideoEpisodeInfo queryEpisode() throws Exception {
				return VideoManager.getInstance().getH5VideoDataManager().getEpisodeInfo(webUrl);
			}
		});
	}
	
	/**
	 * Blocks the caller for up to 500 ms. On timeout, interruption or a failing lookup it returns
	 * null, while the background task may still finish.
	 */
	private H5VideoEpisodeInfo runWithTimeout(Callable<H5VideoEpisodeInfo> callable) {
		FutureTask<H5VideoEpisodeInfo> task = new FutureTask<H5VideoEpisodeInfo>(callable);

		VideoExecutor.getInstance().execute(task);

		H5VideoEpisodeInfo result = null;
		try {
			result = task.get(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			 e.printStackTrace();
		} catch (ExecutionException e) {
			 e.printStackTrace();
		} catch (TimeoutException e) {
			 e.printStackTrace();
		}

		return result;
	}

	/**
	 * The blocking result is returned only and is not stored as the current episode.
	 */
	public H5VideoEpisodeInfo fetchEpisodeInfo() {
		if (webUrl == null) webUrl = player.getWebUrl();
		return queryEpisodeSync( this.webUrl);
	}

	/**
	 * The argument only decides whether to run; the ids are read from the episodeInfo field, which
	 * is what every call in this class passes.
	 */
	private void saveEpisodeProgress(H5VideoEpisodeInfo info) {
		if (info != null) {

			final boolean refresh = !player.isPrivateMode();
			final String videoId = this.episodeInfo.mVideoId;
			final String dramaId = this.episodeInfo.mDramaId;
			final int subId = this.episodeInfo.mSubId;
			
			VideoExecutor.getInstance().execute(new Runnable() {
				
				public void run() {

					VideoManager.getInstance().getH5VideoDataManager().updateEpisodeHistory(videoId, dramaId, subId, refresh);	
				}
			});
		}
	}
	
	/**
	 * Messages without an episode, including a null obj, change nothing.
	 */
	private void applyEpisodeMessage(Message msg) {
		if (msg.obj instanceof H5VideoEpisodeInfo) {
			applyEpisode((H5VideoEpisodeInfo) msg.obj);
		}
	}
}
