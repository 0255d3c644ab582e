/*
 * Starts the activity through its full Robolectric lifecycle. Checks that it sets a single content
 * view and that its touch and gesture handlers all return false.
 */
package com.fenlavan.videoplayer.hd.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetterVideoPlayerActivityTest {

    @Test
    public void opensWithItsLayoutAndConsumesNoGesture() {
        BetterVideoPlayerActivity activity = Robolectric.buildActivity(BetterVideoPlayerActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // The same ACTION_DOWN at (10, 10) is passed to every handler, and as both events to
        // scroll and fling.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(activity.onTouchEvent(e));
        assertFalse(activity.onDown(e));
        assertFalse(activity.onSingleTapUp(e));
        assertFalse(activity.onScroll(e, e, 1, 1));
        assertFalse(activity.onFling(e, e, 1, 1));
    }
}
