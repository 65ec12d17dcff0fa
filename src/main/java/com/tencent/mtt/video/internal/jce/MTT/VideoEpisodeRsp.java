package com.tencent.mtt.video.internal.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

/**
 * The episode service's answer: the drama, absent for a single video, and its episodes. The list
 * in tag 1 is required.
 */
public final class VideoEpisodeRsp extends JceStruct
{
	static VideoDrama defaultDrama = new VideoDrama();
	static ArrayList<VideoEpisode> defaultEpisodes = new ArrayList<VideoEpisode>();
	static
	{
		// The single element is the item template the decoder uses for the list in tag 1.
		defaultEpisodes.add(new VideoEpisode());
	}

	public VideoDrama stDrama = null;
	public ArrayList<VideoEpisode> vEpisodes = null;

	public VideoEpisodeRsp()
	{
	}
	public VideoEpisodeRsp(VideoDrama stDrama, ArrayList<VideoEpisode> vEpisodes)
	{
		this.stDrama = stDrama;
		this.vEpisodes = vEpisodes;
	}

	public void writeTo(JceOutputStream jce)
	{
		jce.write(stDrama, 0);
		jce.write(vEpisodes, 1);
	}

	public void readFrom(JceInputStream jce)
	{
		this.stDrama = (VideoDrama)jce.read(defaultDrama, 0, false);
		this.vEpisodes = (ArrayList<VideoEpisode>)jce.read(defaultEpisodes, 1, true);
	}
}
