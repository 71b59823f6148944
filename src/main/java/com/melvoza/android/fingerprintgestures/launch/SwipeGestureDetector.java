/*
 * Relays fingerprint gestures to a single callback. onFingerprintGesture forwards each gesture
 * code unchanged, so every detected swipe counts as a completed press.
 */
package com.melvoza.android.fingerprintgestures.launch;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// This class calls our callback method once a press gesture has been completed.
public class SwipeGestureDetector {

    SwipeGestureCallback swipeGestureCallback;

    /**
     * Distinct bit values 1, 2, 4 and 8, matching the platform's FINGERPRINT_GESTURE_SWIPE_*
     * codes, so a raw gesture code can be used as a GestureType.
     */
    public static final int SWIPE_NONE = 0;
    public static final int SWIPE_RIGHT = 1;
    public static final int SWIPE_LEFT = 2;
    public static final int SWIPE_UP = 4;
    public static final int SWIPE_DOWN = 8;
    interface SwipeGestureCallback {
        void onPressGestureCompleted(@GestureType int triggerType);
    }
    @IntDef({SWIPE_NONE, SWIPE_RIGHT, SWIPE_LEFT, SWIPE_UP, SWIPE_DOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureType {}


    public SwipeGestureDetector(SwipeGestureCallback callback) {
        swipeGestureCallback = callback;
    }

    public void onFingerprintGesture(int gesture) {
        // pass thru
        swipeGestureCallback.onPressGestureCompleted(gesture);
    }

}
