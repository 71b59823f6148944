/*
 * Starts whatever a gesture is bound to. launchFromTap looks the gesture code up through
 * UserActionsDatabaseUtil and passes the LaunchableItem to launchLaunchable. That method starts a
 * service for INTENT_TYPE_SERVICE, and an activity through a PendingIntent for every other type.
 */
package com.melvoza.android.fingerprintgestures.launch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.database.UserActionsDatabaseUtil;

public class Launcher {
    public static void launchFromTap(Context context, int gesture) {
        UserActionsDatabaseUtil datasource = new UserActionsDatabaseUtil(context);
        // If this lookup yields null, launchLaunchable throws NullPointerException, and the empty
        // catch below turns that into doing nothing.
        LaunchableItem launchableItem = datasource.getAction(gesture);
        try {
            launchLaunchable(context, launchableItem);
        } catch (NullPointerException e) {
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from launching is reported to the user as the
            // app-not-found message.
            Toast.makeText(context,
                    R.string.error_app_not_found,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /*
     * Takes a given data set and launches the appropriate intent.
     * It will not call finish(), so please do that in the calling
     * context.
     */
    public static void launchLaunchable(Context context, LaunchableItem launchableItem) throws IllegalArgumentException {
        System.out.println("launchableItem.getName() = " + launchableItem.getName());
        Intent intent = launchableItem.getIntent();
        System.out.println("Starting intent: " + launchableItem.getIntent());
        // Only INTENT_TYPE_SERVICE goes to startService; every other type, including unknown
        // values, falls to the default branch and opens an activity.
        switch (launchableItem.getIntentType()) {
            default:
                startActivityInstantly(context, intent);
                break;
            case LaunchableItem.INTENT_TYPE_SERVICE:
                context.startService(intent);
                break;
        }
        System.out.println("Started intent.");
    }

    public static void startActivityInstantly(Context c, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent has its
        // extras replaced by this intent's before it is sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            c.startActivity(intent);
        }

    }
}
