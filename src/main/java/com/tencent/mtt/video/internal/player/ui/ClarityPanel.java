/*
 * An option list that slides in and out using two loaded animations, with a four-value state so
 * show and hide requests are acted on only from a settled state. changeState starts an animation
 * and registers this panel as its listener. onAnimationEnd then completes the transition: it
 * settles the state and, for a hide, makes the view invisible.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.tencent.mtt.video.internal.player.ui.floatelement.OptionListView;
import com.tencent.mtt.video.internal.resource.VideoResources;

import java.util.ArrayList;

public class ClarityPanel extends OptionListView implements
		Animation.AnimationListener
{
	// 1: 显示动画中, 2: 隐藏动画中, 3: 已显示, 4: 已隐藏
	private int state = 4;
	private Animation enterAnimation = null;
	private Animation exitAnimation = null;
	
	public ClarityPanel(Context context, ArrayList<String> title, ArrayList<Integer> icon, View.OnClickListener click, int defaultSelect)
	{
		super(context, title, icon,  click, defaultSelect);
		// Loaded during construction so both animations exist before any changeState call uses
		// them.
		loadAnimations();
	}
	
	private void loadAnimations()
	{
		enterAnimation = VideoResources.getAnimation("video_clarity_showing_enter_anim");
		enterAnimation.setRepeatCount(0);
		exitAnimation = VideoResources.getAnimation("video_clarity_showing_exit_anim");
		
	}

    @Override
    public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Completes only a transition this panel started. The view stays visible through the exit
		// animation and is hidden here, once it has finished.
		if (state == 2)
		{
			setVisibility(View.INVISIBLE);
			state = 4;
		}
		else if (state == 1)
		{
			state = 3;
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation)
	{}

    /**
     * Takes 1 to show or 2 to hide. A show is honoured only from the hidden state 4, and a hide
     * only from the shown state 3, so calls made mid-animation or repeated calls are ignored.
     * Example: calling changeState(1) twice in a row starts the enter animation once, because the
     * second call sees state 1.
     */
    public void changeState(int state)
	{
		if (state == 1)
		{
			if (this.state == 4)
			{
				enterAnimation.setAnimationListener(this);
				this.state = 1;
				// Made visible before the enter animation starts so that the animation is drawn.
				setVisibility(View.VISIBLE);
				// Clears any animation still attached before the new one starts.
				clearAnimation();
				this.setAnimation(enterAnimation);
				this.startAnimation(enterAnimation);
			}
		}
		else if (state == 2)
		{
			if (this.state == 3)
			{
				exitAnimation.setAnimationListener(this);
				this.state = 2;
				clearAnimation();
				this.setAnimation(exitAnimation);
				this.startAnimation(exitAnimation);
			}
		}
	}
}
