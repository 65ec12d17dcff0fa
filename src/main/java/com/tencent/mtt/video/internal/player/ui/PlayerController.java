package com.tencent.mtt.video.internal.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mtt.video.internal.player.download.DownloadBubbleManager;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.tbs.common.ui.MttToaster;
import com.tencent.tbs.video.export.H5VideoInfo;

/**
 * The media controller of a player as the operation panel sees it: the player, its page, its
 * screen mode and position id, and whether its control panel shows (told to the listener).
 */
public class PlayerController
{
	private Context context;
	private IMediaPlayerInter player;
	private H5VideoInfo videoInfo;
	private int screenMode;
	private int positionId;
	private ControllerListener listener;
	private boolean panelShowing = true;
	private boolean operationPanelClosed = true;

	public PlayerController(Context context, IMediaPlayerInter player, H5VideoInfo videoInfo, int screenMode, int positionId, ControllerListener listener)
	{
		this.context = context;
		this.player = player;
		this.videoInfo = videoInfo;
		this.screenMode = screenMode;
		this.positionId = positionId;
		this.listener = listener;
	}

	public Context getPlayerContext()
	{
		return context;
	}

	public int getPlayerScreenMode()
	{
		return screenMode;
	}

	public boolean hasPositionId()
	{
		return positionId > 0;
	}

	public int getPositionId()
	{
		return positionId;
	}

	public String getVideoTitle()
	{
		return videoInfo.mWebTitle;
	}

	public String getWebUrl()
	{
		return videoInfo.mWebUrl;
	}

	public void makeText(String text)
	{
		MttToaster.show(text, Toast.LENGTH_SHORT);
	}

	public void replay()
	{
		player.seekTo(0);
		player.start();
	}

	public void hidePanel()
	{
		if (panelShowing)
		{
			panelShowing = false;
			listener.onPanelHidden();
		}
	}

	/**
	 * The operation panel is gone, so the control panel shows again.
	 */
	public void onOperationPanelClosed()
	{
		if (!panelShowing)
		{
			panelShowing = true;
			listener.onPanelShown();
		}
	}

	public void setOperationPanelClosed(boolean closed)
	{
		operationPanelClosed = closed;
	}

	/**
	 * Opens the bundle's "openUrl" in the app named by "openAPP".
	 */
	public void openApp(Bundle args, boolean newTask)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("openUrl")));
		intent.setPackage(args.getString("openAPP"));
		if (newTask || !(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the url in the app when it is installed, else downloads the browser through the
	 * download bubble.
	 */
	public void openUrlOrDownloadApp(Bundle args)
	{
		try
		{
			context.getPackageManager().getPackageInfo(args.getString("openAPP"), 0);
			openApp(args, true);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			int posId = args.getInt("PosID");
			DownloadBubbleManager.getInstance().startDownload(context, DownloadBubbleManager.buildArgs(args.getString("openUrl"),
					"", "", args.getInt("abilityType"), screenMode, posId > 0, posId, getWebUrl()));
		}
	}
}
