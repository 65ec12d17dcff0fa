package com.tencent.mtt.video.internal.engine;

import com.tencent.mtt.video.internal.jce.MTT.FeedsRecommendedVideo;

import java.util.ArrayList;

/**
 * The answer of RecommendedVideoManager.requestRecommendedVideos.
 */
public interface RecommendedVideoCallback {
    /** The recommended videos, or null when the request failed or its answer could not be read. */
    void onRecommendedVideosLoaded(ArrayList<FeedsRecommendedVideo> feedsList);
}
