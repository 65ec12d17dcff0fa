// Stand-in for the browser host's Base64 helper: the standard alphabet with padding.
package com.tencent.common.utils;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
