package cn.cydevex.util.listener;

import android.media.MediaPlayer;

/**
 * media player preparing监听接口
 */
public interface OnPreparingListener {
    /**
     * @param mediaPlayer 对象引用
     */
    void onPrepared(MediaPlayer mediaPlayer);
}
