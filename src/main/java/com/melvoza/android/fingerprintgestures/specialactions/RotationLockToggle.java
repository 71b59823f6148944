/*
 * Flips the system auto-rotate setting and shows a centred toast with an animated icon for the new
 * state. doAction first checks write-settings access. Without that access,
 * checkSystemWritePermission explains why and opens the settings screen for this package, and the
 * toggle is skipped for this run. Otherwise ACCELEROMETER_ROTATION is read, written back inverted,
 * and the animation matching the new state is chosen.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvoza.android.fingerprintgestures.R;

public class RotationLockToggle extends ActionService {
    public RotationLockToggle() {

    }

    @Override
    public void doAction() {
        if (!checkSystemWritePermission()) {
            return;
        }
        // A missing setting reads as 0 and counts as rotation off, so the toggle then turns
        // rotation on.
        boolean isRotationOn = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0 /*default*/) == 1;

        int drawableResourceId;
        if(isRotationOn) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            drawableResourceId = R.drawable.ic_portrait_from_auto_rotate_animation;
        } else {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            drawableResourceId = R.drawable.ic_portrait_to_auto_rotate_animation;
        }

        // Inflated without a parent because the view becomes the toast's custom content.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_action_rotatetoggle, null);
        ImageView imageView = view.findViewById(R.id.toastImageView);
        imageView.setImageDrawable(this.getDrawable(drawableResourceId));
        Drawable drawable = imageView.getDrawable();
        // The tint is applied before start(). The cast to Animatable requires both drawable
        // resources chosen above to be animated drawables.
        drawable.setTint(Color.WHITE);
        ((Animatable) drawable).start();
        Toast toast = new Toast(this.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if(!Settings.System.canWrite(this)) {
            Toast.makeText(this, getString(R.string.permissionrequest_writesettings), Toast.LENGTH_LONG).show();

            Intent requestWriteSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            requestWriteSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
            // NEW_TASK is required because the settings activity is started from a service
            // context, not from an activity.
            requestWriteSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(requestWriteSettingsIntent);
            retVal = false;
        }
        return retVal;
    }
}
