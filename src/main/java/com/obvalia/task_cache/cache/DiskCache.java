/*
 * Stores and reads byte arrays in a DiskLruCache on disk, one value per entry at index 0, under
 * keys derived by Utilities.toCacheKey. If opening fails, the cache stays null: get returns null,
 * put returns false and isClosed reports true. Both get and put work through an editor. They open
 * the stream for index 0 and commit after success, and the finally block aborts the edit when the
 * read or write did not finish.
 */
package com.obvalia.task_cache.cache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvalia.task_cache.util.Utilities;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache implements ICache {

    private DiskLruCache diskCache;

    /**
     * @param diskCacheDir 磁盘缓存目录
     * @param appVersion DiskCache版本
     * @param diskCacheSize 缓存大小以M为单位，必须大于0
     */
    public DiskCache(String diskCacheDir, int appVersion, int diskCacheSize) {
        if (diskCacheSize <= 0) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        }

        try {
            // The size is given in megabytes, so 10 becomes 10485760 bytes; the product is int
            // arithmetic and stays positive only below 2048.
            diskCache = DiskLruCache.open(new File(diskCacheDir), appVersion, 1, diskCacheSize * 1024 * 1024);
        } catch (IOException e) {
            // An open failure is only logged, which leaves diskCache null.
            LogEx.error(e.getMessage());
        }
    }

    @Override
    public byte[] get(String uniqueKey) {
        if (null == uniqueKey) {
            LogEx.info("key  is null or empty.");
            return null;
        }

        String key = Utilities.toCacheKey(uniqueKey);

        if (null == diskCache) {
            return null;
        }

        try {
            // A null editor, which the library returns while another edit of the key is open,
            // counts as a miss.
            DiskLruCache.Editor editor = diskCache.edit(key);
            if (editor == null) {
                return null;
            }
            // Null here means no committed value exists for the key, which also counts as a miss.
            InputStream is = editor.newInputStream(0);
            if (is != null) {
                // The flag tells the finally block whether to close and abort; once the bytes are
                // read, the entry is committed instead.
                boolean read = false;
                try {
                    byte[] data = Utilities.readBytes(is);
                    Utilities.close(is);
                    read = true;
                    editor.commit();
                    LogEx.info("DiskCache get success!");
                    return data;
                } finally {
                    if (!read) {
                        Utilities.close(is);
                        editor.abort();
                    }
                }
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            LogEx.error(e.getMessage());
        }

        return null;
    }

    /**
     * 判断缓存是否已经关闭
     */
    public boolean isClosed() {
        if (null == diskCache) {
            return true;
        }

        return diskCache.isClosed();
    }

    public boolean put(String uniqueKey, byte[] data) {
        if (uniqueKey == null) {
            LogEx.info("key  is null or empty.");
            return false;
        }

        String key = Utilities.toCacheKey(uniqueKey);
        if (diskCache == null) {
            return false;
        }

        try {
            // A null editor means no write is possible now, so put reports false.
            DiskLruCache.Editor editor = diskCache.edit(key);
            if (editor == null) {
                return false;
            }
            OutputStream out = editor.newOutputStream(0);
            if (out != null) {
                boolean written = false;
                try {
                    // data must be non-null; an IOException here aborts the edit through the
                    // finally block, is logged, and put returns false.
                    out.write(data, 0, data.length);
                    out.flush();
                    Utilities.close(out);
                    written = true;
                    editor.commit();
                    LogEx.info("DiskCache save success!");
                    return true;
                } finally {
                    if (!written) {
                        Utilities.close(out);
                        editor.abort();
                    }
                }
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            LogEx.error(e.getMessage());
        }

        return false;
    }
}
