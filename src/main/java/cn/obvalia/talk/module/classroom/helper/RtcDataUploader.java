/*
 * Collects device and app metrics on a background handler thread and reports them every five
 * seconds with TKLog.report, under a number chosen from the RTC engine type at construction.
 * start3() creates the thread, handler and FPS monitor when they are missing, reseeds the
 * frame-rate counters and posts an UploadTask. Each run gathers battery, memory, average frame
 * rate, call and music volume ratios, audio route and speakerphone state, then reposts itself. The
 * FPS callback and the upload run share fpsTotal and fpsCount under the static lock. release()
 * takes the same lock to end the loop, and a later start3() rebuilds what release() dropped.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;

import com.github.moduth.blockcanary.FpsMonitor;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * API 21 matches BatteryManager.getIntProperty; the memory breakdown below checks for API 23
 * itself.
 */
@TargetApi(21)
public class RtcDataUploader {
    /**
     * Static, so every instance shares one monitor; it guards the frame-rate counters against the
     * monitor callback and keeps an upload run and release() from overlapping.
     */
    private final static byte[] lock = new byte[0];

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Running sum and sample count of frame-rate callbacks since the last upload; getAverageFps()
     * divides and clears them.
     */
    private volatile int fpsTotal;
    private volatile int fpsCount;
    private FpsMonitor fpsMonitor;

    /**
     * Held as the application context, so the uploader does not keep the context it was built with
     * alive.
     */
    private Context context;
    /**
     * First argument to TKLog.report, fixed at construction from the engine type.
     */
    private int serverPort;
    /**
     * The system services here are looked up on first use and cleared by release(); the next
     * getter looks them up again.
     */
    private MediaRouter mediaRouter;
    private AudioManager audioManager;
    private BatteryManager batteryManager;
    private long roomId;
    private int classType;

    public RtcDataUploader(Context context, long roomId, int classType) {
        this.roomId = roomId;
        this.classType = classType;
        this.context = context.getApplicationContext();
        // The engine type is read only once, so a later engine change does not alter the value
        // passed to TKLog.report.
        int type = RTCEngineFactory.getInstance().getEngineType();
        if (type == 2) {
            serverPort = 8099;
        } else if (type == 3) {
            serverPort = 8199;
        } else {
            serverPort = 8299;
        }
    }

    private CharSequence getRouteName() {
        if (mediaRouter == null) {
            mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        }
        if (mediaRouter != null) {
            MediaRouter.RouteInfo routeInfo = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
            if (routeInfo != null) {
                // Appending an empty string turns the CharSequence into a String; a null name
                // becomes "null".
                return routeInfo.getName() + "";
            }
        }
        return "unknown";
    }

    private int getBatteryCapacity() {
        if (batteryManager == null) {
            batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
        if (batteryManager != null) {
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage; 0 is reported
            // when the service is unavailable.
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return 0;
    }

    private int getAverageFps() {
        int fps = fpsTotal;
        // With no callback since the seed, the seed itself is returned (60 after start3).
        // Callbacks of 58, 60 and 52 give 170 / 3 = 56, truncated.
        if (fpsCount > 0 && fpsTotal > 0) {
            fps = fpsTotal / fpsCount;
        }
        // Clearing both makes each upload reflect only the frames reported since the previous one.
        fpsTotal = 0;
        fpsCount = 0;
        return fps;
    }

    private int toMegabytes(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Memory stats arrive as kilobyte strings; integer division truncates, so "1500"
            // becomes 1, and unparsable text gives 0.
            return Integer.parseInt(value) / 1024;
        } catch (Throwable ex) {
            return 0;
        }
    }

    private Map<String, Object> getMemoryInfo() {
        Map<String, Object> data = new HashMap<>();
        // getMemoryStat needs API 23. Older devices, or a missing ActivityManager or stats entry,
        // fall through to the coarser Java-heap figures at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfo != null && memoryInfo.length > 0 && memoryInfo[0] != null) {
                    int javaHeap = toMegabytes(memoryInfo[0].getMemoryStat("summary.java-heap"));
                    int nativeHeap = toMegabytes(memoryInfo[0].getMemoryStat("summary.native-heap"));
                    int code = toMegabytes(memoryInfo[0].getMemoryStat("summary.code"));
                    int stack = toMegabytes(memoryInfo[0].getMemoryStat("summary.stack"));
                    int graphics = toMegabytes(memoryInfo[0].getMemoryStat("summary.graphics"));
                    int others = toMegabytes(memoryInfo[0].getMemoryStat("summary.private-other"));
                    // 1048576 bytes per megabyte; ramAppAllocation is the Java heap limit, not
                    // device RAM.
                    long maxRam = Runtime.getRuntime().maxMemory() / 1048576L;
                    data.put("javaHeap", javaHeap);
                    data.put("nativeHeap", nativeHeap);
                    data.put("code", code);
                    data.put("stack", stack);
                    data.put("graphics", graphics);
                    data.put("others", others);
                    data.put("ramAppAllocation", maxRam);
                    // Usage is the sum of the six truncated categories, so it can read a few
                    // megabytes under the untruncated total.
                    data.put("ramAppUsage", (long) (code+graphics+javaHeap+nativeHeap+stack+others));
                    return data;
                }
            }
        }
        long maxRam = Runtime.getRuntime().maxMemory() / 1048576L;
        // Fallback usage is the Java heap the runtime has currently reserved, so it is not
        // comparable with the detailed sum above.
        long currRam = Runtime.getRuntime().totalMemory() / 1048576L;
        data.put("ramAppAllocation", maxRam);
        data.put("ramAppUsage", currRam);
        return data;
    }

    private float getVolumeRatio(int streamType) {
        if (audioManager == null) {
            audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            float maxStreamVolume = audioManager.getStreamMaxVolume(streamType);
            float nowStreamVolume = audioManager.getStreamVolume(streamType);
            // A zero maximum is replaced by 15, so the division below is never by zero.
            if (0 == maxStreamVolume) {
                maxStreamVolume = 15f;
            }

            // Volume 5 of 15 gives 0.33333, rounded half up to 0.333; the -1 below marks a missing
            // AudioManager.
            BigDecimal result = new BigDecimal(nowStreamVolume / maxStreamVolume);
            return result.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        return -1;
    }

    private String getSpeakerState() {
        if (audioManager == null) {
            audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            // Failures are caught and reported as "error", the same value used when there is no
            // AudioManager.
            try {
                return audioManager.isSpeakerphoneOn() ? "on" : "off";
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return "error";
    }

    /**
     * The first callback with a count of 0 drops the start seed. Each callback adds its reported
     * value and bumps the count under the shared lock, and getAverageFps() consumes and clears both.
     */
    private void initFpsMonitor() {
        fpsMonitor = FpsMonitor.b(context).e(new FpsMonitor.FpsCallback() {
            @Override
            public void a(int i, String s) {
                synchronized (lock) {
                    if (fpsCount == 0) {
                        fpsTotal = 0;
                    }
                    fpsTotal += i;
                    fpsCount++;
                }
            }
        }).d(true).f(true);
    }

    /**
     * Binds the handler to the background thread's looper, so handlerThread must already be
     * started.
     */
    private void initHandler() {
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Holding the lock lets a running upload finish before teardown. Nulling handler makes a run
     * that is already waiting on the lock return at its first check.
     */
    public void release() {
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            if (fpsMonitor != null) {
                fpsMonitor.h();
                fpsMonitor = null;
            }
            fpsTotal = 0;
            fpsCount = 0;

            audioManager = null;
            mediaRouter = null;
            batteryManager = null;
        }
    }

    /**
     * The thread, handler and monitor are created only when missing, so calling this after
     * release() rebuilds them. Every call reseeds the counters and posts its own UploadTask
     * instance.
     */
    public RtcDataUploader start3() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("RTC");
            handlerThread.start();
        }
        if (handler == null) {
            initHandler();
        }
        if (fpsMonitor == null) {
            initFpsMonitor();
        }

        //fps累计值以60为初始值
        fpsCount = 0;
        fpsTotal = 60;
        fpsMonitor.g();
        handler.post(new UploadTask());
        return this;
    }

    /**
     * Runs on the handler thread and reposts itself, which forms the five-second report loop.
     */
    private class UploadTask implements Runnable {
        @Override
        public void run() {
            try {
                synchronized (lock) {
                    // release() nulls handler under the same lock, so this check ends the loop
                    // after teardown.
                    if (handler == null) {
                        return;
                    }
                    // Removing this instance before reposting leaves at most one pending copy of
                    // it in the queue.
                    handler.removeCallbacks(this);

                    int capacity = getBatteryCapacity();
                    Map<String, Object> memoryMap = getMemoryInfo();
                    // The memory entries form the base of the report, and the remaining keys are
                    // added on top.
                    Param param = new Param(memoryMap);
                    param.put("battery", capacity);
                    param.put("roomid", roomId);
                    // Reading the average also clears the counters, which starts the next sampling
                    // window.
                    param.put("pageFps", getAverageFps());
                    param.put("volume", getVolumeRatio(AudioManager.STREAM_VOICE_CALL));
                    param.put("media_volume", getVolumeRatio(AudioManager.STREAM_MUSIC));
                    param.put("route", getRouteName());
                    param.put("speaker", getSpeakerState());
                    param.put("classType", classType);

                    TKLog.report(serverPort, param);

                    // The repost happens only after a report goes out; if a step above throws, the
                    // catch logs it and no further run is posted.
                    handler.postDelayed(this, 5 * 1000);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
