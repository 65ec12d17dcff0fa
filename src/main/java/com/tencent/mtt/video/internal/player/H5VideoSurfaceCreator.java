/*
 * Supplies a playback Surface built on a SurfaceTexture that the proxy creates and hands back
 * through setSurfaceTexture. requestCreateSurface either reports an existing texture at once or
 * asks the proxy to create one. When a new texture arrives, onSurfaceCreated is posted to the main
 * looper. Replacing or clearing the texture first calls onSurfaceDestroyed. getSurface wraps the
 * current texture in a new Surface on each call.
 */
package com.tencent.mtt.video.internal.player;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoSurfaceListener;
import com.tencent.mtt.video.internal.vr.interfaces.VideoSurfaceCreatorBase;
import com.tencent.tbs.video.export.VideoProxyDefault;

public class H5VideoSurfaceCreator extends VideoSurfaceCreatorBase{

	protected Object surfaceTexture;
	private IVideoSurfaceListener surfaceListener;
	private IMediaPlayer.DecodeType decodeType;
	private Runnable surfaceCreatedRunnable;
	VideoProxyDefault proxy = null;
	/**
	 * True only while onSurfaceDestroyed runs inside setSurfaceTexture, so a discardSurface made
	 * from that callback skips proxy.releaseSurfaceTexture.
	 */
	private boolean destroying = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Surface surface = null;
	VideoPlayerHost controller;
	
	public H5VideoSurfaceCreator(VideoProxyDefault proxy, VideoPlayerHost controller){
		this.proxy = proxy;
		this.controller = controller;
	}
	
	/**
	 * Returns null for every request type.
	 */
	public Bundle reqExtraData(int requestType, Bundle extras) {
		return null;
	}

	@Override
	public void requestCreateSurface(IMediaPlayer.DecodeType decodeType, boolean defCreate, int width) {
		this.decodeType = decodeType;
		// Cancels any still-queued created callback so the listener is told once, now.
		if (surfaceTexture != null) {
			if(surfaceCreatedRunnable != null) {
				handler.removeCallbacks(surfaceCreatedRunnable);
			}
			LogUtils.d("H5VideoSurfaceCreator", "requestCreateSurface return mSurfaceTexture :" + surfaceTexture);
			surfaceListener.onSurfaceCreated();
		} else {
			proxy.createSurfaceTexture();
		}
	}

	@Override
	public void setSurfaceListener(IVideoSurfaceListener listener) {
		surfaceListener = listener;
	}

	@Override
	public Surface getSurface() {
		if(surface != null) {
			surface.release();
		}
		// Releases the previous Surface, so only the latest one returned stays usable; the texture
		// must be a SurfaceTexture.
		surface = new Surface((SurfaceTexture)surfaceTexture);
		return surface;
	}

	@Override
	public void discardSurface() {
		// Without a texture nothing happens, even if a Surface is still held.
		if (surfaceTexture != null) {
			if(surface != null) {
				surface.release();
			}
			surfaceTexture = null;
			surface = null;
			if (!destroying) {
				proxy.releaseSurfaceTexture();
			}
		}
	}

	public void setSurfaceTexture(Object surfaceTexture) {
		LogUtils.d("H5VideoSurfaceCreator", "NEW surfaceTexture:" + surfaceTexture + ",mSurfaceTexture : " + this.surfaceTexture);
		// Passing the same texture again fires neither callback.
		if (this.surfaceTexture != null && this.surfaceTexture == surfaceTexture)
			return;
		
		// 切换SurfaceTexture前一定要通知外界释放
		if (surfaceTexture == null || (this.surfaceTexture != null && this.surfaceTexture != surfaceTexture)) {
			destroying = true;
			if (surfaceListener != null) {
				surfaceListener.onSurfaceDestroyed();
			}
			destroying = false;
		}
		this.surfaceTexture = surfaceTexture;

		if (this.surfaceTexture != null) {
			// 先清除，再更新
			if (surfaceCreatedRunnable != null) {
				handler.removeCallbacks(surfaceCreatedRunnable);
			}
			
			// One runnable is reused so removeCallbacks can cancel an earlier post. It checks the
			// texture again because the texture may be cleared before it runs.
			if (surfaceCreatedRunnable == null) {
				surfaceCreatedRunnable = new Runnable() {
					@Override
					public void run() {
						if (H5VideoSurfaceCreator.this.surfaceTexture != null && surfaceListener != null) {
							surfaceListener.onSurfaceCreated();
						}
					}
				};
			}
			handler.post(surfaceCreatedRunnable);
		}
	}

	@Override
	public boolean isSurfaceValid() {
		// False before the first getSurface and after discardSurface.
		return surface != null ? surface.isValid() : false;
	}

}
