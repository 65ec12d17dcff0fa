// Stand-in for the browser host's plugin statistics.
package com.tencent.common.plugin.exports;

public interface IQBPluginStatBehavior {
    void setPluginExtInfo(String packageName, int key, String info);
}
