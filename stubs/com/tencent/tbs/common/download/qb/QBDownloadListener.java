// Stand-in for the browser host's download listener interface: progress of the browser package download.
package com.tencent.tbs.common.download.qb;

import android.os.Bundle;

public interface QBDownloadListener {
    void onDownloadStart(boolean isQB);

    void onDownloadProgress(boolean isQB, int progress);

    void onDownloadPause(boolean isQB, int reason);

    void onDownloadResume(boolean isQB, int reason);

    void onDownloadSucess(boolean isQB, String filePath, Bundle extraData);

    void onDownloadFailed(boolean isQB, Bundle extraData);
}
