/*
 * Reply to a batch click report, carrying only a result code at required tag 0.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class ReportClickedVideosBatchRsp extends JceStruct
{

	public int ret = 0;

	public ReportClickedVideosBatchRsp()
	{
	}
	public ReportClickedVideosBatchRsp(int ret)
	{
		this.ret = ret;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(ret, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		// Passing ret supplies the fallback value this primitive read takes.
		this.ret = jce.read(ret, 0, true);
	}
}
