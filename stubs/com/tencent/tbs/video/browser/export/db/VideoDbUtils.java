// Stand-in for the browser host's video database helpers.
package com.tencent.tbs.video.browser.export.db;

/**
 * A drama id is "<src>_<videoId>": the number of the source site, an underscore, and the drama's
 * video id on that source, e.g. "14_1001". An id of another form has source -1 and video id 0.
 */
public class VideoDbUtils {
    public static int getSrcFromDramaId(String dramaId) {
        int separator = dramaId != null ? dramaId.indexOf('_') : -1;
        try {
            return separator > 0 ? Integer.parseInt(dramaId.substring(0, separator)) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static long getVideoId(String dramaId) {
        int separator = dramaId != null ? dramaId.indexOf('_') : -1;
        try {
            return separator > 0 ? Long.parseLong(dramaId.substring(separator + 1)) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
