/*
 * Forwards ad callbacks from the TVK player to one app-side listener as numbered events. A detail
 * click becomes event 1, carrying the page's load URL in a Bundle under "advUrl". Pre-ad preparing
 * becomes event 2 and pre-ad prepared becomes event 3, both with no Bundle. The two pre-ad events
 * are posted to the main looper, while the detail click is delivered on whatever thread calls it.
 * The other ad callbacks do nothing, and each event expects setAdvListener to have been called
 * first.
 */
package com.tencent.mtt.video.internal.media.tvk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

public class TvkAdEventForwarder implements TVK_IMediaPlayer.OnAdClickedListener, TVK_IMediaPlayer.OnPreAdListener {

    IMediaPlayerInter.ITvkAdvListener advListener = null;

    /**
     * Bound to the main looper, so events 2 and 3 reach the listener on the UI thread after the
     * player callback has returned.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setAdvListener(IMediaPlayerInter.ITvkAdvListener advListener) {

        this.advListener = advListener;

    }

    @Override
    public void onAdSkipClick(TVK_IMediaPlayer player, boolean isCopyrightForAd) {

    }

    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer player) {

    }

    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer player) {

    }

    @Override
    public void onAdReturnClick(TVK_IMediaPlayer player) {

    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer player) {

    }

    @Override
    public void onAdDetailClick(TVK_IMediaPlayer player, TVK_NetVideoInfo.ADPageInfo adPageInfo) {

        // With no page info no event is sent; a page with a null load URL still sends event 1 with
        // a null "advUrl".
        if(adPageInfo != null){
            String advUrl = adPageInfo.getmLoadUrl();
            Bundle bundle = new Bundle();
            bundle.putString("advUrl",advUrl);
            advListener.onTvkAdvEvent(1,bundle);
        }
    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer player) {

    }

    @Override
    public void onPreAdPreparing(TVK_IMediaPlayer player) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                advListener.onTvkAdvEvent(2,null);
            }
        });
    }

    @Override
    public void onPreAdPrepared(TVK_IMediaPlayer player, long adDuration) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                advListener.onTvkAdvEvent(3,null);
            }
        });

    }
}
