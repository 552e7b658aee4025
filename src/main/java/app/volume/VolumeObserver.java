/*
 * Reports the music stream volume, scaled by a VolumeCalculator, to a VolumeListener. start reads
 * the current level, reports it at once, then registers for change notifications on all system
 * settings. Each onChange reads the level again and reports only when the scaled value differs
 * from the last one reported. Call start before relying on onChange, since lastVolume is 0 until
 * then, and call stop to unregister.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * A data observer that handles volume change events.
 */

public final class VolumeObserver extends ContentObserver {

    private float lastVolume;

    private final Context context;
    private final AudioManager audioManager;
    private final VolumeCalculator volumeCalculator;
    private final VolumeListener listener;

    public VolumeObserver(Handler handler, Context context,
                          VolumeCalculator volumeCalculator, VolumeListener listener) {
        super(handler);

        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = volumeCalculator;
        this.listener = listener;
    }

    /**
     * Registers the content observer to listen for volume changes.
     */
    public void start() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        lastVolume = volumeCalculator.calculate(currentVolume, maxVolume);
        listener.onVolumeChanged(lastVolume);
        // Descendant notifications are on, so any system setting change reaches onChange, not only
        // volume changes; the comparison there filters them.
        context.getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float calculatedVolume = volumeCalculator.calculate(currentVolume, maxVolume);

        // Exact float comparison: a setting change that leaves the volume alone produces the same
        // value and no callback.
        if (calculatedVolume != lastVolume) {
            lastVolume = calculatedVolume;
            listener.onVolumeChanged(calculatedVolume);
        }
    }

    /**
     * Stops this observer to listen for volume changes.
     */
    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

}
