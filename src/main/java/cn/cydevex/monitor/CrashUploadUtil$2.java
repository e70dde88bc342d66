/*
 * Uploads at most five crash files from the list, each first gzipped to a sibling .gz file, and
 * deletes every file past the fifth without uploading it. Each upload's success callback removes
 * both the original and its .gz copy.
 */
package cn.cydevex.monitor;

import com.obvalia.log.CrashUploadListener;
import com.obvalia.log.MonitorLog;

import java.io.File;
import java.util.List;

final class CrashUploadUtil$2 implements Runnable {
    List files;
    CrashUploadUtil$2() {
    }
    @Override
    public void run() {
        int uploadCount = Math.min(files.size(), 5);
        for (int index = 0; index < uploadCount; index++) {
            File file = (File) files.get(index);
            final String path = file.getAbsolutePath();
            CrashUploadUtil.gzipFile(path, path + ".gz");
            MonitorLog.uploadCrash(path + ".gz", new CrashUploadListener() {
                @Override
                public void onSuccess() {
                    CrashUploadUtil.deleteFileAndEmptyParent(path);
                    CrashUploadUtil.deleteFileAndEmptyParent(path + ".gz");
                }
            });
        }

        CrashUploadUtil.deleteFilesFrom(files, uploadCount);
    }
}
