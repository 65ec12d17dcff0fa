package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * Reports a page video that has no episode data. Only the page url is required; bForce asks the
 * service to look the page up again even if it knows it.
 */
public final class VideoReportReq extends JceStruct
{

	public String sWebUrl = "";
	public String sWebTitle = "";
	public String sVideoUrl = "";
	public String sMimeType = "";
	public int iFromWhere = 0;
	public boolean bForce = false;

	public VideoReportReq()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sWebUrl, 0);
		jce.write(sWebTitle, 1);
		jce.write(sVideoUrl, 2);
		jce.write(sMimeType, 3);
		jce.write(iFromWhere, 4);
		jce.write(bForce, 5);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sWebUrl = jce.readString(0, true);
		this.sWebTitle = jce.readString(1, false);
		this.sVideoUrl = jce.readString(2, false);
		this.sMimeType = jce.readString(3, false);
		this.iFromWhere = jce.read(iFromWhere, 4, false);
		this.bForce = jce.read(bForce, 5, false);
	}
}
