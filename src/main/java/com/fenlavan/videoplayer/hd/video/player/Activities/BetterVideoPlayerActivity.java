/*
 * Shows the activity_better_video_player layout and implements every
 * GestureDetector.OnGestureListener callback, but each callback either does nothing or returns
 * false, reporting the gesture as not handled. No GestureDetector is created in this class, and
 * onTouchEvent passes each touch straight to the superclass, so these callbacks only run if
 * another object feeds them events.
 */
package com.fenlavan.videoplayer.hd.video.player.Activities;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.videoplayer.hd.video.player.songs.R;

public class BetterVideoPlayerActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_better_video_player);


    }


    /**
     * Touches are not routed to any gesture callback here; the superclass decides whether the
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    /**
     * Returning false reports the down event as not handled. The gesture callbacks that return
     * booleans all do the same.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
