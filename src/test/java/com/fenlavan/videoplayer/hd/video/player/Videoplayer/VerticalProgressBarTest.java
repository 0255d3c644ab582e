/*
 * Checks that the vertical bar takes the width and height it is given, and that a drag sets
 * progress from the touch height: full at the top, empty at the bottom.
 */
package com.fenlavan.videoplayer.hd.video.player.Videoplayer;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalProgressBarTest {

    private void drag(VerticalProgressBar bar, float y) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
    }

    @Test
    public void measuresUprightAndADragSetsProgressFromTheTop() {
        VerticalProgressBar bar = new VerticalProgressBar(RuntimeEnvironment.getApplication(), null,
                android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(20, bar.getMeasuredWidth());
        assertEquals(200, bar.getMeasuredHeight());
        // Drags are mapped against this 200 px tall layout.
        bar.layout(0, 0, 20, 200);
        // With max 100 on a 200 px bar, y = 50 gives (200 - 50) / 200 * 100 = 75. y = 0 gives 100,
        // and y = 250, below the bottom, is clamped to 0.
        drag(bar, 50);
        assertEquals(75, bar.getProgress());
        drag(bar, 0);
        assertEquals(100, bar.getProgress());
        drag(bar, 250);
        assertEquals(0, bar.getProgress());
    }
}
