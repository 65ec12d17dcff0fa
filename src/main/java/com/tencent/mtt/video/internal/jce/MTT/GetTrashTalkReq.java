/*
 * Request message made of a BarrageUserBase struct at tag 0 and a web URL at tag 1, both required
 * on read.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class GetTrashTalkReq extends JceStruct
{
	static BarrageUserBase defaultBarrageUser;

	public BarrageUserBase stUb = null;
	public String sWebUrl = "";

	public void writeTo(JceOutputStream jce)
	{
		jce.write(stUb, 0);
		jce.write(sWebUrl, 1);
	}

	public void readFrom(JceInputStream jce)
	{
		// The template is built on the first read and reused by every later one.
		if (null == defaultBarrageUser)
		{
			defaultBarrageUser = new BarrageUserBase();
		}
		this.stUb = (BarrageUserBase)jce.read(defaultBarrageUser, 0, true);
		this.sWebUrl = jce.readString(1, true);
	}
}
