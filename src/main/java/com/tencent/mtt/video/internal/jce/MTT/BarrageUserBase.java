package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * The user asking for barrage comments, carried in GetTrashTalkReq tag 0. The module reads none of
 * its fields, so it carries none.
 */
public final class BarrageUserBase extends JceStruct
{
	public BarrageUserBase()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
	}

	public void readFrom(JceInputStream jce)
	{
	}
}
