/*
 * Callback pair for reporting when a panel becomes shown or hidden.
 */
package com.tencent.mtt.video.internal.player.ui;

public interface ControllerListener {

	public void onPanelShown();

	public void onPanelHidden();
}
