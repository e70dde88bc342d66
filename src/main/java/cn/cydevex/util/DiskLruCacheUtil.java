/*
 * A singleton disk cache that downloads URLs into a size-limited DiskLruCache, keyed by the MD5
 * hex of each URL, and tells registered listeners when a download ends. init must run first.
 * download checks the cache on the caller's thread; on a miss it marks the URL pending and hands
 * the transfer to a three-thread pool. The worker streams the response into a cache editor,
 * commits or aborts, flushes, and posts message 0 to a main-looper handler. That handler calls
 * each listener for the URL and clears its pending entry.
 */
package cn.cydevex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.Util;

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

public class DiskLruCacheUtil {

    public interface CacheMessageHandler {
        void onCacheReady(String url);
    }

    /**
     * Null until init opens it. download and getCachedFile guard on initialized, and hasCache
     * checks for null.
     */
    DiskLruCache diskCache = null;
    private static volatile DiskLruCacheUtil instance = null;
    /**
     * Holds the URLs whose download is in flight, so repeated calls start no second transfer. An
     * entry leaves only when message 0 for it is handled.
     */
    private ArrayList<String> pendingKeys = new ArrayList<>();
    private HttpEngine engine;
    private Context context;
    /**
     * Listeners per URL, held in a static map. Each list contains a listener at most once, and the
     * whole entry is dropped after its first notification.
     */
    private static Map<String, ArrayList<CacheMessageHandler>> pendingHandlers = new HashMap<String, ArrayList<CacheMessageHandler>>();

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits: 10 gives 0a, and -1
     * gives ff.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) sb.append('0');
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * Copies the response into the cache stream byte by byte through 8 KB buffers. Failure paths
     * post message 0; on success the caller notifies once the entry is committed and flushed.
     */
    private boolean downloadUrlToStream(String url, OutputStream outputStream) {
        if (null == outputStream) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {

            in = engine.openStream(url);
            // A null stream counts as failure: message 0 is posted here and the caller aborts the
            // edit.
            if (null == in) {
                Message.obtain(handler, 0, url).sendToTarget();
                return false;
            }

            BufferedInputStream bis = new BufferedInputStream(in, 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            for (int b; (b = bis.read()) != -1; ) {
                out.write(b);
            }

            return true;
        } catch (IOException e) {
            LogEx.warn("DiskLruCacheUtils downloadUrlToStream exception:" + e.getMessage());
            Message.obtain(handler, 0, url).sendToTarget();
            return false;
        } catch (Throwable e) {
            Message.obtain(handler, 0, url).sendToTarget();
            throw e;
        } finally {
            // Closing the buffered wrapper pushes its last bytes into the editor stream before the
            // caller commits.
            try {
                if (null != in)
                    in.close();
                if (null != out)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main looper, so listener callbacks for finished downloads arrive on the main
     * thread. The weak reference lets messages be ignored once the instance is gone.
     */
    static class StaticHandler extends Handler {
        private WeakReference<DiskLruCacheUtil> utilRef;

        public StaticHandler(DiskLruCacheUtil aUtil) {
            super(Looper.getMainLooper());
            utilRef = new WeakReference<DiskLruCacheUtil>(aUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (utilRef.get() == null) return;
            switch (msg.what) {
                case 0:
                    String url = String.valueOf(msg.obj);
                    // Listeners are notified first, then the URL is removed from pendingKeys so it
                    // can be downloaded again.
                    DiskLruCacheUtil.notifyAndRemove(url);
                    utilRef.get().pendingKeys.remove(url);
                case 1:
                default:
                    break;
            }
        }
    }

    StaticHandler handler = new StaticHandler(this);

    private File getCacheFile(String name) {
        // The name is appended to PathManager's directory string as is, so the file lands inside
        // that directory only when the path ends with a separator. Without that directory, the
        // app's cache directory is used.
        if (PathManager.getInstance().getCacheDir() != null) {
            return new File(PathManager.getInstance().getCacheDir() + name);
        } else {
            return new File(context.getCacheDir(), name);
        }
    }

    public static DiskLruCacheUtil getInstance() {
        // Double-checked locking on a volatile field creates the instance once, even when first
        // calls are concurrent.
        if (instance == null) {
            synchronized (DiskLruCacheUtil.class) {
                if (instance == null) {
                    instance = new DiskLruCacheUtil();
                }
            }
        }
        return instance;
    }

    private DiskLruCacheUtil() {
    }

    /**
     * At most three downloads run at a time; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private volatile boolean initialized = false;

    private String md5Key(String key) {
        String md5Str = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // The digest is 16 bytes, so keys are 32 hex characters. If MD5 is unavailable, the
            // decimal hash code of the URL is used instead.
            digest.update(key.getBytes());
            md5Str = bytesToHex(digest.digest());
        } catch (final NoSuchAlgorithmException e) {
            md5Str = String.valueOf(key.hashCode());
        }
        return md5Str;
    }

    /**
     * Clears the voiceTmp scratch directory and opens the cache with app version Util.getVersionCode(ctx), one
     * value per entry, and a 10 MB limit. If opening fails, every later call is a no-op.
     */
    public void init(Context ctx, HttpEngine inEngine) {
        context = ctx.getApplicationContext();
        engine = inEngine;

        FileEx.removePath(getCacheFile("voiceTmp").getPath(), true);
        try {
            File saveFile = getCacheFile("diskCache");
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            // The limit is 10485760 bytes, and DiskLruCache evicts least-recently-used entries
            // beyond it. A changed version code makes it discard the previous contents.
            diskCache = DiskLruCache.open(saveFile, Util.getVersionCode(ctx), 1, 1024*1024*10);
            initialized = true;
        } catch (IOException e) {
            LogEx.warn("error init disklrucache: " + e.getMessage());
            initialized = false;
        }
    }

    /**
     * Opens a snapshot only to test whether the entry exists and closes it at once so its streams
     * are released. A read error counts as absent.
     */
    public boolean hasCache(String url) {
        if (null != diskCache && null != url) {
            try {
                String keyStr = md5Key(url);
                DiskLruCache.Snapshot snapshot = diskCache.get(keyStr);
                if (null != snapshot) {
                    snapshot.close();
                    return true;
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    //TODO: need close snapshot and stream
    public File getCachedFile(String url) {

        if (!initialized) {
            LogEx.error("error write cache as cache initialization failed or uninitialized");
            return null;
        }

        // Empty URLs and file URLs are never cached, so null is returned for them.
        if (!TextUtils.isEmpty(url) && !url.startsWith("file")) {
            try {
                String key = md5Key(url);
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    InputStream in = snapshot.getInputStream(0);
                    File tmpFileDir = getCacheFile("voiceTmp");
                    if (!tmpFileDir.exists()) {
                        tmpFileDir.mkdirs();
                    }
                    // The scratch file is named by the current millisecond, so each call writes a
                    // fresh copy, and the next init deletes it.
                    File tmpFile = new File(tmpFileDir.getAbsolutePath() + File.separator + System.currentTimeMillis());
                    if (!tmpFile.exists()) {
                        tmpFile.createNewFile();
                    }
                    if (FileEx.writeStreamToFile(in, tmpFile)) {
                        return tmpFile;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void download(String url) {
        download(url, null);
    }

    /**
     * Runs on the main thread from the handler, and on the caller's thread from download when the
     * entry already exists or the lookup fails. The listener list is removed after one round.
     */
    private static void notifyAndRemove(String url) {
        ArrayList<CacheMessageHandler> handlers = pendingHandlers.get(url);
        if (null != handlers) {
            for (CacheMessageHandler handler : handlers) {
                handler.onCacheReady(url);
            }
        }
        pendingHandlers.remove(url);
    }

    public void download(final String url, CacheMessageHandler handler) {

        if (!initialized) {
            LogEx.error("error write cache as cache initialization failed or uninitialized");
            return;
        }

        if (!TextUtils.isEmpty(url) && !url.startsWith("file")) {

            // Listeners are registered before the pending check, so a caller that joins a download
            // already in flight still hears when it ends.
            if (null != handler) {
                if (!pendingHandlers.containsKey(url)) {
                    pendingHandlers.put(url, new ArrayList<DiskLruCacheUtil.CacheMessageHandler>());
                }
                ArrayList<CacheMessageHandler> handlers = pendingHandlers.get(url);
                if (null != handlers && !handlers.contains(handler)) {
                    handlers.add(handler);
                }
            }

            // Only the first request for a URL gets past this point until its message 0 is
            // handled.
            if (pendingKeys.contains(url)) {
                return;
            }
            final String keyStr = md5Key(url);

            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(keyStr);
                // A hit notifies listeners at once on the calling thread instead of through the
                // handler.
                if (null == snapshot) {
                    pendingKeys.add(url);
                } else {
                    notifyAndRemove(url);
                    return;
                }
            } catch (IOException e) {
                LogEx.warn("read DiskLruCache IOException: " + e.getMessage());
                notifyAndRemove(url);
                return;
            }

            executor.submit(new Runnable() {
                @Override
                public void run() {

                    try {
                        // edit returns null while another editor holds this key. In that case
                        // nothing is written, but the flush and the notification still happen.
                        DiskLruCache.Editor editor = diskCache.edit(keyStr);
                        if (editor != null) {
                            OutputStream out = editor.newOutputStream(0);
                            if (downloadUrlToStream(url, out)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }
                        diskCache.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                        // Notifies once the entry is committed and flushed. On failure
                        // downloadUrlToStream already did, so the later message finds no handlers
                        // and removes an already-absent key.
                        Message.obtain(DiskLruCacheUtil.this.handler, 0, url).sendToTarget();
                    }
                }
            });
        }
    }
}
