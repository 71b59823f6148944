/*
 * Hosts a preference screen with four gesture rows: right, left, up and down. Tapping a row
 * records that row's gesture and opens SelectLaunchableActivity for a result. On RESULT_OK, the
 * returned LaunchableItem is stored for the recorded gesture through UserActionsDatabaseUtil and
 * shown on the matching rows. The action bar's Up button returns to the parent activity.
 */
package com.melvoza.android.fingerprintgestures.config.gestureconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.database.UserActionsDatabaseUtil;

public class GestureConfigurationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display the fragment as the main content. A recreated screen gets its fragment back,
        // with the fragment's saved state.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GestureConfigurationPreferenceFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Relies on a parent activity declared for this activity in the manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the framework can recreate the fragment through its no-argument constructor.
     */
    public static class GestureConfigurationPreferenceFragment extends PreferenceFragment{

        /**
         * Each of the four keys must exist in pref_gesture_config and be a
         * ChooseGesturePreference, or the cast or the loop below fails.
         */
        private ChooseGesturePreference[] chooseGesturePreferences;
        private UserActionsDatabaseUtil userActionsDatabaseUtil;
        /**
         * The result intent carries only the chosen item, so the gesture comes from this field. It
         * is kept in the saved state, as the screen may be recreated while the chooser is open.
         */
        private int request_gesture = 0; // Holds the gesture that has been requested to configure

        /**
         * onActivityResult acts only on results that carry this request code.
         */
        private static final int REQUEST_SELECT_LAUNCHABLE = 1001;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            userActionsDatabaseUtil = new UserActionsDatabaseUtil(getContext());
            if (savedInstanceState != null) request_gesture = savedInstanceState.getInt("request_gesture");

            /**
             * Add preference from XML resources
             */
            addPreferencesFromResource(R.xml.pref_gesture_config);

            chooseGesturePreferences = new ChooseGesturePreference[]{
                    (ChooseGesturePreference) findPreference("pref_configure_gesture_right"),
                    (ChooseGesturePreference) findPreference("pref_configure_gesture_left"),
                    (ChooseGesturePreference) findPreference("pref_configure_gesture_up"),
                    (ChooseGesturePreference) findPreference("pref_configure_gesture_down")
            };


            for(ChooseGesturePreference preference : chooseGesturePreferences) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Must be set before the chooser starts, because onActivityResult reads it
                        // to know which gesture the result belongs to.
                        request_gesture = ((ChooseGesturePreference) preference).getGesture();

                        Intent launchSelectLaunchableActivityIntent = new Intent(getContext(), SelectLaunchableActivity.class);
                        startActivityForResult(launchSelectLaunchableActivityIntent, REQUEST_SELECT_LAUNCHABLE);

                        // Returning false reports the click as not consumed, so the preference's
                        // default click handling still runs.
                        return false;
                    }
                });
                // Fills each summary from storage when the screen is created.
                preference.loadLaunchableFromDB(userActionsDatabaseUtil);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("request_gesture", request_gesture);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            switch(requestCode){
                case REQUEST_SELECT_LAUNCHABLE:
                    // A cancelled chooser or any other result code leaves storage and the rows
                    // unchanged.
                    if(resultCode == Activity.RESULT_OK){
                        // The item is read from the extra named "extra_launchableitem" in the
                        // result intent.
                        LaunchableItem launchableItem = data.getParcelableExtra("extra_launchableitem");
                        userActionsDatabaseUtil.updateAction(request_gesture, launchableItem);

                        // Updates every row whose gesture matches, so duplicate gesture numbers
                        // all show the new item.
                        for(ChooseGesturePreference preference : chooseGesturePreferences){
                            if(preference.getGesture() == request_gesture){
                                preference.setLaunchableItem(launchableItem);
                            }
                        }
                    }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
