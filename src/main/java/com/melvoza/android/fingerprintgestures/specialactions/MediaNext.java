package com.melvoza.android.fingerprintgestures.specialactions;

import android.media.AudioManager;
import android.view.KeyEvent;

public class MediaNext extends ActionService {
    public MediaNext() {
        super();
    }

    @Override
    public void doAction() {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
    }
}
