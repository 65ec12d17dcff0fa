// Stand-in for the browser host's video engine entry: the class loader plugins load against.
package com.tencent.tbs.video.export;

public class VideoEngine {
    /** The parent of every plugin's class loader: the loader of the module itself. */
    public static ClassLoader mInternalDexLoader = VideoEngine.class.getClassLoader();
}
