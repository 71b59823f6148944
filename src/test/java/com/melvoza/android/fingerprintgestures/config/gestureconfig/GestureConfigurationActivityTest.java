/*
 * Checks that the gesture settings screen shows one preference row per swipe direction. Each row
 * is tied to its gesture value and summarised by the name stored for it. An item is stored for
 * gesture 4 before the activity starts, so only the up row shows a stored name and the other rows
 * fall back to "None".
 */
package com.melvoza.android.fingerprintgestures.config.gestureconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;

import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.database.UserActionsDatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureConfigurationActivityTest {

    @Test
    public void showsOneRowPerGestureWithItsStoredItem() {
        LaunchableItem stored = new LaunchableItem();
        stored.setName("Camera");
        // Stored before the activity is built, so the rows read it when they are created.
        new UserActionsDatabaseUtil(RuntimeEnvironment.getApplication()).updateAction(4, stored);

        GestureConfigurationActivity activity = Robolectric.buildActivity(GestureConfigurationActivity.class).setup().get();

        assertTrue(activity.getSupportActionBar().isShowing());
        // The preference fragment sits in android.R.id.content, the activity's root content view.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(4, fragment.getPreferenceScreen().getPreferenceCount());
        String[] keys = {"right", "left", "up", "down"};
        // These values pair with keys by index: right is 1, left 2, up 4 and down 8. That is why
        // the item stored for 4 appears on the up row.
        int[] gestures = {1, 2, 4, 8};
        String[] summaries = {"None", "None", "Camera", "None"};
        for (int i = 0; i < keys.length; i++) {
            ChooseGesturePreference row = (ChooseGesturePreference) fragment.findPreference("pref_configure_gesture_" + keys[i]);
            assertEquals(gestures[i], row.getGesture());
            assertEquals(summaries[i], row.getSummary().toString());
        }
    }
}
