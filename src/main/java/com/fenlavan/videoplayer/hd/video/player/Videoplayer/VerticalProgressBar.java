/*
 * Draws a ProgressBar that runs bottom to top and lets a vertical drag set its value. Measurement
 * and size changes reach ProgressBar with width and height swapped, so the superclass lays out a
 * horizontal bar as long as the view is tall, and drawing rotates it upright.
 */
package com.fenlavan.videoplayer.hd.video.player.Videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {
    public int oldHeight;
    public int oldWidth;
    public int viewHeight;
    public int viewWidth;

    public VerticalProgressBar(Context context) {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VerticalProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating by -90° and then shifting by -height maps the horizontal bar onto the view with
        // its start at the bottom.
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes go to the superclass swapped to match the swapped measurement, while the unswapped
        // values are kept for setProgress.
        super.onSizeChanged(h, w, oldh, oldw);
        this.viewWidth = w;
        this.viewHeight = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setSelected(true);
            setPressed(true);
        } else if (action == MotionEvent.ACTION_UP) {
            setSelected(false);
            setPressed(false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The top maps to max and the bottom to 0. For example, with max 100 and height 400, y
            // 100 gives 75; a y below the view gives a negative value, which setProgress raises to
            // 0.
            setProgress(getMax() - (int) (motionEvent.getY() * getMax() / getHeight()));
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        // Re-applies the stored size so that ProgressBar sees the swapped dimensions after each
        // change.
        onSizeChanged(this.viewWidth, this.viewHeight, this.oldWidth, this.oldHeight);
    }
}
