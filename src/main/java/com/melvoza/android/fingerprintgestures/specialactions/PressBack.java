/*
 * Presses Back by broadcasting GLOBAL_ACTION_BACK to FingerprintAccessibilityService. The
 * broadcast only takes effect while that service is connected and its receiver registered.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;

import com.melvoza.android.fingerprintgestures.launch.FingerprintAccessibilityService;

public class PressBack extends ActionService {

    public PressBack() {
    }

    @Override
    public void doAction() {
        Intent performPressIntent = new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION);
        performPressIntent.putExtra(FingerprintAccessibilityService.EXTRA_GLOBAL_ACTION, AccessibilityService.GLOBAL_ACTION_BACK);
        sendBroadcast(performPressIntent);
    }
}
