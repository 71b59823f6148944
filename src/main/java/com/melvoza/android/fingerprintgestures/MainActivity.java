/*
 * Shows the launcher screen and gives each of its three buttons a single job. One button opens
 * GestureConfigurationActivity. One opens the system accessibility settings screen. One sends
 * FingerprintAccessibilityService.BROADCAST_DISABLE_SERVICE as a broadcast, which a connected
 * service has a receiver for.
 */
package com.melvoza.android.fingerprintgestures;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melvoza.android.fingerprintgestures.config.gestureconfig.GestureConfigurationActivity;
import com.melvoza.android.fingerprintgestures.launch.FingerprintAccessibilityService;

/**
 * The launcher screen: opens the gesture settings, and switches the accessibility service on
 * (through the system's accessibility settings) or off.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_configure_gestures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GestureConfigurationActivity.class));
            }
        });
        findViewById(R.id.button_enable_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user can switch an accessibility service on, so this button just opens
                // the system screen where that is done.
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        findViewById(R.id.button_disable_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an implicit broadcast, so it has an effect only while a connected
                // service has registered a receiver for this action.
                sendBroadcast(new Intent(FingerprintAccessibilityService.BROADCAST_DISABLE_SERVICE));
            }
        });
    }
}
