/*
 * Goes to the previous track by dispatching a KEYCODE_MEDIA_PREVIOUS key to the audio system as a
 * media button press.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.media.AudioManager;
import android.view.KeyEvent;

public class MediaPrevious extends ActionService {
    public MediaPrevious() {
        super();
    }

    @Override
    public void doAction() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Down followed by up makes one complete press; sending only one of the two would leave
        // the key half pressed.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
    }
}
