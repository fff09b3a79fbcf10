/*
 * Makes a media player loop once prepared, so playback restarts instead of stopping at the end.
 */
package app.screens;

import android.media.MediaPlayer;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
    }
}
