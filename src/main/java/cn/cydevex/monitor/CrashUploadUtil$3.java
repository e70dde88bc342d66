/*
 * Orders files newest first: a file modified later sorts before an older one, and equal times tie.
 */
package cn.cydevex.monitor;

import java.io.File;
import java.util.Comparator;

final class CrashUploadUtil$3 implements Comparator<File> {
    CrashUploadUtil$3() {
    }
    @Override
    public int compare(File a, File b) {
        if (a.lastModified() < b.lastModified()) {
            return 1;
        } else if (a.lastModified() == b.lastModified())
            return 0;
        else
            return -1;
    }
}
