/*
 * Checks that the list passes on 90% of the vertical fling velocity with the fraction dropped, so
 * 1001 becomes 900, not 901.
 */
package com.fenlavan.videoplayer.hd.video.player.Utils;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRecyclerViewTest {

    @Test
    public void flingsAt90PercentOfTheVerticalVelocity() {
        MyRecyclerView list = new MyRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        final int[] velocityY = {0};
        // The listener keeps the velocity it gets and returns true, so RecyclerView treats the
        // fling as handled.
        list.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int x, int y) {
                velocityY[0] = y;
                return true;
            }
        });
        list.fling(0, 1001);
        assertEquals(900, velocityY[0]);
    }
}
