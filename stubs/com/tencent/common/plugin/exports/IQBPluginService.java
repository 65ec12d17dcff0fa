// Stand-in for the browser host's plugin service.
package com.tencent.common.plugin.exports;

public interface IQBPluginService {
    /** Not installed: asked for the installed plugin only, or it is not offered. */
    int CODE_NOT_INSTALLED = 1;
    int CODE_COPY_FAILED = 2;

    int NEED_DOWNLOAD_NO = 0;
    int NEED_DOWNLOAD_UNAVAILABLE = 1;
    int NEED_DOWNLOAD_YES = 3;

    /**
     * Installs the offered plugin when it is newer than the installed one (or always with force),
     * unless local; the listener hears of it. A prepare of a package whose task is still running
     * joins that task.
     */
    void preparePlugin(String packageName, int type, boolean local, boolean force, IQBPluginListener listener);

    /** The installed plugin, else the offered one (mUnzipDir null), else null. */
    QBPluginItemInfo getPluginInfo(String packageName, int type) throws Exception;

    /** Stops the package's task; its listeners hear nothing more. */
    void stopPluginTask(String packageName, int type);

    void removePluginListener(String packageName, int type, IQBPluginListener listener);

    /**
     * NEED_DOWNLOAD_YES when a version newer than the installed one (or any, when none is) is
     * offered, NEED_DOWNLOAD_NO when the installed one is current, NEED_DOWNLOAD_UNAVAILABLE when
     * the plugin is neither installed nor offered.
     */
    int isPluginNeedDownload(String packageName, int scene, int type);
}
