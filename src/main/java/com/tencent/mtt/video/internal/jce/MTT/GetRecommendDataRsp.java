/*
 * Response message pairing a result code at tag 0 with one RecommendData struct at tag 1, both
 * required when read.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

public final class GetRecommendDataRsp extends JceStruct
{
	/**
	 * Shared template that tells the reader which struct type to decode for tag 1.
	 */
	static RecommendData defaultRecommendData = new RecommendData();

	public int iRet = 0;
	public RecommendData stRecommendData = null;

	public GetRecommendDataRsp()
	{
	}
	public GetRecommendDataRsp(int iRet, RecommendData stRecommendData)
	{
		this.iRet = iRet;
		this.stRecommendData = stRecommendData;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(iRet, 0);
		jce.write(stRecommendData, 1);
	}

	public void readFrom(JceInputStream jce)
	{
		this.iRet = jce.read(iRet, 0, true);
		this.stRecommendData = (RecommendData)jce.read(defaultRecommendData, 1, true);
	}
}
