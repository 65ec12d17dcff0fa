/*
 * Adapts TVK player callbacks to the app's IMediaPlayerInter listeners, passing them the wrapper
 * instead of the raw player. Prepared, error and seek-complete are each re-posted to the main
 * looper. Every posted runnable checks the released flag and its listener and wrapper again when
 * it runs, so no callback fires after release(). Until setPlayerWrapper is called, prepared and
 * seek-complete are dropped and errors are swallowed. Preparing, permission timeout and info
 * callbacks do nothing.
 */
package com.tencent.mtt.video.internal.media.tvk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

public class TvkPlayerEventForwarder implements TVK_IMediaPlayer.OnErrorListener, TVK_IMediaPlayer.OnInfoListener, TVK_IMediaPlayer.OnPermissionTimeoutListener, TVK_IMediaPlayer.OnSeekCompleteListener, TVK_IMediaPlayer.OnVideoPreparedListener, TVK_IMediaPlayer.OnVideoPreparingListener {

    private IMediaPlayerInter.OnPreparedListener preparedListener;
    private IMediaPlayerInter.OnErrorListener errorListener;
    private IMediaPlayerInter.OnSeekCompleteListener seekCompleteListener;
    /**
     * Set once by release() and never cleared; read only inside the posted runnables on the main
     * thread.
     */
    private boolean released;

    private TVKMediaPlayerWrapper playerWrapper;

    public void setPlayerWrapper(TVKMediaPlayerWrapper wrapper){
        this.playerWrapper = wrapper;
    }


    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer player) {

    }

    public void release() {

        released = true;
    }

    @Override
    public void onVideoPrepared(TVK_IMediaPlayer player) {

        // The outer check avoids posting when nobody would be told. The check inside the runnable
        // is repeated because release or a listener change can happen before the post runs.
        if (preparedListener != null && playerWrapper != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!released && preparedListener != null && playerWrapper != null)
                        preparedListener.onPrepared(playerWrapper);
                }
            });

        }
    }

    @Override
    public void onPermissionTimeout(TVK_IMediaPlayer player) {


    }

    public void setErrorListener(IMediaPlayerInter.OnErrorListener errorListener) {

        this.errorListener = errorListener;
    }

    @Override
    public boolean onError(TVK_IMediaPlayer player, int model, int what, final int extra, String description, Object info) {

        Log.e("TVK", "onError model= " + model + ",what=" + what);

        // Folds the module and code into one negative number: model times 100000 plus the absolute
        // code. For example, model 2 with what -104 gives -(104 + 200000) = -200104.
        final int errorCode = (-(Math.abs(what) + model * 100000));

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!released && errorListener != null && playerWrapper != null) {
                    // Only the folded code reaches the app listener; extra, description and info
                    // are not passed on.
                    errorListener.onError(playerWrapper, errorCode, 0, null);
                }
            }
        });

        // Returns true whether or not the posted runnable ends up notifying anyone.
        return true;
    }


    @Override
    public boolean onInfo(TVK_IMediaPlayer player, int what, Object info) {

        // Info events are ignored and reported as not consumed.
        return false;
    }

    public void setPreparedListener(IMediaPlayerInter.OnPreparedListener listener) {

        preparedListener = listener;

    }

    public void setSeekCompleteListener(IMediaPlayerInter.OnSeekCompleteListener seekCompleteListener) {

        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public void onSeekComplete(TVK_IMediaPlayer player) {

        if (seekCompleteListener != null && playerWrapper != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (!released && seekCompleteListener != null && playerWrapper != null) {
                        seekCompleteListener.onSeekComplete(playerWrapper);
                    }
                }
            });
        }
    }
}
