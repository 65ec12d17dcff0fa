// Stand-in for the browser host's description of a plugin package.
package com.tencent.common.plugin.exports;

public class QBPluginItemInfo {
    public String mPackageName;
    /** The folder the plugin is installed in; null while it is only offered. */
    public String mUnzipDir;
    public String mVersion;
    public String mMd5;
    /** The package size in bytes, as text. */
    public String mPackageSize;
    /** The plugin's extra information, free text that the plugin's user reads. */
    public String mExt;
}
