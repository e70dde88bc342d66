/*
 * Maps a video URL to a fixed first-frame cache path, so the same URL always gives the same file.
 */
package cn.obvalia.talk.module.classroom.video;

import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;

/**
 * 视频 文件工具
 */
public class MediaFileUtils {

    /**
     * 获取地址的前10位hash值
     */
    private static String shortHash(String url){
        // The hash must have at least 10 characters.
        return StringUtil.hash(url).substring(0, 10);
    }

    /**
     * 获取视频的第一帧缓存地址
     * @param url 视频地址
     * @return 第一帧文件路径
     */
    public static String getFirstFrameCachePath(String url) {
        return PathManager.instance().getRootDir() + "video/" + shortHash(url) + ".jpg";
    }

}
