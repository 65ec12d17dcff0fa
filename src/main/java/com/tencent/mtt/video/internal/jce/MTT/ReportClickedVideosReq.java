/*
 * Message recording one user action on a video. The Guid, action ID, timestamp and content sit at
 * required tags 0 to 3, and the data-source ID, network type and QUA are optional tags 4 to 6.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class ReportClickedVideosReq extends JceStruct
{

	//用户ID
	public String sGuid = "";
	//行为ID
	public int iActionId = 0;
	//时间戳
	public long iActionTime = 0L;
	//行为对应的视频内容
	public String sExtInfo = "";
	//行为对应的数据源信息
	public String sChId = "";
	public int iNetType = 0;
	//用户QUA
	public String sQua = "";

	public ReportClickedVideosReq()
	{
	}
	public ReportClickedVideosReq(String sGuid, int iActionId, long iActionTime, String sExtInfo, String sChId, int iNetType, String sQua)
	{
		this.sGuid = sGuid;
		this.iActionId = iActionId;
		this.iActionTime = iActionTime;
		this.sExtInfo = sExtInfo;
		this.sChId = sChId;
		this.iNetType = iNetType;
		this.sQua = sQua;
	}

	public void writeTo(JceOutputStream jce)
	{
		// Tags 0 to 3 are required by readFrom, so they are written without null checks.
		jce.write(sGuid, 0);
		jce.write(iActionId, 1);
		jce.write(iActionTime, 2);
		jce.write(sExtInfo, 3);
		// Optional strings at tags 4 and 6 are omitted when null. Tag 5 is a primitive and is
		// always written.
		if (null != sChId)
		{
			jce.write(sChId, 4);
		}
		jce.write(iNetType, 5);
		if (null != sQua)
		{
			jce.write(sQua, 6);
		}
	}

	public void readFrom(JceInputStream jce)
	{
		this.sGuid = jce.readString(0, true);
		this.iActionId = jce.read(iActionId, 1, true);
		this.iActionTime = jce.read(iActionTime, 2, true);
		this.sExtInfo = jce.readString(3, true);
		this.sChId = jce.readString(4, false);
		this.iNetType = jce.read(iNetType, 5, false);
		this.sQua = jce.readString(6, false);
	}
}
