/*
 * Broadcasts GLOBAL_ACTION_RECENTS twice to FingerprintAccessibilityService, LASTAPP_DELAY
 * milliseconds apart, mimicking a double press of the recents key. Both broadcasts need that
 * service to be connected.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;

import com.melvoza.android.fingerprintgestures.launch.FingerprintAccessibilityService;

public class PressLastApp extends ActionService {

    /**
     * Gap in milliseconds between the two recents broadcasts.
     */
    final static int LASTAPP_DELAY = 200;

    public PressLastApp() {

    }

    @Override
    public void doAction() {
        // A worker thread does the sleep so the main thread, where onCreate calls doAction, is not
        // blocked. The thread keeps running after the service has stopped itself.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Intent performPressIntent = new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION);
                    performPressIntent.putExtra(FingerprintAccessibilityService.EXTRA_GLOBAL_ACTION, AccessibilityService.GLOBAL_ACTION_RECENTS);
                    sendBroadcast(performPressIntent);
                    sleep(LASTAPP_DELAY);
                    sendBroadcast(performPressIntent);
                } catch (InterruptedException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();

    }
}
