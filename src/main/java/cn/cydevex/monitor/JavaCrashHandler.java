/*
 * Handles uncaught exceptions by turning the crash into a report, then ending the process or
 * offering recovery. reportCrash formats the exception and its cause, takes a snapshot of every
 * thread's stack, and sends them with a random report id. A timer task then saves the same data to
 * a timestamped file if no success callback has arrived. It also checks a pair of stored
 * timestamps to decide whether crashes are repeating. On a repeat with a top activity, it shows a
 * dialog on a fresh looper offering exit or clearing app data; otherwise it kills the process.
 */
package cn.cydevex.monitor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.safe.SafeUtil;
import cn.cydevex.ui.widget.SafeDialog;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.log.LogConfig;
import com.obvalia.log.LogReporter;
import com.obvalia.log.MonitorLog;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.helper.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Stays null until assigned; while null, reportCrash only ends the process, so no report is
     * sent and no file is saved.
     */
    public static String crashLogDir;

    /**
     * File names are precise only to the second, so a second crash in the same second overwrites
     * the first file.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Private constructor, so no code outside this class can create an instance.
     */
    private JavaCrashHandler() {}

    /**
     * Keeps two stored times, crash and last crash, with -1 meaning unset. The first crash records
     * its time, and the second moves that time to last and records the new one. A later crash
     * counts as repeated only when the last-crash time is within five minutes of now; both keys
     * then reset to -1. Example: crashes at 0, 1 and 3 minutes give false, false, true, and a
     * fourth crash starts over.
     */
    private boolean isCrashingRepeatedly() {
        String lastCrashTimeKey = AppHelper.getKeyPrefix() + "_last_crash_time";
        String crashTimeKey = AppHelper.getKeyPrefix() + "_crash_time";
        long lastCrashTime = AppInstanceHelper.getInstance().getPreferences().getLong(lastCrashTimeKey, -1);
        long crashTime = AppInstanceHelper.getInstance().getPreferences().getLong(crashTimeKey, -1);
        if (crashTime == -1) {
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(crashTimeKey, System.currentTimeMillis()).commit();
            return false;
        } else if (lastCrashTime == -1) {
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(lastCrashTimeKey, crashTime).commit();
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(crashTimeKey, System.currentTimeMillis()).commit();
            return false;
        } else if (System.currentTimeMillis() - lastCrashTime > (1000 * 60 * 5)) {
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(lastCrashTimeKey, crashTime).commit();
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(crashTimeKey, System.currentTimeMillis()).commit();
            return false;
        } else {
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(lastCrashTimeKey, -1l).commit();
            AppInstanceHelper.getInstance().getPreferences().edit().putLong(crashTimeKey, -1l).commit();
            return true;
        }
    }

    /**
     * Each thread becomes one string: a name-and-id header, one indented class.method(file:line)
     * line per frame, then a blank line.
     */
    private static JSONArray collectThreadStacks() {
        JSONArray strings = new JSONArray();
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
            StringBuilder builder = new StringBuilder();
            Thread thread = entry.getKey();
            StackTraceElement[] elements = entry.getValue();
            builder.append ( "name:" + thread.getName() + " id:" +thread.getId() + "\n");
            for (int lineIndex = 0; lineIndex < elements.length; lineIndex++) {
                String classInfo = elements[lineIndex].getClassName() + ".";
                String methodInfo = elements[lineIndex].getMethodName() + "(";
                String fileInfo = elements[lineIndex].getFileName() + ":";
                String lineInfo = elements[lineIndex].getLineNumber() + ")";
                builder.append ( "    " + classInfo + methodInfo + fileInfo + lineInfo + "\n");
            }
            builder.append("\n");
            strings.put(builder.toString());
        }

        return strings;
    }

    /**
     * The id is a random number below 10000 joined by an underscore to the current millis, so two
     * reports in the same millisecond rarely share an id.
     */
    private static String generateReportId() {
        Random random = new Random();
        return random.nextInt(10000) + "_" + System.currentTimeMillis();
    }

    private void reportCrash(final Throwable ex) {
        if (crashLogDir == null) {
            exitApp();
            return;
        }
        StringBuilder builder = new StringBuilder();
        // try convert crashinfo to string
        final String crashinfo;
        {
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            // 这个本质上是出异常的原因,在这里也打印出来
            Throwable cause = ex.getCause();
            if (cause != null) {
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            crashinfo = builder.append(result.toString()).toString();
        }

        // 将thread的stack记录下来
        final JSONArray otherinfo = collectThreadStacks();
        final String reportId = generateReportId();
        // Set on the report callback's thread and read on the timer thread, so an AtomicBoolean
        // keeps the flag visible across them.
        final AtomicBoolean reported = new AtomicBoolean(false);
        MonitorLog.reportInfo(crashinfo, otherinfo, reportId, new LogReporter.OnLogReportListener() {
            @Override
            public void onSuccess(List<LogConfig> list, Map<String, Object> config) {
                reported.set(true);
            }

            @Override
            public void onError(String s) {

            }
        });

        // The task runs after 2 ms, so saving to file is skipped only if the success callback has
        // arrived within that time.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!reported.get()) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("crashinfo", crashinfo);
                        obj.put("otherinfo", otherinfo);
                        obj.put("reportId", reportId);
                        saveCrashToFile(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the save on every crash that reaches the timer, so the stored crash
                // times advance each time.
                boolean repeated = isCrashingRepeatedly();
                final Activity activity = AppLifeMgr.getInstance().getTopActivity();
                if (repeated && activity != null) {
                    // The timer thread has no looper; preparing one and then looping lets the
                    // dialog's click callbacks run here, and loop blocks this thread while the
                    // dialog is up.
                    Looper.prepare();
                    final SafeDialog dialog = new SafeDialog(AppLifeMgr.getInstance().getTopActivity());
                    dialog.show();
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        @AutoClick
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AutoClickHelper.onViewClick(v);
                            dialog.dismiss();
                            // Cancel ends the process; confirm instead clears app data through
                            // SafeUtil and does not call exitApp here.
                            exitApp();
                            SensorsDataAutoTrackHelper.F(v);
                        }
                    });
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        @AutoClick
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AutoClickHelper.onViewClick(v);
                            dialog.dismiss();
                            SafeUtil.clearAppData(ContextUtil.getContext());
                            SensorsDataAutoTrackHelper.F(v);
                        }
                    });

                    Looper.loop();
                } else {
                    exitApp();
                }
            }
        }, 2);
    }

    /**
     * Finishes all activities, then kills the process by pid; System.exit runs only if the kill
     * has not already stopped this thread.
     */
    private void exitApp() {
        AppLifeMgr.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Writes the JSON text to a file named by the formatted time, inside crashLogDir plus a
     * subdirectory name from Util.getDirName; failures are printed and swallowed.
     */
    private void saveCrashToFile(String crashInfo) {
        FileOutputStream file = null;
        try  {
            String date = dateFormat.format(new Date(System.currentTimeMillis()));
            File crashDir = new File(crashLogDir + "/" + Util.getDirName(ContextUtil.getContext()));

            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }

            file = new FileOutputStream(crashDir.getAbsolutePath() + File.separator + date);
            file.write(crashInfo.getBytes());
            file.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 这个是最关键的函数,当程序中有未被捕获的异常,系统将会自动调用#uncaughtException方法
     * thread为出现未捕获异常的线程,ex为未捕获的异常,有了这个ex,我们就可以得到异常信息.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When crashLogDir is set, this returns once the timer is scheduled, and the timer thread
        // then decides how the process ends.
        reportCrash(ex);
    }
}
