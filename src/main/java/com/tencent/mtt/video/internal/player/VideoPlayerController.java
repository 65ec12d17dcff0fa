package com.tencent.mtt.video.internal.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.tbs.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.tbs.video.export.H5VideoInfo;

import java.io.IOException;

/**
 * The player of one page's video: the media player it is given and the page's video info.
 */
public class VideoPlayerController implements VideoPlayerHost {
    /** What the player tells about its episodes and errors. */
    public interface EpisodeListener {
        void onEpisodeViewsChanged();

        void onEpisodeNotFound();

        void onEpisodesLoaded();

        void onError(int what, int extra);
    }

    protected final Context context;
    protected H5VideoInfo h5VideoInfo;
    protected IMediaPlayerInter mediaPlayer;
    private EpisodeListener episodeListener;
    private boolean playbackCompleted;
    /** Where a played episode starts once prepared, in ms. */
    private int startPosition;
    private int screenMode;
    private boolean privateMode;
    private int currentClarity;

    public VideoPlayerController(Context context, H5VideoInfo h5VideoInfo, IMediaPlayerInter mediaPlayer) {
        this.context = context;
        this.h5VideoInfo = h5VideoInfo;
        this.mediaPlayer = mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(mp -> playbackCompleted = true);
            mediaPlayer.setOnPreparedListener(mp -> {
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                mp.start();
            });
        }
    }

    public H5VideoInfo getH5VideoInfo() {
        return h5VideoInfo;
    }

    @Override
    public IMediaPlayerInter getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public String getWebUrl() {
        return h5VideoInfo != null ? h5VideoInfo.mWebUrl : null;
    }

    @Override
    public boolean isLivePlayer() {
        return mediaPlayer != null && mediaPlayer.isLiveStreaming();
    }

    @Override
    public boolean isVodPlayer() {
        return mediaPlayer != null && mediaPlayer.getDuration() > 0;
    }

    public void setEpisodeListener(EpisodeListener listener) {
        episodeListener = listener;
    }

    public String getVideoUrl() {
        return h5VideoInfo != null ? h5VideoInfo.mVideoUrl : null;
    }

    public String getWebTitle() {
        return h5VideoInfo != null ? h5VideoInfo.mWebTitle : null;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaybackCompleted() {
        return playbackCompleted;
    }

    /** A player without a media player has nothing left to show. */
    public boolean isDestroyed() {
        return mediaPlayer == null;
    }

    /** The video is a file of the device. */
    public boolean isLocalVideo() {
        String url = getVideoUrl();
        return url != null && (url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:"));
    }

    /** A media-source (blob:) url names a stream of this page only, so it is not worth keeping. */
    public boolean shouldSkipUrlCache() {
        String url = getVideoUrl();
        return url == null || url.startsWith("blob:");
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public int getCurrentClarity() {
        return currentClarity;
    }

    public void setCurrentClarity(int clarity) {
        currentClarity = clarity;
    }

    /** Opens the page in the browser. */
    public void loadWebUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Plays the episode's video in place, from its played time unless fromStart. A stored url may
     * carry the clarity it was played in ("clarity2http://..."), which is not part of the url.
     */
    public void playEpisode(H5VideoEpisodeInfo episode, boolean fromStart) {
        String url = episode.mVideoUrl.replaceFirst("^clarity\\d+", "");
        h5VideoInfo.mVideoUrl = url;
        h5VideoInfo.mWebUrl = episode.mWebUrl;
        playbackCompleted = false;
        startPosition = fromStart ? 0 : episode.mPlayedTime;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(url), null);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            notifyError(208, 0);
        }
    }

    public void notifyError(int what, int extra) {
        if (episodeListener != null) {
            episodeListener.onError(what, extra);
        }
    }

    public void refreshEpisodeViews() {
        if (episodeListener != null) {
            episodeListener.onEpisodeViewsChanged();
        }
    }

    public void onEpisodeNotFound() {
        if (episodeListener != null) {
            episodeListener.onEpisodeNotFound();
        }
    }

    public void onEpisodesLoaded() {
        if (episodeListener != null) {
            episodeListener.onEpisodesLoaded();
        }
    }
}
