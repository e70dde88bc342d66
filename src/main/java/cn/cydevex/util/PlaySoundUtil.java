/*
 * Plays raw audio resources through one lazily built SoundPool shared by all callers, and reads
 * the music stream volume. Each resource is loaded once, and its sample id is cached by resource
 * id. The first play of a resource waits until the pool reports that load as complete; later plays
 * start at once. Stream ids reach callers through StreamIdGet and can be passed to stop2.
 */
package cn.cydevex.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class PlaySoundUtil {

    private static SoundPool soundPool;
    /**
     * Maps resource id to SoundPool sample id. An entry is added as soon as loading starts, not
     * when it finishes.
     */
    private static final SparseIntArray soundIds = new SparseIntArray();
    /**
     * Deferred first plays keyed by sample id; the load-complete listener removes and runs them.
     */
    private static final SparseArray<Runnable> pendingPlays = new SparseArray<>();

    /**
     * 初始化SoundPool
     */
    private static SoundPool getSoundPool(){
        if (null != soundPool){
            return soundPool;
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        // Up to five streams may play at once, using music content attributes.
        soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(audioAttributes).build();
        return soundPool;
    }

    /**
     * 获取当前播放流的音量大小
     */
    public static int getStreamVolume(Context context){
        AudioManager audioManager = null;
        if (null != context) {
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (null != audioManager) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * 获取当前播放百分比
     */
    public static int getVolumePercent(Context context){
        AudioManager audioManager = null;
        if (null != context) {
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }

        int stream_volume = 0;
        int stream_Max_volume = 0;
        if (null != audioManager) {
            stream_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            stream_Max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The integer division happens before Math.round, so the percentage is truncated: a volume
        // of 7 out of 15 gives 700/15 = 46.
        int volume = stream_Max_volume != 0
                ? Math.round((stream_volume * 100) / stream_Max_volume)
                : 0;
        return volume;
    }

    /**
     * 播放资源文件,播放1遍
     * @param resId ： res/raw 里面文件ID
     */
    public static void play(Context context, int resId){
        playWithCallback(context, resId, 0, null);
    }


    /**
     * 监听当前播放的流的Id
     */
    public interface StreamIdGet{
        /**
         * 当前播放的流Id
         */
        void onStreamId(int streamId);
    }


    /**
     * 播放资源文件，
     * @param resId ： res/raw 里面文件ID
     * @param loop : 0 播放一遍
     *             -1 循环播放，value = 播放次数 -1
     *
     */
    public static void playWithCallback(final Context context, int resId, final int loop,
                                        final StreamIdGet callback){
        final SoundPool soundPool = getSoundPool();
        int soundId;

        final SparseIntArray soundIds = PlaySoundUtil.soundIds;
        // -1 marks a resource that has not been loaded yet.
        int soundPoolId = soundIds.get(resId, -1);
        if (-1 == soundPoolId){
            soundId = soundPool.load(context, resId, 100);
            soundIds.put(resId, soundId);

            final int soundId_play_reference = soundId;
            // There is a single pool-wide listener, so each pending play is kept by sample id and
            // run when that sample completes. The load status is not checked.
            pendingPlays.put(soundId_play_reference, new Runnable() {
                @Override
                public void run() {
                    // Plays at full volume on both channels, with priority 101 and normal rate
                    // 1.0; loop is the caller's value.
                    int streamId = soundPool.play(soundId_play_reference, 1.0f, 1.0f, 101, loop, 1.0f);
                    if(null != callback){
                        callback.onStreamId(streamId);
                    }
                }
            });
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    Runnable pending = pendingPlays.get(sampleId);
                    pendingPlays.remove(sampleId);
                    if (null != pending) {
                        pending.run();
                    }
                    if (pendingPlays.size() == 0) {
                        // Once no play is waiting, the listener is detached; the next first play
                        // installs it again.
                        soundPool.setOnLoadCompleteListener(null);
                    }
                }
            });
        }else{
            int streamId = soundPool.play(soundPoolId, 1.0f, 1.0f, 101, loop, 1.0f);
            if(null != callback){
                callback.onStreamId(streamId);
            }
        }
    }

    public static void stop2(int streamId){
        // SoundPool.play returns 0 on failure, so that value is skipped. Calling this may build
        // the pool if none exists yet.
        if (0 != streamId) {
            SoundPool soundPool = getSoundPool();
            soundPool.stop(streamId);
        }
    }
}
