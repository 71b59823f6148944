/*
 * Turns fingerprint-sensor swipes into launches, and lets the app's other services run system
 * global actions through this accessibility service. When the system connects the service,
 * onServiceConnected does three things. It registers a broadcast receiver guarded by the send
 * permission. It builds a SwipeGestureDetector whose callback hands each gesture to
 * Launcher.launchFromTap. It registers a fingerprint gesture callback that feeds every detected
 * gesture into that detector. Broadcasts carrying a global action code are run with
 * performGlobalAction, and the disable broadcast turns the service off. The receiver and the
 * detector are created together, so a non-null detector also means the receiver is registered.
 */
package com.melvoza.android.fingerprintgestures.launch;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.FingerprintGestureController;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

public class FingerprintAccessibilityService extends AccessibilityService {

    /**
     * Null until onServiceConnected runs; onDestroy uses it to decide whether the receiver must be
     * unregistered.
     */
    SwipeGestureDetector swipeGestureDetector;

    /**
     * Action of the broadcast that asks this service to run a global action; the action code
     * travels in EXTRA_GLOBAL_ACTION.
     */
    public static final String BROADCAST_PERFORM_GLOBAL_ACTION = "fingerprint_accessibility_service.broadcast.perform_global_action";

    /**
     * Int extra holding an AccessibilityService.GLOBAL_ACTION_* code, for example
     * GLOBAL_ACTION_BACK from PressBack.
     */
    public static final String EXTRA_GLOBAL_ACTION = "fingerprint_accessibility_service.extra.global_action";

    /**
     * Action of the broadcast that makes the service call disableSelf() and stop receiving
     * gestures.
     */
    public static final String BROADCAST_DISABLE_SERVICE = "fingerprint_accessibility_service.broadcast.disable_service";

    // Signature permission declared in the manifest: only this app may send the broadcasts above.
    public static final String PERMISSION_SEND_BROADCAST = "com.melvoza.android.fingerprintgestures.permission.SEND_BROADCAST";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        System.out.println("FingerprintAccessibilityService: accessibilityEvent = [" + accessibilityEvent + "]");
    }

    @Override
    public void onInterrupt() {
        System.out.println("FingerprintAccessibilityService.onInterrupt");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and the detector are set up together once the service has connected.
        if (swipeGestureDetector != null) unregisterReceiver(receiver);
    }

    /**
     * Only the two actions added in registerReceiver reach this switch. A perform broadcast
     * without the extra throws instead of running a default action.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BROADCAST_PERFORM_GLOBAL_ACTION:
                    if(intent.hasExtra(EXTRA_GLOBAL_ACTION)) {
                        performAccessibilityGlobalAction(intent.getIntExtra(EXTRA_GLOBAL_ACTION, 0));
                    } else {
                        throw new UnsupportedOperationException("Must pass an action to perform.");
                    }
                    break;
                case BROADCAST_DISABLE_SERVICE:
                    disableSelf();
                    break;
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_DISABLE_SERVICE);
        intentFilter.addAction(BROADCAST_PERFORM_GLOBAL_ACTION);
        // With the permission argument, only senders holding that permission are delivered. The
        // null scheduler means onReceive runs on the main thread.
        registerReceiver(receiver, intentFilter, PERMISSION_SEND_BROADCAST, null);
    }

    @Override
    public void onServiceConnected() {
        System.out.println("FingerprintAccessibilityService.onServiceConnected");
        registerReceiver();

        // The gesture code is passed on unchanged as the trigger type, so the launch table is
        // looked up by the platform's gesture values.
        swipeGestureDetector = new SwipeGestureDetector(new SwipeGestureDetector.SwipeGestureCallback() {
            @Override
            public void onPressGestureCompleted(int triggerType) {
                Launcher.launchFromTap(getApplicationContext(), triggerType);
            }
        });

        // The detector must be assigned before this registration, because onGestureDetected
        // dereferences it. A null handler delivers gestures on the service's main thread.
        getFingerprintGestureController().registerFingerprintGestureCallback(new FingerprintGestureController.FingerprintGestureCallback() {
            @Override
            public void onGestureDetectionAvailabilityChanged(boolean available) {
                super.onGestureDetectionAvailabilityChanged(available);
            }

            @Override
            public void onGestureDetected(int gesture) {
                super.onGestureDetected(gesture);
                swipeGestureDetector.onFingerprintGesture(gesture);
                System.out.println("FingerprintAccessibilityService.onGesture");
                // This switch only logs the direction. The launch has already been triggered
                // through the detector above, so an unrecognised code is simply not logged.
                switch (gesture) {
                    case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN:
                        System.out.println("gesture = FINGERPRINT_GESTURE_SWIPE_DOWN: " + gesture);
                        break;
                    case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_UP:
                        System.out.println("gesture = FINGERPRINT_GESTURE_SWIPE_UP: " + gesture);
                        break;
                    case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_LEFT:
                        System.out.println("gesture = FINGERPRINT_GESTURE_SWIPE_LEFT: " + gesture);
                        break;
                    case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_RIGHT:
                        System.out.println("gesture = FINGERPRINT_GESTURE_SWIPE_RIGHT: " + gesture);
                        break;
                }
            }
        }, null);

    }

    /**
     * Gives the anonymous receiver access to performGlobalAction; the success flag it returns is
     * dropped.
     */
    private void performAccessibilityGlobalAction(int action) {
        performGlobalAction(action);
    }

}
