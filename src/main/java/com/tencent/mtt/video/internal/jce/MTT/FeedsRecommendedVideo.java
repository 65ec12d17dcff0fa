package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * One entry of a feed of recommended videos, carried as a list in GetFeedsVideosRsp tag 1. Tag 0
 * is required on decode.
 */
public final class FeedsRecommendedVideo extends JceStruct
{
	/**
	 * This shared instance only tells the decoder which struct type to build for tag 0.
	 */
	static RecommendedVideo defaultVideo = new RecommendedVideo();

	public RecommendedVideo video = null;

	public FeedsRecommendedVideo()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(video, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		this.video = (RecommendedVideo)jce.read(defaultVideo, 0, true);
	}
}
