/*
 * Integer constants 1 and 2, named by the scene field's comment in ReportTbsRecommendationReq.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import java.io.Serializable;

public final class TbsScene implements Serializable
{

	public final static int _TS_MIDDLE = 1;
	public final static int _TS_END = 2;
}
