/*
 * Passes KEYCODE_SYSTEM_NAVIGATION_UP to NotificationsControlUtil.handleSystemNavigationKey. Any
 * of the reflection or remote-call exceptions it declares is logged and shown to the user as the
 * reflection-error toast.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melvoza.android.fingerprintgestures.R;

import java.lang.reflect.InvocationTargetException;

public class NotificationsUp extends ActionService {
    public NotificationsUp() {
        super();
    }


    @Override
    public void doAction() {
        try {
            NotificationsControlUtil.handleSystemNavigationKey(KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | RemoteException | InvocationTargetException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.action_notifications_error_reflectionerror, Toast.LENGTH_SHORT).show();
        }
    }
}
