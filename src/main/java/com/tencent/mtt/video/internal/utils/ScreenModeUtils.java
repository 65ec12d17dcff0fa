package com.tencent.mtt.video.internal.utils;

import android.os.Looper;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Small helpers of the player UI: thread checks, JSON reads, the stat-key suffix of a screen mode,
 * and the plain header of an encrypted local video file.
 */
public class ScreenModeUtils {
    /**
     * An encrypted local file starts with this magic, then its encrypt type (int) and its duration
     * in ms (long), both big-endian.
     */
    public static final String ENCRYPT_MAGIC = "QBVE";

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The key's int value, or 0 when it is missing or not a number. */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    /** The key's string value, or "" when it is missing. */
    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    /** The suffix that stat keys get for the player's screen mode, e.g. "_102" for mode 102. */
    public static String getStatSuffix(int screenMode) {
        return "_" + screenMode;
    }

    /** The encrypt type from the file's header, or 0 for a file without one. */
    public static int getEncryptType(String url) {
        long[] header = readEncryptHeader(url);
        return header != null ? (int) header[0] : 0;
    }

    /** The duration in ms from the file's header, or 0 for a file without one. */
    public static long getEncryptedDuration(String url) {
        long[] header = readEncryptHeader(url);
        return header != null ? header[1] : 0;
    }

    private static long[] readEncryptHeader(String url) {
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] magic = new byte[ENCRYPT_MAGIC.length()];
            in.readFully(magic);
            if (!ENCRYPT_MAGIC.equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            return new long[] {in.readInt(), in.readLong()};
        } catch (IOException e) {
            return null;
        }
    }
}
