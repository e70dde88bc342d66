/*
 * Logs every message to logcat under PushManager.pushTag. In debug mode it also queues the message
 * to a dedicated "write_log" HandlerThread, which appends it with a timestamp to a daily file.
 * Within this class, the writer, currentLogPath and both date formats are touched only from that
 * thread. Callers therefore never wait on disk I/O, and the SimpleDateFormat instances, which are
 * not thread-safe, are used from a single thread.
 */
package cn.weldalor.push.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.weldalor.push.client.PushManager;

import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class L {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    /**
     * Open append-mode writer for currentLogPath, or null when none is open or opening failed.
     */
    private static FileWriter writer;
    private static String currentLogPath;
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
    /**
     * Created once at class load, which starts the background thread that performs every file
     * write.
     */
    private static final Handler handler = createHandler();

    static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    static FileWriter getWriter() {
        return writer;
    }

    static void setWriter(FileWriter w) {
        writer = w;
    }

    static void ensureLogFile() {
        openLogFile();
    }

    private static void post(String msg) {
        handler.sendMessage(handler.obtainMessage(0, msg));
    }

    public static void info(String format, Object... objs) {
        // Prefixing the calling thread's id lets interleaved lines from different threads be told
        // apart.
        String line = Thread.currentThread().getId() + " ";
        try {
            line += String.format(format, objs);
        } catch (Exception e) {
            line += format;
        }

        Log.i(PushManager.pushTag, line);
        if (PushManager.debugMode) post(line);
    }

    public static void i(String format, Object... objs) {
        info(format, objs);
    }

    private static void openLogFile() {
        // Files go in a directory named after the push tag under the export directory, one file
        // per day named MM-dd.log.
        String dir = AppStoragePaths.getExportDir() + PushManager.pushTag;

        File logDir = new File(dir);
        logDir.mkdirs();

        String filePath = dir + "/" + dayFormat.format(new Date()) + ".log";

        // Reopen the writer when the day changes
        if (writer == null || !filePath.equals(currentLogPath)) {
            // Closing the old writer and pruning old files happen only on this switch path, not
            // for every message.
            Util.closeQuietly(writer);
            Util.deleteOldFiles(logDir, 7);
            try {
                currentLogPath = filePath;
                writer = new FileWriter(filePath, true);
            } catch (IOException e) {
                e.printStackTrace();
                writer = null;
            }
        }
    }

    private static Handler createHandler() {
        HandlerThread writeThread = new HandlerThread("write_log");
        writeThread.start();
        return new Handler(writeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    ensureLogFile();
                } catch (RuntimeException e) {
                    setWriter(null);
                }

                if (getWriter() != null) {
                    final String s = getTimeFormat().format(new Date()) + " : " + msg.obj + "\n";
                    try {
                        getWriter().write(s);
                        getWriter().flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static void logThrowable(Throwable tr) {
        info(Log.getStackTraceString(tr));
    }

}
