/*
 * Message describing one linked video by picture URL, title and URL at tags 0 to 2, all required
 * on read. RecommendedVideo carries a list of these at tag 25.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class OpLongVideo extends JceStruct
{

	public String sPicUrl = "";
	public String sTitle = "";
	public String sUrl = "";

	public OpLongVideo()
	{
	}
	public OpLongVideo(String sPicUrl, String sTitle, String sUrl)
	{
		this.sPicUrl = sPicUrl;
		this.sTitle = sTitle;
		this.sUrl = sUrl;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sPicUrl, 0);
		jce.write(sTitle, 1);
		jce.write(sUrl, 2);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sPicUrl = jce.readString(0, true);
		this.sTitle = jce.readString(1, true);
		this.sUrl = jce.readString(2, true);
	}
}
