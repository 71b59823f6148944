/*
 * Runs each special action service the way a gesture does and checks its effect, with Robolectric
 * shadows standing in for system services. launch finds the action through PackageManagerUtil,
 * starts it through Launcher and then creates the started service. Global actions are checked
 * through a connected FingerprintAccessibilityService, and media and volume keys through an
 * AudioManager shadow that records them. Torch actions use the camera shadow, rotation uses app
 * ops and system settings, scrolls use the command log at SU_STUB_LOG, and notification keys use a
 * proxy status bar service.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.android.internal.statusbar.IStatusBarService;
import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.config.PackageManagerUtil;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.launch.FingerprintAccessibilityService;
import com.melvoza.android.fingerprintgestures.launch.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The recorder shadow replaces AudioManager's default shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpecialActionsTest.AudioServiceRecorder.class)
public class SpecialActionsTest {

    /** Does the audio service's part: records the media keys and volume changes it is handed. */
    @Implements(AudioManager.class)
    public static class AudioServiceRecorder extends ShadowAudioManager {
        /**
         * Static, so it is shared across AudioManager instances and tests; a test that reads it
         * has to clear it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void dispatchMediaKeyEvent(KeyEvent keyEvent) {
            // Records each event as "down" or "up" plus the key code, so the order of presses can
            // be compared as strings.
            calls.add((keyEvent.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + keyEvent.getKeyCode());
        }

        @Implementation
        protected void adjustVolume(int direction, int flags) {
            // Keeps both direction and flags, so the test checks the direction of change as well
            // as the UI and sound flags.
            calls.add("volume " + direction + " " + flags);
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();

    /** Starts the action as a gesture would, then creates the started service as Android does. */
    private void launch(Class<? extends ActionService> action) {
        // The special action services answer this action and category, so the item found carries
        // the intent a stored gesture would.
        Intent actionIntent = new Intent("com.melvoza.android.fingerprintgestures.action.specialaction")
                .addCategory("com.melvoza.android.fingerprintgestures.category.specialaction");
        for (LaunchableItem item : new PackageManagerUtil(application, null).loadLaunchablesMatchingIntent(actionIntent, PackageManagerUtil.TYPE_ACTION, false)) {
            if (item.getIntent().getComponent().getClassName().equals(action.getName())) {
                // Launched through Launcher, as a gesture would launch it.
                Launcher.launchLaunchable(application, item);
            }
        }
        // The start is only recorded; the action has no effect until its service is created below.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(action.getName(), started.getComponent().getClassName());
        // Only onCreate runs here. The action's effect happens then, or is posted to the main
        // looper for idle to run.
        Robolectric.buildService(action, started).create();
    }

    @Test
    public void pressesPerformTheirGlobalActionThroughTheConnectedService() {
        FingerprintAccessibilityService service = Robolectric.buildService(FingerprintAccessibilityService.class).create().get();
        // The press actions need a connected service to perform their global actions through.
        service.onServiceConnected();
        launch(PressBack.class);
        launch(PressHome.class);
        launch(PressRecents.class);
        launch(PressPowerDialog.class);
        launch(PressSplitScreen.class);
        launch(NotificationsQuickSettings.class);
        // The presses take effect only once the main looper runs, so idle has to come before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME,
                AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG,
                AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS),
                shadowOf(service).getGlobalActionsPerformed());

        // PressLastApp performs RECENTS twice with LASTAPP_DELAY between them. The loop idles
        // until eight actions are recorded, the six above plus two, or five seconds pass.
        long start = System.currentTimeMillis();
        launch(PressLastApp.class);
        while (shadowOf(service).getGlobalActionsPerformed().size() < 8 && System.currentTimeMillis() - start < 5000) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Real time has to pass, not just looper time: the second RECENTS does not come sooner
        // than LASTAPP_DELAY after the launch.
        assertTrue(System.currentTimeMillis() - start >= PressLastApp.LASTAPP_DELAY);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_RECENTS),
                shadowOf(service).getGlobalActionsPerformed().subList(6, 8));
    }

    @Test
    public void mediaKeysAreSentDownAndUpAndVolumeMovesBothWays() {
        // The static list may still hold calls from other tests, so it is cleared first.
        AudioServiceRecorder.calls.clear();
        launch(MediaNext.class);
        launch(MediaPlayPause.class);
        launch(MediaPrevious.class);
        launch(VolumeUp.class);
        launch(VolumeDown.class);
        // Both volume actions show the volume UI and play a sound.
        int flags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND;
        // Each media action sends its key down and then up. The volume actions call adjustVolume
        // instead of sending keys.
        assertEquals(Arrays.asList("down " + KeyEvent.KEYCODE_MEDIA_NEXT, "up " + KeyEvent.KEYCODE_MEDIA_NEXT,
                "down " + KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "up " + KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                "down " + KeyEvent.KEYCODE_MEDIA_PREVIOUS, "up " + KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                "volume " + AudioManager.ADJUST_RAISE + " " + flags, "volume " + AudioManager.ADJUST_LOWER + " " + flags),
                AudioServiceRecorder.calls);
    }

    @Test
    public void torchActionsSwitchTheBackCameraFlash() throws Exception {
        CameraManager cameraManager = application.getSystemService(CameraManager.class);
        // This camera faces front, so no back camera with a flash exists yet.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cameraManager).addCamera("0", front);
        // Without a back camera that has a flash, both actions say so instead of crashing.
        launch(TorchOn.class);
        launch(TorchOff.class);
        // Each of the two actions shows one toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Torch is being used by another process or doesn't exist.", ShadowToast.getTextOfLatestToast());
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Only now is there a back camera with a flash, under id "1".
        shadowOf(cameraManager).addCamera("1", back);

        launch(TorchOn.class);
        // TorchOn switches on the torch of the back camera.
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
        launch(TorchOff.class);
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));

        // A torch that is in use elsewhere is reported unavailable: the toggle gives up, and does
        // not switch the torch once it is free again.
        launch(TorchToggle.class);
        // The toggle's callbacks are read from the shadow's static set and told that the torch is
        // unavailable, as the system would report it.
        Set<Object> torchCallbacks = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "torchCallbacks");
        // Copied before iterating because a callback may unregister itself and change the set.
        for (Object callback : new ArrayList<>(torchCallbacks)) {
            ((CameraManager.TorchCallback) callback).onTorchModeUnavailable("1");
        }
        assertEquals("Torch is unavailable.", ShadowToast.getTextOfLatestToast());
        // Reporting the torch free again does not make the toggle that already gave up act.
        cameraManager.setTorchMode("1", false);
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));

        // A new toggle registers a fresh callback and waits for the torch state reported to it.
        launch(TorchToggle.class);
        // Android reports the torch's current state to a newly registered callback.
        cameraManager.setTorchMode("1", false);
        // Told that the torch is off, the toggle switches it on.
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
    }

    @Test
    public void rotationLockFlipsAutoRotateOnlyWithWriteSettingsPermission() {
        AppOpsManager appOpsManager = application.getSystemService(AppOpsManager.class);
        // MODE_ERRORED denies write-settings, so the toggle asks for permission and leaves the
        // setting alone.
        shadowOf(appOpsManager).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), application.getPackageName(), AppOpsManager.MODE_ERRORED);
        launch(RotationLockToggle.class);
        assertEquals(application.getString(R.string.permissionrequest_writesettings), ShadowToast.getTextOfLatestToast());
        // The permission screen is opened for this package through a "package:" data URI.
        Intent permissionRequest = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, permissionRequest.getAction());
        assertEquals("package:" + application.getPackageName(), permissionRequest.getDataString());

        shadowOf(appOpsManager).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), application.getPackageName(), AppOpsManager.MODE_ALLOWED);
        launch(RotationLockToggle.class);
        // The first allowed toggle turns auto-rotate on, writing 1.
        assertEquals(1, Settings.System.getInt(application.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        ImageView image = ShadowToast.getLatestToast().getView().findViewById(R.id.toastImageView);
        // When auto-rotate is switched on, the toast's image shows the portrait-to-auto-rotate
        // animation.
        assertEquals(R.drawable.ic_portrait_to_auto_rotate_animation, shadowOf(image.getDrawable()).getCreatedFromResId());
        launch(RotationLockToggle.class);
        // A second toggle turns auto-rotate back off, writing 0.
        assertEquals(0, Settings.System.getInt(application.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void scrollsAskSuToSwipeFromTheMiddleToAnEdge() throws Exception {
        // The environment variable names the file the commands are logged to. It is deleted first
        // so that only this test's lines are read.
        File log = new File(System.getenv("SU_STUB_LOG"));
        log.delete();
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // Each swipe starts at the screen centre. On a 480 by 800 display, x is 240 and y is 400.
        int x = displayMetrics.widthPixels / 2;
        int y = displayMetrics.heightPixels / 2;
        launch(ScrollDown.class);
        // Waits for the first command, so the two lines are logged in launch order.
        waitForLines(log, 1);
        launch(ScrollUp.class);
        // ScrollDown swipes up to y 0 and ScrollUp swipes down to the full height, each over 300
        // ms. On a 480 by 800 display the first line is "input touchscreen swipe 240 400 240 0
        // 300".
        assertEquals(Arrays.asList("input touchscreen swipe " + x + " " + y + " " + x + " 0 300",
                "input touchscreen swipe " + x + " " + y + " " + x + " " + displayMetrics.heightPixels + " 300"),
                waitForLines(log, 2));
    }

    private static List<String> waitForLines(File log, int count) throws Exception {
        List<String> lines = new ArrayList<>();
        // Polls every 20 ms for up to five seconds, since the file may not exist until the first
        // command has run.
        for (long deadline = System.currentTimeMillis() + 5000; lines.size() < count && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            // Keeps the lines read last while the file is still missing.
            lines = log.exists() ? Files.readAllLines(log.toPath()) : lines;
        }
        return lines;
    }

    @Test
    public void searchAndVoiceAssistStartTheirActivities() {
        launch(LaunchSearch.class);
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(application).getNextStartedActivity().getAction());
        launch(LaunchVoiceAssist.class);
        assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(application).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationActionsHandTheirKeyToTheStatusBarService() {
        List<Integer> keys = new ArrayList<>();
        // A dynamic proxy stands in for the status bar service and records the key code of every
        // handleSystemKey call.
        IStatusBarService recorder = (IStatusBarService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IStatusBarService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("handleSystemKey")) {
                        keys.add(((KeyEvent) args[0]).getKeyCode());
                    }
                    return null;
                });
        // Registered under "statusbar", the name NotificationsControlUtil looks up through
        // ServiceManager.
        ShadowServiceManager.addBinderService("statusbar", IStatusBarService.class, recorder);

        launch(NotificationsDown.class);
        launch(NotificationsUp.class);
        // NotificationsDown hands over KEYCODE_SYSTEM_NAVIGATION_DOWN and NotificationsUp
        // KEYCODE_SYSTEM_NAVIGATION_UP, one key each.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP), keys);
        // Neither action showed a toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
