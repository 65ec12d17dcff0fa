package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A vertical list of titled rows, each with an optional icon (a drawable id, 0 or missing for none).
 * The row at defaultSelect is selected; a click on a row goes to the listener with the row, whose
 * tag is its index. The selected row's text is blue, readable on light and dark backgrounds.
 */
public class OptionListView extends LinearLayout
{
	private static final int SELECTED_TEXT_COLOR = 0xFF1976D2;

	public OptionListView(Context context, ArrayList<String> title, ArrayList<Integer> icon, View.OnClickListener click, int defaultSelect)
	{
		super(context);
		setOrientation(VERTICAL);
		for (int i = 0; i < title.size(); i++)
		{
			TextView row = new TextView(context);
			row.setText(title.get(i));
			Integer iconId = icon != null && i < icon.size() ? icon.get(i) : null;
			if (iconId != null && iconId != 0)
				row.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
			row.setTag(i);
			row.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
					new int[]{SELECTED_TEXT_COLOR, row.getCurrentTextColor()}));
			row.setSelected(i == defaultSelect);
			row.setOnClickListener(click);
			addView(row);
		}
	}
}
