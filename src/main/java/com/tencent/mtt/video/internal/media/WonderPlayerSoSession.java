/*
 * Loads the native video decoding libraries shipped in a downloadable plugin and decides which
 * hardware decode paths the device may use. A successful preparation reaches loadPluginSo, which
 * loads the CPU-specific and common libraries and, when the detected decode type has stagefright,
 * a hardware library chosen by API level, recording progress in loadState bits. detectDecodeValue
 * turns the plugin's ext rules, a '#'-separated list of JSON items, into h264 and h265 flag sets
 * through parseExtInfo and checkExtItem, packs them into videoDecodeValue and reports the result
 * to plugin statistics. A background handler watches a download started through onPluginState and
 * forces the failure state after a timeout.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.plugin.exports.IQBPluginStatBehavior;
import com.tencent.common.plugin.exports.QBPlugin;
import com.tencent.common.plugin.exports.QBPluginItemInfo;
import com.tencent.common.utils.Base64;
import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.utils.VideoSystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WonderPlayerSoSession extends PluginSession {
    public static WonderPlayerSoSession instance = null;
    /**
     * Native libraries in load order, filled once by fillLibList.
     */
    List<SoLibrary> libs = new ArrayList<SoLibrary>();
    /**
     * Ext string from the last parse; while the plugin's ext still equals it, detectDecodeValue
     * reuses videoDecodeValue.
     */
    private String decodeExt = "";
    Context context = null;

    /**
     * Flag bits per codec, built by checkExtItem: 4 from dectype "mc", 2 from "sf", and 1 added to
     * h264 when bit 2 is set and nalu is "1".
     */
    int h264Value = 0;
    int h265Value = 0;
    /**
     * Starts as UNKNOW, so the first detection that finds plugin info parses the ext rules instead
     * of taking the cached path.
     */
    int videoDecodeValue = IMediaPlayer.DecodeType.UNKNOW.value();
    private boolean ready = true;
    private boolean extraFlag = false;
    // bit 1: basic libraries loaded, bit 2: hardware library loaded
    private int loadState = 0;
    private boolean needCopy = true;

    /**
     * Runs on its own looper thread, so the download watchdog never blocks the caller's thread.
     */
    private Handler handler = null;
    private static final int CODE_TIME_OUT = 1000;
    private static final int DOWNLOAD_TIME_OUT = 15000;

    public class SoLibrary {
        public String fileName;

        public SoLibrary(String fileName) {
            super();
            this.fileName = fileName;
        }
    }

    private WonderPlayerSoSession(Context context) {
        super(context);
        this.context = context;

        HandlerThread thread = new HandlerThread("wonderPluginThread");
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case CODE_TIME_OUT: {
                    // Clearing pending checks first keeps a single watchdog chain, even if a new
                    // download start has posted another message.
                    removeMessages(CODE_TIME_OUT);
                    if (msg.obj instanceof Bundle) {
                        String pkgName = ((Bundle) msg.obj).getString("pkgName");
                        long curTime = System.currentTimeMillis();
                        // A missing start time defaults to now, which gives an elapsed time of 0,
                        // so checking just goes on.
                        long preTime = ((Bundle) msg.obj).getLong("time", curTime);
                        // Example: a download starts at t, with checks near t+5000 and then every
                        // 2000 ms; at t+15000 the elapsed 15000 is not over the limit, so the
                        // check near t+17000 forces state 3.
                        if (curTime - preTime > DOWNLOAD_TIME_OUT) {
                            WonderPlayerSoSession.this.onPluginState(pkgName, 3);
                        } else {
                            Message next = handler.obtainMessage(CODE_TIME_OUT);
                            next.obj = msg.obj;
                            sendMessageDelayed(next, 2000L);
                        }
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Lazily creates the single session; the first caller's context is kept and later contexts are
     * ignored.
     */
    public static WonderPlayerSoSession getInstance(Context context) {
        if (instance == null)
            instance = new WonderPlayerSoSession(context);

        return instance;
    }

    private QBPluginItemInfo getDecodePluginInfo()
    {
        QBPluginItemInfo result = null;
        try {
            result = PluginSession.getPluginInfo("com.tencent.qb.plugin.videodecode", PLUGIN_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With both load bits set the answer is yes. Otherwise it depends on the decode type: with
     * stagefright both bits are needed, without it bit 1 alone. Each call reruns decode detection,
     * which may report to plugin statistics.
     */
    public boolean isSupported() {
        boolean ret = false;
        if (!checkFlag(this.loadState, 3)) {
            if (detectDecodeType().hasStageFright()) {
                ret = checkFlag(this.loadState, 3);
            } else {
                ret = checkFlag(this.loadState, 1);
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Gives 0 when no plugin info is held or its size string is not a number.
     */
    public int getPackageSize() {
        int ret = 0;
        if (null != pluginInfo) {
            try {
                ret = Integer.parseInt(pluginInfo.mPackageSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * With stop true the whole download task is stopped; otherwise only this session stops
     * listening.
     */
    public void release(PluginCallback callback, boolean stop) {
        super.removeCallback(callback);
        if (stop) {
            PluginSession.stopPluginTask("com.tencent.qb.plugin.videodecode", PLUGIN_TYPE);
        } else {
            PluginSession.removePluginListener("com.tencent.qb.plugin.videodecode", PLUGIN_TYPE, this);
        }
    }

    public void init(PluginCallback callback, boolean local) {
        super.preparePlugin(callback, local);
    }

    public int needDownload() {
        return PluginSession.isPluginNeedDownload("com.tencent.qb.plugin.videodecode", 1, PLUGIN_TYPE);
    }

    /**
     * CPU type 6 skips the plugin rules and gives SW_SW with extra value 15. Any other type is
     * looked up from the packed videoDecodeValue and carries the status code from
     * detectDecodeValue.
     */
    private IMediaPlayer.DecodeType detectDecodeType() {
        IMediaPlayer.DecodeType ret = IMediaPlayer.DecodeType.SW_SW;

        int dtype = 0;
        if (CpuInfoUtils.getCPUType() == 6) {
            dtype = 15;
            ret.setExtravalue(dtype);
        } else {
            dtype = detectDecodeValue();
            ret = IMediaPlayer.DecodeType.valueOf(videoDecodeValue);
            ret.setExtravalue(dtype);
            LogUtils.d("WonderPlayerSoSession", "getDecodeType return " + ret + ", extraValue = " + dtype);
        }

        return ret;
    }

    // check whether support hw decode;
    private int detectDecodeValue() {
        int extraValue = 0;

        // Both codec sets are cleared on each call, so they hold parse results only after the
        // branch that parses.
        h265Value = 0;
        h264Value = 0;
        QBPluginItemInfo info = getDecodePluginInfo();
        // Without plugin info or a package name, the decode value becomes 0 and code 17 is
        // returned.
        if ((info == null) || TextUtils.isEmpty(info.mPackageName)) {
            videoDecodeValue = 0;
            extraValue = 17;
        } else {
            // Cache hit: the ext is unchanged and a value has been computed, so code 21 and the
            // stored value are reported again without parsing.
            if (decodeExt.equals(info.mExt) == true && (videoDecodeValue != IMediaPlayer.DecodeType.UNKNOW.value())) {
                extraValue = 21;
                String ext1 = "";
                if (!TextUtils.isEmpty(info.mExt))
                    ext1 = Base64.encode(info.mExt.getBytes());

                String decodeInfo = "ext1:" + ext1 + "#dis:" + VideoSystemUtils.getDeviceInfo() + " #result:"
                        + videoDecodeValue + "#pluginVers:" + info.mVersion + "#pluginmd5:" + info.mMd5;
                LogUtils.d("XXXXX", "supp  setPluginExtInfo decodeInfo:" + decodeInfo);
                QBPlugin.get(IQBPluginStatBehavior.class).setPluginExtInfo("com.tencent.qb.plugin.videodecode", 4,
                        decodeInfo);
            } else {
                // From API 26 both codecs start with flag 4, which an item with wb "b" can then
                // clear.
                if (Build.VERSION.SDK_INT >= 26) {
                    h264Value = 4;
                    h265Value = 4;
                }
                this.decodeExt = info.mExt;
                LogUtils.d("WonderPlayerSoSession", "supportHW , extInfo:" + decodeExt + "  mH264Value = " + h264Value
                        + " mH265Value = " + h265Value);
                extraValue = parseExtInfo(decodeExt);
                // h265 flags in the high byte, h264 flags in the low byte
                videoDecodeValue = (h265Value << 8) | h264Value;
                String ext = "";
                if (!TextUtils.isEmpty(decodeExt))
                    ext = Base64.encode(decodeExt.getBytes());
                String decodeInfo = "ext:" + ext + "#dis:" + VideoSystemUtils.getDeviceInfo() + "#result:"
                        + videoDecodeValue + "#pluginVers:" + info.mVersion + "#pluginmd5:" + info.mMd5;

                LogUtils.d("XXXXX", "supp  setPluginExtInfo decodeInfo:" + decodeInfo);
                QBPlugin.get(IQBPluginStatBehavior.class).setPluginExtInfo("com.tencent.qb.plugin.videodecode", 4,
                        decodeInfo);
            }
            LogUtils.d("WonderPlayerSoSession", "supportHW , mVideoDecodeValue = " + videoDecodeValue);
        }
        return extraValue;
    }

    /**
     * Each '#'-separated item is checked in turn, and the result is the code of the last item
     * checked; a JSON parse failure (22) ends the loop early. An empty ext returns 0 and leaves
     * the codec flags as they are.
     */
    private int parseExtInfo(String extInfo) {
        LogUtils.d("WonderPlayerSoSession", "parseExtInfo");
        int extraValue = 0;
        if (!TextUtils.isEmpty(extInfo)) {
            String[] strInfos = extInfo.split("#");
            if (strInfos != null) {
                String androidVersion = Build.VERSION.RELEASE;
                String disInfo = VideoSystemUtils.getDeviceInfo();
                for (String item : strInfos) {
                    extraValue = checkExtItem(item, androidVersion, disInfo);
                    if (extraValue == 22) {
                        break;
                    }
                }
            }

            LogUtils.d("WonderPlayerSoSession", "TTTTTTTTTTT test , extraValue = " + extraValue);
        }

        return extraValue;
    }

    /**
     * An empty item gives 23 and a non-JSON item 22, and neither changes the flags. An item is
     * refused when its dis, ad or blimit list names this device, Android release or CPU token;
     * below API 26 a refused item returns 19, while from API 26 it is applied anyway.
     */
    private int checkExtItem(String item, String androidVersion, String disInfo) {
        boolean refuse = false;
        int ret = 0;
        if (TextUtils.isEmpty(item))
            ret = 23;
        else {
            JSONObject itemJson = null;
            try {
                itemJson = new JSONObject(item);
            } catch (JSONException e) {
                ret = 22;
                e.printStackTrace();
            }

            if (null != itemJson) {
                String extFormat = itemJson.optString("format");
                String extType = itemJson.optString("dectype");
                String extNalu = itemJson.optString("nalu");
                String wb = itemJson.optString("wb");

                refuse = containsValue(itemJson, "dis", disInfo);
                refuse = refuse || containsValue(itemJson, "ad", androidVersion);
                refuse = refuse || checkCpuLimit(itemJson);

                if (!refuse || (Build.VERSION.SDK_INT >= 26)) {
                    int decodeFlag = 0;
                    // Any dectype other than "mc" or "sf" adds flag 0.
                    if (extType.equals("mc"))
                        decodeFlag = 4;
                    else if (extType.equals("sf"))
                        decodeFlag = 2;

                    if (!TextUtils.isEmpty(extFormat) && extFormat.equalsIgnoreCase("h264")) {
                        // From API 26, h264 flag 4 is forced unless wb is "b", which removes bit 4
                        // from the set built so far, the preset included.
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (!TextUtils.isEmpty(wb) && wb.equalsIgnoreCase("b")) {
                                h264Value &= ~4;
                                decodeFlag = 0;
                            } else {
                                decodeFlag = 4;
                            }
                        }
                        h264Value |= decodeFlag;
                    }
                    if (!TextUtils.isEmpty(extFormat) && extFormat.equalsIgnoreCase("h265")) {
                        // h265 follows the same API 26 rule: flag 4 unless wb is "b", which clears
                        // bit 4.
                        if (Build.VERSION.SDK_INT >= 26) {
                            decodeFlag = 4;
                            if (!TextUtils.isEmpty(wb) && wb.equalsIgnoreCase("b")) {
                                h265Value &= ~4;
                                decodeFlag = 0;
                            }
                        }
                        h265Value |= decodeFlag;
                    }

                    // Example on API 23, not refused: {"format":"h264","dectype":"sf","nalu":"1"}
                    // sets bit 2 and then bit 1, so h264Value becomes 3.
                    if (((h264Value & 2) != 0) && extNalu.equals("1"))
                        h264Value |= 1;
                } else {
                    ret = 19;
                }
            }
        }

        return ret;
    }

    /**
     * Maps CPU type 18 to the token "64", type 2 to "x86" and any other type to "32", then reports
     * whether blimit lists that token.
     */
    private boolean checkCpuLimit(JSONObject js) {
        String opCpuVer = "32";
        int v = CpuInfoUtils.getCPUType();
        if (v == 18) {
            LogUtils.d("WonderPlayerSoSession", "checkCPUTypeLimited 64bite");
            containsValue(js, "blimit", "64");
            opCpuVer = "64";
        }
        if (v == 2) {
            LogUtils.d("WonderPlayerSoSession", "checkCPUTypeLimited x86__" + v);
            opCpuVer = "x86";
        }

        LogUtils.d("WonderPlayerSoSession", "checkCPUTypeLimited 32bite__" + v);
        return containsValue(js, "blimit", opCpuVer);
    }

    /**
     * Splits the key's value on commas and matches entries exactly, with no trimming, so "a, b"
     * does not match "b"; a missing or empty value gives false.
     */
    private boolean containsValue(JSONObject js, String key, String value) {
        String keys = "";
        try {
            if (js.has(key))
                keys = js.getString(key);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(keys)) {
            try {
                String[] ss = keys.split(",");
                for (int i = 0; i < ss.length; i++) {
                    if (value.equals(ss[i]))
                        return true;
                }
            } catch (Throwable tb) {
            }
        }

        return false;
    }

    public IMediaPlayer.DecodeType getDecodeType() {
        return detectDecodeType();
    }

    /**
     * An rhs of 0 asks whether any bit is set; otherwise every bit of rhs must be set. Example:
     * loadState 1 against 3 gives 1 & 3 = 1, not 3, so false.
     */
    private boolean checkFlag(int lhs, int rhs) {
        boolean ret = false;

        switch (rhs) {
        case 0:
            if (lhs > 0) {
                ret = true;
            }
            break;

        default:
            if ((lhs & rhs) == rhs) {
                ret = true;
            }
        }

        return ret;
    }

    private void setLoadState(int flag) {
        this.loadState = flag;
    }

    /**
     * Success triggers native loading. A nonzero load code is reported as state -1 with the code
     * as the extra value, and other states pass through unchanged.
     */
    @Override
    public void onPrepareFinished(String pluginName, QBPluginItemInfo pkg, int state, int extraInfo) {
        if (state == 0) {
            state = loadPluginSo(pluginName, pkg, state);
            super.onPrepareFinished(pluginName, pkg, state == 0 ? state : -1, state);
        } else {
            super.onPrepareFinished(pluginName, pkg, state, extraInfo);
        }
    }

    public int loadPluginSo(String packageName, QBPluginItemInfo pkg, int state) {
        String dir = null;
        int ret = 0;

        LogUtils.d("WonderPlayerSoSession", "WDP: WonderPlayerSoSession loadPluginSO,local:false,need copy:"
                + needCopy);
        // With no package or unzip directory there is nothing to load, so code 29 is returned.
        if (pkg == null || TextUtils.isEmpty(pkg.mUnzipDir)) {
            ret = 29;
        } else {
            dir = pkg.mUnzipDir + File.separator;
            // Filled only on the first load; later calls reuse the list.
            if (libs.size() == 0)
                fillLibList(libs);

            // Skipped entirely once the hardware bit 2 is set.
            if (!this.checkFlag(this.loadState, 3)
                    && !this.checkFlag(this.loadState, 2)) {
                if (!this.checkFlag(this.loadState, 1)) {
                    // A failed basic load returns its code at once and leaves bit 1 clear, so a
                    // later preparation tries again.
                    ret = loadLibs(dir);
                    if (ret != 0)
                        return ret;

                    setLoadState(this.loadState | 1);
                }

                // The hardware library's result becomes the return value, so its failure makes
                // preparation report -1 while the basic libraries stay loaded.
                if (detectDecodeType().hasStageFright()) {
                    ret = loadHwLib(dir);
                    if (ret == 0)
                        setLoadState(this.loadState | 2);
                }
            }
        }

        return ret;
    }

    /**
     * Gives 0 on success, 20 when the file is missing, and 31 for an empty dir or name or a load
     * error, which is kept in loadError. dir must end with a separator, since the name is appended
     * directly.
     */
    private int loadLibrary(String dir, String library) {
        int ret = 31;
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(library)) {
            String fileName = dir + library;
            File file = new File(fileName);
            LogUtils.d("WonderPlayerSoSession", "will load " + fileName);
            if (!file.exists()) {
                LogUtils.d("WonderPlayerSoSession", "not found [ " + fileName + " ]");
                ret = 20;
            } else {
                try {
                    System.load(fileName);
                    LogUtils.d("WonderPlayerSoSession", "success to load [ " + fileName + " ]");
                    ret = 0;
                } catch (Throwable e) {
                    ret = 31;
                    this.loadError = e;
                    LogUtils.e("WonderPlayerSoSession", e);
                }
            }
        }

        return ret;
    }

    private int loadLibs(String dir) {
        int ret = 0;
        // Stops at the first failure, so later libraries, including the common one listed last,
        // are not tried.
        for (SoLibrary soLib : libs) {
            ret = loadLibrary(dir, soLib.fileName);
            if (ret != 0)
                break;
        }

        if (ret == 0) {
            try {
                WonderPlayer.setAndroidSDKVersion(VideoSystemUtils.getSdkVersion());
                String machineModel = Build.MODEL;
                // Strips spaces, '|', '/', '_' and '&', then lowercases; for example "Pixel 3_XL"
                // becomes "pixel3xl".
                machineModel = machineModel.replaceAll("[ |\\/|\\_|\\&|\\|]", "");
                machineModel = machineModel.toLowerCase();
                WonderPlayer.setMachineModel(machineModel);
                WonderPlayer.setCPUType(CpuInfoUtils.getCPUType());
            } catch (Throwable t) {
                loadError = t;
                LogUtils.d("WonderPlayerSoSession", "WDP: LoadLibs failed:  " + t.toString());
                // Any throwable while setting up the native player turns a successful load into
                // code 32.
                ret = 32;
            }

            LogUtils.d("WonderPlayerSoSession", "WDP: LoadLibs success:  wonderplayer_common");
        }

        return ret;
    }

    /**
     * The CPU-specific library comes first and the common one last; CPU types not listed get only
     * the common library.
     */
    private boolean fillLibList(List<SoLibrary> ls) {
        if (ls.size() <= 0) {
            if (CpuInfoUtils.getCPUType() == 17) {
                ls.add(new SoLibrary("libffmpeg_neon.so"));
            } else if (CpuInfoUtils.getCPUType() == 9) {
                ls.add(new SoLibrary("libffmpeg_v7vfp.so"));
            } else if (CpuInfoUtils.getCPUType() == -2) {
                ls.add(new SoLibrary("libffmpeg_v6.so"));
            } else if (CpuInfoUtils.getCPUType() == 6) {
                ls.add(new SoLibrary("libffmpeg_x86sse3.so"));
            } else if (CpuInfoUtils.getCPUType() == 18) {
                ls.add(new SoLibrary("libffmpeg_v8.so"));
            }
            ls.add(new SoLibrary("libwonderplayer_common.so"));
        }

        return true;
    }

    /**
     * The default "4.4" covers API 19, 20 and any level not listed, 23 and above included; for
     * example API 17 makes loadHwLib load libwonderplayer_hw4.2.so.
     */
    private String sdkVersionName(int version) {
        String sdkVersionName = "4.4";
        switch (version) {
        case 8:
            sdkVersionName = "2.2";
            break;
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            sdkVersionName = "2.3";
            break;
        case 14:
        case 15:
            sdkVersionName = "4.0";
            break;
        case 16:
            sdkVersionName = "4.1";
            break;
        case 17:
            sdkVersionName = "4.2";
            break;
        case 18:
            sdkVersionName = "4.3";
            break;
        case 19:
            sdkVersionName = "4.4";
            break;
        case 21:
            sdkVersionName = "5.0";
            break;
        case 22:
            sdkVersionName = "5.1";
            break;
        }
        return sdkVersionName;
    }

    private int loadHwLib(String dir) {
        return loadLibrary(dir, "libwonderplayer_hw" + sdkVersionName(VideoSystemUtils.getSdkVersion()) + ".so");
    }

    @Override
    protected String getPluginName() {
        return "com.tencent.qb.plugin.videodecode";
    }

    @Override
    protected void onPluginState(String pkg, int state) {
        // Only events for the decode plugin are handled. State 0 arms the watchdog, with its first
        // check after DOWNLOAD_TIME_OUT / 3 = 5000 ms; states 1 and 2 cancel it; state 3, reached
        // directly or from the watchdog, cancels it and ends the wait.
        if (!TextUtils.isEmpty(pkg) && TextUtils.equals(pkg, "com.tencent.qb.plugin.videodecode")) {
            switch (state) {
            case 0: {
                handler.removeMessages(CODE_TIME_OUT);
                Bundle bundle = new Bundle();
                bundle.putLong("time", System.currentTimeMillis());
                bundle.putString("pkgName", "com.tencent.qb.plugin.videodecode");
                Message msg = handler.obtainMessage(CODE_TIME_OUT);
                msg.obj = bundle;
                handler.sendMessageDelayed(msg, DOWNLOAD_TIME_OUT / 3);
                break;
            }
            case 1:
            case 2:
                handler.removeMessages(CODE_TIME_OUT);
                break;
            case 3: {
                handler.removeMessages(CODE_TIME_OUT);
                PluginSession.removePluginListener("com.tencent.qb.plugin.videodecode", PLUGIN_TYPE, this);
                // State 3 stops listening and posts MSG_PREPARE_FINISHED to the callback handler
                // with arg1 1, arg2 -9999 and the package name.
                callbackHandler.sendMessage(callbackHandler.obtainMessage(MSG_PREPARE_FINISHED, 1, -9999, pkg));
                break;
            }
            default:
                break;
            }
        }
    }
}
