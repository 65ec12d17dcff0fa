/*
 * Reply to a single click report, carrying only a result code at required tag 0. Its layout
 * matches ReportClickedVideosBatchRsp.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class ReportClickedVideosRsp extends JceStruct
{

	public int ret = 0;

	public ReportClickedVideosRsp()
	{
	}
	public ReportClickedVideosRsp(int ret)
	{
		this.ret = ret;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(ret, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		this.ret = jce.read(ret, 0, true);
	}
}
