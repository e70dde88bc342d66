/*
 * Static file helpers for crash uploads: gzip one file to a destination path, and delete files
 * while pruning a parent directory that becomes empty. deleteFilesFrom calls
 * deleteFileAndEmptyParent, which ends in deleteEmptyParentDir, so each delete also tries to
 * remove its containing directory.
 */
package cn.cydevex.monitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class CrashUploadUtil {

    private static ExecutorService gzipUploadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Removes only the immediate parent, and only when listFiles returns an empty array; a null
     * listing leaves the directory in place.
     */
    private static void deleteEmptyParentDir(String filePath) {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (parentFile.exists() && parentFile.isDirectory()) {
            File[] files = parentFile.listFiles();
            if (files != null && files.length == 0) {
                parentFile.delete();
            }
        }
    }

    /**
     * Deletes entries from fromIndex to the end: for a list of 7 and fromIndex 5, entries 5 and 6
     * go, and a fromIndex at or past the size deletes nothing.
     */
    static void deleteFilesFrom(List<File> files, int fromIndex) {
        if ((files.size() - fromIndex) > 0) {
            for (int index = fromIndex; index < files.size(); index++) {
                String path = files.get(index).getAbsolutePath();
                deleteFileAndEmptyParent(path);
            }
        }
    }

    static void deleteFileAndEmptyParent(String path) {
        File file = new File(path);
        // Directories are not deleted here, but the parent check still runs afterwards.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        CrashUploadUtil.deleteEmptyParentDir(path);
    }

    public static void gzipFile(String path, String destPath) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            fileOutputStream = new FileOutputStream(destPath);
            gzipOutputStream = new GZIPOutputStream(fileOutputStream);
            // Copies in 1 KB chunks; errors are printed and swallowed, so a failed copy can leave
            // a partial .gz file or none.
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fileInputStream.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the gzip stream first writes its trailer before the underlying file
                // stream is closed.
                if (gzipOutputStream != null) gzipOutputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
