/*
 * Drives the main screen under Robolectric. The app's own launch intent starts MainActivity, and
 * then each button is clicked in turn. Each getNextStartedActivity call takes the intent of the
 * click just made, so the clicks and checks have to stay in this order. The settings screen is
 * then built from the recorded intent to check its Up navigation. A connected service is created
 * before the disable click so that a receiver exists for that broadcast.
 */
package com.melvoza.android.fingerprintgestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.melvoza.android.fingerprintgestures.config.gestureconfig.GestureConfigurationActivity;
import com.melvoza.android.fingerprintgestures.launch.FingerprintAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchIntentOpensMainScreenWhoseButtonsReachSettingsAndService() {
        Application application = RuntimeEnvironment.getApplication();
        // This intent is resolved from the manifest, so the assertion below proves that
        // MainActivity is the launcher entry.
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent).setup().get();
        assertEquals(MainActivity.class.getName(), launchIntent.getComponent().getClassName());

        main.findViewById(R.id.button_configure_gestures).performClick();
        // Kept so the settings screen below can be built from exactly the intent the button
        // starts.
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureConfigurationActivity.class.getName(), settingsIntent.getComponent().getClassName());

        main.findViewById(R.id.button_enable_service).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Building the activity from the button's intent gives it the same component and extras it
        // gets in the app.
        GestureConfigurationActivity settings = Robolectric.buildActivity(GestureConfigurationActivity.class, settingsIntent).setup().get();
        // NavUtils throws where the manifest names no parent, and hands the parent's intent to navigateUpTo.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());

        FingerprintAccessibilityService service = Robolectric.buildService(FingerprintAccessibilityService.class).create().get();
        // Called by hand, as the system does after binding. The disable receiver only exists once
        // this has run.
        service.onServiceConnected();
        main.findViewById(R.id.button_disable_service).performClick();
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // The click's broadcast is the most recent one the application recorded.
        Intent disable = broadcasts.get(broadcasts.size() - 1);
        assertEquals(FingerprintAccessibilityService.BROADCAST_DISABLE_SERVICE, disable.getAction());
        // This shows that a registered receiver matches the action, not that the service acted on
        // it.
        assertTrue(shadowOf(application).hasReceiverForIntent(disable));
    }
}
