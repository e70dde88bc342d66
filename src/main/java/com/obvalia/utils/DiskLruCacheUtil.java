/*
 * Caches remote files on disk in a 10 MiB DiskLruCache keyed by the MD5 hex of each URL, filling
 * entries through a loader function supplied to init. init must run first, and until it succeeds
 * getCacheFile and prefetchAsync return without doing anything. prefetchAsync registers callbacks
 * per URL, skips URLs already being written or already cached, and otherwise copies the loader's
 * stream into a cache editor on a three-thread pool. When a write ends, a message to a main-looper
 * handler runs that URL's callbacks and clears its in-progress mark, under the same instance lock
 * that prefetchAsync holds. getCacheFile copies a cached entry out to a temporary file for
 * reading.
 */
package com.obvalia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.storage.AppCacheDirectories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

@Deprecated
public class DiskLruCacheUtil {
    /**
     * Opened by init and stays null if opening fails; hasCache checks this directly instead of the
     * initialized flag.
     */
    private DiskLruCache diskCache = null;
    private Context context;
    private Function1<String, InputStream> streamLoader;
    /**
     * Raw URLs, not hashed keys, whose write task has been submitted but whose completion message
     * has not yet been handled; guarded by the instance lock.
     */
    private ArrayList writingKeys;

    private StaticHandler handler;
    private ExecutorService executor;
    /**
     * Set only after the cache opens in init; volatile so that other threads see the outcome of
     * init.
     */
    private volatile boolean initialized;

    private static volatile DiskLruCacheUtil instance;
    /**
     * Callbacks waiting on each raw URL; prefetchAsync creates the lists and invokeCallbacks
     * removes them.
     */
    private static Map<String, ArrayList<CacheMessageHandler>> pendingHandlers;

    /**
     * Delivers write-completion messages on the main thread and holds the util weakly, so the
     * handler itself does not keep the util reachable.
     */
    static class StaticHandler extends Handler {
        private WeakReference<DiskLruCacheUtil> utilRef;

        public StaticHandler(DiskLruCacheUtil util) {
            super(Looper.getMainLooper());;
            utilRef = new WeakReference<>(util);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (utilRef.get() == null) {
                return;
            }

            // what 0 is the only message sent; a write task posts it with the raw URL as obj.
            switch (msg.what) {
                case 0:
                    final String key = String.valueOf(msg.obj);
                    // Locks the same monitor as the synchronized prefetchAsync, so a concurrent
                    // call cannot register a callback or test writingKeys between running the
                    // callbacks and clearing the mark.
                    synchronized (utilRef.get()) {
                        invokeCallbacks(key);
                        utilRef.get().writingKeys.remove(key);
                    }
                    break;
            }
        }
    }

    /**
     * The hex digest yields a key of 32 lowercase hex characters for any URL; if MD5 is
     * unavailable, the string's hash code is used instead.
     */
    private String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            byte[] sum = digest.digest();
            return toHex(sum);
        } catch (NoSuchAlgorithmException ex) {
            return String.valueOf(key.hashCode());
        }
    }

    private String toHex(byte[] sum) {
        StringBuilder builder = new StringBuilder();
        for (byte aSum : sum) {
            // Masking with 0xFF maps negative bytes into 0–255, so -1 becomes ff, and single
            // digits get a leading zero, so 10 becomes 0a.
            String item = Integer.toHexString(aSum & 0xFF);
            if (item.length() == 1) {
                builder.append('0');
            }
            builder.append(item);
        }
        return builder.toString();
    }

    private DiskLruCacheUtil() {
        this.writingKeys = new ArrayList();
        this.handler = new StaticHandler(this);
        // At most three cache writes run at once.
        this.executor = Executors.newFixedThreadPool(3);
        initialized = false;
    }

    public static DiskLruCacheUtil getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (DiskLruCacheUtil.class) {
                if (instance == null) {
                    instance = new DiskLruCacheUtil();
                }
            }
        }
        return instance;
    }

    static {
        pendingHandlers = new HashMap<>();
    }

    /**
     * Runs every handler registered for the raw URL on the calling thread, then drops the list so
     * each registration is called once.
     */
    private static void invokeCallbacks(String key) {
        ArrayList<CacheMessageHandler> handlers = pendingHandlers.get(key);
        if (handlers != null && !handlers.isEmpty()) {
            for (CacheMessageHandler item : handlers) {
                item.onCacheReady(key);
            }
        }
        pendingHandlers.remove(key);
    }

    /**
     * 打开DiskLruCache，并设置Cache最大存储空间，同时保存用于获取远端文件输入流的loader。
     *
     * @param fromContext
     */
    public void init(Context fromContext, Function1<String, InputStream> loader) {
        this.context = fromContext.getApplicationContext();
        this.streamLoader = loader;
        // Empties the directory where getCacheFile writes its temporary copies.
        FileIo.clearFile(AppCacheDirectories.getVoiceTmpDir(this.context));
        try {
            File cacheDir = AppCacheDirectories.getDiskCacheDir(this.context);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Passing the version code as the app version makes the library discard entries
            // written under another version; each entry holds one value and the size limit is 10 *
            // 1024 * 1024 = 10,485,760 bytes.
            diskCache = DiskLruCache.open(cacheDir, Util.getVersionCode(fromContext), 1, 10 * 1024 * 1024);
            initialized = true;
        } catch (IOException e) {
            LogEx.error("error init disklrucache: " + e.getMessage());
            initialized = false;
        }
    }

    public boolean hasCache(String filepath) {
        if (diskCache == null || filepath == null) {
            return false;
        }

        String key = hashKey(filepath);
        try {
            // A non-null snapshot means a committed entry exists; it is closed at once to release
            // its stream.
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            boolean result = snapshot != null;
            if (snapshot != null) {
                snapshot.close();
            }
            return result;
        } catch (IOException e) {
            return false;
        }
    }

    public File getCacheFile(String filepath) {
        if (!initialized) {
            LogEx.debug("error write cache as cache initialization failed or uninitialized");
            return null;
        }

        // An empty path, or one starting with file, is never cached by prefetchAsync, so it yields
        // null.
        if (TextUtils.isEmpty(filepath) || filepath.startsWith("file")) {
            return null;
        }

        final String key = hashKey(filepath);

        // Try-with-resources closes the snapshot only after its stream has been copied out.
        try (DiskLruCache.Snapshot snapshot = diskCache.get(key)) {
            if (snapshot != null) {
                InputStream inputStream = snapshot.getInputStream(0);
                File dir = AppCacheDirectories.getVoiceTmpDir(context);
                if (!dir.exists() && !dir.mkdirs()) {
                    return null;
                }

                // Each call creates a new temp file in the directory that init clears, so every
                // caller gets its own copy.
                File temp = File.createTempFile("remote-cache-", ".tmp", dir);
                if (FileIo.writeStreamToFile(inputStream, temp)) {
                    return temp;
                }
                FileIo.isValidFile(temp);
                return null;
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;
    }

    public void prefetch(String url) {
        prefetchAsync(url, null);
    }

    /**
     * 为指定地址的文件预取缓存。
     * <p>
     * 如果url对应的缓存已存在，直接通知msgHandler；
     * 否则在线程池中通过loader获取输入流并写入DiskLruCache，完成后在主线程通知msgHandler。
     *
     * @param url 远端的网络路径
     */
    public synchronized void prefetchAsync(final String url, CacheMessageHandler msgHandler) {
        if (!initialized) {
            LogEx.debug("error write cache as cache initialization failed or uninitialized");
            return;
        }

        if (TextUtils.isEmpty(url) || url.startsWith("file")) {
            return;
        }

        // Handlers are registered before the in-progress and cached checks so that every later
        // path reaches them; a handler already in the list is not added twice.
        if (msgHandler != null) {
            if (!pendingHandlers.containsKey(url)) {
                pendingHandlers.put(url, new ArrayList<CacheMessageHandler>());
            }
            ArrayList<CacheMessageHandler> handlers = pendingHandlers.get(url);
            if (handlers != null && !handlers.contains(msgHandler)) {
                handlers.add(msgHandler);
            }
        }

        // A write for this URL is pending, and its completion message will call the handler just
        // registered.
        if (writingKeys.contains(url)) {
            return;
        }

        final String hashedKey = hashKey(url);
        try (DiskLruCache.Snapshot snapshot = diskCache.get(hashedKey)) {
            if (snapshot != null) {
                // The entry is already cached, so callbacks run right away on the calling thread.
                invokeCallbacks(url);
                return;
            }
        } catch (IOException e) {
            LogEx.error("read DiskLruCache IOException: " + e.getMessage());
            // A failed read still notifies waiting handlers but starts no write.
            invokeCallbacks(url);
            return;
        }

        // Marked before submitting and under the instance lock, so a second call for the same URL
        // returns at the check above.
        this.writingKeys.add(url);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取一个Editor来写,如果有缓存正在被写，那么edit会返回null
                    DiskLruCache.Editor editor = diskCache.edit(hashedKey);
                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        //将loader提供的输入流写入到Cache中
                        if (copyRemoteToStream(url, outputStream)) {
                            editor.commit(); //提交此次编辑
                        } else {
                            editor.abort(); //放弃此次编辑
                        }
                    }
                    diskCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally, so callbacks run and the mark clears even when the edit was
                    // skipped or failed; handlers must check the cache themselves.
                    Message.obtain(handler, 0, url).sendToTarget();
                }
            }
        });
    }

    /**
     * Returns true only if the loader gave a stream and it was read to its end without an
     * IOException; closing out in finally pushes its buffered bytes into the editor stream before
     * the caller commits.
     */
    private boolean copyRemoteToStream(String key, OutputStream outputStream) {
        boolean result = false;
        if (outputStream == null) {
            return false;
        }

        InputStream in = null;
        BufferedOutputStream out = null;
        BufferedInputStream b_in = null;
        try {
            in = streamLoader.invoke(key);
            if (in == null) {
                return false;
            }

            b_in = new BufferedInputStream(in, 8192);
            out = new BufferedOutputStream(outputStream, 8192);

            int b = -1;
            // Reads one byte at a time; the 8192-byte buffers keep the underlying streams from
            // being hit once per byte.
            while ((b = b_in.read()) != -1) {
                out.write(b);
            }
            result = true;
        } catch (IOException e) {
            LogEx.error("DiskLruCacheUtils downloadUrlToStream exception:" + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (b_in != null) {
                    b_in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Receives the raw URL given to prefetchAsync, not the hashed key; it is called on the main
     * thread after a write, or on the caller's thread when the entry already exists or the read
     * fails.
     */
    public interface CacheMessageHandler {
        void onCacheReady(String filepath);
    }
}
