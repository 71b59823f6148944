/*
 * Toggles playback by dispatching a KEYCODE_MEDIA_PLAY_PAUSE key to the audio system as a media
 * button press.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.media.AudioManager;
import android.view.KeyEvent;

public class MediaPlayPause extends ActionService {
    public MediaPlayPause() {
        super();
    }

    @Override
    public void doAction() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Down followed by up makes one complete press, which is what media sessions treat as a
        // single play/pause toggle.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }
}
