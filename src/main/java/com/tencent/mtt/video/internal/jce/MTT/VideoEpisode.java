/*
 * Carries one episode's video id, drama id, sub id, page url and video url in tags 0 to 4, as a
 * list element of VideoEpisodeRsp. H5VideoDataManager.storeEpisodes copies each one into an
 * episodes row keyed by the video id.
 */
package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/**
 * One episode of the episode service. The video id is required; a single video has no drama id.
 */
public final class VideoEpisode extends JceStruct
{

	public String sVideoId = "";
	public String sDramaId = "";
	public int iSubId = 0;
	public String sWebUrl = "";
	public String sVideoUrl = "";

	public VideoEpisode()
	{
	}
	public VideoEpisode(String sVideoId, String sDramaId, int iSubId, String sWebUrl, String sVideoUrl)
	{
		this.sVideoId = sVideoId;
		this.sDramaId = sDramaId;
		this.iSubId = iSubId;
		this.sWebUrl = sWebUrl;
		this.sVideoUrl = sVideoUrl;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(sVideoId, 0);
		jce.write(sDramaId, 1);
		jce.write(iSubId, 2);
		jce.write(sWebUrl, 3);
		jce.write(sVideoUrl, 4);
	}

	public void readFrom(JceInputStream jce)
	{
		this.sVideoId = jce.readString(0, true);
		this.sDramaId = jce.readString(1, false);
		// The current iSubId is passed as the default, so it keeps its value when tag 2 is absent.
		this.iSubId = jce.read(iSubId, 2, false);
		this.sWebUrl = jce.readString(3, false);
		this.sVideoUrl = jce.readString(4, false);
	}
}
