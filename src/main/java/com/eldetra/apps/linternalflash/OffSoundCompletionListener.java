package com.eldetra.apps.linternalflash;

import android.media.MediaPlayer;

/**
 * Frees the switch sound's player once it has played.
 */
class OffSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final MainActivity activity;

    OffSoundCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released after one play; a released player cannot be started again.
        mp.release();
    }
}
