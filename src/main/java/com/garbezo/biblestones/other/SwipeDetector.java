/*
 * Turns touches on a view into a swipe direction. The down position is stored, and each move
 * compares the current position against it. A distance over MIN_DISTANCE in x or y sets
 * mSwipeDetected, which callers read through swipeDetected and getAction. The result lasts until
 * the next down event resets it to None.
 */
package com.garbezo.biblestones.other;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

    public enum Action{ LR, RL, TB, BT, None	}; // Left to Right, Right to Left, Top to Bottom, Bottom to Top

    private static final String logTag = "SwipeDetector";
    private static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected(){
        return mSwipeDetected != Action.None;
    }

    public Action getAction(){
        return mSwipeDetected;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        // Returns true for a horizontal swipe or a move under the threshold, and false for down, a
        // vertical swipe or any other action; horizontal is tested first, so a diagonal move past
        // both thresholds counts as horizontal.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                mSwipeDetected = Action.None;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                upY = event.getY();
                // Delta is start minus current, so moving right from x 50 to x 200 gives -150,
                // which passes the 100 threshold and reads as LR.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) { Log.d(logTag, "Swipe Left to Right"); mSwipeDetected = Action.LR;flag =true; break;}
                    if (deltaX > 0) { Log.d(logTag, "Swipe Right to Left"); mSwipeDetected = Action.RL;flag =true; break;}
                }
                else if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) { Log.d(logTag, "Swipe Top to Bottom"); mSwipeDetected = Action.TB; break;}
                    if (deltaY > 0) { Log.d(logTag, "Swipe Bottom to Top"); mSwipeDetected = Action.BT; break;}
                }

                return true;
            }
        }
        return flag;
    }

}
