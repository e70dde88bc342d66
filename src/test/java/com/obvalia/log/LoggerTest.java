/*
 * Checks the logging path and the file store under it, on Robolectric. The first test initializes
 * TKLog with a loopback collect URL and the app's cache path. It then reports events and waits for
 * Logger's executor to finish before reading the strategy-named file back through LogStore. The
 * second test appends three items to a LogStore directly and removes from its front. Each test
 * reads the store only after its writes have completed.
 */
package com.obvalia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.log.model.LogItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Builds an item with a fresh id from Logger.nextLogId, the current time, and the given text
     * under "content", the key the tests read back.
     */
    private static LogItem item(String content) {
        LogItem item = new LogItem();
        item.setId(String.valueOf(Logger.nextLogId()));
        item.setTime(System.currentTimeMillis());
        item.put("content", content);
        return item;
    }

    @Test
    public void reportIsWrittenToTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cachePath = app.getCacheDir().getAbsolutePath() + File.separator;
        // cachePath ends with File.separator, so appending "logs" below gives a folder inside the
        // cache directory. The port-9 loopback URL is not checked here; only the local file is.
        TKLog.init(app, "http://127.0.0.1:9/collect",
                new AppConfig(42L, 1, 2, 3, "junior", cachePath),
                new DeviceConfig("device", "phone", "00:00", "wifi", ""));

        // The object name and the seconds come back as "obj" and "stayseconds" inside the JSON
        // string stored under the item's "content".
        TKLog.reportStayTime("course/list", 12);
        // the single log worker runs tasks in order, so this returns once the write is done
        Logger.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);

        // the default logger (type 7) records into logs/7, in the file named after its strategy
        File file = new File(cachePath + "logs" + File.separator + "7",
                String.valueOf(LogManager.getDefaultLogger().config.getStrategy()));
        // A non-empty file shows the record reached disk before the test parses it.
        assertTrue(file.length() > 0);
        // The cap of 10 is above the expected count, so a size of exactly 1 shows that no other
        // record went into this file.
        List<?> logs = new LogStore(file).readLogs(10);
        assertEquals(1, logs.size());
        JSONObject content = new JSONObject((String) ((LogItem) logs.get(0)).get("content"));
        assertEquals("course/list", content.getString("obj"));
        assertEquals(12, content.getInt("stayseconds"));

        // a real (non-zero) object id is recorded too
        TKLog.reportObj(5L);
        // This is the same empty-task barrier: it completes only after reportObj's write, so the
        // count of 2 is read from a finished file.
        Logger.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertEquals(2, new LogStore(file).readLogs(10).size());
    }

    @Test
    public void removedLogsAreTheOldest() {
        // Items are appended in the order first, second, third, so the removal below shows which
        // end removeLogs takes from.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "store-order");
        LogStore store = new LogStore(file);
        store.appendLog2(item("first"));
        store.appendLog2(item("second"));
        store.appendLog2(item("third"));

        // Removing 2 of the 3 items leaves only the last one appended, which the read below checks
        // by its content.
        assertTrue(store.removeLogs(2));

        List<?> logs = store.readLogs(10);
        assertEquals(1, logs.size());
        assertEquals("third", ((LogItem) logs.get(0)).get("content"));
    }
}
