package com.tencent.mtt.video.internal.player.ui.floatelement;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.utils.InstallStatsReporter;
import com.tencent.tbs.common.download.qb.QBDownloadManager;

/**
 * What the floating download bubble asks of the host: the browser download and opening a video in
 * the browser.
 */
public class FloatBubbleManager
{
	private static FloatBubbleManager instance = null;

	public static synchronized FloatBubbleManager getInstance()
	{
		if (instance == null)
			instance = new FloatBubbleManager();
		return instance;
	}

	/**
	 * @return the download manager's result: 1 started, -3 already downloading, -4 already
	 *         downloaded (DownloadBubbleManager maps it to its state)
	 */
	public int requestQBDownload(boolean silent, String openUrl, String videoMimeType, String videoTitle, int abilityType,
			String downloadUrl, int screenMode, boolean isMiniQB, int miniQBSourcePosId, String webUrl, String channelId)
	{
		return QBDownloadManager.getInstance().requestDownload(silent, downloadUrl, channelId);
	}

	public void openVideo(String openUrl, String videoMimeType, String videoTitle, int abilityType, int screenMode,
			boolean isMiniQB, int miniQBSourcePosId, String webUrl)
	{
		InstallStatsReporter.openVideoInQB(openUrl, videoMimeType, videoTitle,
				VideoManager.getInstance().getApplicationContext(), abilityType, screenMode);
	}
}
