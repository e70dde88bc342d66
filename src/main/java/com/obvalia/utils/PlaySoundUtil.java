/*
 * Plays short sound resources through one shared SoundPool created on first use with five streams.
 * Each resource id is loaded once and mapped to its sound id; the first play of a resource waits
 * for loading by queuing a play action keyed by sound id, which the pool's load-complete listener
 * runs, while later plays start at once. Also reads the music stream volume from AudioManager.
 */
package com.obvalia.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class PlaySoundUtil {

    public interface StreamIdGet {
        void onStreamId(int streamId);
    }

    private static SoundPool soundPool;
    /**
     * Resource id to the sound id returned by SoundPool.load; -1 marks a resource not yet loaded.
     */
    private static final SparseIntArray loadedStreamIds = new SparseIntArray();
    /**
     * Play actions waiting for their sound to finish loading, keyed by sound id.
     */
    private static final SparseArray<Runnable> pendingPlays = new SparseArray<>();

    private static SoundPool getSoundPool() {
        if (null != soundPool) {
            return soundPool;
        }

        AudioAttributes attr = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(attr)
                .build();

        return soundPool;
    }

    /**
     * 获取系统当前音量.
     *
     * @param context 上下文
     * @return 当前音量
     */
    public static int getStreamVolume(Context context) {
        // A null context or missing service gives 0.
        AudioManager audioManager = null;
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return 0;
    }

    public static int getVolumePercent(Context context) {
        AudioManager audioManager = null;
        int volumeNow = 0;
        int volumeMax = 0;

        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            volumeNow = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        // Avoids dividing by zero when no AudioManager was found; volume 7 of 15 gives 46.67,
        // rounded to 47.
        if (volumeMax != 0) {
            float percent = ((float) volumeNow * 100 / (float) volumeMax);
            return Math.round(percent);
        }

        return 0;
    }

    public static void play(Context context, int resID) {
        PlaySoundUtil.playWithCallback(context, resID, 0, null);
    }

    /**
     * loop goes to SoundPool.play, where 0 plays once and -1 repeats until stopped; getter
     * receives the stream id that stop3 needs.
     */
    public static void playWithCallback(Context context, int resID, int loop, StreamIdGet getter) {
        SoundPool pool = getSoundPool();

        int soundId = loadedStreamIds.get(resID, -1);
        // The id is stored before loading completes, so a second call for the same resource in
        // that window takes the else branch and plays without waiting.
        if (soundId == -1) {

            final int loadedSoundId = pool.load(context, resID, 100);
            loadedStreamIds.put(resID, loadedSoundId);

            // Only one load listener exists per pool, so each pending play is kept by sample id
            // and run when that sample completes; the callback also runs when status reports a
            // failure.
            pendingPlays.put(loadedSoundId, () -> {
                // Full left and right volume, normal rate, priority 101.
                int streamId = pool.play(loadedSoundId, 1f, 1f, 101, loop, 1.0f);
                if (getter != null) {
                    getter.onStreamId(streamId);
                }
            });
            // Replaces the pool's listener each time a new resource is loaded; it removes each
            // pending action before running it and clears itself once none remain.
            pool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                Runnable pending = pendingPlays.get(sampleId);
                pendingPlays.remove(sampleId);
                if (pending != null) {
                    pending.run();
                }
                if (pendingPlays.size() == 0) {
                    pool.setOnLoadCompleteListener(null);
                }
            });
        } else {
            int streamId = pool.play(loadedStreamIds.get(resID), 1f, 1f, 101, loop, 1.0f);
            if (getter != null) {
                getter.onStreamId(streamId);
            }
        }

    }

    /**
     * Stream id 0 is ignored; any other id is stopped on the shared pool, which is created if it
     * does not yet exist.
     */
    public static void stop3(int streamId) {
        if (streamId != 0) {
            SoundPool pool = getSoundPool();
            pool.stop(streamId);
        }
    }
}
