/*
 * Checks a clarity panel built from three labels, two icon ids and a selected index. It expects
 * one row per label, the selected row marked and recolored, a left icon only where a non-zero id
 * exists, and clicks that hand the row's tag to the listener. It then drives changeState through
 * enter and exit animations on Robolectric's paused main looper. Virtual time is advanced with
 * idle so each animation has ended before the next state is checked.
 */
package com.tencent.mtt.video.internal.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tencent.mtt.video.internal.engine.VideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClarityPanelTest {
    @Before
    public void setUp() {
        // The video singleton gets the test application before any panel is built.
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks and animation frames due within the given milliseconds of
        // virtual time; the 300 ms used below covers the 200 ms animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rowsClickAndEnterExitAnimations() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> clicked = new ArrayList<Object>();
        // Only two icon ids for three labels: row 0 gets the play icon, row 1 gets id 0 and so no
        // left drawable, and row 2 has no entry at all; index 1 selects "HD".
        ClarityPanel panel = new ClarityPanel(activity, new ArrayList<String>(Arrays.asList("SD", "HD", "FHD")),
                new ArrayList<Integer>(Arrays.asList(android.R.drawable.ic_media_play, 0)),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clicked.add(v.getTag());
                    }
                }, 1);
        activity.setContentView(panel);
        // The row count follows the labels, so the shorter icon list does not cut rows.
        assertEquals(3, panel.getChildCount());
        TextView row = (TextView) panel.getChildAt(1);
        assertEquals("HD", row.getText().toString());
        assertTrue(row.isSelected());
        assertFalse(panel.getChildAt(2).isSelected());
        assertNotEquals(row.getCurrentTextColor(), ((TextView) panel.getChildAt(2)).getCurrentTextColor());
        assertNotNull(((TextView) panel.getChildAt(0)).getCompoundDrawables()[0]);
        assertNull(row.getCompoundDrawables()[0]);
        row.performClick();
        // The click on row 1 reports tag 1, so each row's tag carries its position.
        assertEquals(Arrays.asList((Object) 1), clicked);

        // Exit before the panel is shown does nothing; enter runs, and a second enter or an early
        // exit while it runs changes nothing.
        panel.changeState(2);
        assertNull(panel.getAnimation());
        panel.changeState(1);
        // The enter animation is kept on the panel while it runs, which is what the sameness
        // checks below rely on.
        Animation enter = panel.getAnimation();
        assertEquals(200, enter.getDuration());
        panel.changeState(2);
        assertSame(enter, panel.getAnimation());
        // By 300 ms the enter animation has ended, so a further enter finds the panel shown and
        // starts nothing.
        idle(300);
        panel.changeState(1);
        assertNull(panel.getAnimation());
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.changeState(2);
        // Exit uses its own animation object and leaves the panel INVISIBLE, not GONE.
        Animation exit = panel.getAnimation();
        assertNotSame(enter, exit);
        idle(300);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        panel.changeState(1);
        // Entering again reuses the first enter animation instance.
        assertSame(enter, panel.getAnimation());
        idle(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
