package com.obvalia.talk.baseservice.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays raw sound resources through one shared pool, loading each resource only once and caching
 * its pool id by resource id.
 */
public class PlaySoundUtil {

    private static SoundPool soundPool;
    private static SparseIntArray loadedSoundIds = new SparseIntArray();

    private static SoundPool getSoundPool() {
        if (soundPool != null) {
            return soundPool;
        }

        // Created lazily with up to 5 simultaneous streams; not synchronized, so callers are
        // expected to stay on one thread.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        return soundPool;
    }

    private static void playOnLoad(final SoundPool soundPool, final int soundId,
                                   final SoundPool soundPool1, int sampleId, int status) {
        // Plays at full volume on both channels, priority 101, no loop, normal rate.
        soundPool.play(soundId, 1, 1, 101, 0, 1);

    }


    public static void playSound(Context context, final int rawResId) {
        final SoundPool soundPool = getSoundPool();

        // -1 marks a resource not yet loaded; the first call loads it and plays from the
        // completion callback instead of right away.
        if (loadedSoundIds.get(rawResId, -1) == -1) {
            final int soundIdInPool = soundPool.load(context, rawResId, 100);
            loadedSoundIds.put(rawResId, soundIdInPool);
            // The pool holds one listener, so each new load replaces the previous one; the
            // listener plays whichever sample just finished loading, as reported by the pool.
            soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status)
                    -> playOnLoad(soundPool, sampleId, soundPool1, sampleId, status));
        } else {
            // Cached resources play immediately with the same parameters as the on-load path.
            soundPool.play(loadedSoundIds.get(rawResId), 1, 1, 101, 0, 1);
        }

    }
}
