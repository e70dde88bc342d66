/*
 * Prunes old splash files when the manager's splash directory exceeds 100 MiB, and reports any
 * failure through the manager's log.
 */
package cn.cydevex.splash;

import cn.cydevex.util.file.ClearFileTask;

import com.obvalia.utils.storage.AppStoragePaths;

class SplashManager$3 implements Runnable {
    SplashManager manager;

    @Override
    public void run() {
        try {
            if (manager.computeDirectorySize(manager.splashDir) > 100 * 1024 * 1024) {
                // The second argument is 12 * 3600 * 1000 = 43,200,000 ms, twelve hours.
                ClearFileTask task = new ClearFileTask(AppStoragePaths.getExportDir() + "splash/", 12 * 3600 * 1000);
                task.execute();
            }
        } catch (Exception ex) {
            manager.reportLog("clear info error");
            ex.printStackTrace();
        }
    }
}
