/*
 * Response message holding one list of TrashTalk entries at required tag 0.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

public final class GetTrashTalkRsp extends JceStruct
{
	static ArrayList<TrashTalk> defaultTrashTalks;

	public ArrayList<TrashTalk> vTrashTalk = null;

	public void writeTo(JceOutputStream jce)
	{
		jce.write(vTrashTalk, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		// Built once on the first read. The single TrashTalk element tells the reader the list's
		// element type for tag 0.
		if (null == defaultTrashTalks)
		{
			defaultTrashTalks = new ArrayList<TrashTalk>();
			TrashTalk trashTalk = new TrashTalk();
			defaultTrashTalks.add(trashTalk);
		}
		this.vTrashTalk = (ArrayList<TrashTalk>)jce.read(defaultTrashTalks, 0, true);
	}
}
