/*
 * Tests the accessibility service from three sides. A gesture launches whatever is stored for it.
 * The global-action broadcast is acted on only when this app sends it with an action. On destroy
 * the receiver is unregistered only if the service had connected. Items to store come from
 * PackageManagerUtil's own queries, so they hold the same intents the chooser would produce.
 */
package com.melvoza.android.fingerprintgestures.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.melvoza.android.fingerprintgestures.MainActivity;
import com.melvoza.android.fingerprintgestures.config.PackageManagerUtil;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.database.UserActionsDatabaseUtil;
import com.melvoza.android.fingerprintgestures.specialactions.PressBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAccessibilityServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Creates the service and connects it by hand, as the system does after binding. The broadcast
     * receiver and the gesture handling depend on this step.
     */
    private FingerprintAccessibilityService connectedService() {
        FingerprintAccessibilityService service = Robolectric.buildService(FingerprintAccessibilityService.class).create().get();
        service.onServiceConnected();
        return service;
    }

    @Test
    public void swipeLaunchesWhatIsStoredForItsGesture() {
        // The callback can be null here because only the list-returning query methods are called
        // directly.
        PackageManagerUtil packageManagerUtil = new PackageManagerUtil(application, null);
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The only app installed here is this one, started by its MainActivity.
        LaunchableItem app = packageManagerUtil.loadLaunchablesMatchingIntent(launcherIntent, PackageManagerUtil.TYPE_APP).get(0);
        // The special action services are found by this action and category.
        Intent actionIntent = new Intent("com.melvoza.android.fingerprintgestures.action.specialaction")
                .addCategory("com.melvoza.android.fingerprintgestures.category.specialaction");
        LaunchableItem back = null;
        // Picks the PressBack entry, by class name, out of all actions found.
        for (LaunchableItem action : packageManagerUtil.loadLaunchablesMatchingIntent(actionIntent, PackageManagerUtil.TYPE_ACTION, false)) {
            if (action.getIntent().getComponent().getClassName().equals(PressBack.class.getName())) {
                back = action;
            }
        }
        UserActionsDatabaseUtil userActionsDatabaseUtil = new UserActionsDatabaseUtil(application);
        // Right is set to launch an app and left a special action, which covers both an activity
        // start and a service start.
        userActionsDatabaseUtil.updateAction(SwipeGestureDetector.SWIPE_RIGHT, app);
        userActionsDatabaseUtil.updateAction(SwipeGestureDetector.SWIPE_LEFT, back);
        FingerprintAccessibilityService service = connectedService();

        // onGesture is called directly, standing in for the fingerprint sensor.
        service.getFingerprintGestureController().onGesture(SwipeGestureDetector.SWIPE_RIGHT);
        assertEquals(MainActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());

        service.getFingerprintGestureController().onGesture(SwipeGestureDetector.SWIPE_LEFT);
        // Special actions are services, so the back action shows up as a started service rather
        // than an activity.
        assertEquals(PressBack.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        // Nothing is stored for down, so the gesture starts neither an activity nor a service.
        service.getFingerprintGestureController().onGesture(SwipeGestureDetector.SWIPE_DOWN);
        assertNull(shadowOf(application).getNextStartedActivity());
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void receiverPerformsTheGlobalActionItIsSent() throws Exception {
        FingerprintAccessibilityService service = connectedService();

        // The broadcast is only delivered when the main looper idles, so nothing is performed
        // before the idle call.
        application.sendBroadcast(new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION)
                .putExtra(FingerprintAccessibilityService.EXTRA_GLOBAL_ACTION, AccessibilityService.GLOBAL_ACTION_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());

        application.sendBroadcast(new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION));
        // A broadcast without the extra makes the receiver throw, and the exception comes out of
        // the looper idle that runs it.
        UnsupportedOperationException error = assertThrows(UnsupportedOperationException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("Must pass an action to perform.", error.getMessage());

        // Another installed app holds no signature permission, so its broadcasts are not received.
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "org.example.other";
        shadowOf(application.getPackageManager()).installPackage(otherApp);
        // A context for the other package sends its broadcasts as that package.
        Context otherContext = application.createPackageContext(otherApp.packageName, 0);
        otherContext.sendBroadcast(new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION)
                .putExtra(FingerprintAccessibilityService.EXTRA_GLOBAL_ACTION, AccessibilityService.GLOBAL_ACTION_RECENTS));
        otherContext.sendBroadcast(new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first HOME is recorded. Neither the other app's RECENTS nor its action-less
        // broadcast reached the receiver, or the action-less one would have thrown as above.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void receiverIsUnregisteredOnlyWhenTheServiceHadConnected() {
        // The system may unbind the service before it connects.
        Robolectric.buildService(FingerprintAccessibilityService.class).create().destroy();

        // Getting this far shows that the unconnected service was destroyed without failing on a
        // receiver it never registered. A connected service is then destroyed.
        FingerprintAccessibilityService service = connectedService();
        service.onDestroy();
        application.sendBroadcast(new Intent(FingerprintAccessibilityService.BROADCAST_PERFORM_GLOBAL_ACTION)
                .putExtra(FingerprintAccessibilityService.EXTRA_GLOBAL_ACTION, AccessibilityService.GLOBAL_ACTION_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the receiver is gone, the broadcast performs nothing.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }
}
