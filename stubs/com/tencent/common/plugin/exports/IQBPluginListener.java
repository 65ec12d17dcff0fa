// Stand-in for the browser host's plugin service listener.
package com.tencent.common.plugin.exports;

/**
 * What the plugin service tells about one prepare of a package, on the service's thread.
 */
public interface IQBPluginListener {
    int STATE_DOWNLOAD_START = 0;
    int STATE_DOWNLOADING = 1;
    int STATE_DOWNLOAD_FINISHED = 2;

    void onPrepareStart(String packageName);

    /** @param type 0 for a first install, 1 for an update of an installed plugin */
    void onDownloadStart(String packageName, int type);

    /** @param progress percent of totalSize bytes */
    void onDownloadProgress(String packageName, int progress, int totalSize);

    /** One of the STATE_ values. */
    void onStateChanged(String packageName, int state);

    /**
     * @param info the plugin as it is now, null when it is neither installed nor offered
     * @param state 0 when the plugin is installed, 1 when not
     * @param code 0, or IQBPluginService.CODE_NOT_INSTALLED / CODE_COPY_FAILED
     */
    void onPrepareFinished(String packageName, QBPluginItemInfo info, int state, int code);
}
