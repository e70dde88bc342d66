/*
 * Finds, uploads and removes the crash files kept under the directory whose path is stored in the
 * static JavaCrashHandler.crashDir. prepareCrashDir is the only method here that sets that path,
 * so it must run first with external storage mounted; the other public methods do nothing while
 * the path is null or empty. Files are gathered recursively, skipping names that end in .gz,
 * sorted newest first by modification time and deleted one by one, and each directory they leave
 * empty is removed too.
 */
package com.obvalia.log.monitor;

import android.os.Environment;
import android.text.TextUtils;

import com.obvalia.log.TKLog;
import com.obvalia.log.monitor.subscriber.MonitorLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashUploadUtil {

    /**
     * Sets crashDir on every call while storage is mounted. With makeDir true it creates the
     * directory and reports true without checking the result of mkdirs; with false it only reports
     * whether the directory exists, so uploadIfMounted never creates it.
     */
    public static boolean prepareCrashDir(boolean makeDir) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            JavaCrashHandler.crashDir = TKLog.getCachePath()
                    + "demoapp/java_crash/"
                    + TKLog.getAppLabel();
            File dir = new File(JavaCrashHandler.crashDir);
            if (makeDir) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return true;
            }
            return dir.exists();
        }
        return false;
    }

    public static void deleteAllCrashFiles() {
        if (!TextUtils.isEmpty(JavaCrashHandler.crashDir)) {
            File dir = new File(JavaCrashHandler.crashDir);
            if (dir.exists() && dir.isDirectory()) {
                List<File> files = listCrashFilesSorted(JavaCrashHandler.crashDir);
                if (files != null && !files.isEmpty()) {
                    for (int i = 0; i < files.size(); i++) {
                        deleteCrashFile(files.get(i).getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Removes the file's parent directory once it has no entries left, so an emptied per-version
     * subdirectory disappears; a parent that still has entries is left alone.
     */
    private static void deleteEmptyParentDir(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent.exists() && parent.isDirectory()) {
            File[] list = parent.listFiles();
            if (list != null && list.length == 0) parent.delete();
        }
    }

    /**
     * Deletes every file at position index or later; an index at or past the end of the list
     * deletes nothing.
     */
    private static void deleteFilesFrom(List<File> files, int index) {
        int leftCount = files.size() - index;
        if (leftCount > 0) {
            for (int i = index; i < files.size(); i++) {
                deleteCrashFile(files.get(i).getAbsolutePath());
            }
        }
    }

    private static void deleteCrashFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) file.delete();
        deleteEmptyParentDir(filePath);
    }

    private static List<File> listCrashFilesSorted(String dirPath) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            List<File> files = collectCrashFiles(dirPath, new ArrayList<File>());
            if (files != null && files.size() > 0) {
                // Descending order by lastModified puts the newest crash first, which
                // uploadRecentCrashes relies on when it takes the first five.
                Collections.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
            }
            return files;
        }
        return null;
    }

    /**
     * Appends to the caller's queue and returns that same list, descending into every
     * subdirectory.
     */
    private static List<File> collectCrashFiles(String dirPath, List<File> queue) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File eachFile : files) {
                if (eachFile.isDirectory()) {
                    collectCrashFiles(eachFile.getAbsolutePath(), queue);
                } else {
                    if (!eachFile.getAbsolutePath().endsWith(".gz")) {
                        queue.add(eachFile);
                    }
                }
            }
        }

        return queue;
    }

    public static void uploadIfMounted() {
        if (prepareCrashDir(false)) {
            try {
                uploadRecentCrashes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static final int UPLOAD_CRASH_MAX = 5;

    public static void uploadRecentCrashes() {
        if (!TextUtils.isEmpty(JavaCrashHandler.crashDir)) {
            File dir = new File(JavaCrashHandler.crashDir);
            if (dir.exists() && dir.isDirectory()) {
                List<File> files = listCrashFilesSorted(JavaCrashHandler.crashDir);
                if (files != null && !files.isEmpty()) {
                    // Example: eight files give an uploadCount of 5, so the five newest are sent
                    // and deleteFilesFrom removes the three oldest right away.
                    int uploadCount = Math.min(files.size(), UPLOAD_CRASH_MAX);
                    for (int i = 0; i < uploadCount; i++) {
                        String filePath = files.get(i).getAbsolutePath();
                        // The callback handed to MonitorLog.uploadCrash deletes this file, so an
                        // uploaded file is removed only when that callback runs, not here.
                        MonitorLog.uploadCrash(filePath, () -> deleteCrashFile(filePath));
                    }
                    deleteFilesFrom(files, uploadCount);
                }
            }
        }
    }
}
