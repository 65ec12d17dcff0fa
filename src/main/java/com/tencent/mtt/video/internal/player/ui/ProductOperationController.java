/*
 * Base for controllers that own an operation panel hosting a web view and report its closing to a
 * PlayerController. Subclasses supply the operation through the abstract methods and set the
 * shared panel field. dismissPanel closes the panel only while it is showing, and destroy marks
 * the controller released and tears the panel down. notifyDialogShow and notifyDialogDestroy push
 * events into the panel's page by loading javascript: URLs.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Bundle;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.player.ui.floatelement.OperationPanel;
import com.tencent.tbs.video.browser.export.player.IVideoWebViewProxy;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProductOperationController {
	protected boolean released;
	protected long lastTime;
	protected PlayerController mediaController;
	protected OperationPanel panel;
	public ProductOperationController(PlayerController mediaController) {
		released = false;
		lastTime = -1L;
		this.mediaController = mediaController;
	}

	public abstract void performOperation(String url, int type, Bundle extras);

	public abstract String getOperationKey();

	public abstract int getOperationType();

	/**
	 * Does nothing when there is no panel or it is already hidden, so the player controller hears
	 * about one close only once.
	 */
	public void dismissPanel() {
		if (panel != null && panel.isPanelShowing()) {
			panel.dismiss();
			mediaController.onOperationPanelClosed();
			mediaController.setOperationPanelClosed(true);
		}
	}

	public void destroy() {
		released = true;
		releaseResources();
	}

	/**
	 * A showing panel is dismissed, while a hidden one has its web view proxy destroyed directly.
	 * Either way the player controller is told the panel closed and the reference is dropped.
	 * After that, dismissPanel and this method do nothing until a subclass sets a new panel.
	 */
	protected void releaseResources() {
		if (panel != null) {
			if (panel.isPanelShowing()) {
				panel.dismiss();
			} else {
				IVideoWebViewProxy webviewProxy = panel.getWebViewProxy();
				if (webviewProxy != null) {
					webviewProxy.destroy();
					LogUtils.d(String.valueOf(getClass()), ",XXXWebViewProxy, destroy webviewProxy = " + webviewProxy);
				}
			}

			mediaController.setOperationPanelClosed(true);
			mediaController.onOperationPanelClosed();
			panel = null;
		}
	}

	public void onHidden() {
		dismissPanel();
	}

	public void onCancelled() {
		dismissPanel();
	}

	public abstract void onOperationFinished();

	public IVideoWebViewProxy getPanelWebViewProxy() {
		return panel != null ? panel.getWebViewProxy() : null;
	}

	public void notifyDialogShow(String advType) {
		if (panel != null && panel.getWebViewProxy() != null) {
			// Example: an advType of pause loads
			// javascript:window.onDialogShow({"advType":"pause"}); into the panel's page.
			JSONObject result = new JSONObject();
			try {
				result.put("advType", advType);

				String callback = "javascript:window.onDialogShow("
						+ result.toString() + ");";

				panel.getWebViewProxy().loadUrl(callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyDialogDestroy(String advType) {
		if (panel != null && panel.getWebViewProxy() != null) {
			JSONObject result = new JSONObject();
			try {
				result.put("advType", advType);

				String callback = "javascript:window.onDialogDestroy("
						+ result.toString() + ");";

				panel.getWebViewProxy().loadUrl(callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
