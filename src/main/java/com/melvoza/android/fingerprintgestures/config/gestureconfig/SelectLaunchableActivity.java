/*
 * Fills a list with launchable items of the kind chosen in a spinner, and finishes with the item
 * the user taps. Each spinner choice starts a PackageManagerUtil load whose callback runs off the
 * UI thread and posts the new rows back to it. Tapping an action or app row returns it at once. A
 * shortcut row first starts the shortcut's creator for a result, and onActivityResult turns the
 * creator's reply into an item before both paths end in returnLaunchable.
 */
package com.melvoza.android.fingerprintgestures.config.gestureconfig;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.config.PackageManagerUtil;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;

import java.util.List;

/**
 * Lets the user pick what a gesture launches: an action, an app or a shortcut. The chosen item is
 * returned in the result extra "extra_launchableitem".
 */
public class SelectLaunchableActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult pick out the shortcut creator's reply from any other
     * result.
     */
    private static final int REQUEST_CREATE_SHORTCUT = 1002;

    /**
     * The list, the click listener and the load callback all share this adapter, and its contents
     * are only changed on the UI thread.
     */
    private ArrayAdapter<LaunchableItem> launchablesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_launchable);

        launchablesAdapter = new ArrayAdapter<LaunchableItem>(this, android.R.layout.activity_list_item, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts the item's toString into
                // text1. That text is then replaced with the item's name.
                View view = super.getView(position, convertView, parent);
                LaunchableItem launchableItem = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(launchableItem.getName());
                // The "None" entry has no intent, and an uninstalled target resolves to nothing:
                // both rows show no icon.
                Drawable icon;
                try {
                    icon = launchableItem.getIcon(getPackageManager());
                } catch (NullPointerException npe) {
                    icon = null;
                }
                ((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(icon);
                return view;
            }
        };
        ListView listView = findViewById(R.id.list_launchables);
        listView.setAdapter(launchablesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LaunchableItem launchableItem = launchablesAdapter.getItem(position);
                // Only shortcut rows need a second step; action and app rows already hold the
                // intent that gets stored.
                if (launchableItem.getIntentType() == LaunchableItem.INTENT_TYPE_SHORTCUT) {
                    // A shortcut is made by its creator activity, which returns its name and intent.
                    Intent createShortcutIntent = new Intent(launchableItem.getIntent()).setAction(Intent.ACTION_CREATE_SHORTCUT);
                    try {
                        // Started for a result so that the creator's name and intent come back to
                        // onActivityResult under REQUEST_CREATE_SHORTCUT.
                        startActivityForResult(createShortcutIntent, REQUEST_CREATE_SHORTCUT);
                    } catch (ActivityNotFoundException e) {
                        // If nothing resolves the creator, the chooser stays open with a toast and
                        // sets no result, so the caller still sees RESULT_CANCELED.
                        Toast.makeText(SelectLaunchableActivity.this, R.string.error_app_not_found, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    returnLaunchable(launchableItem);
                }
            }
        });

        // The spinner's entries are in the order of PackageManagerUtil's LaunchableType values.
        ((Spinner) findViewById(R.id.spinner_launchable_type)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                // Every spinner change builds a new PackageManagerUtil, so quick changes can leave
                // several loads running at once.
                new PackageManagerUtil(SelectLaunchableActivity.this, new PackageManagerUtil.LaunchablesCallback() {
                    @Override
                    public void onLaunchablesRetrieved(final List<LaunchableItem> launchableItems) {
                        // Called on PackageManagerUtil's worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A list that arrives after another kind was chosen is dropped.
                                if (parent.getSelectedItemPosition() != position) {
                                    return;
                                }
                                // clear and addAll each notify the ListView, so the rows are
                                // replaced rather than added to the old ones.
                                launchablesAdapter.clear();
                                launchablesAdapter.addAll(launchableItems);
                            }
                        });
                    }
                }).loadLaunchables(position);
            }

            // With nothing selected, no load starts and the list keeps the rows it has.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creator is ignored and the chooser stays open for another pick. On
        // RESULT_OK, data must carry both shortcut extras.
        if (requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK) {
            LaunchableItem shortcutItem = new LaunchableItem();
            shortcutItem.setName(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            shortcutItem.setIntent(data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
            // The type is set here because this item comes from the creator's reply, not from a
            // list row that already carries a type.
            shortcutItem.setIntentType(LaunchableItem.INTENT_TYPE_SHORTCUT);
            returnLaunchable(shortcutItem);
        }
    }

    private void returnLaunchable(LaunchableItem launchableItem) {
        // The caller reads the item back under this key as a Parcelable extra, as the tests do
        // with getParcelableExtra.
        setResult(RESULT_OK, new Intent().putExtra("extra_launchableitem", launchableItem));
        // Finishing delivers this result to the activity that started the chooser for a result.
        finish();
    }
}
