/*
 * Per-video entry of a Tbs recommendation report. It identifies the video by page URL, vid, type
 * and source at required tags 0 to 3, plus optional model and strategy IDs at tags 4 and 5.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class ReportTbsRecommendationVideo extends JceStruct
{

	//视频页面地址
	public String url = "";
	//视频ID，对应RecommendedVideo.vid
	public long vid = 0L;
	//对应RecommendedVideo.iType
	public int type = 0;
	//对应RecommendedVideo.iSrc
	public int src = 0;
	/**
	 * modelId and strategyId are optional on read, but as primitives they are written every time,
	 * so a value of 0 is still sent.
	 */
	public int modelId = 0;
	public int strategyId = 0;

	public ReportTbsRecommendationVideo()
	{
	}
	public ReportTbsRecommendationVideo(String url, long vid, int type, int src, int modelId, int strategyId)
	{
		this.url = url;
		this.vid = vid;
		this.type = type;
		this.src = src;
		this.modelId = modelId;
		this.strategyId = strategyId;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(url, 0);
		jce.write(vid, 1);
		jce.write(type, 2);
		jce.write(src, 3);
		jce.write(modelId, 4);
		jce.write(strategyId, 5);
	}

	public void readFrom(JceInputStream jce)
	{
		this.url = jce.readString(0, true);
		this.vid = jce.read(vid, 1, true);
		this.type = jce.read(type, 2, true);
		this.src = jce.read(src, 3, true);
		this.modelId = jce.read(modelId, 4, false);
		this.strategyId = jce.read(strategyId, 5, false);
	}
}
