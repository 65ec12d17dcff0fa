package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * The user asking for barrage comments, carried in GetTrashTalkReq tag 0. Tag 0 is required on
 * decode.
 */
public final class BarrageUserBase extends JceStruct
{
	//用户ID
	public String sGuid = "";

	public BarrageUserBase()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sGuid, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sGuid = jce.readString(0, true);
	}
}
