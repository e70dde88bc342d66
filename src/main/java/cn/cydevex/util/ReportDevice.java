/*
 * Sends device info to /stat/report_device_info at most once per successful user within a process,
 * with one report in flight at a time. reportDeviceInfo checks the user and the reporting flag
 * under a lock, adds the push-notification state, and starts a retrying HTTP task whose listener
 * clears the flag. If that task fails after its own retries, one delayed retry of the cached info
 * runs five minutes later on the main thread. If that also fails, reporting stops until the next
 * call.
 */
package cn.cydevex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.RetryTask;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.BaseAccount;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

class ReportDevice {

    private static volatile ReportDevice instance;
    /**
     * Last saved report body, loaded from the "dinfo" store key at construction and replaced by
     * each saved report; the delayed retry resends it.
     */
    volatile private JSONObject cachedDeviceInfo = null;
    /**
     * User ids with a successful report. 0 stands for no account or a failed account lookup, so
     * all such cases share one entry.
     */
    final private Set<Long> succeededUserIds = ConcurrentHashMap.newKeySet();
    final private Handler handler = new android.os.Handler(Looper.getMainLooper());
    final private Object lock = new Object();

    /**
     * Set true under lock before a task starts. It is cleared in onReportResult's finally block,
     * or when the task is rejected at start.
     */
    volatile private boolean reporting = false;
    volatile private Runnable retryRunnable;

    private ReportDevice(){
        final String dinfo = AppKeyValueStore.getStringWithDefault("dinfo","");
        if (!TextUtils.isEmpty(dinfo)) {
            try {
                cachedDeviceInfo = new JSONObject(dinfo);
            } catch (Exception e) {
                cachedDeviceInfo = null;
            }
        }
    }

    private static long getCurrentUserId() {
        try {
            BaseAccount account = AppInstanceHelper.getCurrentAccount();
            if (account == null) return 0L;
            return account.getAccountIdNumber();
        } catch (Exception ignored) { }
        return 0L;
    }

    public static ReportDevice getInstance() {
        // Double-checked locking; the volatile field lets other threads see the finished instance.
        if (instance == null) {
            synchronized (ReportDevice.class) {
                if (instance == null) {
                    instance = new ReportDevice();
                }
            }
        }
        return instance;
    }

    private boolean hasSucceeded(long userId) {
        return succeededUserIds.contains(userId);
    }

    private void retryDelayed() {
        if (cachedDeviceInfo != null) {
            LogEx.d("report devices delayed retry");
            doReport(cachedDeviceInfo, false, true);
        }
    }

    private void onReportResult(boolean delayedRetry, HttpTask task) {
        try {
            if (task.result == null || !task.result.success) {
                // Only a first-round failure schedules the retry, replacing any pending one, so at
                // most one delayed retry is queued; 5 * 60 * 1000 = 300000 ms.
                if (!delayedRetry) {
                    LogEx.d("report devices failed after retries, will retry again in 5 minutes");
                    if (retryRunnable != null) {
                        handler.removeCallbacks(retryRunnable);
                    }
                    retryRunnable = () -> retryDelayed();
                    handler.postDelayed(retryRunnable, 5 * 60 * 1000L);
                } else {
                    LogEx.d("report devices failed after delayed retry, stop reporting");
                }
                return;
            }

            // Success is recorded for whoever is the current user when the result arrives.
            markSucceeded(getCurrentUserId());
        } finally {
            reporting = false;
        }
    }

    private void markSucceeded(long userId) {
        succeededUserIds.add(userId);
    }

    private void doReport(JSONObject object, boolean save, boolean delayedRetry) {
        final Context context = ContextUtil.getAppContext();
        // This return comes before the reporting flag is set, so later calls are not locked out.
        if (context == null) {
            return;
        }
        // The delayed retry skips the per-user check but is ignored while a report is already in
        // progress.
        if (!delayedRetry) {
            long userId = getCurrentUserId();
            synchronized (lock) {
                if (hasSucceeded(userId)) {
                    LogEx.d("report devices ignored: already succeeded once for user " + userId);
                    return;
                }
                if (reporting) {
                    LogEx.d("report devices ignored: already reporting");
                    return;
                }
                reporting = true;
            }
        } else {
            synchronized (lock) {
                if (reporting) {
                    LogEx.d("report devices delayed retry ignored: already reporting");
                    return;
                }
                reporting = true;
            }
        }

        // The caller's object is changed in place: a missing "device" object is created and
        // push_enabled is set on it, so the JSON sent and saved includes it.
        boolean pushEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        try {
            JSONObject device = object.optJSONObject("device");
            if (device == null) {
                device = new JSONObject();
                object.put("device", device);
            }
            device.put("push_enabled", pushEnabled);
        } catch (Exception ignored) { }

        // The string is taken here and saved only if start() does not throw.
        final String json = object.toString();
        HttpEngine engine = HttpEngine.getInstance(context);
        HttpTask task = new RetryTask.Builder()
                .setUrl("/stat/report_device_info")
                .setEngine(engine)
                .setBody(object)
                .setTimeout(30)
                .setRetryDelay(3)
                .setMaxRetries(2)
                .setListener(t -> onReportResult(delayedRetry, t))
                .build();

        try {
            task.start();
            if (save) {
                saveDeviceInfo(json);
            }
        } catch (RejectedExecutionException e) {
             // 重置上报标记
             reporting = false;
             UMAnalyticsHelper.onEventGlobal("RejectedExecutionException", "/stat/report_device_info");
        }
    }

    private void saveDeviceInfo(@Nullable String deviceInfoJson) {
        if (deviceInfoJson != null) {
            try {
                cachedDeviceInfo = new JSONObject(deviceInfoJson);
                AppKeyValueStore.putString("dinfo", deviceInfoJson);
                LogEx.d("saveDevicesInfo");
            } catch (Exception ex) {
                LogEx.d(ex.getMessage() + "");
                cachedDeviceInfo = null;
            }
        }
    }

    /**
     * Entry point for a first attempt; the delayed retry comes from retryDelayed instead, with
     * save off.
     */
    public void reportDeviceInfo(final JSONObject object, final boolean save) {
        doReport(object, save, false);
    }
}
