/*
 * Hands one key code to the status bar service in three reflective steps. It looks up the
 * "statusbar" binder through ServiceManager, wraps the binder with the Stub's asInterface, and
 * calls handleSystemKey on the wrapped object with an ACTION_UP KeyEvent. Every reflective
 * failure, and any RemoteException, goes to the caller unchanged.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.lang.reflect.InvocationTargetException;

/**
 * Hands a system navigation key to the status bar service, as the fingerprint sensor's own swipe
 * does. The service's API is hidden, so it is reached by reflection.
 */
public class NotificationsControlUtil {

    public static void handleSystemNavigationKey(int keyCode) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, RemoteException, InvocationTargetException {
        // getService is static, so invoke takes null as its receiver. The same holds for
        // asInterface below.
        IBinder statusBarBinder = (IBinder) Class.forName("android.os.ServiceManager")
                .getMethod("getService", String.class)
                .invoke(null, "statusbar");
        Object statusBarService = Class.forName("com.android.internal.statusbar.IStatusBarService$Stub")
                .getMethod("asInterface", IBinder.class)
                .invoke(null, statusBarBinder);
        // A single ACTION_UP event is sent, with no down event before it.
        Class.forName("com.android.internal.statusbar.IStatusBarService")
                .getMethod("handleSystemKey", KeyEvent.class)
                .invoke(statusBarService, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
