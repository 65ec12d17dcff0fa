/*
 * Gathers playback statistics for one video player and sends them as a
 * circleLiveStat/reportPlayerLogInfo WUP request. Everything stays inert until startReporting
 * finds a live player whose web URL is in domain list 191; until then report returns at once.
 * Timed reports run on a main-looper Handler using message 1, the first after 5 seconds and later
 * ones every reportInterval, but only for on-demand players. scheduleReport also registers this
 * object as an engine stat listener and starts the frame collector, and stopReporting undoes all
 * three. Lifecycle calls send status 2 (start), 3 (stop) and 4 (end); only the end report carries
 * show time and live duration.
 */
package com.tencent.mtt.video.internal.stat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.common.utils.LogUtils;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.engine.ConfigManager;
import com.tencent.mtt.video.internal.engine.EngineManager;
import com.tencent.mtt.video.internal.engine.EngineSwitch;
import com.tencent.mtt.video.internal.engine.PlayerStatListener;
import com.tencent.mtt.video.internal.jce.circle.CircleLivePlayerLogInfo;
import com.tencent.mtt.video.internal.jce.circle.ReportPlayerLogRequest;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.VideoPlayerHost;
import com.tencent.tbs.common.baseinfo.DomainListDataProvider;
import com.tencent.tbs.common.baseinfo.TbsBaseModuleShell;
import com.tencent.tbs.common.wup.WUPRequest;
import com.tencent.tbs.video.export.IH5VideoPlayer;

/**
 *  视频数据上报
 */

public class LiveStatData implements PlayerStatListener  {

    public String containerFormat = ""; // 格式容器
    public String codingFormat = ""; // 编码格式
    public int resolutionX = 0; // 水平分辨率
    public int resolutionY = 0; // 垂直分辨率
    public int bufferCount = 0; // 缓冲次数
    public int frameCount = 0; // 视频帧数
    public int netType = 0; // 网络类型
    public String buildDisplay = "";
    public int decType = 0; // 解码器
    public long startTime = 0L; // 播放开始时间
    public int lagCount = 0; // 播放卡顿次数
    public int liveStatus = 0; // 直播状态
    public int firstFrameTime = 0; // 从开始到第一帧显示所花费的时间，单位ms
    public int streamRate = 0; // 码率
    public int playerErrorCode = 0; // 错误代码
    public int showTime = 0; // 累计播放时间，单位ms
    /**
     * elapsedRealtime in ms, set by the first markPlayStart only.
     */
    public long liveStartTime = 0L; // 直播起始时间
    public String javaLog = "";
    public String errorInfo = "";
    public String webUrl = "";
    public String videoUrl = "";
    /**
     * Set only when startReporting enables reporting, so a failed domain check is retried on a
     * later call.
     */
    private boolean initialized = false;
    public String cdnNode = "";

    Handler handler = null;

    VideoPlayerHost player = null;

    /**
     * elapsedRealtime at which the open play segment began; 0 means no segment is open, which
     * stops accumulateShowTime from counting a segment twice.
     */
    private long playStartTime;
    /**
     * -1 until markFirstFrameStart runs; onFirstFrame ignores frames before that.
     */
    private long firstFrameStartTime = -1L;

    /**
     * Defaults to 300000 ms (5 minutes), overridable by config key
     * VIDEO_LIVE_REPORT_TIME_INTERNAL.
     */
    int reportInterval = 5 * 60 * 1000;
    FrameStatCollector frameStat = null;
    /**
     * Gates all sending. onPlayEnd and onPlayStop clear it, which also stops onResume from
     * restarting the timer.
     */
    private boolean reporting;

    public LiveStatData(Context context, VideoPlayerHost player) {
        super();
        this.player = player;
        reportInterval = ConfigManager.getInstance().getInt("VIDEO_LIVE_REPORT_TIME_INTERNAL", reportInterval);

        LogUtils.d("VideoLiveStatData", "mReportInterval:" + reportInterval);

        // On the main thread, message 1 sends a status-1 report. Only an on-demand player is
        // rescheduled, so otherwise each scheduleReport yields one timed report.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: { // 定时上报
                        report(player, 1);
                        if (player.isVodPlayer()) {
                            scheduleReport(reportInterval);
                        }
                    }
                    break;
                }

            }
        };
        frameStat = new FrameStatCollector(this.player);
    }

    /**
     * Sends status 2, then stops the timer, listener and collector and closes the show-time
     * segment. reporting stays true, so onResume can start them again.
     */
    public void onPlayStart() {
        report(player, 2);
        stopReporting();
        accumulateShowTime();
    }

    /**
     * Opens a new show-time segment and restarts the timer at the full interval. It does nothing
     * once reporting is false.
     */
    public void onResume(){
        if (reporting){
            markPlayStart();
            scheduleReport(reportInterval); // 重新开启时间
        }
    }

    /**
     * The report goes out before reporting is cleared; in the other order report would return
     * early and nothing would be sent.
     */
    public void onPlayEnd() {
        report(player, 4);
        stopReporting();
        reporting = false;
    }

    public void onPlayStop() {
        report(player, 3);
        stopReporting();
        reporting = false;
    }

    /**
     * Runs only while no positive value is stored, so the first result is kept. Example: a start
     * mark at 10000 ms and a call at 10850 ms gives 850. With no mark, or a difference of zero or
     * less, the value is clamped to 0.
     */
    public void computeFirstFrameTime(){
        if(firstFrameTime <= 0) {
            if(firstFrameStartTime > 0) {
                firstFrameTime = (int)(SystemClock.elapsedRealtime() - firstFrameStartTime);
            }
            if(firstFrameTime <= 0){
                // 找不到总不能写 -1 吧
                firstFrameTime = 0;
            }
        }
    }

     /**
      * liveStartTime is set on the first call only, so iLiveTime counts from the first segment
      * across pauses and resumes.
      */
     public void markPlayStart() {
         playStartTime = SystemClock.elapsedRealtime();
         if(liveStartTime <= 0){
             liveStartTime = SystemClock.elapsedRealtime();
         }
     }

     /**
      * Adds the open segment, then zeroes the start, so repeated calls add nothing more. Example:
      * a start at 20000 ms and a call at 35000 ms adds 15000 ms. The long difference is narrowed
      * into the int field.
      */
     public  void accumulateShowTime() {
         if(playStartTime > 0) {
             long now = SystemClock.elapsedRealtime();
             showTime += now - playStartTime;
             playStartTime = 0;
         }
     }

     /**
      * Codes are 0 disconnected, 1 Wi-Fi, 4 for 4G, 3 for 3G and 2 for any other connected
      * network, checked in that order.
      */
     public void updateNetType(){
         EngineSwitch es = EngineSwitch.getInstance();
         if (es.isNetworkConnected()) {
             if(es.isWifi()){
                 netType = 1;
             }else if(es.is4G()) {
                 netType = 4;
             }else if(es.is3G()){
                 netType = 3;
             }else{
                 netType = 2;
             }
         } else {
             netType = 0;
         }
     }

    /**
     * Status 2 stays 2, 3 (stop) becomes 4 and 4 (end) becomes 3. Any other status, such as the
     * timer's 1, becomes 4 if an error code is set, otherwise 1 for an on-demand player and 0 for
     * a live one.
     */
    public int mapLiveStatus(boolean isVodPlayer, int status){
        int myStatus;
        switch (status) {
            case 2:
                myStatus = 2;
                break;
            case 3:
                myStatus = 4;
                break;
            case 4:
                myStatus = 3;
                break;
            default: {
                if (playerErrorCode != 0) {
                    myStatus = 4;
                } else {
                    if (isVodPlayer) {
                        myStatus = 1;
                    } else {
                        myStatus = 0;
                    }
                }
            }
            break;
        }
        return myStatus;
    }

    /**
     * Debug log of every field about to be sent.
     */
    private void logInfo(CircleLivePlayerLogInfo info){

        LogUtils.d("VideoLiveStatData", "iCacheFrameNumber:" + info.iCacheFrameNumber);
        LogUtils.d("VideoLiveStatData", "iDecFps:" + info.iDecFps);
        LogUtils.d("VideoLiveStatData", "iDecType:" + info.iDecType);
        LogUtils.d("VideoLiveStatData", "iDownloadSpeed:" + info.iDownloadSpeed);
        LogUtils.d("VideoLiveStatData", "iFirstFrameTime:" + info.iFirstFrameTime);
        LogUtils.d("VideoLiveStatData", "iLagTime:" + info.iLagTime);
        LogUtils.d("VideoLiveStatData", "iLiveStatus:" + info.iLiveStatus);
        LogUtils.d("VideoLiveStatData", "iLiveTime:" + info.iLiveTime);
        LogUtils.d("VideoLiveStatData", "iNetType:" + info.iNetType);
        LogUtils.d("VideoLiveStatData", "iPlayerErrorCode:" + info.iPlayerErrorCode);
        LogUtils.d("VideoLiveStatData", "iResolutionX:" + info.iResolutionX);
        LogUtils.d("VideoLiveStatData", "iResolutionY:" + info.iResolutionY);
        LogUtils.d("VideoLiveStatData", "iShowTime:" + info.iShowTime);
        LogUtils.d("VideoLiveStatData", "iStreamRate:" + info.iStreamRate);
        LogUtils.d("VideoLiveStatData", "sBuildDisplay:" + info.sBuildDisplay);
        LogUtils.d("VideoLiveStatData", "sErrorInfo:" + info.sErrorInfo);
        LogUtils.d("VideoLiveStatData", "sCodingFormat:" + info.sCodingFormat);
        LogUtils.d("VideoLiveStatData", "sJavaLog:" + info.sJavaLog);
        LogUtils.d("VideoLiveStatData", "sVideoUrl:" + info.sVideoUrl);
        LogUtils.d("VideoLiveStatData", "sWebUrl:" + info.sWebUrl);
        LogUtils.d("VideoLiveStatData", "sContainerFormat:" + info.sContainerFormat);
        LogUtils.d("VideoLiveStatData", "lStartTime:" + info.lStartTime);
        LogUtils.d("VideoLiveStatData", "sCdnNode:" + info.sCdnNode);

        LogUtils.d("VideoLiveStatData", "iAppCpu:" + info.iAppCpu);
        LogUtils.d("VideoLiveStatData", "iGlobalCpu:" + info.iGlobalCpu);
        LogUtils.d("VideoLiveStatData", "iEncFps:" + info.iEncFps);

    }

    /**
     * Builds a fresh request on each call from the current field values; the player's on-demand
     * flag feeds mapLiveStatus.
     */
    void report(VideoPlayerHost player ,int status){
        if (!reporting) {
            return;
        }
        ReportPlayerLogRequest request = new ReportPlayerLogRequest();
        WUPRequest wupRequest = new WUPRequest(
                "circleLiveStat", "reportPlayerLogInfo");
        CircleLivePlayerLogInfo info = new CircleLivePlayerLogInfo();

        info.iDecType = decType;
        info.iFirstFrameTime = firstFrameTime;
        info.iLiveStatus = mapLiveStatus(player.isVodPlayer(),status);
        info.iNetType = netType;
        info.iPlayerErrorCode = playerErrorCode;
        info.iResolutionX = resolutionX;
        info.iResolutionY = resolutionY;

        // Only the end report closes the show-time segment and fills show time and live duration,
        // both in whole seconds; for example 95400 ms of show time is sent as 95. Other reports
        // leave both fields unset here.
        if(status == 4){
            accumulateShowTime();
            info.iShowTime = showTime / 1000;
            if(liveStartTime > 0) {
                info.iLiveTime = (int) ((SystemClock.elapsedRealtime() - liveStartTime) / 1000);
            }
        }

        info.sBuildDisplay = buildDisplay;
        info.sErrorInfo = errorInfo;
        info.sCodingFormat = codingFormat;
        info.sJavaLog = javaLog;
        info.sVideoUrl = videoUrl;
        info.sWebUrl = webUrl;
        info.sContainerFormat = containerFormat;
        info.lStartTime = startTime;
        info.sCdnNode = cdnNode;

        // Index 0 goes out as global CPU and index 1 as app CPU; both stay 0 if getCpuUsage writes
        // nothing.
        int [] cpus = {0,0};
        EngineManager.getInstance().getCpuUsage(cpus);
        info.iGlobalCpu = cpus[0];
        info.iAppCpu = cpus[1];

        // Values come from the frame collector by numeric key. Speed is divided by 1024 and key 4
        // by 1000 using integer division, so for example 2500 becomes 2.
        info.iCacheFrameNumber = frameStat.getStatValue(11);
        info.iDecFps = frameStat.getStatValue(22);
        info.iDownloadSpeed = frameStat.getStatValue(23)/1024; // KB
        info.iStreamRate = 0;
        info.iEncFps = frameStat.getStatValue(4)/1000;
        info.iLagTime = frameStat.getStatValue(21);

        logInfo(info);
        request.stLogInfo = info;
        wupRequest.put("stReq", request);
        wupRequest.setClassLoader(this.getClass()
                .getClassLoader());
        WUPTaskProxy.send(wupRequest);
    }

    /**
     * decType becomes 0 for no player, an unknown player type, or the software player with an
     * empty format, and 3 for the system player. For the software player, H.264 gives 5 with MC
     * decoding, otherwise 2 for stagefright or 1; H.265 gives 5 with MC, otherwise it keeps the
     * starting 1, as any other format does.
     */
    public void updateCodec(IMediaPlayerInter player, IMediaPlayer.DecodeType decodeType){
        byte decoder = 1;
        if (player != null) {
            containerFormat = player.getData(1);
            codingFormat = player.getData(2);

            switch (player.getPlayerType()){
                case WONDER_PLAYER:
                    if(TextUtils.isEmpty(codingFormat)) {
                        decoder = 0;
                    }else if(codingFormat.equals("video/avc")) {
                        if(decodeType.h264IsMC()){
                            decoder = 5;
                        }else{
                            decoder = (byte) (decodeType.isStageFright() ? 2 : 1);
                        }
                    }else if(codingFormat.equals("video/hevc")){
                        if(decodeType.h265IsMC()){
                            decoder = 5;
                        }
                    }
                    break;
                case SYSTEM_PLAYER:
                    decoder = 3;
                    break;
                default:
                    decoder = 0;
                    break;
            }
        }else{
            decoder = 0;
        }
        decType = decoder;
    }

    /**
     * The first timed report comes after 5000 ms rather than after reportInterval; resolution and
     * codec are captured only on the call that enables reporting.
     */
    public void startReporting(IH5VideoPlayer h5Player , IMediaPlayerInter player , int resolutionX, int resolutionY, IMediaPlayer.DecodeType decodeType){
        if (!initialized){
            reporting = this.player.isLivePlayer() &&
                    DomainListDataProvider
                    .getVideoInstance()
                    .isUrlInDomainList(
                            TbsBaseModuleShell.REQ_SRC_TBS_VIDEO,
                            191, this.player.getWebUrl());
            if(reporting) {
                initialized = true;
                this.resolutionX = resolutionX;
                this.resolutionY = resolutionY;
                updateCodec(player,decodeType);
                scheduleReport(5000);
            }
        }
    }

    public void markFirstFrameStart() {
        firstFrameStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Computes only when a start mark exists; computeFirstFrameTime then keeps the first positive
     * result.
     */
    public void onFirstFrame() {
        if (firstFrameStartTime > 0) {
            computeFirstFrameTime();
        }
    }

    /**
     * Undoes all three effects of scheduleReport; clearing reporting is left to the callers.
     */
    private void stopReporting() {
        handler.removeMessages(1);
        EngineManager.getInstance().removeStatListener(this);
        frameStat.stopCollect();
    }

    /**
     * A pending message 1 is kept as it is, so a second call neither shortens nor stacks the
     * timer. The listener registration and collector start still run on every call.
     */
    private void scheduleReport(int time) {
        if (!handler
                .hasMessages(1)) {
            handler.sendEmptyMessageDelayed(
                    1,
                    time);
        }
        // 注册统计监听
        EngineManager.getInstance().addStatListener(this);

        frameStat.startCollect();
    }


}
