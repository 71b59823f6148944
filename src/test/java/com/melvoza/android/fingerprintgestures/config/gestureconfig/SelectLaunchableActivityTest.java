/*
 * Tests the chooser through the real settings screen, with fake apps and a shortcut creator
 * registered in the shadow package manager. The chooser is built from the intent the settings
 * screen started. The rows helper then idles the main looper until the background load reaches the
 * list. Results are handed back with receiveResult, so the tests can check both what the chooser
 * returns and what the settings screen stores and shows.
 */
package com.melvoza.android.fingerprintgestures.config.gestureconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.text.SpannedString;
import android.widget.ListView;
import android.widget.Spinner;

import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.database.UserActionsDatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectLaunchableActivityTest {

    @Test
    public void appPickedFromARowIsStoredForItsGesture() {
        // With no label of its own, an app is named by its class. A label may be styled text.
        ResolveInfo zebra = new ResolveInfo();
        // addActivityIfNotPresent returns the registered activity info, and the resolve info
        // points at it.
        zebra.activityInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.zebra", "org.example.Zebra"));
        zebra.nonLocalizedLabel = new SpannedString("Zebra");
        // Registered through a hand-made ResolveInfo rather than addActivity so that this app gets
        // a label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), zebra);
        addActivity(new ComponentName("org.example.alpha", "org.example.Alpha"), Intent.ACTION_MAIN);
        ActivityController<GestureConfigurationActivity> controller = Robolectric.buildActivity(GestureConfigurationActivity.class).setup();
        GestureConfigurationActivity settings = controller.get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((ChooseGesturePreference) fragment.findPreference("pref_configure_gesture_up")).performClick(fragment.getPreferenceScreen());
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SelectLaunchableActivity.class.getName(), request.intent.getComponent().getClassName());
        // The settings screen may be recreated (rotated) while the chooser is open.
        settings = controller.recreate().get();
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ChooseGesturePreference upRow = (ChooseGesturePreference) fragment.findPreference("pref_configure_gesture_up");
        // Built from the same request intent, so any extras the settings screen passed also reach
        // the chooser.
        SelectLaunchableActivity chooser = Robolectric.buildActivity(SelectLaunchableActivity.class, request.intent).setup().get();

        // The spinner starts on its first entry, actions, and the load for it begins on creation.
        // The wait is for the last action row.
        List<String> actions = rows(chooser, "Tasker task");
        assertEquals("None", actions.get(0));
        // There are 24 rows: "None" at index 0, the last action at index 23, and 22 actions
        // between them.
        assertEquals(24, actions.size());
        assertTrue(actions.contains("Back"));
        assertEquals("Tasker task", actions.get(23));

        ((Spinner) chooser.findViewById(R.id.spinner_launchable_type)).setSelection(1);
        List<String> apps = rows(chooser, "Zebra");
        // By plain character codes "Zebra" would sort before "org.example.Alpha". So this passes
        // only if the list orders o before Z regardless of case.
        assertTrue(apps.indexOf("org.example.Alpha") < apps.indexOf("Zebra"));
        // An app row returns at once: the result is set and the chooser finishes without starting
        // another activity.
        shadowOf((ListView) chooser.findViewById(R.id.list_launchables)).performItemClick(apps.indexOf("Zebra"));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());

        // Delivers the chooser's result to the recreated settings screen, as Android would once
        // the chooser finishes.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Zebra", upRow.getSummary().toString());
        // Gesture 4 belongs to the up row, so the pick must be stored there even after the screen
        // was recreated.
        LaunchableItem stored = new UserActionsDatabaseUtil(settings).getAction(4);
        // The stored intent names the picked activity by class, not just by its package.
        assertEquals("org.example.Zebra", stored.getIntent().getComponent().getClassName());
    }

    @Test
    public void shortcutIsMadeByItsCreatorAndMissingTaskerShowsAnError() {
        ComponentName creator = new ComponentName("org.example.dialer", "org.example.dialer.DirectDial");
        addActivity(creator, Intent.ACTION_CREATE_SHORTCUT);
        SelectLaunchableActivity chooser = Robolectric.buildActivity(SelectLaunchableActivity.class).setup().get();
        ((Spinner) chooser.findViewById(R.id.spinner_launchable_type)).setSelection(2);
        rows(chooser, creator.getClassName());

        // Row 0 is the only row, the creator, as the component check below confirms.
        shadowOf((ListView) chooser.findViewById(R.id.list_launchables)).performItemClick(0);
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        // The creator is started under its own component, with the action changed to
        // ACTION_CREATE_SHORTCUT.
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.intent.getAction());
        assertEquals(creator, request.intent.getComponent());
        Intent shortcut = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
        // Plays the part of the creator's reply: a shortcut name and the intent the shortcut
        // should fire.
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Dial 123").putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut));
        LaunchableItem chosen = shadowOf(chooser).getResultIntent().getParcelableExtra("extra_launchableitem");
        assertEquals("Dial 123", chosen.getName());
        // Compared by data because the intent read back from the result is a different object, and
        // Intent does not compare by value.
        assertEquals(shortcut.getData(), chosen.getIntent().getData());
        assertEquals(LaunchableItem.INTENT_TYPE_SHORTCUT, chosen.getIntentType());

        SelectLaunchableActivity taskerChooser = Robolectric.buildActivity(SelectLaunchableActivity.class).setup().get();
        // A fresh chooser opens on actions. Its last row needs an app that is not installed here.
        List<String> actions = rows(taskerChooser, "Tasker task");
        // With checkActivities(true), startActivity throws ActivityNotFoundException for intents
        // that nothing resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf((ListView) taskerChooser.findViewById(R.id.list_launchables)).performItemClick(actions.size() - 1);
        assertEquals(taskerChooser.getString(R.string.error_app_not_found), ShadowToast.getTextOfLatestToast());
        // No result was ever set, so the default cancelled code remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(taskerChooser).getResultCode());
    }

    /**
     * Registers the component together with a launcher-category filter for the action, so package
     * manager queries for that intent find it.
     */
    private static void addActivity(ComponentName component, String action) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Waits for PackageManagerUtil's worker thread to fill the list with a row of that name. */
    private static List<String> rows(SelectLaunchableActivity chooser, String expected) {
        ListView list = chooser.findViewById(R.id.list_launchables);
        List<String> names = new ArrayList<>();
        // Idling the main looper runs the UI posts from the load's worker thread. The loop stops
        // once the expected name appears or five seconds pass, and the assert then reports the
        // names it saw.
        for (long deadline = System.currentTimeMillis() + 5000; !names.contains(expected) && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared on each pass so the returned list is one snapshot of the adapter.
            names.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((LaunchableItem) list.getAdapter().getItem(i)).getName());
            }
        }
        assertTrue(expected + " in " + names, names.contains(expected));
        return names;
    }
}
