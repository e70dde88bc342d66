/*
 * Wipes the app's stored data. clearAppData deletes external-storage folders first, then clears
 * internal data. On API 19 and later this goes through ActivityManager.clearApplicationUserData.
 * On older versions it deletes known internal directories and then binds DeleteDataService to
 * remove shared_prefs. listDataDirs sets the static dataDirPath that the service connection later
 * reads, so the directory deletion must come before the bind.
 */
package cn.cydevex.safe;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeUtil {

    private static String dataDirPath = null;

    /**
     * Synchronized on the class so two clears cannot interleave.
     */
    public synchronized static void clearAppData(Context context) {
       clearExternalStorage(context);
       clearUserData(context);
    }

    /**
     * Depth-first: children go before their directory, since File.delete cannot remove a non-empty
     * directory. Null or missing items are ignored, and failed deletes are not reported. A plain
     * file has no listing and is deleted directly.
     */
    public static void deleteRecursively(File item) {
        if (null == item || !item.exists()) {
            return;
        }

        File[] files = item.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
        }

        item.delete();
    }

    public static void deletePath(String path) {
        SafeUtil.deleteRecursively(new File(path));
    }

    private static void clearUserData(Context context) {
        ActivityManager mAm = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                mAm.clearApplicationUserData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Must run before the bind, because it sets the dataDirPath that the connection reads.
            deleteInternalDirs(context);
            bindDeleteService(context);
        }
    }

    private static void clearExternalStorage(Context context) {
        //cache 目录
        File cacheDir = context.getExternalCacheDir();
        // data/package
        File fileDir = context.getExternalFilesDir(null);
        // obb 目录
        File obbDir = context.getObbDir();

        // Besides the app-scoped external directories, three folders at the storage root are
        // removed: two with fixed names and one named after the package.
        String base = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String savedPath = base + "rendavel";
        String logPath = base + ".xc";
        String picPath = base + context.getPackageName();

        SafeUtil.deleteRecursively(cacheDir);
        SafeUtil.deleteRecursively(fileDir);
        SafeUtil.deleteRecursively(obbDir);

        SafeUtil.deletePath(savedPath);
        SafeUtil.deletePath(logPath);
        SafeUtil.deletePath(picPath);
    }

    private static void bindDeleteService(final Context context) {
        Intent intent = new Intent(context, DeleteDataService.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DeleteDataInterface dataInterface = DeleteDataInterface.Stub.asInterface(service);
                try {
                    // For example, with dataDirPath "/data/data/app/" this becomes
                    // "/data/data/app/shared_prefs".
                    String path = new File(dataDirPath + "shared_prefs").getAbsolutePath();
                    List<String> paths = Collections.singletonList(path);
                    // Passes this process's id, so the service kills the caller before deleting
                    // the preferences.
                    dataInterface.deleteData(Process.myPid(), paths);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE starts the service if needed, and the deletion then happens
        // asynchronously in onServiceConnected.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private static void deleteInternalDirs(Context context) {
        List<String> fileDirs = listDataDirs(context);
        for (String item : fileDirs) {
            File file = new File(item);
            SafeUtil.deleteRecursively(file);
        }
    }

    private static List<String> listDataDirs(Context context) {
        String cacheDir = context.getCacheDir().getAbsolutePath();
        String filesDir = context.getFilesDir().getAbsolutePath();
        String appdata = File.separator;
        // The parent of the files directory, with a trailing separator: "/data/data/app/files"
        // yields "/data/data/app/". It is the base for databases, code_cache and shared_prefs.
        dataDirPath = filesDir.substring(0, filesDir.lastIndexOf(appdata)) + appdata;
        String buglyDir = context.getDir("bugly", Context.MODE_PRIVATE).getAbsolutePath();

        String crashRecordDir = context.getDir("crashrecord", Context.MODE_PRIVATE).getAbsolutePath();
        String textureDir  = context.getDir("textures", Context.MODE_PRIVATE).getAbsolutePath();
        String webViewDir = context.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath();
        String databaseDir = dataDirPath + "databases";
        String codeDir = dataDirPath + "code_cache";

        List<String> dataDirs = new ArrayList<>();
        dataDirs.add(cacheDir);
        dataDirs.add(filesDir);
        dataDirs.add(buglyDir);
        dataDirs.add(crashRecordDir);
        dataDirs.add(textureDir);
        dataDirs.add(webViewDir);
        dataDirs.add(databaseDir);
        dataDirs.add(codeDir);

        return  dataDirs;
    }
}
