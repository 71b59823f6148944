/*
 * Lowers the volume one step with adjustVolume, which chooses the stream itself, while showing the
 * volume panel and playing the feedback sound.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.content.Context;
import android.media.AudioManager;

public class VolumeDown extends ActionService {

    public VolumeDown() {
        super();
    }

    @Override
    public void doAction() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustVolume(AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI |
                AudioManager.FLAG_PLAY_SOUND
        );
    }
}
