/*
 * Skips to the next track by dispatching a KEYCODE_MEDIA_NEXT key to the audio system as a media
 * button press.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.media.AudioManager;
import android.view.KeyEvent;

public class MediaNext extends ActionService {
    public MediaNext() {
        super();
    }

    @Override
    public void doAction() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A down event followed by an up event forms one complete key press; without the up event,
        // receivers would see a key held down.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
    }
}
