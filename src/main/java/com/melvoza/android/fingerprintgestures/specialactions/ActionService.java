/*
 * Base for one-shot actions. Each subclass supplies doAction, which runs on the main thread inside
 * onCreate; the service then stops itself.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public abstract class ActionService extends Service {

    public ActionService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("ActionService.onCreate");
        doAction();
        // Stopping right away means each start creates a fresh instance, so doAction runs once per
        // start.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("ActionService.onDestroy");
    }

    public abstract void doAction();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
