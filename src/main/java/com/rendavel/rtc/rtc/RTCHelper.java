package com.rendavel.rtc.rtc;

import android.content.Context;
import android.os.Build;

import com.obvalia.utils.StringUtil;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;

/**
 * Path and rotation helpers shared by the engines.
 */
public class RTCHelper {

    private static String stripFilePrefix(String filePath) {
        if (filePath != null && filePath.startsWith("file://")) {
            return filePath.substring("file://".length());
        }
        return filePath;
    }

    /**
     * 以 /assets 开头的路径会拷贝到本地 music 目录并返回拷贝后的路径，失败时返回原路径；
     * 其他路径去掉 file:// 前缀后返回
     */
    public static String resolveAssetPath(Context context, String filePath) {
        // A null context falls through to the prefix strip, so an /assets path is returned
        // unchanged.
        if (filePath != null && filePath.startsWith("/assets") && context != null) {
            try {
                // Naming by md5 of the full path means each asset path maps to a fixed cache file,
                // so later calls reuse the copy.
                String newName = StringUtil.md5Hex(filePath) + ".dat";
                String path =
                        AppStoragePaths.getDataDir()
                                + "music"
                                + File.separator;

                File dir = new File(path);
                if (!dir.exists()) {
                    // If the directory cannot be created, the original path is returned rather
                    // than a path that cannot be written.
                    if (!dir.mkdirs()) {
                        return filePath;
                    }
                }

                File target = new File(path, newName);
                // An existing file is trusted as is; a copy that fails is deleted below.
                if (!target.exists()) {
                    String[] musics = context.getAssets().list("");
                    for (String name : musics) {
                        // Matching by suffix takes the first listed asset whose name ends the
                        // path, so a shorter name that is also a suffix can win.
                        if (!filePath.endsWith(name)) {
                            continue;
                        }

                        if (!FileIo.copyAssetToFile(context.getAssets(), name, target)) {
                            target.delete();
                            break;
                        }
                        return target.getAbsolutePath();
                    }
                } else {
                    return target.getAbsolutePath();
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Reached when no asset matches or copying fails; the caller gets the original
            // /assets path.
            return filePath;
        }

        return stripFilePrefix(filePath);
    }


    /**
     * 选择视频旋转角度
     *
     * @param width  视频宽
     * @param height 视频高
     * @return int
     */
    public static int getSelectedVideoRotation(int width, int height) {
        // Stored per resolution, for example key use_selected_video_rotation_640_480; -1 means no
        // choice saved.
        return AppKeyValueStore.getIntWithDefault("use_selected_video_rotation_" + width + "_" + height, -1);
    }

    /**
     * 把旋转值映射为索引，0、1、2 原样返回，其他值都返回 3
     *
     * @param videoRotation 旋转值
     * @return int [0,1,2,3]
     */
    public static int toRotationIndex(int videoRotation) {
        if (0 == videoRotation) {
            return 0;
        } else if (1 == videoRotation) {
            return 1;
        } else if (2 == videoRotation) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 判断是否是华为/荣耀设备的 PC 自由窗口模式
     *
     * @param context Context类型实例
     * @return Boolean
     */
    public static boolean isHuaweiFreeformMode(Context context) {
        // Detection is done by searching the configuration string, so it depends on that text
        // containing the marker.
        String currentConfig = String.valueOf(context.getResources().getConfiguration());
        String brand = String.valueOf(Build.BRAND).toLowerCase();
        boolean isHuaweiBrand = brand.contains("huawei") || brand.contains("honor");
        return isHuaweiBrand && currentConfig.contains("hw-pc-freeform");
    }

    /**
     * 判断是否是直角[0、90、180、270]
     *
     * @param angle 角度
     * @return Boolean
     */
    public static boolean isRightAngleRotation(int angle) {
        return angle == 0 || angle == 90 || angle == 180 || angle == 270;
    }

    /**
     * 设置SelectedVideoRotation
     *
     * @param width  视频宽
     * @param height 视频高
     * @param angle  角度
     */
    public static void setSelectedVideoRotation(int width, int height, int angle) {
        AppKeyValueStore.putInt("use_selected_video_rotation_" + width + "_" + height, angle);
    }
}
