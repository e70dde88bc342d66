/*
 * Static helpers for the web bridge. They decode base64 image data into a Bitmap and find the
 * activity behind a navigation callback. They build and search paths in a fixed public Pictures
 * subfolder, check for and launch two fixed apps by package name, add shared media to the media
 * store, and delegate cache keys to ResourceCacheKeyPolicy. The methods keep no state.
 */
package com.rendavel.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.NavigationCallback;
import cn.cydevex.ui.UiUtil;
import com.obvalia.utils.file.MediaFiles;

import java.io.File;
import java.util.List;

public class WebBridgeUtils {

    /**
     * Strips one recognised data-URI prefix (jpeg, png or jpg); any other input is decoded as it
     * is. For example, "data:image/png;base64,AAAA" decodes only "AAAA". Android's Base64.decode
     * throws on malformed input, and BitmapFactory returns null for bytes it cannot decode. A null
     * string fails at startsWith.
     */
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        byte[] bytes;
        Bitmap bitmap;
        if (base64Str.startsWith("data:image/jpeg;base64,")) {
            base64Str = base64Str.replaceAll("data:image/jpeg;base64,", "");


        } else if (base64Str.startsWith("data:image/png;base64,")) {
            base64Str = base64Str.replaceAll("data:image/png;base64,", "");
        }else if (base64Str.startsWith("data:image/jpg;base64,")){
            base64Str = base64Str.replaceAll("data:image/jpg;base64,", "");
        }
        bytes = Base64.decode(base64Str, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }


    /**
     * Works only when the callback object is itself an Activity or a View; for a View, the hosting
     * activity comes from UiUtil. A null or any other callback gives null.
     */
    public static Activity getActivity(NavigationCallback callback) {
        if (callback == null) {
            return null;
        }
        if (callback instanceof Activity) {
            return (Activity) callback;
        } else if (callback instanceof View) {
            return UiUtil.getActivity((View) callback);
        } else {
            return null;
        }
    }

 
    /**
     * Appends the name directly to the directory, which already ends with a separator; for example
     * "a.jpg" gives ".../Pictures/<subfolder>/a.jpg".
     */
    public static String resolvePicturePath(String picName) {
        String destFileDir = getPicturesDirectory();
        String destFilePath = destFileDir + picName;
        return destFilePath;
    }



    public static String getResourceCacheKey(String url) {
        return ResourceCacheKeyPolicy.cacheKeyFor(url);
    }



    private static String getPicturesDirectory() {
        // Ends with File.separator so that callers can append file names without adding one.
        String SDCardRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Jalroria" + File.separator;
        return SDCardRoot;
    }

    /**
     * Substring match over the absolute paths of the folder's direct entries. A folder that is
     * missing or cannot be listed (listFiles returns null) gives false.
     */
    public static boolean hasFileContaining(String key) {
        File file = new File(getPicturesDirectory());
        File[] array = file.listFiles();
        if (array == null) {
            return false;
        }
        if (file.length() == 0) {
            return false;
        }else {
            for (File value : array) {
                String path = value.getAbsolutePath();
                if (path.contains(key)){
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Scans every installed application, including packages uninstalled with their data kept, for
     * an exact package-name match.
     */
    public static boolean isWeiboInstalled(Context context) {
        List<ApplicationInfo> packages;
        PackageManager pManager;
        pManager = context.getPackageManager();
        packages = pManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo pInfo : packages) {
            if ("com.sina.weibo".equals(pInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        List<ApplicationInfo> packages;
        PackageManager pManager;
        pManager = context.getPackageManager();
        packages = pManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo pInfo : packages) {
            if ("com.tencent.mm".equals(pInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launches a fixed launcher activity in a new task, which startActivity needs when the context
     * is not an Activity. Any exception, such as the activity not being found, yields false.
     */
    public static boolean openWeibo(Context context) {
        boolean isOpened = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.sina.weibo", ".SplashActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            isOpened = false;
        }
        return isOpened;
    }

    /**
     * Same launch as openWeibo, but with a fully qualified launcher class name.
     */
    public static boolean openWeChat(Context context) {
        boolean isOpened = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            isOpened = false;
        }
        return isOpened;
    }

    /**
     * Routes on substrings of filePath. The callback always gets exactly one result.
     */
    public static void shareMedia(Context context, File mediaFile, Callback callback, String filePath) {
        try {
            // Only paths containing "image" or "video" are added to the media store. Any other
            // path fails at once, and an exception from addToMediaStore also reports failure.
            if (filePath.contains("image") || filePath.contains("video")) {
                MediaFiles.addToMediaStore(context, mediaFile);
            } else {
                callback.fail(null);
                return;
            }
            callback.succeed(null);
        } catch (Exception e) {
            callback.fail(null);
        }
    }

 

}
