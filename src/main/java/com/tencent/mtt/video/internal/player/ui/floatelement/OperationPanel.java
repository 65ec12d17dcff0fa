package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.app.Dialog;
import android.content.Context;

import com.tencent.tbs.video.browser.export.player.IVideoWebViewProxy;

/**
 * A dialog over the player that shows an operation page in its web view.
 */
public class OperationPanel extends Dialog
{
	private IVideoWebViewProxy webViewProxy;

	public OperationPanel(Context context, IVideoWebViewProxy webViewProxy)
	{
		super(context);
		this.webViewProxy = webViewProxy;
		setContentView(webViewProxy.getView());
	}

	public void show(String url)
	{
		webViewProxy.loadUrl(url);
		show();
	}

	public boolean isPanelShowing()
	{
		return isShowing();
	}

	public IVideoWebViewProxy getWebViewProxy()
	{
		return webViewProxy;
	}
}
