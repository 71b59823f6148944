/*
 * One-shot action that opens web search by sending an ACTION_WEB_SEARCH intent through
 * Launcher.startActivityInstantly.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.content.Intent;

import com.melvoza.android.fingerprintgestures.launch.Launcher;

public class LaunchSearch extends ActionService {
    public LaunchSearch() {
        super();
    }

    @Override
    public void doAction() {
        Launcher.startActivityInstantly(this.getApplicationContext(), new Intent(Intent.ACTION_WEB_SEARCH));
    }
}
