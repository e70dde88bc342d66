/*
 * Maps a video path to a JPEG path inside the export directory's video/ folder. The file name is
 * the first ten characters of the path's md5Hex, so the same path always gives the same file.
 */
package com.rendavel.classroom.base.video;

import com.obvalia.utils.StringUtil;
import com.obvalia.utils.storage.AppStoragePaths;

public class MediaFileUtils {
    private static String shortHash(String path) {
        return StringUtil.md5Hex(path).substring(0, 10);
    }

    public static String getFirstFramePath(String path) {
        return getVideoCacheDir() + shortHash(path) + ".jpg";
    }

    private static String getVideoCacheDir() {
        return AppStoragePaths.getExportDir() + "video/";
    }

}
