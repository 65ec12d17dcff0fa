// Stand-in for the browser host's domain lists: list <id> is the file <files dir>/domainlist/<id>, one host a line.
package com.tencent.tbs.common.baseinfo;

import android.net.Uri;

import com.tencent.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class DomainListDataProvider {
    private static final DomainListDataProvider videoInstance = new DomainListDataProvider();

    public static DomainListDataProvider getVideoInstance() {
        return videoInstance;
    }

    /** True when the url's host is a listed host or ends with "." and a listed host. */
    public boolean isUrlInDomainList(int reqSrc, int listId, String url) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        File dir = FileUtils.getPublicFilesDir();
        File list = dir != null ? new File(dir, "domainlist/" + listId) : null;
        if (host == null || list == null || !list.isFile()) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        try {
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                String domain = line.trim().toLowerCase(Locale.US);
                if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
