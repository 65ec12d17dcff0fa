/*
 * Encodes one live player's statistics as Jce tags 0 to 25, with writeTo and readFrom pairing each
 * field with the same tag. Numeric fields are always written, while each string field is skipped
 * when null. A null string therefore sends no tag, and the reader sees that field as missing.
 */
package com.tencent.mtt.video.internal.jce.circle;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * Statistics of one live player, sent in ReportPlayerLogRequest. Every tag is optional on decode,
 * so a missing number keeps its current value and a missing string reads as null.
 */
public final class CircleLivePlayerLogInfo extends JceStruct
{
	//解码器
	public int iDecType = 0;
	//首帧耗时，单位ms
	public int iFirstFrameTime = 0;
	//直播状态
	public int iLiveStatus = 0;
	//网络类型
	public int iNetType = 0;
	//错误代码
	public int iPlayerErrorCode = 0;
	//水平分辨率
	public int iResolutionX = 0;
	//垂直分辨率
	public int iResolutionY = 0;
	//累计播放时间，单位s
	public int iShowTime = 0;
	//直播时长，单位s
	public int iLiveTime = 0;
	public String sBuildDisplay = "";
	public String sErrorInfo = "";
	//编码格式
	public String sCodingFormat = "";
	public String sJavaLog = "";
	public String sVideoUrl = "";
	public String sWebUrl = "";
	//格式容器
	public String sContainerFormat = "";
	//播放开始时间
	public long lStartTime = 0L;
	public String sCdnNode = "";
	//整机CPU占用
	public int iGlobalCpu = 0;
	//本进程CPU占用
	public int iAppCpu = 0;
	//缓存帧数
	public int iCacheFrameNumber = 0;
	//解码帧率
	public int iDecFps = 0;
	//下载速度，单位KB
	public int iDownloadSpeed = 0;
	//码率
	public int iStreamRate = 0;
	//编码帧率
	public int iEncFps = 0;
	//卡顿时间
	public int iLagTime = 0;

	public CircleLivePlayerLogInfo()
	{
	}

	/**
	 * Tags go out in ascending order from 0 to 25, matching the order in which readFrom asks for
	 * them; a field's tag number is its identity on the wire, so renumbering one breaks decoding
	 * on the other side.
	 */
	public void writeTo(JceOutputStream jce)
	{
		jce.write(iDecType, 0);
		jce.write(iFirstFrameTime, 1);
		jce.write(iLiveStatus, 2);
		jce.write(iNetType, 3);
		jce.write(iPlayerErrorCode, 4);
		jce.write(iResolutionX, 5);
		jce.write(iResolutionY, 6);
		jce.write(iShowTime, 7);
		jce.write(iLiveTime, 8);
		// Null strings are skipped; with the empty defaults, a freshly built object still writes
		// all eight string tags.
		if (null != sBuildDisplay)
		{
			jce.write(sBuildDisplay, 9);
		}
		if (null != sErrorInfo)
		{
			jce.write(sErrorInfo, 10);
		}
		if (null != sCodingFormat)
		{
			jce.write(sCodingFormat, 11);
		}
		if (null != sJavaLog)
		{
			jce.write(sJavaLog, 12);
		}
		if (null != sVideoUrl)
		{
			jce.write(sVideoUrl, 13);
		}
		if (null != sWebUrl)
		{
			jce.write(sWebUrl, 14);
		}
		if (null != sContainerFormat)
		{
			jce.write(sContainerFormat, 15);
		}
		// The long at tag 16 sits between the string tags and, like the ints, is written even when
		// 0.
		jce.write(lStartTime, 16);
		if (null != sCdnNode)
		{
			jce.write(sCdnNode, 17);
		}
		jce.write(iGlobalCpu, 18);
		jce.write(iAppCpu, 19);
		jce.write(iCacheFrameNumber, 20);
		jce.write(iDecFps, 21);
		jce.write(iDownloadSpeed, 22);
		jce.write(iStreamRate, 23);
		jce.write(iEncFps, 24);
		jce.write(iLagTime, 25);
	}

	public void readFrom(JceInputStream jce)
	{
		// Each number passes its current value as the default, which is what keeps that value when
		// the tag is missing; an object reused for a second decode can carry a number over from
		// the first stream.
		this.iDecType = jce.read(iDecType, 0, false);
		this.iFirstFrameTime = jce.read(iFirstFrameTime, 1, false);
		this.iLiveStatus = jce.read(iLiveStatus, 2, false);
		this.iNetType = jce.read(iNetType, 3, false);
		this.iPlayerErrorCode = jce.read(iPlayerErrorCode, 4, false);
		this.iResolutionX = jce.read(iResolutionX, 5, false);
		this.iResolutionY = jce.read(iResolutionY, 6, false);
		this.iShowTime = jce.read(iShowTime, 7, false);
		this.iLiveTime = jce.read(iLiveTime, 8, false);
		// Strings take readString's result directly, with no current value passed in.
		this.sBuildDisplay = jce.readString(9, false);
		this.sErrorInfo = jce.readString(10, false);
		this.sCodingFormat = jce.readString(11, false);
		this.sJavaLog = jce.readString(12, false);
		this.sVideoUrl = jce.readString(13, false);
		this.sWebUrl = jce.readString(14, false);
		this.sContainerFormat = jce.readString(15, false);
		this.lStartTime = jce.read(lStartTime, 16, false);
		this.sCdnNode = jce.readString(17, false);
		this.iGlobalCpu = jce.read(iGlobalCpu, 18, false);
		this.iAppCpu = jce.read(iAppCpu, 19, false);
		this.iCacheFrameNumber = jce.read(iCacheFrameNumber, 20, false);
		this.iDecFps = jce.read(iDecFps, 21, false);
		this.iDownloadSpeed = jce.read(iDownloadSpeed, 22, false);
		this.iStreamRate = jce.read(iStreamRate, 23, false);
		this.iEncFps = jce.read(iEncFps, 24, false);
		this.iLagTime = jce.read(iLagTime, 25, false);
	}
}
