/*
 * Shows an operation's web page in a dialog over the player. performOperation builds the panel
 * once, stamps lastTime, loads the url and marks the operation panel as open on the player
 * controller; finishing the operation dismisses the panel.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mtt.video.internal.player.ui.floatelement.OperationPanel;
import com.tencent.tbs.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.tbs.video.browser.export.player.VideoWebViewProxy;

/**
 * Shows an operation's page in an OperationPanel whose web view carries a
 * VideoProductOperationObject under {@link #JS_OBJECT_NAME}.
 */
public class WebPageOperationController extends ProductOperationController {
	public static final String JS_OBJECT_NAME = "videoOperation";

	public WebPageOperationController(PlayerController mediaController) {
		super(mediaController);
	}

	@Override
	public void performOperation(String url, int type, Bundle extras) {
		if (released)
			return;
		// Built only on the first call; later calls reuse this panel and its web view and load the
		// new url into it.
		if (panel == null) {
			Context context = mediaController.getPlayerContext();
			IVideoWebViewProxy webViewProxy = new VideoWebViewProxy(context);
			// Through this object the page's script reaches both this controller and the player
			// controller.
			webViewProxy.addJavascriptInterface(new VideoProductOperationObject(mediaController, this, webViewProxy), JS_OBJECT_NAME);
			panel = new OperationPanel(context, webViewProxy);
		}
		lastTime = System.currentTimeMillis();
		panel.show(url);
		mediaController.setOperationPanelClosed(false);
	}

	@Override
	public String getOperationKey() {
		return "web_page";
	}

	@Override
	public int getOperationType() {
		return 1;
	}

	@Override
	public void onOperationFinished() {
		dismissPanel();
	}
}
