package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * One barrage comment, carried as a list in GetTrashTalkRsp tag 0. The module reads none of its
 * fields, so it carries none.
 */
public final class TrashTalk extends JceStruct
{
	public TrashTalk()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
	}

	public void readFrom(JceInputStream jce)
	{
	}
}
