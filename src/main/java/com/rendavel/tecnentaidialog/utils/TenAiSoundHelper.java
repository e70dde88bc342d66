/*
 * Plays one bundled sound asset through a SoundPool whose work runs on a dedicated HandlerThread.
 * init builds the pool, starts the thread and queues message 0, which loads the asset there. play3
 * queues message 1 carrying the loaded sound id, and the handler plays it. play3 does nothing
 * until the load step has stored an id. release frees the pool, stops the thread and clears
 * soundPool, so a later init builds them again.
 */
package com.rendavel.tecnentaidialog.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.obvalia.utils.ContextUtil;

import java.io.IOException;

public class TenAiSoundHelper {

    /**
     * Non-null from init until release; its null check is what lets init run only once.
     */
    private SoundPool soundPool;
    private int soundId;
    private HandlerThread soundThread;
    private Handler soundHandler;
    /**
     * Set right after load returns an id, not when the load-complete listener fires. A failed load
     * leaves it false.
     */
    private boolean loaded;

    /**
     * Eager singleton; the constructor is private, so getInstance is the only access.
     */
    private static final TenAiSoundHelper instance = new TenAiSoundHelper();

    private TenAiSoundHelper() {

    }

    public static TenAiSoundHelper getInstance() {
        return instance;
    }

    private void loadSound() {
        try {
            // Runs on the sound thread through message 0. On IOException, soundId keeps 0 and
            // loaded stays false.
            AssetFileDescriptor afd = ContextUtil.getAppContext().getResources().getAssets().openFd("ten_ai_role_change.mp3");
            soundId = soundPool.load(afd, 0);
            loaded = true;
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendPlayMessage(int soundId) {
        // Drops play requests until loadSound has succeeded.
        if (!loaded) return;
        final Message message = Message.obtain();
        // what 1 selects the play branch of the handler; arg1 carries the sound id.
        message.what = 1;
        message.arg1 = soundId;
        soundHandler.sendMessage(message);
    }

    public void init() {
        // A repeated call returns here, so the pool, thread and load are created once.
        if (soundPool != null) return;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(16) // 支持同时播放的最大音频数量
                .setAudioAttributes(audioAttributes)
                .build();
        soundThread = new HandlerThread("sound pool");
        soundThread.start();
        // Messages run in queue order on the thread's looper, so the load queued below runs before
        // any later play.
        soundHandler = new Handler(soundThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 0:
                        loadSound();
                        break;
                    case 1:
                        // Reads the field once, so the null check and play use the same reference
                        // even if release clears it meanwhile.
                        SoundPool pool = soundPool;
                        if (pool != null) {
                            // Full left and right volume, priority 16, loop 0 (plays once), normal
                            // rate 1.0.
                            pool.play(message.arg1, 1.0f, 1f, 16, 0, 1.0f);
                        }
                        break;
                }
            }
        };
        soundHandler.sendEmptyMessage(0);
        // Only logs the load status and sample id; it does not change loaded.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            Log.i("zl", status + "===sampleId==" + sampleId);
        });
    }

    public void play3() {
        sendPlayMessage(soundId);
    }

    public void release() {
        if (soundPool != null) {
            // Pauses, unloads and releases the pool before quitting the thread that would play it.
            soundPool.autoPause();
            soundPool.unload(soundId);
            soundPool.release();
            soundPool = null;
            soundThread.quitSafely();
            soundThread = null;
        }
    }
}
