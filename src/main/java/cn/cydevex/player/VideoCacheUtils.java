package cn.cydevex.player;

import android.content.Context;

import java.io.File;

/**
 * Where played videos are cached: a folder of the app's cache directory.
 */
public class VideoCacheUtils {

    public static File getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
