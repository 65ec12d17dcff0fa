// Stand-in for the browser host's install listener interface: install state of the browser package.
package com.tencent.tbs.common.download.qb;

public interface QBInstallListener {
    boolean onInstalling();

    boolean onInstallFinished();

    boolean onUninstallFinished();
}
