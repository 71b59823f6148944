/*
 * Opens the recent apps screen by broadcasting GLOBAL_ACTION_RECENTS to
 * FingerprintAccessibilityService. The broadcast only takes effect while that service is
 * connected.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;

import com.melvoza.android.fingerprintgestures.launch.FingerprintAccessibilityService;

public class PressRecents extends ActionService {
    public PressRecents() {

    }

    @Override
    public void doAction() {
        Intent performPressIntent = new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION);
        performPressIntent.putExtra(FingerprintAccessibilityService.EXTRA_GLOBAL_ACTION, AccessibilityService.GLOBAL_ACTION_RECENTS);
        sendBroadcast(performPressIntent);
    }
}
