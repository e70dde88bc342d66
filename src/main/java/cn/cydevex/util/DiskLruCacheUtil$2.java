/*
 * A Runnable that copies an existing local file into the outer cache under diskKey and commits the
 * entry only when the copy succeeds, then flushes the journal. Whatever happens, it posts message
 * 0 with url to the outer handler, so listeners are notified and url leaves the pending list. All
 * four fields must be set before run is called.
 */
package cn.cydevex.util;

import android.os.Message;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvalia.utils.FileEx;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class DiskLruCacheUtil$2 implements Runnable {

    DiskLruCacheUtil outer;
    String diskKey;
    String filePath;
    String url;

    @Override
    public void run() {

        try {
            DiskLruCache.Editor editor = outer.diskCache.edit(diskKey);
            if (editor != null) {
                OutputStream out = editor.newOutputStream(0);
                if (FileEx.writeFileToStream(new File(filePath), out)) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            outer.diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            Message.obtain(outer.handler, 0, url).sendToTarget();
        }
    }
}
