package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * One barrage comment, carried as a list in GetTrashTalkRsp tag 0. Tag 0 is required on decode.
 */
public final class TrashTalk extends JceStruct
{
	//评论内容
	public String sContent = "";

	public TrashTalk()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sContent, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sContent = jce.readString(0, true);
	}
}
