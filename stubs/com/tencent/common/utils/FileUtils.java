// Stand-in for the browser host's file helpers.
package com.tencent.common.utils;

import com.tencent.mtt.video.internal.engine.VideoManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /** The application's files folder, or null before the module is started. */
    public static File getPublicFilesDir() {
        return VideoManager.getInstance().getApplicationContext() != null
                ? VideoManager.getInstance().getApplicationContext().getFilesDir() : null;
    }

    /** Copies the folder's files and sub-folders into the target folder. */
    public static boolean copyFolder(String source, String target) {
        File from = new File(source);
        File to = new File(target);
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) {
            return false;
        }
        try {
            for (File child : children) {
                File dest = new File(to, child.getName());
                if (child.isDirectory()) {
                    copyFolder(child.getAbsolutePath(), dest.getAbsolutePath());
                } else {
                    Files.copy(child.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The extension after the last dot of the path's last segment, without query; null if none. */
    public static String getFileExt(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase() : null;
    }

    /** A path or file: url of this device, as opposed to a network url. */
    public static boolean isLocalFile(String url) {
        return url != null && (url.startsWith("/") || url.startsWith("file://"));
    }
}
