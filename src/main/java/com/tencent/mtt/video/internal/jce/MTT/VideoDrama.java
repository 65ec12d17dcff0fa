/*
 * Carries a drama's id and type in tags 0 and 1, decoded as tag 0 of VideoEpisodeRsp;
 * H5VideoDataManager stores the type, and type 5 marks a cleared drama.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * A drama of the episode service. Both tags are required.
 */
public final class VideoDrama extends JceStruct
{

	public String sDramaId = "";
	public int iDramaType = 0;

	public VideoDrama()
	{
	}
	public VideoDrama(String sDramaId, int iDramaType)
	{
		this.sDramaId = sDramaId;
		this.iDramaType = iDramaType;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sDramaId, 0);
		jce.write(iDramaType, 1);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sDramaId = jce.readString(0, true);
		this.iDramaType = jce.read(iDramaType, 1, true);
	}
}
