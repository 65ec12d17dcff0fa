/*
 * Message describing one recommended video: identity, source and type, titles, play, image and
 * page URLs, counters, flags, an A/B test parameter map, a list of OpLongVideo entries and CDN
 * playback details, at JCE tags 0 to 33. Tags 0 to 6 are required on read and always written. The
 * rest are optional, and writeTo omits each optional string, map or list that is null, so that tag
 * is absent. readFrom walks the tags in the same ascending order writeTo uses and casts container
 * results back to their generic types.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RecommendedVideo extends JceStruct
{
	static int defaultSrc = 0;
	static int defaultType = 0;
	/**
	 * Map template for tag 20: its single entry shows the reader that both keys and values are
	 * strings.
	 */
	static Map<String, String> defaultAbTestPra = new HashMap<String, String>();
	static
	{
		defaultAbTestPra.put("", "");
	}
	/**
	 * List template for tag 25. The one OpLongVideo element tells the reader which struct to build
	 * for each entry.
	 */
	static ArrayList<OpLongVideo> defaultOpLongVideos = new ArrayList<OpLongVideo>();
	static
	{
		defaultOpLongVideos.add(new OpLongVideo());
	}

	public long vid = 0L;
	public int iSrc = 0;
	public int iType = 0;
	public double weight = 0.0D;
	public String sTitle = "";
	public String sPlayUrl = "";
	public String sImgUrl = "";
	public int iRunTime = 0;
	public String reason = "";
	public boolean isBigPic = false;
	public int iCommentNum = 0;
	public int playmode = 0;
	public int playCount = 0;
	//视频标签id
	public int iTagId = 0;
	public String sPageUrl = "";
	public String sFrom = "";
	public int publishTime = 0;
	//视频来源业务id
	public int businessId = 0;
	//是否为运营视频
	public boolean isOpVideo = false;
	//视频排序属性
	public int iPosition = 0;
	/**
	 * Starts null, and writeTo leaves tag 20 out while it is null.
	 */
	public Map<String, String> abTestPra = null;
	//视频点赞数
	public int iPraiseNum = 0;
	//视频来源页
	public String sVideoRefer = "";
	//裸视频播放地址
	public String sBarePlayUrl = "";
	//是否有banner
	public boolean bBanner = false;
	//运营长视频
	public ArrayList<OpLongVideo> vOpLongVideo = null;
	//对应的优化播放URL
	public String sCdnPlayUrl = "";
	/**
	 * The initial value 10000 is kept when optional tag 27 is absent on read, because readFrom
	 * passes the current value as the fallback.
	 */
	public int iSniffTimeOut = 10000;
	public String sCdnFileId = "";
	public long lCdnValidTime = 0L;
	//如果是QB,Guid是否是真的
	public boolean isQBGuid = false;
	//分享数
	public int iShareNum = 0;
	//作者icon
	public String sUserIcon = "";
	//媒体id
	public String sMediaId = "";

	public RecommendedVideo()
	{
	}
	public RecommendedVideo(long vid, int iSrc, int iType, double weight, String sTitle, String sPlayUrl, String sImgUrl, int iRunTime, String reason, boolean isBigPic, int iCommentNum, int playmode, int playCount, int iTagId, String sPageUrl, String sFrom, int publishTime, int businessId, boolean isOpVideo, int iPosition, Map<String, String> abTestPra, int iPraiseNum, String sVideoRefer, String sBarePlayUrl, boolean bBanner, ArrayList<OpLongVideo> vOpLongVideo, String sCdnPlayUrl, int iSniffTimeOut, String sCdnFileId, long lCdnValidTime, boolean isQBGuid, int iShareNum, String sUserIcon, String sMediaId)
	{
		this.vid = vid;
		this.iSrc = iSrc;
		this.iType = iType;
		this.weight = weight;
		this.sTitle = sTitle;
		this.sPlayUrl = sPlayUrl;
		this.sImgUrl = sImgUrl;
		this.iRunTime = iRunTime;
		this.reason = reason;
		this.isBigPic = isBigPic;
		this.iCommentNum = iCommentNum;
		this.playmode = playmode;
		this.playCount = playCount;
		this.iTagId = iTagId;
		this.sPageUrl = sPageUrl;
		this.sFrom = sFrom;
		this.publishTime = publishTime;
		this.businessId = businessId;
		this.isOpVideo = isOpVideo;
		this.iPosition = iPosition;
		this.abTestPra = abTestPra;
		this.iPraiseNum = iPraiseNum;
		this.sVideoRefer = sVideoRefer;
		this.sBarePlayUrl = sBarePlayUrl;
		this.bBanner = bBanner;
		this.vOpLongVideo = vOpLongVideo;
		this.sCdnPlayUrl = sCdnPlayUrl;
		this.iSniffTimeOut = iSniffTimeOut;
		this.sCdnFileId = sCdnFileId;
		this.lCdnValidTime = lCdnValidTime;
		this.isQBGuid = isQBGuid;
		this.iShareNum = iShareNum;
		this.sUserIcon = sUserIcon;
		this.sMediaId = sMediaId;
	}

	public void writeTo(JceOutputStream jce)
	{
		// Tags 0 to 6 are written without null checks because readFrom requires all of them. Tags
		// 4 to 6 are strings.
		jce.write(vid, 0);
		jce.write(iSrc, 1);
		jce.write(iType, 2);
		jce.write(weight, 3);
		jce.write(sTitle, 4);
		jce.write(sPlayUrl, 5);
		jce.write(sImgUrl, 6);
		jce.write(iRunTime, 7);
		// From tag 8 on, every field is optional on read, so nullable strings, maps and lists are
		// left out when null rather than written.
		if (null != reason)
		{
			jce.write(reason, 8);
		}
		// Optional primitive fields such as isBigPic have no null state, so they are written every
		// time, even at their default values.
		jce.write(isBigPic, 9);
		jce.write(iCommentNum, 10);
		jce.write(playmode, 11);
		jce.write(playCount, 12);
		jce.write(iTagId, 13);
		if (null != sPageUrl)
		{
			jce.write(sPageUrl, 14);
		}
		if (null != sFrom)
		{
			jce.write(sFrom, 15);
		}
		jce.write(publishTime, 16);
		jce.write(businessId, 17);
		jce.write(isOpVideo, 18);
		jce.write(iPosition, 19);
		if (null != abTestPra)
		{
			jce.write(abTestPra, 20);
		}
		jce.write(iPraiseNum, 21);
		if (null != sVideoRefer)
		{
			jce.write(sVideoRefer, 22);
		}
		if (null != sBarePlayUrl)
		{
			jce.write(sBarePlayUrl, 23);
		}
		jce.write(bBanner, 24);
		if (null != vOpLongVideo)
		{
			jce.write(vOpLongVideo, 25);
		}
		if (null != sCdnPlayUrl)
		{
			jce.write(sCdnPlayUrl, 26);
		}
		jce.write(iSniffTimeOut, 27);
		if (null != sCdnFileId)
		{
			jce.write(sCdnFileId, 28);
		}
		jce.write(lCdnValidTime, 29);
		jce.write(isQBGuid, 30);
		jce.write(iShareNum, 31);
		if (null != sUserIcon)
		{
			jce.write(sUserIcon, 32);
		}
		if (null != sMediaId)
		{
			jce.write(sMediaId, 33);
		}
	}

	public void readFrom(JceInputStream jce)
	{
		// Each primitive read passes the field's current value, which serves as the fallback for
		// optional tags. On a new object that means the declared defaults, for example
		// iSniffTimeOut 10000.
		this.vid = jce.read(vid, 0, true);
		this.iSrc = jce.read(iSrc, 1, true);
		this.iType = jce.read(iType, 2, true);
		this.weight = jce.read(weight, 3, true);
		this.sTitle = jce.readString(4, true);
		this.sPlayUrl = jce.readString(5, true);
		this.sImgUrl = jce.readString(6, true);
		// Everything from tag 7 onward is optional, so a message that stops after tag 6 still
		// decodes.
		this.iRunTime = jce.read(iRunTime, 7, false);
		this.reason = jce.readString(8, false);
		this.isBigPic = jce.read(isBigPic, 9, false);
		this.iCommentNum = jce.read(iCommentNum, 10, false);
		this.playmode = jce.read(playmode, 11, false);
		this.playCount = jce.read(playCount, 12, false);
		this.iTagId = jce.read(iTagId, 13, false);
		this.sPageUrl = jce.readString(14, false);
		this.sFrom = jce.readString(15, false);
		this.publishTime = jce.read(publishTime, 16, false);
		this.businessId = jce.read(businessId, 17, false);
		this.isOpVideo = jce.read(isOpVideo, 18, false);
		this.iPosition = jce.read(iPosition, 19, false);
		// The Object returned from the template read is cast back to the map type, and the cast is
		// unchecked.
		this.abTestPra = (Map<String, String>)jce.read(defaultAbTestPra, 20, false);
		this.iPraiseNum = jce.read(iPraiseNum, 21, false);
		this.sVideoRefer = jce.readString(22, false);
		this.sBarePlayUrl = jce.readString(23, false);
		this.bBanner = jce.read(bBanner, 24, false);
		// Read with the OpLongVideo list template and cast back to its generic list type.
		this.vOpLongVideo = (ArrayList<OpLongVideo>)jce.read(defaultOpLongVideos, 25, false);
		this.sCdnPlayUrl = jce.readString(26, false);
		this.iSniffTimeOut = jce.read(iSniffTimeOut, 27, false);
		this.sCdnFileId = jce.readString(28, false);
		this.lCdnValidTime = jce.read(lCdnValidTime, 29, false);
		this.isQBGuid = jce.read(isQBGuid, 30, false);
		this.iShareNum = jce.read(iShareNum, 31, false);
		this.sUserIcon = jce.readString(32, false);
		this.sMediaId = jce.readString(33, false);
	}
}
