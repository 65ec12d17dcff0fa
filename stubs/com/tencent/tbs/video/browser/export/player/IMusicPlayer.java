// Stand-in for the browser host's music player interface.
package com.tencent.tbs.video.browser.export.player;

public interface IMusicPlayer {
    void setEvent(IMusicEvent event);

    void setMusicPath(String path);

    /** 1 downloads the decoder, 2 prepares the one already there. */
    void loadOrDownlad(int res);

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    void release();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    int getVersion();
}
