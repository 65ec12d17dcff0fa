/*
 * Batch request that groups several ReportClickedVideosReq entries under one Guid. The Guid is at
 * tag 0 and the list at tag 1, both required on read.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

public final class ReportClickedVideosBatchReq extends JceStruct
{
	/**
	 * Read template whose single element names the list's element type for tag 1.
	 */
	static ArrayList<ReportClickedVideosReq> defaultReportVideos = new ArrayList<ReportClickedVideosReq>();
	static
	{
		defaultReportVideos.add(new ReportClickedVideosReq());
	}

	public String sGuid = "";
	public ArrayList<ReportClickedVideosReq> vReportVideos = null;

	public ReportClickedVideosBatchReq()
	{
	}
	public ReportClickedVideosBatchReq(String sGuid, ArrayList<ReportClickedVideosReq> vReportVideos)
	{
		this.sGuid = sGuid;
		this.vReportVideos = vReportVideos;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sGuid, 0);
		jce.write(vReportVideos, 1);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sGuid = jce.readString(0, true);
		this.vReportVideos = (ArrayList<ReportClickedVideosReq>)jce.read(defaultReportVideos, 1, true);
	}
}
