package com.tencent.mtt.video.internal.jce.circle;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * Report of one live player's statistics. Tag 0 is required on decode.
 */
public final class ReportPlayerLogRequest extends JceStruct
{
	/**
	 * This shared instance only tells the decoder which struct type to build for tag 0.
	 */
	static CircleLivePlayerLogInfo defaultLogInfo = new CircleLivePlayerLogInfo();

	public CircleLivePlayerLogInfo stLogInfo = null;

	public ReportPlayerLogRequest()
	{
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(stLogInfo, 0);
	}

	public void readFrom(JceInputStream jce)
	{
		this.stLogInfo = (CircleLivePlayerLogInfo)jce.read(defaultLogInfo, 0, true);
	}
}
