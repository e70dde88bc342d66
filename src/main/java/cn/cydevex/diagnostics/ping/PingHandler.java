/*
 * Lazily creates one shared pair of handlers. One runs on a background HandlerThread named "ping"
 * and executes ping tasks; the other runs on the main looper and delivers results. postTask and
 * removeTask keep a count of active tasks. When removeTask brings that count to zero or below, the
 * thread quits and the singleton is cleared, so the next getInstance builds a fresh thread.
 */
package cn.cydevex.diagnostics.ping;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 单例模式的ping  线程消息队列对象
 * 两个线程 一个执行具体的PING操作  一个执行回调主线程
 */
class PingHandler {

    private HandlerThread thread; //ping执行线程
    private Handler handler;  // 在ping 执行线程 thread 运行所在的Handler
    private Handler mainHandler; //在主线程执行自定义回调
    private static volatile PingHandler instance;

    /**
     * Incremented by each postTask and decremented by each removeTask. It is not synchronised, so
     * it relies on callers pairing these calls.
     */
    private int refCount;

    // create ping 执行线程的时候需要同时创建一个主线程的Handler
    private PingHandler() {
        thread = new HandlerThread("ping");
        thread.start();
        handler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static PingHandler getInstance() {

        // Double-checked locking: the volatile field plus a second read inside the lock ensure
        // that only one instance is built when threads race.
        PingHandler result = PingHandler.instance;
        if (result == null) {
            synchronized (PingHandler.class) {
                result = PingHandler.instance;
                if (result == null) {
                    PingHandler.instance = result = new PingHandler();
                }
            }
        }
        return result;
    }

    Handler getHandler() {
        return this.handler;
    }

    private void quitIfUnused() {
        if (refCount > 0 || instance == null) {
            return;
        }
        // Queued callbacks on both handlers are dropped before the thread quits, so nothing
        // pending runs after teardown.
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        thread.quit();
        handler = null;
        mainHandler = null;
        thread = null;
        instance = null;
    }

    void removeTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        refCount--;
        getHandler().removeCallbacks(runnable);
        quitIfUnused();
    }

    void postTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        refCount++;
        getHandler().post(runnable);
    }

    void postToMainThread(Runnable  runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, synchronously. Other threads queue it on
        // the main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }
}
