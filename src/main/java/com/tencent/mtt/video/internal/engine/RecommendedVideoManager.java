package com.tencent.mtt.video.internal.engine;

import com.taf.JceDecodeException;
import com.taf.JceInputStream;
import com.tencent.common.utils.LogUtils;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.jce.MTT.GetFeedsVideosRsp;
import com.tencent.mtt.video.internal.jce.MTT.GetRecommendDataReq;
import com.tencent.tbs.common.wup.IWUPRequestCallBack;
import com.tencent.tbs.common.wup.WUPRequest;

/**
 * Asks the recommendation service for videos related to a page through WUP.
 */
public class RecommendedVideoManager {
    public static final String SERVANT = "videorecommend";
    public static final String FUNCTION = "getFeedsVideos";

    private static final RecommendedVideoManager instance = new RecommendedVideoManager();

    public static RecommendedVideoManager getInstance() {
        return instance;
    }

    /**
     * Sends the page's title and url (and the video url, "" when unknown); the callback gets the
     * answer's list, or null when the request fails or its answer is not a GetFeedsVideosRsp.
     */
    public void requestRecommendedVideos(String title, String webUrl, String videoUrl, final RecommendedVideoCallback callback) {
        GetRecommendDataReq req = new GetRecommendDataReq();
        req.sWebTitle = title;
        req.sWebUrl = webUrl;
        req.sVideoUrl = videoUrl != null ? videoUrl : "";

        WUPRequest request = new WUPRequest(SERVANT, FUNCTION);
        request.put("req", req);
        request.setClassLoader(getClass().getClassLoader());
        request.setRequestCallBack(new IWUPRequestCallBack() {
            @Override
            public void onWUPTaskSuccess(WUPRequest request, byte[] response) {
                GetFeedsVideosRsp rsp = new GetFeedsVideosRsp();
                try {
                    rsp.readFrom(new JceInputStream(response));
                } catch (JceDecodeException e) {
                    LogUtils.e("RecommendedVideoManager", e);
                    callback.onRecommendedVideosLoaded(null);
                    return;
                }
                callback.onRecommendedVideosLoaded(rsp.vFeedsRecommendedVideo);
            }

            @Override
            public void onWUPTaskFail(WUPRequest request) {
                callback.onRecommendedVideosLoaded(null);
            }
        });
        WUPTaskProxy.send(request);
    }
}
