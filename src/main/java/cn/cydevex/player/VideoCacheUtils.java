package cn.cydevex.player;

import android.content.Context;

import java.io.File;
import java.io.IOException;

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

    /** Deletes the cached videos (written: the playback screen clears the cache when it closes). */
    public static void clearVideoCache(Context context) throws IOException {
        File[] files = getVideoCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
