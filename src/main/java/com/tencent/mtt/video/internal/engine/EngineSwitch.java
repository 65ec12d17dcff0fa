/*
 * Each call reads the setting through ConfigManager and the active network from
 * ConnectivityManager again; nothing is cached. Before VideoManager.init has given a context, the
 * engine reads as enabled and every network check returns false.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Whether the video engine is on (setting VIDEO_ENGINE_ENABLED, on by default) and what network
 * the device is on.
 */
public class EngineSwitch {
    private static final EngineSwitch instance = new EngineSwitch();

    public static EngineSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        // Any stored value other than 0 turns the engine on; a missing key reads as 1.
        return ConfigManager.getInstance().getInt("VIDEO_ENGINE_ENABLED", 1) != 0;
    }

    /**
     * Null before init, when there is no ConnectivityManager, or when no network is active.
     */
    private NetworkInfo activeNetwork() {
        Context context = VideoManager.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isNetworkConnected.
     */
    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The generation of the mobile network: 2, 3 or 4; 0 when not on a mobile network. */
    private int mobileGeneration() {
        NetworkInfo info = activeNetwork();
        // Wi-Fi and other non-mobile networks give 0, so is2G, is3G and is4G are all false on
        // them.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Example: LTE or NR gives 4; HSPA falls through to the default and gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            // An unknown subtype is counted as 2G.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 2;
            default:
                return 3;
        }
    }

    public boolean is4G() {
        return mobileGeneration() == 4;
    }

    public boolean is3G() {
        return mobileGeneration() == 3;
    }

    public boolean is2G() {
        return mobileGeneration() == 2;
    }
}
