/*
 * One-shot action that opens the voice command activity by sending ACTION_VOICE_COMMAND through
 * Launcher.startActivityInstantly.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.content.Intent;

import com.melvoza.android.fingerprintgestures.launch.Launcher;

public class LaunchVoiceAssist extends ActionService {
    public LaunchVoiceAssist() {
        super();
    }

    @Override
    public void doAction() {
        Launcher.startActivityInstantly(this.getApplicationContext(), new Intent(Intent.ACTION_VOICE_COMMAND));
    }
}
