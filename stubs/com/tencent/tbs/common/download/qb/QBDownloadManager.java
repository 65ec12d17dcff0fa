// Stand-in for the browser host's download manager of the browser package: keeps the download
// state, and reports to the registered listeners when told to (notify* calls, as the host's
// download would).
package com.tencent.tbs.common.download.qb;

import android.os.Bundle;

import java.util.ArrayList;

public class QBDownloadManager {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_DONE = 6;

    /** requestDownload results: started, already downloading, already downloaded. */
    public static final int RESULT_STARTED = 1;
    public static final int RESULT_DOWNLOADING = -3;
    public static final int RESULT_DOWNLOADED = -4;

    private static final QBDownloadManager instance = new QBDownloadManager();
    private final ArrayList<QBDownloadListener> downloadListeners = new ArrayList<QBDownloadListener>();
    private final ArrayList<QBInstallListener> installListeners = new ArrayList<QBInstallListener>();
    private int status = STATUS_NONE;
    private String downloadedFile;

    public static QBDownloadManager getInstance() {
        return instance;
    }

    public synchronized void registerQBDownloadListener(QBDownloadListener listener) {
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public synchronized void registerQBInstallListener(QBInstallListener listener) {
        if (!installListeners.contains(listener)) {
            installListeners.add(listener);
        }
    }

    /**
     * The silent flag, url and channel id are ignored in this stub, and no package is fetched,
     * whereas the host's manager starts a download. The status only becomes downloading until
     * notifySuccess or notifyFailed is called.
     */
    public synchronized int requestDownload(boolean silent, String downloadUrl, String channelId) {
        if (downloadedFile != null) {
            return RESULT_DOWNLOADED;
        }
        if (status == STATUS_DOWNLOADING) {
            return RESULT_DOWNLOADING;
        }
        status = STATUS_DOWNLOADING;
        return RESULT_STARTED;
    }

    public synchronized int getDownloadStatus() {
        return status;
    }

    public synchronized boolean isQBDownloading() {
        return status == STATUS_DOWNLOADING;
    }

    public synchronized boolean isQBDownloaded() {
        return downloadedFile != null;
    }

    public synchronized void pauseDownload() {
        if (status == STATUS_DOWNLOADING) {
            status = STATUS_PAUSED;
        }
    }

    public synchronized void resumeDownload() {
        if (status == STATUS_PAUSED) {
            status = STATUS_DOWNLOADING;
        }
    }

    public synchronized void clearDownloadFile() {
        downloadedFile = null;
        status = STATUS_NONE;
    }

    public void notifyProgress(int progress) {
        for (QBDownloadListener listener : downloadListeners()) {
            listener.onDownloadProgress(true, progress);
        }
    }

    public void notifySuccess(String filePath) {
        synchronized (this) {
            downloadedFile = filePath;
            status = STATUS_DONE;
        }
        for (QBDownloadListener listener : downloadListeners()) {
            listener.onDownloadSucess(true, filePath, new Bundle());
        }
    }

    public void notifyFailed() {
        synchronized (this) {
            status = STATUS_FAILED;
        }
        for (QBDownloadListener listener : downloadListeners()) {
            listener.onDownloadFailed(true, new Bundle());
        }
    }

    private synchronized ArrayList<QBDownloadListener> downloadListeners() {
        return new ArrayList<QBDownloadListener>(downloadListeners);
    }
}
