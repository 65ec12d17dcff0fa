/*
 * Callbacks a download button implements; DownloadBubbleManager calls them on the main thread for
 * each state.
 */
package com.tencent.mtt.video.internal.player.download;

public  interface DownloadView
{
  void onIdle();
  void setPercent(int progress);
  void onDownloaded();
  void setProgress(int progress);
  void onFailed();
  void onInstalling();
  void onFailedDismiss();
  void onInstallingDismiss();
  
}
