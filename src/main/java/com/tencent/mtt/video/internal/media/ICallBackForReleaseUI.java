package com.tencent.mtt.video.internal.media;

/**
 * Asks the UI that shows a player to release its video.
 */
public interface ICallBackForReleaseUI {
    void releaseVideo(int playerType, boolean force);
}
