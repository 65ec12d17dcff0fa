/*
 * Report message tied to the user's guid and qua, holding an action type, a scene code and a list
 * of videos at tags 0 to 4. All five tags are required on read and written without null checks.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

public final class ReportTbsRecommendationReq extends JceStruct
{
	static int defaultActionType = 0;
	static int defaultScene = 0;
	/**
	 * List template whose one ReportTbsRecommendationVideo element names the element type the
	 * reader builds for tag 4.
	 */
	static ArrayList<ReportTbsRecommendationVideo> defaultTbsVideos = new ArrayList<ReportTbsRecommendationVideo>();
	static
	{
		defaultTbsVideos.add(new ReportTbsRecommendationVideo());
	}

	//用户ID
	public String guid = "";
	//用户QUA
	public String qua = "";
	/**
	 * Stored and sent as a plain int, and nothing here checks its value.
	 */
	public int actionType = 0;
	//见TbsScene
	public int scene = 0;
	//曝光或点击的视频列表
	public ArrayList<ReportTbsRecommendationVideo> videos = null;

	public ReportTbsRecommendationReq()
	{
	}
	public ReportTbsRecommendationReq(String guid, String qua, int actionType, int scene, ArrayList<ReportTbsRecommendationVideo> videos)
	{
		this.guid = guid;
		this.qua = qua;
		this.actionType = actionType;
		this.scene = scene;
		this.videos = videos;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(guid, 0);
		jce.write(qua, 1);
		jce.write(actionType, 2);
		jce.write(scene, 3);
		jce.write(videos, 4);
	}

	public void readFrom(JceInputStream jce)
	{
		this.guid = jce.readString(0, true);
		this.qua = jce.readString(1, true);
		this.actionType = jce.read(actionType, 2, true);
		this.scene = jce.read(scene, 3, true);
		this.videos = (ArrayList<ReportTbsRecommendationVideo>)jce.read(defaultTbsVideos, 4, true);
	}
}
