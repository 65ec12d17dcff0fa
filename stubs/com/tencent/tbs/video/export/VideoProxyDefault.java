// Stand-in for the browser host's video proxy: makes the SurfaceTexture a player asks for and releases it on request.
package com.tencent.tbs.video.export;

import android.graphics.SurfaceTexture;

public class VideoProxyDefault {
    private SurfaceTexture surfaceTexture;

    /** Makes a new texture; the host hands it to the asking player through its setSurfaceTexture. */
    public void createSurfaceTexture() {
        surfaceTexture = new SurfaceTexture(0);
    }

    /** The texture last made, or null once released. */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
