/*
 * Feeds every touch on the view to a GestureDetector and turns a qualifying fling into a left or
 * right swipe callback. The event is consumed only on touch down or when a swipe is recognised.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a mostly horizontal fling into onSwipeLeft (towards the left) or onSwipeRight.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum horizontal travel in pixels; the velocity threshold is in pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        mGestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Needs more horizontal than vertical travel, more than 100 px of it and more than
                // 100 px/s: a fling from x 400 to 250 with dy 40 and vx -900 gives diffX -150 and
                // calls onSwipeLeft.
                if (Math.abs(diffX) <= Math.abs(diffY) || Math.abs(diffX) <= SWIPE_THRESHOLD
                        || Math.abs(velocityX) <= SWIPE_VELOCITY_THRESHOLD) {
                    return false;
                }
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Empty by default; subclasses override the side they handle.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
