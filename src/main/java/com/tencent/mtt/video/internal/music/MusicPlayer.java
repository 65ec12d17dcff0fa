/*
 * Plays one audio path through either a software player, which needs a native library fetched by a
 * download session, or the platform media player, and forwards every player and download callback
 * to a single IMusicEvent listener. setMusicPath and setEvent must come before preLoad, because
 * preLoad reads path, ext and listener. preLoad(true) gets the session; on a mobile network with a
 * pending download it hands the choice to the listener, which answers through loadOrDownlad. A
 * session status of 0 in onPrepareFinished then builds the software player. preLoad(false) builds
 * the system player at once, and release drops the listener, player and session.
 */
package com.tencent.mtt.video.internal.music;

import android.content.Context;
import android.net.Uri;

import com.tencent.common.http.Apn;
import com.tencent.common.plugin.exports.IQBPluginService;
import com.tencent.common.plugin.exports.QBPluginItemInfo;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.media.WonderPlayer;
import com.tencent.mtt.video.internal.media.PluginCallback;
import com.tencent.mtt.video.internal.media.SystemMediaPlayer;
import com.tencent.mtt.video.internal.media.WonderPlayerSoSession;
import com.tencent.tbs.video.browser.export.player.IMusicEvent;
import com.tencent.tbs.video.browser.export.player.IMusicPlayer;

import java.io.File;

/**
 *  音频播放器
 */

public class MusicPlayer implements IMediaPlayerInter.OnBufferingUpdateListener, IMediaPlayerInter.OnCompletionListener, IMediaPlayerInter.OnErrorListener, IMediaPlayerInter.OnPreparedListener,
        IMediaPlayerInter.OnSeekCompleteListener, PluginCallback, IMusicPlayer {

    /**
     * Current backend: null until a preLoad route creates one and null again after release, which
     * is why every control method checks it first.
     */
    private IMediaPlayerInter player = null;
    private IMusicEvent listener = null; // 听者
    private Context context = null;
    private String path = null; // 音频播放的路径
    private String ext = null; // 音频播放路径 的后缀名

    /**
     * Fetched only by preLoad(true); while it is non-null, further preLoad(true) calls do nothing.
     */
    private WonderPlayerSoSession downloader = null;
    /**
     * Only read in preLoad, where it is passed to the listener's download prompt; this class never
     * assigns it after the initialiser.
     */
    private boolean autoPlay = false;

    /**
     * Package-private; outside callers go through create. ext is computed again by setMusicPath
     * once a real path is known.
     */
    MusicPlayer(Context context) throws Exception {
        this.context = context;
        this.ext = FileUtils.getFileExt(this.path);
    }

    /**
     * Turns a constructor exception into a null result, so callers must null-check what they get.
     */
    public static MusicPlayer create(Context context) {
        MusicPlayer result;
        try {
            result = new MusicPlayer(context);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public void preLoad(boolean toPreLoad) { // 主要用于预加载so库
        if (toPreLoad) {
            // Only the first true call does any work; later calls while the session is held return
            // immediately.
            if (downloader == null) {
                downloader = WonderPlayerSoSession.getInstance(context);
                int type = downloader.needDownload();
                if (Apn.is3GOr2GMode() || Apn.is4GMode()) {
                    // The choice goes to the listener only on 2G/3G/4G, with a listener set and
                    // needDownload() returning NEED_DOWNLOAD_YES. Init is then skipped and resumes
                    // through loadOrDownlad. Without a listener the session is initialised straight
                    // away.
                    if (listener != null && type == IQBPluginService.NEED_DOWNLOAD_YES) {
                        // A size of 0 or less is sent to the listener as an empty string instead
                        // of a formatted size.
                        int size = downloader.getPackageSize();
                        String packageSize = size > 0 ? StringUtils.getSizeString(size) : "";
                        // 移动网络下需要下载时，交给外部决定是否下载
                        listener.onNeedDownloadWonderPlayer(ext, packageSize, autoPlay);
                        return;
                    }
                }
                // Reached on Wi-Fi, when no listener is set, or when no download is needed; the
                // outcome arrives later in onPrepareFinished.
                downloader.init(this, false);
            }
        } else {
            // The system route reports failure at once as status -1 with error 0, the same call
            // shape the library route uses from onPrepareFinished.
            if (!initSystemPlayer()) {
                if (listener != null) {
                    listener.onPrepareFinished(-1, 0);
                }
            }
        }
    }

    @Override
    public void loadOrDownlad(int res) {
        if (1 == res) {
            startDownload();
        } else if (2 == res) {
            preload();
        }
    }

    /**
     * Does nothing unless preLoad(true) has already created the session.
     */
    public void startDownload() {
        if (downloader != null) {
            downloader.download(this, true);
        }
    }

    /**
     * Passes software decoding for both decode-type arguments, registers this object for all five
     * callbacks, then starts an async prepare whose result arrives in onPrepared. Throwable is
     * caught, so Errors as well as exceptions turn into false.
     */
    private boolean initWonderPlayer() {
        boolean result = true;
        try {
            player = WonderPlayer.newInstance(IMediaPlayer.DecodeType.SW_SW.value(), IMediaPlayer.DecodeType.SW_SW.value());
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnBufferingUpdateListener(this);

            player.setDataSource(context, Uri.parse(path), null);

            player.prepareAsync();
        } catch (Throwable e) {
            result = false;
            LogUtils.d("ReaderMusicPlayer", "initWonderPlayer:exception");
        }
        return result;
    }

    /**
     * Wires the same callbacks as initWonderPlayer, but only Exceptions are caught, so an Error
     * reaches preLoad's caller.
     */
    private boolean initSystemPlayer() {
        boolean result = true;
        try {
            player = new SystemMediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnBufferingUpdateListener(this);

            /** 路径没有scheme时按本地文件处理 **/
            Uri uri = Uri.parse(path);
            if(uri == null  ||  uri.getScheme() == null ) {
                uri = Uri.fromFile(new File(path));
            }
            player.setDataSource(context, uri, null);
            player.prepareAsync();
        } catch (Exception e) {
            result = false;
            LogUtils.d("ReaderMusicPlayer", "initSystemPlayer:exception");
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * The listener is cleared first, so no callback fired during reset or session release reaches
     * the caller. The player is reset before it is released.
     */
    @Override
    public void release() { // 调用之后 MusicPlayer 对象将失效
        LogUtils.d("ReaderMusicPlayer", "release");
        listener = null;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        if (downloader != null) {
            downloader.release(this, false);
            downloader = null;
        }

    }

    @Override
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * A backend exception is swallowed and 0 is returned, the same value as when there is no
     * player; getDuration has no such guard.
     */
    @Override
    public int getCurrentPosition() {
        int result = 0;
        if (player != null) {
            try {
                result = player.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public int getDuration() {
        int result = 0;
        if (player != null) {
            result = player.getDuration();
        }
        return result;
    }

    /**
     * Runs the same init as the no-prompt branch of preLoad. It works only after preLoad(true) has
     * set the session.
     */
    public void preload() {
        if (downloader != null) {
            downloader.init(this, false);
        }
    }

    // 播放完成
    @Override
    public void onCompletion(IMediaPlayerInter mp) {
        if (listener != null) {
            listener.onMusicCompletion();
        }
    }

    @Override
    public void onPrepared(IMediaPlayerInter mp) {
        if (listener != null) {
            listener.onMusicPrepare();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayerInter mp, int percent) {
        if (listener != null) {
            listener.onMusicBufferingUpdate(percent);
        }
    }

    /**
     * Always returns false to the backend after notifying the listener.
     */
    @Override
    public boolean onError(IMediaPlayerInter mp, int what, int extra, Throwable ext) {
        LogUtils.d("ReaderMusicPlayer", "onError,open result:", what);
        if (listener != null) {
            listener.onMusicError(what, extra);
        }
        return false;
    }

    /**
     * Reports the position read from the callback's player. If reading it throws, the listener
     * gets no seek notification at all.
     */
    @Override
    public void onSeekComplete(IMediaPlayerInter mp) {
        LogUtils.d("ReaderMusicPlayer", "onSeekComplete");
        if (listener != null) {
            try {
                listener.onMusicSeekCompletion(mp.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setEvent(IMusicEvent event) {
        listener = event;
    }

    /**
     * ext goes out with the download prompt and path is read by both init methods, so this must
     * run before preLoad.
     */
    @Override
    public void setMusicPath(String path) {
        this.path = path;
        ext = FileUtils.getFileExt(this.path);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    // 监听插件下载进度
    @Override
    public void onDownloadProgress(String libName, int progress, int totalSize) {
        LogUtils.d("ReaderMusicPlayer", "onDownloadProgress:" + progress);
        if (listener != null) {
            listener.onDownloadProgress(progress);
        }
    }

    /**
     * Only logged; the listener is not notified from here.
     */
    @Override
    public void onLoadError(String libName, int errCode, int code) {
        LogUtils.d("ReaderMusicPlayer", "onLoadError:" + errCode + ", code:" + code);
    }

    @Override
    public void onDownloadStart(String libName, int type) {
        LogUtils.d("ReaderMusicPlayer", "onDownloadStart");
        if (listener != null) {
            listener.onDownloadStart(type);
        }
    }

    /**
     * Status 0 means the library is ready, so the software player is built now. If that build
     * fails, status becomes -1 before forwarding; for example 0 with an init exception reaches the
     * listener as (-1, errorCode). Non-zero statuses pass through unchanged.
     */
    @Override
    // 插件准备完成回调
    public void onPrepareFinished(String libName, QBPluginItemInfo pkgInfo, int status, int errorCode, Throwable ext) {
        LogUtils.d("ReaderMusicPlayer", "onPrepareFinished");
        if (status == 0 && !initWonderPlayer()) {
            status = -1;
        }
        if (listener != null) {
            listener.onPrepareFinished(status, errorCode);
        }
    }

    /**
     * The session's prepare start reaches the listener as onDownloadWillStart.
     */
    @Override
    public void onPrepareStart(String libName) {
        LogUtils.d("ReaderMusicPlayer", "onPrepareStart");
        if (listener != null) {
            listener.onDownloadWillStart();
        }
    }
}
