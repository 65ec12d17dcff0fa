package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * Asks the episode service for the episodes of a page, or of the drama given by a video id and its
 * source. Every tag is optional.
 */
public final class VideoEpisodeReq extends JceStruct
{

	public String sWebUrl = "";
	public long lVideoId = 0L;
	public int iSrc = 0;
	public int iSubId = 0;
	public int iReqMode = 0;
	public int iReqReason = 0;
	public String sDramaId = "";

	public VideoEpisodeReq()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sWebUrl, 0);
		jce.write(lVideoId, 1);
		jce.write(iSrc, 2);
		jce.write(iSubId, 3);
		jce.write(iReqMode, 4);
		jce.write(iReqReason, 5);
		jce.write(sDramaId, 6);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sWebUrl = jce.readString(0, false);
		this.lVideoId = jce.read(lVideoId, 1, false);
		this.iSrc = jce.read(iSrc, 2, false);
		this.iSubId = jce.read(iSubId, 3, false);
		this.iReqMode = jce.read(iReqMode, 4, false);
		this.iReqReason = jce.read(iReqReason, 5, false);
		this.sDramaId = jce.readString(6, false);
	}
}
