/*
 * Keeps the license string and a version code in the SpUtils store named KwFace and reads the
 * installed app's version code from PackageManager. It also builds the models path under the app's
 * external storage, and it logs under TrackerConstant.TAG only while TrackerConstant.DEBUG is set.
 */
package com.draviria.tracker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.common.android.util.SpUtils;
import com.common.android.util.StringUtils;

import java.io.File;

public class TrackerUtil {

    private static SpUtils spUtils = new SpUtils("KwFace");

    public static String getLicense(){
        return spUtils.getString("KwLicense");
    }

    public static void  setLicense(String license){

        // A null or empty license is only logged, so the stored value stays unchanged.
        if(StringUtils.isEmpty((CharSequence) license)){
            Log.e(TrackerConstant.TAG,"license is null or empty,please check it");
        }else {
            spUtils.putString("KwLicense",license);
        }
    }


    public static int  getVersionCode(){
        return spUtils.getInt("Kw_app_code");
    }

    public static void  setVersionCode(int versionCode){
        spUtils.putInt("Kw_app_code",versionCode);
    }

    //获取版本号
    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return  packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is reached only when the package lookup fails.
        return 0;
    }

    /**
     * 返回外部存储 files 目录下的 models 路径，不可用时返回 null
     * @return
     */

    public static String getModelPath(Context context) {
        File file = context.getApplicationContext().getExternalFilesDir("");
        if (file == null) {
            return null;
        }
        // E.g. an external files directory ending in files gives files/models.
        return file.getAbsolutePath() + File.separator +TrackerConstant.models;
    }



    /**
     *
     * 日志输出
     * @param str
     */
    public static void logMsg(String str) {

        // DEBUG is a mutable static, so logging can be switched on or off at runtime.
        if (TrackerConstant.DEBUG) {
            Log.i(TrackerConstant.TAG, str);
        }
    }

    public static void logError(String str) {
        if (TrackerConstant.DEBUG) {
            Log.e(TrackerConstant.TAG, str);
        }
    }





}
