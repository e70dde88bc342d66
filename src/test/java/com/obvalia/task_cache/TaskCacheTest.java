/*
 * Writes a response body under a key with a lifetime in milliseconds, then reads it back. The
 * first test goes through SyncCacheManager with memory and disk together, then reads through a
 * second disk-only CacheCore on the same folder, which sees only the files the first one wrote.
 * The second test shows that an entry past its lifetime reads as null.
 */
package com.obvalia.task_cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvalia.task_cache.cache.CacheCore;
import com.obvalia.task_cache.mode.CacheMode;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task cache keeps a response body under its key and gives it back for replay, from disk too.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedTaskIsReplayedFromMemoryAndFromDisk() throws Exception {
        // A fresh temporary folder per test, so no entries from an earlier run can be read.
        File dir = folder.newFolder("taskCache");
        CacheCore core = new CacheCore.Builder().mode(CacheMode.BOTH).maxCount(10).interval(10)
                .path(dir.getPath()).build();
        // initialize must come before getInstance, which hands back the manager over this core.
        SyncCacheManager.Companion.initialize(core);
        SyncCacheManager manager = SyncCacheManager.Companion.getInstance();

        String body = "{\"ret\":true,\"ent\":{\"lessons\":[1,2]}}";
        // 604800000 ms is seven days, far longer than the test runs.
        assertTrue(manager.writeCache("task-key", body, 604800000L));
        assertEquals(body, manager.readCache("task-key", String.class).getValue());

        // a new cache on the same folder (the next start of the app) replays it from disk
        CacheCore afterRestart = new CacheCore.Builder().mode(CacheMode.ONLY_DISK)
                .path(dir.getPath()).build();
        assertEquals(body, afterRestart.read("task-key", String.class).getValue());
        // A key never written yields a null value, not an exception.
        assertNull(afterRestart.read("other-key", String.class).getValue());
    }

    @Test
    public void expiredTaskIsNotReplayed() throws Exception {
        CacheCore core = new CacheCore.Builder().mode(CacheMode.BOTH)
                .path(folder.newFolder("expiring").getPath()).build();
        // core.write takes the value first and the key second, the reverse of writeCache; the 1 ms
        // lifetime has run out after the 20 ms sleep below.
        assertTrue(core.write("{\"ret\":true}", "short-lived", 1L));
        Thread.sleep(20);
        assertNull(core.read("short-lived", String.class).getValue());
    }
}
