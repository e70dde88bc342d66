/*
 * Installs itself as the default uncaught-exception handler. On a crash it sends the stack traces
 * of the failing throwable and of every live thread through MonitorLog, then ends the process. A
 * Timer task that runs 2 ms after the report call saves the report as a JSON file under crashDir
 * if the upload has not confirmed success yet, and then either kills the app or, when crashes
 * repeat within five minutes, shows a SafeDialog on the timer thread. crashDir is set by
 * CrashUploadUtil.prepareCrashDir, and CrashUploadUtil later picks up the files written here for
 * upload.
 */
package com.obvalia.log.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.obvalia.log.LogReporter;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.log.monitor.subscriber.MonitorLog;
import com.obvalia.log.safe.SafeDialog;
import com.obvalia.log.safe.SafeUtil;
import com.obvalia.log.util.ContextUtil;
import com.obvalia.log.util.LogUtil;
import com.obvalia.log.util.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    private static JavaCrashHandler instance;
    private JavaCrashHandler(){}

    /**
     * Shared static root for crash files: CrashUploadUtil.prepareCrashDir assigns it, and
     * writeCrashFile places each report in a per-version subdirectory of it.
     */
    public static String crashDir;
    /**
     * The pattern contains no colons, so a formatted time can serve directly as a file name.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    /**
     * Check if the application is crashed frequently between a short time
     *
     * @return true if the application is crashed with short time
     */
    private boolean checkRepeatCrash() {
        boolean isRepeated = false;
        Context context = ContextUtil.INSTANCE.getContext();
        if (context != null) {
            String lastCrashTimeKey = "_last_crash_time";
            String crashTimeKey = "_crash_time";
            String lastCrashKey = TKLog.getAppLabel() + lastCrashTimeKey;
            String crashKey = TKLog.getAppLabel() + crashTimeKey;
            // Two preference slots per app label: crashKey holds the latest recorded crash time
            // and lastCrashKey the one before it, with -1 meaning none.
            long lastCrashTime = (long)SPUtil.INSTANCE.get(context, lastCrashKey, -1L);
            Long crashTime = (Long) SPUtil.INSTANCE.get(context, crashKey, -1L);

            if (crashTime == -1L) {
                SPUtil.INSTANCE.put(context, crashKey, System.currentTimeMillis());
            } else {
                // Example: crashes at 0 s, 60 s and 120 s. The first stores 0 in crashKey. The
                // second shifts 0 into lastCrashKey and stores 60 s. The third finds 120000 - 0
                // within 300000 ms, so it counts as repeated, and both slots reset to -1 so
                // counting starts over.
                if (lastCrashTime != -1L && System.currentTimeMillis() - lastCrashTime <= 5 * 60 * 1000L) {
                    isRepeated = true;
                    SPUtil.INSTANCE.put(context, lastCrashKey, -1L);
                    SPUtil.INSTANCE.put(context, crashKey, -1L);
                } else {
                    SPUtil.INSTANCE.put(context, lastCrashKey, crashTime);
                    SPUtil.INSTANCE.put(context, crashKey, System.currentTimeMillis());
                }
            }

            return isRepeated;
        } else {
            // Without a context nothing is read or stored, and the crash is never treated as
            // repeated.
            return false;
        }
    }

    /**
     * Builds one string per live thread: a header line with name and id, then each frame indented
     * four spaces as class.method(file:line), ending with a blank line.
     */
    private static JSONArray collectThreadStacks() {
        JSONArray otherInfo = new JSONArray();
        Map<Thread, StackTraceElement[]> threadList = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> entry : threadList.entrySet()) {
            StringBuilder info = new StringBuilder();
            Thread thread = entry.getKey();
            StackTraceElement[] stackElementList = entry.getValue();
            info.append("name:" + thread.getName() + " id:" + thread.getId() + "\n");
            for (int k = 0; k < stackElementList.length; k++) {
                String lineInfo = "    " + stackElementList[k].getClassName() + "." +
                        stackElementList[k].getMethodName() + "(" +
                        stackElementList[k].getFileName() + ":" +
                        stackElementList[k].getLineNumber()+ ")";
                info.append(lineInfo + "\n");
            }
            info.append("\n");
            otherInfo.put(info.toString());
        }
        return otherInfo;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls end up sharing one
     * instance.
     */
    public static JavaCrashHandler getInstance() {
        if (instance == null) {
            synchronized (JavaCrashHandler.class) {
                if (instance == null) {
                    instance = new JavaCrashHandler();
                }
            }
        }

        return instance;
    }

    /**
     * A random number from 0 to 9999, an underscore, then the current epoch milliseconds; the same
     * id goes into the upload and into any saved file, so the two can be matched.
     */
    private static String generateReportId() {
        return new Random().nextInt(10000) + "_" + System.currentTimeMillis();
    }

    private void reportCrash(Throwable throwable) {
        // crashDir stays null until prepareCrashDir runs with storage mounted; until then crashes
        // are not reported and the process is simply killed.
        if (crashDir == null) {
            killApp();
            return;
        }
        StringBuilder crashInfo = new StringBuilder();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The throwable's trace and then its direct cause's trace are written into one string.
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = stringWriter.toString();
        crashInfo.append(result);

        JSONArray otherInfo = collectThreadStacks();

        String reportId = generateReportId();
        // The upload listener sets this flag, and it may run on another thread; AtomicBoolean
        // makes the change visible to the Timer task.
        final AtomicBoolean uploadSuccess = new AtomicBoolean(false);
        MonitorLog.reportRendavelError(crashInfo.toString(), otherInfo, reportId, new LogReporter.OnLogReportListener() {
            @Override
            public void onSuccess(List logs, Map fileIds) {
                uploadSuccess.set(true);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
         }, null);

        // The task runs on the Timer's own thread 2 ms later and reads the flag once, so an upload
        // confirmed after that point still leaves a saved file.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (!uploadSuccess.get()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("crashinfo", crashInfo.toString());
                        jsonObject.put("otherinfo", otherInfo);
                        jsonObject.put("reportId", reportId);
                        writeCrashFile(jsonObject.toString());
                    } catch(JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                //检测是否短时间内连续crash。是的话弹框，否的话直接杀进程
                boolean isRepeatedCrash = checkRepeatCrash();
                Activity activity = AppLifeMgr.getInstance().getTopActivity();
                if (isRepeatedCrash && activity != null) {
                    // Looper.prepare gives the timer thread a message queue so the dialog can be
                    // built there; Looper.loop then blocks this thread, dispatching dialog events
                    // until a button handler acts.
                    Looper.prepare();
                    final SafeDialog safeDialog = new SafeDialog(AppLifeMgr.getInstance().getTopActivity());
                    safeDialog.show();
                    safeDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            safeDialog.dismiss();
                            killApp();
                        }
                    });
                    safeDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            safeDialog.dismiss();
                            SafeUtil.clearAppData(ContextUtil.INSTANCE.getContext());
                        }
                    });
                    Looper.loop();
                } else {
                    killApp();
                }

            }
        }, 2);
    }

    /**
     * Finishes the tracked activities first, then kills the process; System.exit runs only if
     * killProcess has not already ended it.
     */
    private void killApp() {
        AppLifeMgr.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private void writeCrashFile(String logs) {
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        FileOutputStream fos = null;
        try {
            // Files go to crashDir/<version name>/<timestamp>; MonitorLogger.uploadCrash later
            // reads the parent directory's name back as the cver field.
            File dir = new File(crashDir + "/" + LogUtil.getVersionName(ContextUtil.INSTANCE.getContext()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(dir.getAbsolutePath() + File.separator +
                    time);
            fos.write(logs.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void register() {
        // Replaces the process-wide default handler; no earlier default handler is kept or called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        reportCrash(throwable);
    }
}
