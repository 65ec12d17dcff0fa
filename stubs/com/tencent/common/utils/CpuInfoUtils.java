// Stand-in for the browser host's CPU detection: the type is told from os.arch.
package com.tencent.common.utils;

public class CpuInfoUtils {
    /** 18 for 64-bit ARM, 2 for x86, 17 for ARMv7 with NEON, 0 for anything else. */
    public static int getCPUType() {
        String arch = String.valueOf(System.getProperty("os.arch")).toLowerCase();
        if (arch.contains("aarch64") || arch.contains("arm64")) {
            return 18;
        }
        if (arch.contains("86") || arch.contains("amd64")) {
            return 2;
        }
        if (arch.startsWith("arm")) {
            return 17;
        }
        return 0;
    }
}
