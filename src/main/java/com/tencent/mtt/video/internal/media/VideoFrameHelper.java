/*
 * Grabs a video frame as a Bitmap, reads a video's duration, and classifies a frame through a VR
 * plugin proxy. Frame and duration calls first require the WonderPlayer native session to be
 * supported. Otherwise they return null or 0 without retrying inline. guessVideoType loads the VR
 * proxy once, blocking its worker thread on a shared lock until requestVRProxy's callback stores
 * the proxy and wakes it.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.common.utils.bitmap.BitmapUtils;
import com.tencent.common.utils.bitmap.QImageParams;
import com.tencent.mtt.video.internal.engine.EngineSwitch;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.plugin.vr.VRPluginLoader;
import com.tencent.mtt.video.internal.utils.ScreenModeUtils;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoVRProxy;

import java.io.IOException;
import java.nio.ByteBuffer;

// 视频帧、时长获取及视频类型判断的辅助类
public class VideoFrameHelper {
	/**
	 * This flag becomes true only once the session reports support, and it is never reset
	 * afterwards.
	 */
	private static boolean initialized = false;
	private static Object lock = new Object();
	private static IVideoVRProxy vrProxy = null;
	/**
	 * This is true while a VR proxy request is outstanding, and it is guarded by lock.
	 */
	private static boolean guessing = false;
	/**
	 * When the session is unsupported but the engine switch is on, this starts initialisation and
	 * still returns false; a later call succeeds only once the session reports support.
	 */
	private static boolean ensureInit(Context ctx) {
		if(!initialized) {
			WonderPlayerSoSession sess = WonderPlayerSoSession.getInstance(ctx);
			boolean isSupported = sess.isSupported();
            if (isSupported) {
                initialized = true;
            } else if (EngineSwitch.getInstance().isEnabled()) {
				LogUtils.d("GetVideoFrame", "WonderPlayerSoSession not prepare");
				sess.init(null, false);
                initialized = false;
			}
        }
		return initialized;
	}

    public static Bitmap getFrameAtTime2(Context context, String url, int wType,
                                         QImageParams imageParams) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        LogUtils.d("GetVideoFrame", "getFrameAtTime() ");
        if (!initialized) {
            if (!ensureInit(context)) {
                LogUtils.d("GetVideoFrame", "getFrameAtTime failed, have not init ");
                return null;
            }
        }

        Bitmap bitmap = null;
        int[] videoWH = new int[2];
        byte[] data = WonderPlayer.getFrameAtTime(null, url, wType, videoWH);
        if (data == null) {
            LogUtils.d("GetVideoFrame", "getFrameAtTime() return NULL bitmap");
            return null;
        }
        int videoW = videoWH[0];
        int videoH = videoWH[1];
        if (imageParams == null) {
            // Without params, the frame keeps the video's own size.
            imageParams = new QImageParams(videoW, videoH, true, BitmapUtils.CROP_MODE_NORMAL);
        }
        // The caller's params object is modified in place: a zero width or height is replaced by
        // the video's size.
        if (imageParams.mWidth == 0 || imageParams.mHeight == 0) {
            imageParams.mWidth = videoW;
            imageParams.mHeight = videoH;
        }

        try {
            ByteBuffer wrap = ByteBuffer.wrap(data);
            // RGB_565 uses 2 bytes per pixel, so data must hold width*height*2 bytes (1280x720
            // needs 1,843,200). A short buffer makes copyPixelsFromBuffer throw, and null is
            // returned. The frame is then scaled to the requested size.
            bitmap = Bitmap.createBitmap(videoW, videoH, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(wrap);
            // When the target size equals the video size, the scaled copy has the same dimensions.
            bitmap = Bitmap.createScaledBitmap(bitmap, imageParams.mWidth, imageParams.mHeight, true);
        } catch (Throwable t) {
            LogUtils.e("GetVideoFrame", t);
            bitmap = null;
        }
        return bitmap;
    }

    // 如果是加密的本地文件，从文件中读取时长；否则走内核获取流程．
    public static long getVideoDuration(Context ctx, String url) {
        long duration = 0;
        if (!initialized) {
            if (!ensureInit(ctx)) {
                LogUtils.d("GetVideoFrame", "getVideoTotalDuration failed, have not init ");
                return 0;
            }
        }
        if (url != null) {
            if (FileUtils.isLocalFile(url)) {
                int encryType = ScreenModeUtils.getEncryptType(url);
                // Only encrypt type 1 reads the duration from the file. Every other local file and
                // every remote URL goes through the native call.
                if (encryType == 1) {
                    duration = ScreenModeUtils.getEncryptedDuration(url);
                } else {
                    int[] wh = new int[2];
                    try {
                        WonderPlayer.getFrameAtTime(null, url, -100, wh);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // If the native call throws, wh[0] keeps its default 0, so 0 is returned as
                    // the duration.
                    duration = wh[0];
                }
            } else {
                int[] wh = new int[2];
                try {
                    // 传-100证明只需要获得总时长
                    WonderPlayer.getFrameAtTime(null, url, -100, wh);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                duration = wh[0];
            }
        }
        return duration;

    }

    /**
     * This may block up to 5 s waiting for the proxy, hence the main-thread guard.
     */
    public static int guessVideoType(final Context ctx, Bitmap bitmap, String path) {
        if(ScreenModeUtils.isMainThread()) {
        	throw new IllegalThreadStateException("Do not call guessVideoType on UI Thread!");
        }
        if(bitmap == null) {
            try {
                bitmap = VideoFrameHelper.getFrameAtTime2(ctx, path, -1, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } 
        if(bitmap != null) {
            IVideoVRProxy proxy = null;
            synchronized (lock) {
                // Only the first caller requests and waits. A caller arriving while a request is
                // outstanding reads vrProxy at once and gets 0 if it is still null.
                if(vrProxy == null && !guessing) {
                    guessing = true;
                    requestVRProxy();
                    try {
                        lock.wait(5 * 1000);// 5s超时
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                proxy = vrProxy;
            }
            if(proxy != null) {
                return proxy.guessVideoType(bitmap);
            }
        }

        // The result is 0 when no frame could be obtained or no proxy was available.
        return 0;
    }

    private static void requestVRProxy() {
        VRPluginLoader.getInstance().requestLoad(new LoaderCallback() {
            @Override
            public void onResult(Object videoVRProxy, Throwable throwable, int code, int wSection) {
              	// The first IVideoVRProxy received is kept. guessing is cleared and waiters are
              	// woken even on failure, so the waiting thread need not sit out the full timeout.
              	synchronized (lock) {
                    if(VideoFrameHelper.vrProxy == null && videoVRProxy instanceof IVideoVRProxy) {
                        VideoFrameHelper.vrProxy = (IVideoVRProxy)videoVRProxy;
                    }
                    guessing = false;
                    lock.notifyAll();
                }       
            }
            @Override
            public Object getTag() {
                return null;
            }
            @Override
            public Object getContext() {
                return VideoManager.getInstance().getApplicationContext();
            }
            @Override
            public Object getHostObject() {
                return null;
            }
        });
    }
}
