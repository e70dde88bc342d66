/*
 * Manages the active sticker set and keeps its bitmaps loaded in the background. switchSticker
 * records the choice. For no sticker it stops sound and parks the loader; for any other sticker it
 * wakes the loader and queues doSwitchFace on a single-thread executor. doSwitchFace reads the
 * sticker's config.json, starts its sound, initialises the set and publishes it under
 * currentStickerSetLock. A thread started by each onResume calls loadBitmaps on the published set
 * at most once per 100 ms while not stopped, and exits after onPause sets killed. The readers take
 * the set under the same lock.
 */
package com.draviria.sticker;

import android.app.Activity;
import android.util.Log;

import com.common.util.io.TextFileUtil;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.StickerSet;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.IStickerMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickerMgr implements IStickerMgr {
    private static final String TAG = StickerMgr.class.getName();
    private StickerSet currentStickerSet;

    /**
     * Both flags are volatile because the loader thread reads them while lifecycle and switch
     * calls write them; stoped starts true, so the loader waits until a real sticker is chosen.
     */
    private volatile boolean killed = false, stoped = true;
    /**
     * Monitor the loader parks on; onPause and switchSticker notify it after changing a flag, so a
     * waiting loader re-checks its condition.
     */
    private Object stopWait = new Object();
    private Thread loadStickerThread;
    private final Object currentStickerSetLock = new Object();
    private String lastFaceDir = null;

    private StickerConfig currentSticker = StickerConfig.NO_STICKER;

    /**
     * Having a single thread means queued switches run one at a time, in the order switchSticker
     * was called.
     */
    private ExecutorService switchFaceExecutor = Executors.newSingleThreadExecutor();

    private SoundController soundController = new SilentSoundController();

    @Override
    public void setSoundController(SoundController soundController) {
        this.soundController = soundController;
    }

    @Override
    public void onCreate(Activity activity) {
        // onDestory shuts this executor down, so a later onCreate needs a fresh one before any
        // switch is queued.
        if (switchFaceExecutor.isShutdown()) {
            switchFaceExecutor = Executors.newSingleThreadExecutor();
        }
        initStickers(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Setting killed before notifyAll ensures a loader woken from wait sees it and leaves both
        // loops, even while stoped is still true.
        killed = true;
        synchronized (stopWait) {
            stopWait.notifyAll();
        }
    }

    @Override
    public void onDestory(Activity activity) {
        switchFaceExecutor.shutdown();
    }

    @Override
    public void onResume(Activity activity) {
        killed = false;
        // Each onResume starts a new thread. onPause sets killed and wakes a parked loader; the
        // loop checks killed at the top of each pass.
        Runnable loadStickerRunnable = new Runnable() {
            @Override
            public void run() {
                while (!killed) {
                    StickerSet s = null;
                    try {
                        synchronized (stopWait) {
                            while (stoped && !killed) {
                                stopWait.wait();
                            }
                        }
                        // Needed because the wait loop also ends when killed is set, and no
                        // loading should follow a pause.
                        if (killed) {
                            break;
                        }
                        // Copies the reference under the lock, then loads outside it so loading
                        // does not block switches or readers.
                        synchronized (currentStickerSetLock) {
                            s = currentStickerSet;
                        }
                        long s1 = System.currentTimeMillis();
                        if (s != null) {
                            s.loadBitmaps();
                        }
                        long s2 = System.currentTimeMillis();
                        // For example, a 30 ms load sleeps 70 ms, while a 150 ms load starts the
                        // next pass at once.
                        long mis = s2 - s1;
                        // run at most one loading pass every 100 ms
                        if (mis < 100) {
                            Thread.sleep(100 - mis);
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupted sleep or wait, is logged and the
                        // loop runs again unless killed is set.
                        Log.e(TAG, e.toString());
                    }
                }
            }
        };

        loadStickerThread = new Thread(loadStickerRunnable, "sticker_load_thread");
        loadStickerThread.start();
    }

    @Override
    public List<Sticker> loadCurrentStickersTexture() {
        List<Sticker> stickers;
        synchronized (currentStickerSetLock) {
            // Returns null when no set has been published yet; otherwise returns the set's own
            // item list after loading each texture outside the lock.
            if (currentStickerSet == null) {
                return null;
            }
            stickers = currentStickerSet.getItemList();
        }
        for (Sticker sticker : stickers) {
            sticker.loadTexture();
        }
        return stickers;
    }

    @Override
    public void switchSticker(StickerConfig sticker) {
        final String dir = sticker.getDir();
        // NO_STICKER is matched by identity; the previously published set stays in
        // currentStickerSet, and only sound and background loading stop.
        currentSticker = sticker;

        if (currentSticker == StickerConfig.NO_STICKER) {
            soundController.stopSound();
            stoped = true;
        } else {
            // stoped is cleared before the notify, so the woken loader's wait condition is already
            // false when it re-checks.
            stoped = false;
            synchronized (stopWait) {
                stopWait.notify();
            }
            switchFaceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    doSwitchFace(dir);
                }
            });
        }
    }


    public void doSwitchFace(String dir) {
        String dirPath = Config.getStickerPath() + File.separator + dir;
        String path = dirPath + File.separator + "config.json";
        File configJson = new File(path);
        // A missing config.json only logs, and the previously published set stays current.
        if (!configJson.exists()) {
            Log.i(TAG, "config.json is not exist,path:" + path);
        } else {
            String json = TextFileUtil.readText(configJson, "UTF-8");
            Log.i(TAG, "config.json is " + json);

            StickerSet stickerSet = StickerSet.fromJson(json);

            String soundName = stickerSet.getSoundName();
            // Stays null when the set names no sound, and null is then passed to playSound as is.
            String soundPath = null;

            if (soundName != null) {
                soundPath = dirPath + File.separator + soundName;
            }

            soundController.playSound(soundPath);

            // The set is initialised before it is published under the lock, so the loader and
            // readers only see an initialised set.
            stickerSet.init(dirPath);
            synchronized (currentStickerSetLock) {
                currentStickerSet = stickerSet;
                lastFaceDir = dir;
            }
            Log.i(TAG, "load bitmap config success");
        }
    }

    public void initStickers(Activity activity) {
    }

    @Override
    public List<Sticker> getCurrentStickers() {
        // Returns a new list, empty when no set is published, so callers can change it without
        // affecting the current set.
        List<Sticker> ret = new ArrayList<>();

        synchronized (currentStickerSetLock) {
            if (currentStickerSet != null) {
                ret.addAll(currentStickerSet.getItemList());
            }
        }

        return ret;
    }


    /**
     * Default controller that ignores stop requests and reports every play request as successful.
     */
    class SilentSoundController implements SoundController {

        @Override
        public void stopSound() {

        }

        @Override
        public boolean playSound(String url) {
            return true;
        }
    }

    /**
     * playSound can receive null from doSwitchFace when a sticker set has no sound.
     */
    public interface SoundController {
        void stopSound();

        boolean playSound(String url);
    }
}
