/*
 * Struct holding a position number, a web URL, and a text link's content and URL, serialized in
 * that order at tags 0 to 3.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * Payload of GetRecommendDataRsp. Tags 0-3 are all required on read, so a writer must always emit
 * all four.
 */
public final class RecommendData extends JceStruct
{

	public int iPosition = 0;
	public String sWebUrl = "";
	public String sTextLinkContent = "";
	public String sTextLinkUrl = "";

	public RecommendData()
	{
	}
	public RecommendData(int iPosition, String sWebUrl, String sTextLinkContent, String sTextLinkUrl)
	{
		this.iPosition = iPosition;
		this.sWebUrl = sWebUrl;
		this.sTextLinkContent = sTextLinkContent;
		this.sTextLinkUrl = sTextLinkUrl;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(iPosition, 0);
		jce.write(sWebUrl, 1);
		jce.write(sTextLinkContent, 2);
		jce.write(sTextLinkUrl, 3);
	}

	/**
	 * Reads ask for tags 0 to 3 in the same order writeTo emits them. iPosition passes its current
	 * value as the fallback argument the primitive read takes.
	 */
	public void readFrom(JceInputStream jce)
	{
		this.iPosition = jce.read(iPosition, 0, true);
		this.sWebUrl = jce.readString(1, true);
		this.sTextLinkContent = jce.readString(2, true);
		this.sTextLinkUrl = jce.readString(3, true);
	}
}
