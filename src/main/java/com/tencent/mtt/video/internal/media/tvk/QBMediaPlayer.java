/*
 * Puts an IMediaPlayerInter engine, built by MediaPlayerSelector, behind the
 * android.media.MediaPlayer API so MediaPlayer-style callers can drive it. The constructor reads
 * decode type, player type and video type from a Bundle and creates the engine. Each MediaPlayer
 * call forwards to it, catches any Throwable and reports it through onError with its own negative
 * code. Engine callbacks come back to this object, which passes them to the stored MediaPlayer
 * listeners with itself as the player, to an OnExtendEventListener as coded events, or both.
 * mTvkVideoType equal to 1 sends errors and completion to the standard listeners instead of the
 * extend listener. Extra engine features are reached through getExtendMediaInfo by type code.
 */
package com.tencent.mtt.video.internal.media.tvk;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.ICallBackForReleaseUI;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.media.MediaPlayerSelector;

import java.util.Map;

public class QBMediaPlayer extends MediaPlayer implements ICallBackForReleaseUI,
IMediaPlayerInter.IOnCacheStatusInfoListener, IMediaPlayerInter.OnBufferingUpdateListener, IMediaPlayerInter.OnCompletionListener,
IMediaPlayerInter.OnDepInfoListener, IMediaPlayerInter.OnErrorListener, IMediaPlayerInter.OnInfoListener,
IMediaPlayerInter.OnPreparedListener, IMediaPlayerInter.OnSeekCompleteListener, IMediaPlayerInter.OnTimedTextListener,
IMediaPlayerInter.OnUpdateSurfaceListener, IMediaPlayerInter.OnVideoSizeChangedListener,
IMediaPlayerInter.OnVideoStartShowingListener, IMediaPlayerInter.PlayerListener {

    /**
     * Inner engine; stays null if creation threw, and then every forwarding method does nothing
     * and returns its default.
     */
    protected IMediaPlayerInter mPlayer = null;
    private IMediaPlayer.DecodeType mDecodeType = IMediaPlayer.DecodeType.UNKNOW;
    private IMediaPlayer.PlayerType mPlayerType = IMediaPlayer.PlayerType.UNKNOW;
    /**
     * Receives coded events and, unless the video type is 1, errors and completion as well.
     */
    private OnExtendEventListener mOnExtendEventListener;
    private String TAG = "QB_TVK";
    /**
     * Value 1 makes isTvkAdvVideo true; any other value, including the default 0, sends errors and
     * completion to the extend listener.
     */
    private int mTvkVideoType = 0;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    /**
     * Kept so setOnExtendEventListener can report it again once a listener exists.
     */
    private Throwable mCreatePlayerError;//创建播放器时的异常错误

    public QBMediaPlayer(Bundle extraBundle) {
        Log.d("QBMediaPlayer", "important time create player!");
        if (extraBundle != null) {
            // Missing keys read as 0 through Bundle.getInt.
            mDecodeType = IMediaPlayer.DecodeType.valueOf(extraBundle.getInt("decodetype"));
            mPlayerType = convertPlayerType(extraBundle.getInt("playertype"));
            mTvkVideoType = extraBundle.getInt("tvkVideoType");
        }

        if (mPlayer == null)
            try {
                Log.v(TAG, "mDecodeType : " + mDecodeType + ",mPlayerType : " + mPlayerType);
                mPlayer = MediaPlayerSelector.createPlayer(VideoManager.getInstance().getApplicationContext(),
                        mDecodeType, mPlayerType, 0, 0, null, this);
                // Only these two callbacks are attached at creation; every other engine listener
                // is attached by its matching setter.
                mPlayer.setOnVideoStartShowingListener(this);
                mPlayer.setOnUpdateSurfaceListener(this);
            } catch (Throwable e) {
                // No listener can be set yet, so onError here finds none and returns false; the
                // failure reaches the caller only later, through setOnExtendEventListener.
                mCreatePlayerError = e;
                onError(mPlayer, -22004, 14, mCreatePlayerError);
            }
    }

    /**
     * Maps 0 to WONDER_PLAYER and 8 to SYSTEM_PLAYER; any other value, for example 3, also falls
     * back to WONDER_PLAYER.
     */
    public static IMediaPlayer.PlayerType convertPlayerType(int playerType) {
        IMediaPlayer.PlayerType result = IMediaPlayer.PlayerType.WONDER_PLAYER;
        switch (playerType) {
            case 0:
                result = IMediaPlayer.PlayerType.WONDER_PLAYER;
                break;
            case 8:
                result = IMediaPlayer.PlayerType.SYSTEM_PLAYER;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Does nothing if there is no engine or the URI is null or empty. Failures use code -22010,
     * and the reason (11, 12 or 13) tells which overload failed.
     */
    public void setDataSource(Uri url, Map<String, String> headers) {
        if (mPlayer != null && url != null
                && !TextUtils.isEmpty(url.toString()))
            try {
                Log.d("QBMediaPlayer", "important time setDataSource!");
                mPlayer.setDataSource(VideoManager.getInstance().getApplicationContext(), url, headers);
            }catch (Throwable e) {
                onError(mPlayer, -22010, 11, e);
            }
    }

    public void setDataSource(Uri url) {
        if (mPlayer != null && url != null
                && !TextUtils.isEmpty(url.toString()))
            try {
                mPlayer.setDataSource(VideoManager.getInstance().getApplicationContext(), url, null);
            }catch (Throwable e) {
                e.printStackTrace();
                onError(mPlayer, -22010, 12, e);
            }
    }

    @Override
    public void setDataSource(String path) {
        if (mPlayer != null && !TextUtils.isEmpty(path))
            try {
                // The path is parsed into a Uri and sent with no headers.
                mPlayer.setDataSource(VideoManager.getInstance().getApplicationContext(), Uri.parse(path), null);
            }catch (Throwable e) {
                e.printStackTrace();
                onError(mPlayer, -22010, 13, e);
            }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setSurface(Surface surface) {
        try {

            if (mPlayer != null) {
            	mPlayer.setSurface(surface);
            }
        } catch (Throwable e) {
            onError(mPlayer, -22011, 0, e);
        }
    }

    /**
     * Returns an empty string when no engine exists.
     */
    public String getData(int type) {
        if (mPlayer != null) {
            return mPlayer.getData(type);
        }
        return "";
    }

    /**
     * Accepts any object: null clears the display, a SurfaceHolder goes to setDisplay, a Surface
     * goes to setSurface, and any other type is ignored.
     */
    public void setDisplay(Object display) {
        try {
            if (mPlayer != null) {
                if (display == null) {
                    mPlayer.setDisplay(null);
                } else if (display instanceof SurfaceHolder) {
                    mPlayer.setDisplay((SurfaceHolder) display);
                } else if (display instanceof Surface){
                    mPlayer.setSurface((Surface) display);
                }
            }
        } catch (Throwable e) {
            onError(mPlayer, -22012, 0, e);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (mPlayer != null) {
                Log.d("QBMediaPlayer","important time prepareAsync!");
                mPlayer.prepareAsync();
            }
        } catch (Throwable e) {
            onError(mPlayer, -22013, 0, e);
        }
    }

    @Override
    public void start() {
        try {
            if (mPlayer != null)
                mPlayer.start();
        } catch (Throwable e) {
            onError(mPlayer, -22014, 0, e);
        }
    }

    @Override
    public void stop() {
        try {
            if (mPlayer != null)
                mPlayer.stop();
        } catch (Throwable e) {
            onError(mPlayer, -22015, 0, e);
        }
    }

    @Override
    public void pause() {
        try {
            if (mPlayer != null)
                mPlayer.pause();
        } catch (Throwable e) {
            onError(mPlayer, -22016, 0, e);
        }
    }

    @Override
    public int getVideoWidth() {
        // Getters like this return 0 or false both when no engine exists and when the call throws;
        // the throw is still reported through onError.
        int videoWidth = 0;
        try {
            if (mPlayer != null)
                videoWidth = mPlayer.getVideoWidth();
        } catch (Throwable e) {
            onError(mPlayer, -22017, 0, e);
        }
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        int videoHeight = 0;
        try {
            if (mPlayer != null)
                videoHeight = mPlayer.getVideoHeight();
        } catch (Throwable e) {
            onError(mPlayer, -22018, 0, e);
        }
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (mPlayer != null)
                isPlaying = mPlayer.isPlaying();
        } catch (Throwable e) {
            onError(mPlayer, -22019, 0, e);
        }
        return isPlaying;
    }

    @Override
    public void seekTo(int msec) {
        try {
            if (mPlayer != null)
                mPlayer.seekTo(msec);
        } catch (Throwable e) {
            onError(mPlayer, -22020, 0, e);
        }
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = 0;
        try {
            if (mPlayer != null)
                currentPosition = mPlayer.getCurrentPosition();
        } catch (Throwable e) {
            onError(mPlayer, -22021, 0, e);
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            if (mPlayer != null)
                duration = mPlayer.getDuration();
        } catch (Throwable e) {
            onError(mPlayer, -22022, 0, e);
        }
        return duration;
    }

    /**
     * The current thread's looper is null when the thread has no looper, so such threads count as
     * not main.
     */
    public static boolean checkIsMainThread() {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * release and reset share doReset, which only calls reset on the inner player; release then
     * releases the inner player too.
     */
    @Override
    public void release() {
    	doReset();
    	try {
            if (mPlayer != null) {
                mPlayer.release();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void reset() {
    	doReset();
    }
    
    /**
     * Resets only on the main thread. On any other thread reset() does nothing, while release()
     * still releases the engine. Errors here are swallowed and never reach onError.
     */
    private void doReset() {
    	if (!checkIsMainThread()) {
    		return;
    	}
    	try {
            if (mPlayer != null) {
                mPlayer.reset();
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Stores the caller's listener and registers this wrapper with the engine, so the callback
     * arrives with this object as the player. Without an engine the listener is stored but never
     * fires.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
        if (mPlayer != null)
            mPlayer.setOnPreparedListener(this);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
        if (mPlayer != null)
            mPlayer.setOnCompletionListener(this);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        if (mPlayer != null)
            mPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
        if (mPlayer != null)
            mPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
        if (mPlayer != null)
            mPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * The given listener is not stored; timed text reaches only the extend listener, through
     * onTimedText.
     */
    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        if (mPlayer != null)
            mPlayer.setOnTimedTextListener(this);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
        if (mPlayer != null)
            mPlayer.setOnErrorListener(this);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
        if (mPlayer != null)
            mPlayer.setOnInfoListener(this);
    }

    /**
     * Sends TYPE_PLAYER_CREATED_EVENT at once, even when engine creation failed. It then either
     * attaches the player and cache-status listeners or, with no engine, reports the stored
     * creation error as -22004 with reason 0, which now reaches this listener unless the video
     * type is 1.
     */
    public void setOnExtendEventListener(OnExtendEventListener listener) {
        mOnExtendEventListener = listener;
        if (mOnExtendEventListener != null)
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.TYPE_PLAYER_CREATED_EVENT, null);
        if (mPlayer != null) {
            mPlayer.setPlayerListener(this);
            mPlayer.setOnCacheStatusInfoListener(this);
        }else{
            onError(null, -22004, 0, mCreatePlayerError);
        }
    }

    /**
     * Runs one engine feature chosen by type and returns its boxed result, or null if nothing is
     * returned or no engine exists. Bundle-needing types 14, 15, 16, 18, 22 and 23 with a null
     * bundle fail their condition and fall through to misCallMothed(type, null). For example, type
     * 14 with a Bundle {type: 1, idx: 2} returns setSwitchStream(1, 2).
     */
    public Object getExtendMediaInfo(int type, Bundle infoBundle) {
        Object result = null;
        if ((type == OnExtendEventListener.TYPE_PAUSE_PLAYER_AND_DOWNLOAD) && (this.mPlayer != null)) {
            this.mPlayer.pause_player_and_download();
        } else if ((type == OnExtendEventListener.TYPE_SET_PAUSE_WHEN_BACK) && (this.mPlayer != null)) {
            this.mPlayer.set_pause_when_back();
        } else if (type == OnExtendEventListener.TYPE_ISLIVESTREAMING) {
            if (this.mPlayer != null) {
                result = this.mPlayer.isLiveStreaming();
            } else {
                result = false;
            }
        } else if ((type == OnExtendEventListener.TYPE_ONACTIVECHANGE) && (infoBundle != null)) {
                boolean isActive = infoBundle.getBoolean("isActive");
                if (mPlayer != null) {
                    mPlayer.onActiveChanged(isActive);
                }
        } else if ((type == OnExtendEventListener.TYPE_SETSWITCHSTREAM) && (infoBundle != null)) {
                int streamType = infoBundle.getInt("type");
                int streamIndex = infoBundle.getInt("idx");
                if (mPlayer != null) {
                    result = mPlayer.setSwitchStream(streamType, streamIndex);
                }
        } else if ((type == OnExtendEventListener.TYPE_SETSCREENONWHITEPLAYING) && (infoBundle != null)) {
        		boolean screenOn = infoBundle.getBoolean("screenOn");
                if (mPlayer != null) {
                    mPlayer.setScreenOnWhilePlaying(screenOn);
                }
        } else if (type == OnExtendEventListener.TYPE_GET_DOWNLOADED_SIZE) {
                  if (mPlayer != null) {
                      result = mPlayer.getDownloadedSize();
                  }
        } else if (type == OnExtendEventListener.TYPE_GET_DOWNLOADED_COSSTTIME) {
                   if (mPlayer != null) {
                       result = mPlayer.getDownloadCostTime();
                   }
        } else if (type == OnExtendEventListener.TYPE_GET_HTTPSTATUS) {
                   if (mPlayer != null) {
                       result = mPlayer.getHttpStatus();
                   }
        } else if (type == OnExtendEventListener.TYPE_GET_REALTIME_DOWNLOADED_LEN) {
                   if (mPlayer != null) {
                       result = mPlayer.getRealTimeDownloadedLen();
                   }
        } else if (type == OnExtendEventListener.TYPE_GET_CONNTIME) {
                   if (mPlayer != null) {
                       result = mPlayer.getConnTime();
                   }
        } else if (type== OnExtendEventListener.TYPE_GET_AUDIO_TRACK_IDX_WRAP) {
            if (mPlayer != null) {
                result = mPlayer.getCurAudioTrackIdxWrap();
            }
        } else if ((type == OnExtendEventListener.TYPE_SET_AUDIO_TRACK) && (infoBundle != null)) {
            if (mPlayer != null) {
                int index = infoBundle.getInt("index");
                result = mPlayer.setAudioTrack(index);
            }
        } else if (type== OnExtendEventListener.TYPE_GET_VALID_TRACK_TITLR_WRAP) {
            if (mPlayer != null) {
                result = mPlayer.getValidAudioTrackTitlesWrap();
            }
        } else if (type== OnExtendEventListener.TYPE_GET_JUMP_URL) {
            if (mPlayer != null) {
            	result = mPlayer.getJumpUrl(null);
            }
        } else if (type== OnExtendEventListener.TYPE_GET_CURRENT_SPEED) {
            if (mPlayer != null) {
                result = mPlayer.getCurrentSpeed();
            }
        } else if ((type == OnExtendEventListener.TYPE_PAUSE_CACHE_TASK) && (infoBundle != null)) {
                if (mPlayer != null) {
                    boolean isNetworkChanged = infoBundle.getBoolean("networkchanged");
                    mPlayer.pauseCacheTask(isNetworkChanged);
                }
        } else if ((type == OnExtendEventListener.TYPE_RESUME_CACHE_TASK) && (infoBundle != null)) {
                if (mPlayer != null) {
                    boolean ignoreNetworkChanged = infoBundle.getBoolean("ignorNetworkChanged");
                    mPlayer.resumeCacheTask(ignoreNetworkChanged);
                }
        } else if (type== OnExtendEventListener.TYPE_GET_CACHE_READ_POSITION) {
            if (mPlayer != null) {
                result = mPlayer.getCacheReadPosition();
            }
        } else if (type== OnExtendEventListener.TYPE_GET_PLAYER_TYPE) {
            if (mPlayer != null) {
                result = mPlayer.getPlayerType();
            }
        } else if (type== OnExtendEventListener.TYPE_SET_VOLUMN) {
            if (infoBundle != null) {
                if (mPlayer != null) {
                    float leftVolume = infoBundle.getFloat("leftVolume");
                    float rightVolume = infoBundle.getFloat("rightVolume");
                    mPlayer.setVideoVolume(leftVolume, rightVolume);
                }
            }
        }else {
        // Every code without its own branch, such as 17, 35 or 38, is passed to the engine
        // unchanged with its bundle.
        if (mPlayer != null) {
            result = mPlayer.misCallMothed(type, infoBundle);
        }
    }
        return result;
    }

    @Override
    public void onSeekComplete(IMediaPlayerInter qbMediaPlayerInter) {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onPrepared(IMediaPlayerInter mp) {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayerInter mp, int what, int extra) {
        boolean flag = false;
        if (mOnInfoListener != null)
            mOnInfoListener.onInfo(this, what, extra);

        if (mOnExtendEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(OnExtendEventListener.KEY_ON_INFO_WHAT, what);
            bundle.putInt(OnExtendEventListener.KEY_ON_INFO_EXTRA, extra);
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.TYPE_ON_INFO_EVENT, bundle);
            flag = true;
        }
        return flag;
    }

    /**
     * With video type 1 and an error listener, that listener's answer is returned. Otherwise the
     * extend listener gets Object[]{Bundle(what=typeId, extra=reason), throwable} and true is
     * returned; with neither listener it is false. For example, start() throwing sends
     * what=-22014, extra=0.
     */
    @Override
    public boolean onError(IMediaPlayerInter mp, int typeId, int reason, Throwable e) {
        boolean flag = true;
        if (isTvkAdvVideo() && mOnErrorListener != null) {
    		flag = mOnErrorListener.onError(this, typeId, reason);
    	} else if (mOnExtendEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(OnExtendEventListener.KEY_ON_INFO_WHAT, typeId);
            bundle.putInt(OnExtendEventListener.KEY_ON_INFO_EXTRA, reason);
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.TYPE_ON_INERROR_EVENT, new Object[]{bundle,e});
    	} else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onCompletion(IMediaPlayerInter mp) {
    	// With video type 1 and no completion listener, the event is dropped; it does not fall
    	// back to the extend listener.
    	if (isTvkAdvVideo()) {
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(this);
        } else if (mOnExtendEventListener != null) {
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.ONEVENT_TYPE_COMPLITION, null);
        }
    }

    private boolean isTvkAdvVideo() {
        return mTvkVideoType == 1;
    }

    /**
     * Both listeners get the update; the extend listener receives percent boxed as an Integer.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayerInter mp, int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }

        if (mOnExtendEventListener != null) {
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.BUFFERING_UPDATE_LISTENER, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayerInter mp, int width, int height) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        // Width and height go to the extend listener in a Bundle under "width" and "height".
        if (mOnExtendEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.VIDEOSIZECHANGED_LISTENER, bundle);
        }
    }

    @Override
    public void onTimedText(IMediaPlayerInter player, String text) {
        if (mOnExtendEventListener != null)
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.TIMED_TEXT_LISTENER, text);
    }

    @Override
    public void onUpdateSurface(IMediaPlayer.PlayerType player, int dt, int error_code, int varIndex) {
        // The engine's enum player type is sent as its int value under "playerType".
        if (mOnExtendEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("playerType", player.value());
            bundle.putInt("decodeType", dt);
            bundle.putInt("error_code", error_code);
            bundle.putInt("varIndex", varIndex);
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.UPDATE_SURFACE_LISTENER, bundle);
        }
    }

    @Override
    public void onDepInfo(IMediaPlayerInter player, String info) {
        if (mOnExtendEventListener != null)
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.DEPINFO_LISTENER, info);
    }

    @Override
    public void onNoVideoData(IMediaPlayerInter player) {
        if (mOnExtendEventListener != null)
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.NOVIDEODATA, null);
    }

    @Override
    public void onHaveVideoData(IMediaPlayerInter player) {
        if (mOnExtendEventListener != null)
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.HAVEVIDEODATA, null);
    }

    @Override
    public void onCacheStatusInfo(int errorCode, String reason, Bundle extra) {
        if (mOnExtendEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("cacheStatus", errorCode);
            bundle.putString("errorDes", reason);
            bundle.putParcelable("extra", extra);
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.CACHESTATUSINFO_LISTENER, bundle);
        }
    }

	@Override
	public void releaseVideo(int playerType, boolean force) {
        if (mOnExtendEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("playerType", playerType);
            bundle.putBoolean("force", force);
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.RELEASEVIDEO, bundle);
        }
	}

	@Override
    public void onVideoStartShowing(IMediaPlayerInter player) {
        if (mOnExtendEventListener != null)
            mOnExtendEventListener.OnExtendEvent(OnExtendEventListener.VIDEO_START_SHOW,null);
    }
}
