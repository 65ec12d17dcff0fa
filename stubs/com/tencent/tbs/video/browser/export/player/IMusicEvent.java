// Stand-in for the browser host's music player events interface.
package com.tencent.tbs.video.browser.export.player;

/**
 * Only declares void methods; implementers supply all behaviour.
 */
public interface IMusicEvent {
    void onMusicPrepare();

    void onMusicCompletion();

    void onMusicBufferingUpdate(int percent);

    void onMusicError(int what, int extra);

    void onMusicSeekCompletion(int position);

    void onNeedDownloadWonderPlayer(String ext, String packageSize, boolean autoPlay);

    void onDownloadWillStart();

    void onDownloadStart(int type);

    void onDownloadProgress(int progress);

    void onPrepareFinished(int status, int errorCode);
}
