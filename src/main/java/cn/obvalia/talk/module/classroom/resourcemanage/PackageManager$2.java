/*
 * Handles the end of a package download. On failure it logs, notifies the manager's listeners and
 * sends the error to the site checker. On success it starts UnZipTask on the manager's zip path
 * and tmp path.
 */
package cn.obvalia.talk.module.classroom.resourcemanage;

import androidx.annotation.RequiresApi;

import com.belrano.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

class PackageManager$2 implements HttpTask.Listener {
    /**
     * version, zipUrl and packageManager must all be set before the task finishes, because
     * onTaskFinish reads all three.
     */
    String version;
    String zipUrl;
    PackageManager packageManager;

    @Override
    @RequiresApi
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result responseInfo1 = task.result;
        if (!responseInfo1.success) {
            packageManager.logDebug("download fail: " + version + " url: " + zipUrl + " error: " + responseInfo1.errorMessage());
            packageManager.notifyFailure(zipUrl, responseInfo1.errorCode, responseInfo1.errorMessage());
            Param param = new Param();
            param.put("reason", "download_package_fail");
            param.put("msg", responseInfo1.errorMessage());
            ThirdPartySiteChecker.getInstance().checkSites(param);
            return;
        }
        packageManager.logDebug("unzipFiles version:" + version + " zipFilePath: " + packageManager.zipPath + " tmpPath:" + packageManager.tmpPath);
        // Order matters: UnZipTask reads params[0] as the zip file and params[1] as the directory
        // to unzip into.
        packageManager.new UnZipTask(zipUrl, version).execute(new String[]{packageManager.zipPath, packageManager.tmpPath});

    }
}
