// Stand-in for the video SDK's video description; only the ad page part is used.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_NetVideoInfo {

    public static class ADPageInfo {
        private final String loadUrl;

        public ADPageInfo(String loadUrl) {
            this.loadUrl = loadUrl;
        }

        public String getmLoadUrl() {
            return loadUrl;
        }
    }
}
