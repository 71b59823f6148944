/*
 * Swipes the screen by running input touchscreen swipe as root through su, dragging from the
 * screen centre straight up to the top edge over 300 ms. An IOException, such as su not being
 * available, is shown as the root-required toast.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.util.DisplayMetrics;
import android.widget.Toast;

import com.melvoza.android.fingerprintgestures.R;

import java.io.IOException;

public class ScrollDown extends ActionService {
    public ScrollDown() {
        super();
    }
    @Override
    public void doAction() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int scrWidth = displayMetrics.widthPixels;
        int scrHeight = displayMetrics.heightPixels;
        int xMid = scrWidth / 2;
        int yMid = scrHeight / 2;
        try {
            // For a 1080 by 1920 display the command is "input touchscreen swipe 540 960 540 0
            // 300": start x y, end x y, then duration in ms.
            String command = "input touchscreen swipe " + xMid + " " + yMid + " " + xMid + " 0" + " 300";
            String[] cmdSu = new String[] {"su", "-c", command};
            Runtime.getRuntime().exec(cmdSu);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_root_required, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
