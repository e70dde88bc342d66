package cn.obvalia.talk.module.classroom.rtc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;

import java.io.File;
import java.io.InputStream;

public class RTCHelper {
    private static String stripFilePrefix(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    /**
     * Only a path starting with /assets plus a non-null context takes the copy route. Every other
     * path, an asset with no matching name and any failure while copying all end at
     * stripFilePrefix.
     */
    public static String getLocalPath(Context context, String path) {
        if (null != path && path.startsWith("/assets") && null != context) {
            try {
                // StringUtil.i(path) supplies the base of the cache name, so the same asset path
                // maps to the same .dat file on later calls.
                String name = StringUtil.i(path) + ".dat";
                String dirPath = PathManager.q().h() + "music" + File.separator;
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    // If the music directory cannot be created, the original /assets path comes
                    // back unstripped.
                    if (!dir.mkdirs()) {
                        return path;
                    }
                }
                File f = new File(dirPath, name);
                // A cached file that already exists is returned as is, and its contents are never
                // compared with the asset.
                if (f.exists()) {
                    return f.getAbsolutePath();
                }

                // Only top-level asset names are listed, and the first listed name that the path
                // ends with is copied. For example, /assets/bgm.mp3 matches an asset named
                // bgm.mp3.
                String[] files = context.getAssets().list("");
                for (String fileName : files) {
                    if (path.endsWith(fileName)) {
                        InputStream is = context.getAssets().open(fileName);
                        try {
                            FileEx.k(is, f);
                        } catch (Throwable t) {
                            // A failed copy deletes the partial file, so the exists check on a
                            // later call cannot hand it out; the finally block closes the stream
                            // on both outcomes.
                            f.delete();
                            throw t;
                        } finally {
                            is.close();
                        }
                        return f.getAbsolutePath();
                    }
                }
            } catch (Throwable e) {
                // Errors are only printed, and execution falls through to return the stripped
                // original path.
                e.printStackTrace();
            }
        }
        return stripFilePrefix(path);
    }

    public static int getSelectedVideoRotation(int w, int h, boolean isFront) {
        // The key joins width, height and facing; for example, 1280, 720 and true give
        // use_selected_video_rotation_1280_720_true.
        String without = "use_selected_video_rotation_" + w + "_" + h + "_" + isFront;
        // Yields -1 when nothing has been saved for this combination.
        int result = AppInstanceHelper.b().a().getInt(without, -1);
        if (result == -1 && isFront && TextUtils.equals(Build.MODEL, "u202")) {
            // 型号 u202 的前置摄像头未选择时默认旋转 270
            result = 270;
        }
        return result;
    }

    // 检查是否支持华为 平行窗口
    public static boolean isHuaweiFreeform(Context ctx) {
        // Both checks must pass: the brand has to contain one of the two names and the
        // configuration's string form has to contain the freeform marker.
        String mConfigName = String.valueOf(ctx.getResources().getConfiguration());
        String mBrand = String.valueOf(Build.BRAND).toLowerCase();
        boolean isHuaweiDevice = mBrand.contains("huawei") || mBrand.contains("honor");
        boolean isSupportHuaweiFreeformMode = isHuaweiDevice && mConfigName.contains("hw-pc-freeform");
        return isSupportHuaweiFreeformMode;
    }

    public static void setSelectedVideoRotation(int w, int h, boolean isFront, int rotation) {
        String without = "use_selected_video_rotation_" + w + "_" + h + "_" + isFront;
        // Writes under the same key that getSelectedVideoRotation reads, and apply() stores the
        // value to disk in the background.
        AppInstanceHelper.b().a().edit().putInt(without, rotation).apply();
    }

    /**
     * Maps 0, 1 and 2 to 0, 90 and 180; every other input, such as 3, 5 or -1, yields 270.
     */
    public static int rotationIndexToDegrees(int rotationIndex) {
        if (0 == rotationIndex) {
            return 0;
        }

        if (1 == rotationIndex) {
            return 90;
        }

        if (2 == rotationIndex) {
            return 180;
        }

        return 270;
    }

    /**
     * Accepts only 0 to 3 and returns them unchanged; any other value, such as 90 or 180, gives
     * -1.
     */
    public static int degreesToRotationIndex(int degrees) {
        if (0 == degrees) {
            return 0;
        }

        if (1 == degrees) {
            return 1;
        }

        if (2 == degrees) {
            return 2;
        }

        if (3 == degrees) {
            return 3;
        }

        return -1;
    }

    /**
     * Passes 0 to 2 through and turns every other value into 3; for example, -1 and 7 both give 3.
     */
    public static int clampRotationIndex(int index) {
        if (0 == index) {
            return 0;
        }

        if (1 == index) {
            return 1;
        }

        if (2 == index) {
            return 2;
        }

        return 3;
    }

    /**
     * True only for exactly 0, 90, 180 or 270, so 360 and -90 return false.
     */
    public static boolean isValidDegree(int degrees) {
        return degrees == 0 || degrees == 90 || degrees == 180 || degrees == 270;
    }
}
