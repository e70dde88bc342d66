/*
 * Cleanup job: sizes the manager's splash directory and, above 100 MB, starts a ClearFileTask on
 * the export splash directory with argument 43200000L. The manager field must be set before run;
 * exceptions are logged through it and swallowed.
 */
package com.rendavel.main.splash;

import cn.cydevex.util.file.ClearFileTask;

import com.obvalia.utils.storage.AppStoragePaths;

class SplashAdvertiseManager$3 implements Runnable {

    SplashAdvertiseManager manager;

    @Override
    public void run() {
        try {
            long dirSize = SplashAdvertiseManager.dirSizeOf(manager, SplashAdvertiseManager.splashDirOf(manager));
            if (dirSize > 100 * 1024 * 1024) { // 100MB
                ClearFileTask clearTask = new ClearFileTask(
                        AppStoragePaths.getExportDir() + "splash" + "/", 43200000L);
                clearTask.start();
            }
        } catch (Exception e) {
            manager.log("clear info error");
            e.printStackTrace();
        }
    }
}
