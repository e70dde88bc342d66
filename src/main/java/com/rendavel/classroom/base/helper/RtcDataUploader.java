/*
 * Every five seconds on its own background thread, this collects device and process stats and logs
 * them through TKLog under a port fixed by the RTC engine type. The stats are battery level, a
 * memory breakdown, averaged page FPS, call and media volume ratios, audio route and speaker
 * state. start() creates the thread, subscribes to FPS samples and posts an UploadTask that
 * reposts itself; stop() tears all of that down. One lock guards running, generation, the handler,
 * the thread and the FPS counters, and onFpsThreshold feeds those counters between uploads. Each
 * start and each stop bumps generation, and a task whose stamp no longer matches stops without
 * reposting.
 */
package com.rendavel.classroom.base.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.monitor.MonitorManager;
import com.obvalia.log.monitor.subscriber.FpsMonitorSubscriber;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcDataUploader implements FpsMonitorSubscriber {
    /**
     * Written into every logged record as "roomid".
     */
    private final long roomId;
    private final int classType;
    private final Context appContext;
    /**
     * Null while stopped; UploadTask compares it with the handler it captured to detect a stop and
     * restart during collection.
     */
    private Handler workHandler;
    private final Object lock = new Object();
    /**
     * Volatile so onFpsThreshold can drop samples cheaply before taking the lock.
     */
    private volatile boolean running;
    /**
     * Incremented on every start and stop, and guarded by lock.
     */
    private long generation;
    /**
     * Running total of FPS samples since the last upload, seeded with 60 by start().
     */
    private final AtomicInteger fpsSum = new AtomicInteger();
    private final AtomicInteger sampleCount = new AtomicInteger();
    /**
     * This and the next two services are looked up lazily and cached; they are only used from
     * UploadTask on the worker thread.
     */
    private MediaRouter mediaRouter;
    private AudioManager audioManager;
    private BatteryManager batteryManager;
    /**
     * Prevents subscribing to the FPS monitor twice across start calls.
     */
    private boolean monitoring = false;
    private HandlerThread handlerThread;
    /**
     * Fixed at construction, so a later change of engine type does not affect it.
     */
    private final int port;

    public RtcDataUploader(Context context, long roomId, int classType) {
        this.roomId = roomId;
        this.classType = classType;
        this.appContext = context.getApplicationContext();

        // Engine type 2 maps to 8099, type 3 to 8199 and any other value to 8299.
        int rtcEngineType = RTCEngineFactory.getInstance().getEngineType();
        if (rtcEngineType == 2) {
            port = 8099;
        } else if (rtcEngineType == 3) {
            port = 8199;
        } else {
            port = 8299;
        }
    }

    /**
     * Returns the selected live-audio route's name as a String, or "unknown" when the service or
     * route is missing.
     */
    private CharSequence queryRouteName() {
        if (mediaRouter == null) {
            mediaRouter = (MediaRouter) appContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        }
        if (null != mediaRouter) {
            MediaRouter.RouteInfo routeInfo = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
            if (routeInfo != null) {
                return String.valueOf(routeInfo.getName());
            }
        }

        return "unknown";
    }

    /**
     * Returns the capacity property as reported, or 0 without the battery service.
     */
    private int queryBatteryLevel() {
        if (batteryManager == null) {
            batteryManager = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
        }
        if (null != batteryManager) {
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        return 0;
    }

    /**
     * Divides by 1024, so "20480" gives 20; an empty or non-numeric value gives 0.
     */
    private int parseMemoryMb(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value) / 1024;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns a raw map that is passed straight into Param, so these keys appear in every record.
     */
    private Map collectMemoryStats() {
        Map values = new HashMap();
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Queries memory info for this process's own pid only.
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memoryInfo != null && memoryInfo.length > 0 && memoryInfo[0] != null) {
                Debug.MemoryInfo processMemoryInfo = memoryInfo[0];
                int javaHeap = parseMemoryMb(processMemoryInfo.getMemoryStat("summary.java-heap"));
                int nativeHeap = parseMemoryMb(processMemoryInfo.getMemoryStat("summary.native-heap"));
                int code = parseMemoryMb(processMemoryInfo.getMemoryStat("summary.code"));
                int stack = parseMemoryMb(processMemoryInfo.getMemoryStat("summary.stack"));
                int graphics = parseMemoryMb(processMemoryInfo.getMemoryStat("summary.graphics"));
                int others = parseMemoryMb(processMemoryInfo.getMemoryStat("summary.private-other"));


                // The runtime heap limit in MB, reported as "ramAppAllocation".
                long maxMemory = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
                values.put("javaHeap", javaHeap);
                values.put("nativeHeap", nativeHeap);
                values.put("code", code);
                values.put("stack", stack);
                values.put("graphics", graphics);
                values.put("others", others);
                values.put("ramAppAllocation", maxMemory);
                // Usage is the sum of the six categories, for example 40+30+10+1+20+5 gives 106.
                values.put("ramAppUsage", (long) (code + graphics + javaHeap + nativeHeap + stack + others));
                return values;
            }
        }

        // Fallback when no breakdown is available: only allocation and total Java runtime memory
        // are reported, and the per-category keys are absent.
        long runTimeTotal = Runtime.getRuntime().totalMemory() / 1024L / 1024L;
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
        values.put("ramAppAllocation", maxMemory);
        values.put("ramAppUsage", runTimeTotal);
        return values;
    }

    private String querySpeakerState() {
        if (audioManager == null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }

        // Stays "error" when the service is missing or the query throws.
        String speakerState = "error";
        if (null != audioManager) {
            try {
                boolean isOn = audioManager.isSpeakerphoneOn();
                if (isOn) {
                    speakerState = "on";
                } else {
                    speakerState = "off";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return speakerState;
    }

    /**
     * 获取当前音量占比
     */
    private float queryVolumeRatio(int streamType) {
        if (audioManager == null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (null == audioManager) {
            return -1.0f;
        }

        // The stream's maximum is used as the divisor for the ratio.
        float maxVolume = audioManager.getStreamMaxVolume(streamType);
        float currentVolume = audioManager.getStreamVolume(streamType);
        // A zero maximum is replaced by 15 to avoid dividing by zero.
        if (0.0f == maxVolume) {
            maxVolume = 15.0f;
        }
        // Rounded half-up to three places, for example 7/15 gives 0.467; -1.0 above signals a
        // missing service.
        BigDecimal bigDecimal = new BigDecimal(currentVolume / maxVolume);
        bigDecimal = bigDecimal.setScale(3, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    @Override
    public void onFpsThreshold(int fps, String s, boolean b) {
        // Samples that arrive after stop() are dropped. The counters are updated under the lock
        // that the upload task reads and resets them under; the first sample drops the start seed.
        if (!running)
            return;
        synchronized (lock) {
            // For example, after start seeds 60, a first sample of 45 leaves a sum of 45 and a
            // count of 1.
            if (sampleCount.get() == 0)
                fpsSum.set(0);
            fpsSum.addAndGet(fps);
            sampleCount.incrementAndGet();
        }
    }

    /**
     * Bumping generation makes a task that is mid-run fail its second check and not repost; queued
     * runs are removed and the thread is quit. Calling stop before any start only resets state.
     */
    public void stop() {
        synchronized (lock) {
            running = false;
            generation++;
            if (workHandler != null) {
                workHandler.removeCallbacksAndMessages(null);
                workHandler = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            MonitorManager.removeFpsSubscriber(this);
            monitoring = false;
            fpsSum.set(0);
            sampleCount.set(0);
        }
    }

    /**
     * Returns at once if already running. Because the first run is posted with no delay, it
     * usually happens before any sample arrives and reports the 60 seed.
     */
    public RtcDataUploader start() {
        synchronized (lock) {
            if (running)
                return this;

            if (handlerThread == null) {
                handlerThread = new HandlerThread("RTC");
                handlerThread.start();
            }

            if (workHandler == null)
                workHandler = new Handler(handlerThread.getLooper());
            if (!monitoring) {
                MonitorManager.addFpsSubscriber(this);
                monitoring = true;
            }
            sampleCount.set(0);
            fpsSum.set(60);
            running = true;
            // Stamps this cycle so tasks from earlier cycles recognise they are stale.
            long startGeneration = ++generation;
            workHandler.post(new UploadTask(startGeneration));
        }
        return this;
    }

    /**
     * One instance per start call; it reposts itself for as long as its stamp matches the current
     * generation.
     */
    private class UploadTask implements Runnable {
        private final long startGeneration;

        private UploadTask(long startGeneration) {
            this.startGeneration = startGeneration;
        }

        @Override
        public void run() {
            try {
                Handler handler;
                int fpsSampleSum;
                synchronized (lock) {
                    // Checked under the lock so a stop that lands between posting and running
                    // discards the task.
                    if (!running || startGeneration != generation || workHandler == null)
                        return;
                    handler = workHandler;

                    int fps = fpsSum.getAndSet(0);
                    int sampleCount = RtcDataUploader.this.sampleCount.getAndSet(0);
                    // Averages the interval's samples, for example a sum of 108 over 2 samples
                    // gives 54. With no samples the raw sum is reported, which is the 60 seed or
                    // 0.
                    fpsSampleSum = sampleCount > 0 && fps > 0 ? fps / sampleCount : fps;
                }

                // Stats are gathered outside the lock so slow system calls do not block
                // onFpsThreshold or stop.
                int batteryLevel = queryBatteryLevel();
                Map ramValues = collectMemoryStats();
                Param param = new Param(ramValues);
                param.put("battery", batteryLevel);
                param.put("roomid", roomId);
                param.put("pageFps", fpsSampleSum);
                param.put("volume", queryVolumeRatio(AudioManager.STREAM_VOICE_CALL));
                param.put("media_volume", queryVolumeRatio(AudioManager.STREAM_MUSIC));
                param.put("route", queryRouteName());
                param.put("speaker", querySpeakerState());
                param.put("classType", classType);
                TKLog.logWithLabel(port, param);

                synchronized (lock) {
                    // Rechecked because stop, or stop followed by start, may have happened during
                    // collection; a different handler means a newer cycle owns the thread.
                    if (!running || startGeneration != generation || workHandler != handler)
                        return;
                    // The delay counts from the end of this run, so the period is five seconds
                    // plus collection time.
                    handler.postDelayed(this, 5000L);
                }
            } catch (Throwable e) {
                // A throwable here is printed and the task is not reposted, so reporting ends for
                // this cycle until the next start.
                e.printStackTrace();
            }
        }
    }
}
