/*
 * Process-wide karaoke client that wraps a KaraokeMediaHelper behind the capable and authorized
 * flags it inherits from OpenAPI. Construction first settles capability, then calls auth. Every
 * later query or device call checks those flags and a non-null helper, and returns a neutral value
 * (null, -1, false or nothing) when any check fails. An UnsupportedOperationException from the
 * helper is logged and handled the same way, while other exceptions reach the caller.
 */
package com.zenrotro.opensdk.media;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenrotro.opensdk.common.OpenAPI;
import com.zenrotro.opensdk.mediaunit.KaraokeMediaHelper;

public class MediaClient extends OpenAPI<MediaClient> {
    private static final String TAG2 = "MediaClient";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed client
     * to other threads.
     */
    private static volatile MediaClient instance;

    private KaraokeMediaHelper helper;

    /**
     * 初始化MEDIA客户端
     *
     * @param context 上下文
     */
    private MediaClient(Context context) {
        // initHelper runs before auth, so capability is settled first. The probes it uses,
        // getVersion and the two isSupport methods, do not check authorized, so they can run at
        // this point.
        initHelper(context);
        auth(context, "MEDIA_CLIENT", true);
    }

    private void initHelper(Context context) {
        // Below API level 31 no helper is built and capable is cleared, so the helper stays null.
        if (Build.VERSION.SDK_INT < 31) {
            capable = false;
            return;
        }
        // Catching Throwable also covers errors such as NoClassDefFoundError, so a helper that
        // cannot be built only disables the client.
        try {
            helper = new KaraokeMediaHelper(context);
        } catch (Throwable e) {
            capable = false;
        }
        if (capable) {
            // These probes still see capable as true, so they reach the helper. The probes run in
            // order and stop at the first failure, and any failure, or a version such as 9999 (or
            // -1 from an unsupported getVersion), leaves capable false.
            capable = isDeviceSupportKaraoke() && isAppSupportKaraoke(context.getPackageName()) && getVersion() >= 10000;
        }
    }

    /**
     * 获取 mediaClient 实例
     *
     * @param context 上下文
     * @return MEDIA客户端
     */
    public static MediaClient getInstance(Context context) {
        // Only the context from the first call is used; later calls get the existing client
        // whatever context they pass.
        if (instance == null) {
            synchronized (MediaClient.class) {
                if (instance == null) {
                    instance = new MediaClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 关闭KTV设备。
     */
    public void closeKtvDevice() {
        if (!capable) return;
        if (!authorized) return;
        if (helper == null) return;
        try {
            helper.closeKTVDevice();
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "closeKTVDevice not support");
        }
    }

    /**
     * 获取卡拉OK支持参数。
     */
    public String getKaraokeSupportParameters() {
        if (!capable) return null;
        if (!authorized) return null;
        if (helper == null) return null;
        try {
            return helper.getKaraokeSupportParameters();
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "getKaraokeSupportParameters not support");
        }
        return null;
    }

    /**
     * 获取版本号
     */
    public int getVersion() {
        if (!capable) return -1;
        if (helper == null) return -1;
        try {
            return helper.getVersion();
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "getVersion not support");
        }
        return -1;
    }

    /**
     * 检测应用是否支持卡拉OK功能。
     */
    public boolean isAppSupportKaraoke(String packageName) {
        if (!capable) return false;
        if (helper == null) return false;
        try {
            return helper.isAppSupportKaraoke(packageName);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "isAppSupportKaraoke not support");
        }
        return false;
    }

    /**
     * 获取设备是否支持卡拉OK功能。
     */
    public boolean isDeviceSupportKaraoke() {
        if (!capable) return false;
        if (helper == null) return false;
        try {
            return helper.isDeviceSupportKaraoke();
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "isDeviceSupportKaraoke not support");
        }
        return false;
    }

    /**
     * @return 是否可用
     */
    public boolean isAvailable() {
        // Reports only the outcome of initHelper and not authorization, so true does not mean the
        // open, close or set methods will act.
        return capable;
    }

    /**
     * 打开KTV设备。
     */
    public void openKtvDevice() {
        if (!capable) return;
        if (!authorized) return;
        if (helper == null) return;
        try {
            helper.openKTVDevice();
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "openKTVDevice not support");
        }
    }

    /**
     * 设置均衡类型。
     *
     * @param type 均衡类型
     */
    public void setEqualizer(int type) {
        if (!capable) return;
        if (!authorized) return;
        if (helper == null) return;
        try {
            helper.setEqualizerType(type);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "equalizerType not support");
        }
    }

    /**
     * 设置 MIC 音量大小。
     *
     * @param volume 音量大小
     */
    public void setMicVolume(int volume) {
        if (!capable) return;
        if (!authorized) return;
        if (helper == null) return;
        try {
            helper.setMicVolParam(volume);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "setMicVolParam not support");
        }
    }

    /**
     * 设置混音方式。
     *
     * @param type 混音类型
     */
    public void setMixerSound(int type) {
        if (!capable) return;
        if (!authorized) return;
        if (helper == null) return;
        try {
            helper.setMixerSoundType(type);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG2, "setMixerSoundType not support");
        }
    }
}
