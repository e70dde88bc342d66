/*
 * On upload success, deletes the file at path, then its parent directory if that directory is left
 * empty.
 */
package cn.cydevex.monitor;

import com.obvalia.log.CrashUploadListener;

final class CrashUploadUtil$1 implements CrashUploadListener {
    String path;
    CrashUploadUtil$1() {
    }
    @Override
    public void onSuccess() {
        CrashUploadUtil.deleteFileAndEmptyParent(path);
    }
}
