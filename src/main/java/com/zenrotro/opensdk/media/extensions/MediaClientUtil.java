/*
 * Static helpers for checking the device manufacturer and for asking whether a KtvSupportInfo
 * holds an entry that matches a wanted playback or recording format. isTargetAudioSupported
 * chooses the list to search from the target's runtime type, then searches that list in order.
 */
package com.zenrotro.opensdk.media.extensions;

import android.os.Build;
import android.util.Log;

/**
 * @Description MediaClient 工具类
 */
public class MediaClientUtil {
    private static final String TAG = "MEDIA_CLIENT_UTIL";

    /**
     * 是否是 OPPO 系列手机
     */
    public static boolean isOppoFamily() {
        // Compares Build.MANUFACTURER against fixed names exactly and case-sensitively, so a value
        // with different casing reports false.
        return "OPPO".equals(Build.MANUFACTURER) ||
                "OnePlus".equals(Build.MANUFACTURER) ||
                "realme".equals(Build.MANUFACTURER);
    }

    /**
     * 是否是 VIVO 系列手机
     */
    public static boolean isVivo() {
        return "vivo".equals(Build.MANUFACTURER);
    }

    /**
     * 比较当前手机是否支持播放或录制某种音频
     */
    public static boolean isTargetAudioSupported(KtvSupportInfo ktvSupport, KtvSupportInfo.SupportInfo targetAudioInfo) {
        if (ktvSupport == null) {
            Log.w(TAG, "targetRecordSupported, KtvSupportInfo is null");
            return false;
        }

        if (targetAudioInfo == null) {
            Log.w(TAG, "targetRecordSupported, targetAudioInfo is null");
            return false;
        }

        // The subclass decides which list is searched; a plain SupportInfo, which is neither
        // subclass, is logged and reported as unsupported.
        if (targetAudioInfo instanceof KtvSupportInfo.TrackSupportInfo) {
            // 播放
            return isTrackSupported(ktvSupport, (KtvSupportInfo.TrackSupportInfo) targetAudioInfo);
        } else if (targetAudioInfo instanceof KtvSupportInfo.RecordSupportInfo) {
            // 录制
            return isRecordSupported(ktvSupport, (KtvSupportInfo.RecordSupportInfo) targetAudioInfo);
        }

        Log.w(TAG, "isTargetAudioSupported, the SupportInfo class of targetAudioInfo is not implemented by Client!");
        return false;
    }

    private static boolean isRecordSupported(KtvSupportInfo ktvSupportInfo, KtvSupportInfo.RecordSupportInfo targetRecordSupportInfo) {
        // Each device entry is the pattern and the target is the argument, so wildcards come only
        // from the device list. The first match returns true, an empty list gives false, and the
        // list must be non-null.
        for (KtvSupportInfo.RecordSupportInfo recordInfo : ktvSupportInfo.recordSupports) {
            if (recordInfo.matchesRecord(targetRecordSupportInfo)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTrackSupported(KtvSupportInfo ktvSupportInfo, KtvSupportInfo.TrackSupportInfo targetTrackSupportInfo) {
        for (KtvSupportInfo.TrackSupportInfo trackInfo : ktvSupportInfo.trackSupports) {
            if (trackInfo.matchesTrack(targetTrackSupportInfo)) {
                return true;
            }
        }
        return false;
    }
}
