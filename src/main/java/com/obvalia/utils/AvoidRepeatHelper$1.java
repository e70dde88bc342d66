/*
 * Touch listener that consumes a gesture whose press comes within helper.intervalMillis of the
 * last accepted tap. With 1000 ms, a tap at 5000 is accepted, a press at 5600 is consumed, and one
 * at 6200 is accepted and becomes the new last tap. A release farther than the touch slop from its
 * press, or a cancel, resets lastTapTime so the next press is accepted.
 */
package com.obvalia.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class AvoidRepeatHelper$1 implements View.OnTouchListener {
    /**
     * Must be assigned before the first event; all state lives there.
     */
    AvoidRepeatHelper helper;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.helper.touchDownX = event.getX();
            this.helper.touchDownY = event.getY();
            helper.repeated = false;
            if (helper.lastTapTime == 0) {
                helper.lastTapTime = SystemClock.uptimeMillis();
            } else {
                long now = SystemClock.uptimeMillis();
                long interval = now - helper.lastTapTime;
                if (interval < helper.intervalMillis) {
                    helper.repeated = true;
                    return true;
                } else {
                    helper.lastTapTime = now;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            double distance =
                    Math.sqrt((this.helper.touchDownX - x) * (this.helper.touchDownX - x)
                            + (this.helper.touchDownY - y) * (this.helper.touchDownY - y));
            if ((float) distance > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                helper.lastTapTime = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            helper.lastTapTime = 0;
        }

        // Returning the flag keeps a rejected gesture's later events consumed too.
        return helper.repeated;
    }
}
