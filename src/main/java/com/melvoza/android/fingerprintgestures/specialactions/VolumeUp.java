/*
 * Raises the system volume by one step whenever the inherited doAction hook runs.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.media.AudioManager;

public class VolumeUp extends ActionService {

    @Override
    public void doAction() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The flags show the volume panel and play a feedback sound.
        am.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }
}
