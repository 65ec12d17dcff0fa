/*
 * Request message for recommendation data, describing the client, the current web page and the
 * video on it across JCE tags 0 to 11. writeTo leaves out any optional string that is null, so
 * that tag is absent on the wire. readFrom marks tags 0 to 4 and 10 to 11 optional and tags 5 to 9
 * required.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class GetRecommendDataReq extends JceStruct
{

	public String sQua = "";
	public String sGuid = "";
	public String sImei = "";
	public int iApnType = 0;
	public String sChannelId = "";

	public String sWebUrl = "";
	public String sWebTitle = "";
	public int iWebBodyLength = 0;
	public int iWebContentLength = 0;

	public String sVideoUrl = "";
	public String sVideoTitle = "";
	public String sVideoVid = "";

	public GetRecommendDataReq()
	{
	}
	public GetRecommendDataReq(String sQua, String sGuid, String sImei, int iApnType, String sChannelId, String sWebUrl, String sWebTitle, int iWebBodyLength, int iWebContentLength, String sVideoUrl, String sVideoTitle, String sVideoVid)
	{
		this.sQua = sQua;
		this.sGuid = sGuid;
		this.sImei = sImei;
		this.iApnType = iApnType;
		this.sChannelId = sChannelId;
		this.sWebUrl = sWebUrl;
		this.sWebTitle = sWebTitle;
		this.iWebBodyLength = iWebBodyLength;
		this.iWebContentLength = iWebContentLength;
		this.sVideoUrl = sVideoUrl;
		this.sVideoTitle = sVideoTitle;
		this.sVideoVid = sVideoVid;
	}

	public void writeTo(JceOutputStream jce)
	{
		// Optional strings are emitted only when non-null. Tag 3 is a primitive, so it is written
		// unconditionally.
		if (null != sQua)
		{
			jce.write(sQua, 0);
		}
		if (null != sGuid)
		{
			jce.write(sGuid, 1);
		}
		if (null != sImei)
		{
			jce.write(sImei, 2);
		}
		jce.write(iApnType, 3);
		if (null != sChannelId)
		{
			jce.write(sChannelId, 4);
		}
		// Tags 5 to 9 are required by readFrom, so they are written without a null check.
		jce.write(sWebUrl, 5);
		jce.write(sWebTitle, 6);
		jce.write(iWebBodyLength, 7);
		jce.write(iWebContentLength, 8);
		jce.write(sVideoUrl, 9);
		if (null != sVideoTitle)
		{
			jce.write(sVideoTitle, 10);
		}
		if (null != sVideoVid)
		{
			jce.write(sVideoVid, 11);
		}
	}

	public void readFrom(JceInputStream jce)
	{
		this.sQua = jce.readString(0, false);
		this.sGuid = jce.readString(1, false);
		this.sImei = jce.readString(2, false);
		// Passing the current field value as the fallback means an absent optional tag leaves
		// iApnType at its existing value, which is 0 on a fresh object.
		this.iApnType = jce.read(iApnType, 3, false);
		this.sChannelId = jce.readString(4, false);
		this.sWebUrl = jce.readString(5, true);
		this.sWebTitle = jce.readString(6, true);
		this.iWebBodyLength = jce.read(iWebBodyLength, 7, true);
		this.iWebContentLength = jce.read(iWebContentLength, 8, true);
		this.sVideoUrl = jce.readString(9, true);
		this.sVideoTitle = jce.readString(10, false);
		this.sVideoVid = jce.readString(11, false);
	}
}
