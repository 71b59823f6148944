/*
 * Builds lists of LaunchableItem entries for three kinds of target and hands each list to the
 * callback. loadLaunchables picks a loader by type. Each loader starts a new thread, queries the
 * PackageManager through loadLaunchablesMatchingIntent, and passes the result to the callback.
 * That method turns every ResolveInfo into an item with an explicit component intent and an intent
 * type. The callback therefore runs on that worker thread, not the main thread, so a receiver must
 * move any UI work to the main thread itself.
 */
package com.melvoza.android.fingerprintgestures.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.IntDef;

import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageManagerUtil {

    /**
     * Chooses the query in loadLaunchablesMatchingIntent: TYPE_ACTION queries services, while
     * TYPE_APP and TYPE_SHORTCUT query activities.
     */
    public static final int TYPE_ACTION = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_SHORTCUT = 2;

    public interface LaunchablesCallback {
        void onLaunchablesRetrieved(List<LaunchableItem> launchableItems);
    }

    @IntDef({TYPE_ACTION, TYPE_APP, TYPE_SHORTCUT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchableType {
    }

    Context context;
    PackageManager packageManager;
    /**
     * May be null; each loader then builds or queries nothing useful and reports nothing.
     */
    LaunchablesCallback launchablesCallback;

    public PackageManagerUtil(Context context, LaunchablesCallback launchablesCallback) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.launchablesCallback = launchablesCallback;
    }

    /**
     * A value outside the three constants matches no case, so no thread starts and the callback is
     * never called.
     */
    public void loadLaunchables(@LaunchableType int launchableType){
        switch (launchableType){
            case TYPE_ACTION:
                loadLaunchableSpecialActions();
                break;
            case TYPE_APP:
                loadLaunchableApps();
                break;
            case TYPE_SHORTCUT:
                loadLaunchableShortcuts();
                break;
        }
    }

    /**
     * The list order is fixed: noneItem first, then the matching services in query order, then
     * taskerItem last.
     */
    public void loadLaunchableSpecialActions(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                List<LaunchableItem> launchableItems = new ArrayList<LaunchableItem>();

                // noneItem has only a name; its intent stays null and its intent type stays 0.
                LaunchableItem noneItem = new LaunchableItem();
                noneItem.setName(context.getString(R.string.action_none));
                launchableItems.add(noneItem);

                Intent launcherIntent = new Intent("com.melvoza.android.fingerprintgestures.action.specialaction");
                launcherIntent.addCategory("com.melvoza.android.fingerprintgestures.category.specialaction");

                // Passes false so the services keep the order the PackageManager returned.
                launchableItems.addAll(loadLaunchablesMatchingIntent(launcherIntent, TYPE_ACTION, false));

                LaunchableItem taskerItem = new LaunchableItem();
                taskerItem.setName(context.getString(R.string.action_tasker));
                // The intent is limited to one package by setPackage but names no component. The
                // entry is added whether or not that package is installed.
                Intent taskerIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                taskerIntent.setPackage(context.getString(R.string.tasker_packagename));
                taskerItem.setIntent(taskerIntent);
                taskerItem.setIntentType(LaunchableItem.INTENT_TYPE_SHORTCUT);
                launchableItems.add(taskerItem);

                // With a null callback the list is built and then dropped.
                if(launchablesCallback != null) {
                    launchablesCallback.onLaunchablesRetrieved(launchableItems);
                }
            }
        };
        thread.start();
    }

    public void loadLaunchableApps(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities shown in a home
                // screen's app list.
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                if(launchablesCallback != null) {
                    launchablesCallback.onLaunchablesRetrieved(loadLaunchablesMatchingIntent(launcherIntent, TYPE_APP));
                }
            }
        };
        thread.start();
    }

    public void loadLaunchableShortcuts(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Without a category, this matches every activity that offers to create a
                // shortcut.
                Intent shortcutLauncherIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                if(launchablesCallback != null) {
                    launchablesCallback.onLaunchablesRetrieved(loadLaunchablesMatchingIntent(shortcutLauncherIntent, TYPE_SHORTCUT));
                }
            }
        };
        thread.start();
    }

    /**
     * Returns a list of helper {@link LaunchableItem}s matching the provided {@link Intent}
     */
    public List<LaunchableItem> loadLaunchablesMatchingIntent(Intent launcherIntent, @LaunchableType int launchableType){
        // Callers of this overload always get the list sorted by display name.
        return loadLaunchablesMatchingIntent(launcherIntent, launchableType,true);
    }

    /**
     * Returns a list of helper {@link LaunchableItem}s matching the provided {@link Intent}
     */
    public List<LaunchableItem> loadLaunchablesMatchingIntent(Intent launcherIntent, @LaunchableType int launchableType, boolean shouldSort){
        // launchableType must be one of the three constants; any other value leaves resolveInfos
        // null before the sort and the loop.
        List<ResolveInfo> resolveInfos = null;
        switch (launchableType){
            case TYPE_ACTION:
                // Service queries fill serviceInfo and leave activityInfo null, which is why the
                // TYPE_ACTION case below reads serviceInfo.
                resolveInfos = packageManager.queryIntentServices(launcherIntent, 0);
                break;
            case TYPE_APP:
            case TYPE_SHORTCUT:
                resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0);
                break;
        }

        // DisplayNameComparator orders the entries by their loaded labels.
        if(shouldSort) Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(context.getPackageManager()));

        List<LaunchableItem> launchableItems = new ArrayList<>();
        for(ResolveInfo resolveInfo : resolveInfos){
            LaunchableItem launchableItem = new LaunchableItem();
            launchableItem.setName(resolveInfo.loadLabel(packageManager).toString());
            launchableItem.setResolveInfo(resolveInfo);

            // Every item intent starts as ACTION_MAIN. The explicit component set below fixes the
            // exact target class, whatever the action.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            switch(launchableType){
                case TYPE_ACTION:
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(new ComponentName(resolveInfo.serviceInfo.applicationInfo.packageName, resolveInfo.serviceInfo.name));
                    launchableItem.setIntent(intent);
                    launchableItem.setIntentType(LaunchableItem.INTENT_TYPE_SERVICE);
                    break;
                case TYPE_APP:
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                    launchableItem.setIntent(intent);
                    launchableItem.setIntentType(LaunchableItem.INTENT_TYPE_ACTIVITY);
                    break;
                case TYPE_SHORTCUT:
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The stored action is ACTION_MAIN, not the ACTION_CREATE_SHORTCUT used in the
                    // query; only the component comes from the match.
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                    launchableItem.setIntent(intent);
                    launchableItem.setIntentType(LaunchableItem.INTENT_TYPE_SHORTCUT);
                    break;
            }

            launchableItems.add(launchableItem);
        }

        return launchableItems;
    }
}
