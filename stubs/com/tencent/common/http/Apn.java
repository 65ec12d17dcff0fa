// Stand-in for the browser host's network-type helper: asks the module's EngineSwitch.
package com.tencent.common.http;

import com.tencent.mtt.video.internal.engine.EngineSwitch;

public class Apn {
    public static boolean is3GOr2GMode() {
        return EngineSwitch.getInstance().is3G() || EngineSwitch.getInstance().is2G();
    }

    public static boolean is4GMode() {
        return EngineSwitch.getInstance().is4G();
    }
}
