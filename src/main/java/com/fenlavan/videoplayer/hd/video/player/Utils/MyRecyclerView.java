/*
 * Wraps RecyclerView so that vertical flings run at reduced speed, while horizontal fling velocity
 * passes through unchanged.
 */
package com.fenlavan.videoplayer.hd.video.player.Utils;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    // Slows down vertical flings to 90% of their velocity.
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The cast truncates toward zero, so a velocityY of 1234 becomes 1110 (1110.6 cut off) and
        // -1234 becomes -1110.
        return super.fling(velocityX, (int) (velocityY * 0.9d));
    }
}
