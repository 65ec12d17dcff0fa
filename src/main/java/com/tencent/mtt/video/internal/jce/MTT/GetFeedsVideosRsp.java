/*
 * Response message carrying a result code and a list of FeedsRecommendedVideo entries. They are
 * serialized as JCE tags 0 and 1, and readFrom treats both tags as required.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

public final class GetFeedsVideosRsp extends JceStruct
{
	/**
	 * Shared read template: its one element tells the reader which element type to build for the
	 * list at tag 1.
	 */
	static ArrayList<FeedsRecommendedVideo> defaultFeedsVideos = new ArrayList<FeedsRecommendedVideo>();
	static
	{
		defaultFeedsVideos.add(new FeedsRecommendedVideo());
	}

	public int ret = 0;
	public ArrayList<FeedsRecommendedVideo> vFeedsRecommendedVideo = null;

	public GetFeedsVideosRsp()
	{
	}
	public GetFeedsVideosRsp(int ret, ArrayList<FeedsRecommendedVideo> vFeedsRecommendedVideo)
	{
		this.ret = ret;
		this.vFeedsRecommendedVideo = vFeedsRecommendedVideo;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(ret, 0);
		jce.write(vFeedsRecommendedVideo, 1);
	}

	public void readFrom(JceInputStream jce)
	{
		this.ret = jce.read(ret, 0, true);
		this.vFeedsRecommendedVideo = (ArrayList<FeedsRecommendedVideo>)jce.read(defaultFeedsVideos, 1, true);
	}
}
