/*
 * Keeps log records in one file on disk through a single RandomAccessFile. Each LogItem is
 * appended as one writeUTF string (a 2-byte length followed by modified UTF-8), and records are
 * read or dropped from the start of the file. Public methods take the instance's lock and then
 * call private helpers that seek to 0 and walk records with readLog2. The open handle raf and the
 * cached oldestLogTime are shared state that openFile and closeFile reset. When the file passes
 * maxSize, an append first drops the oldest 200 records by copying the rest through a ".tmp" file,
 * and mergeFrom locks two stores and moves the other store's records into this one.
 */
package com.obvalia.log;

import android.text.TextUtils;

import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.LogItem;
import com.obvalia.log.model.LogItemBlock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogStore {
    private File file;
    private RandomAccessFile raf;
    /**
     * Guards raf, file and the counters; mergeFrom holds the locks of two stores at once.
     */
    private final Object lock = new Object();
    /**
     * Size threshold in bytes, 26214400 by default, checked before each append and used to cap
     * merges.
     */
    private int maxSize = 25 * 1024 * 1024;
    /**
     * Time of the first record in the file, or 0 when the file is empty or its first record can't
     * be read.
     */
    private long oldestLogTime = 0;
    /**
     * Appends since the last sync; appendLog2 syncs and resets it at 10.
     */
    private int writeCount = 0;

    private static void logError(String msg) {
    }

    /**
     * Mode "rw" creates the file if it is absent; reading the oldest time leaves the file pointer
     * after the first record, so writers seek to the end themselves.
     */
    private void openFile() {
        try {
            raf = new RandomAccessFile(file, "rw");
            oldestLogTime = readOldestLogTime2();
        } catch (FileNotFoundException e) {
            logError("open() error: " + e);
            reportError("open() error: " + e);
        }
    }

    /**
     * raf becomes null only when both sync and close succeed; if sync throws, the handle stays set
     * and open.
     */
    private void closeFile() {
        if (raf != null) {
            try {
                raf.getFD().sync();
                raf.close();
                raf = null;
                writeCount = 0;
            } catch (IOException e) {
                logError("close() error: " + e);
                reportError("close() error: " + e);
            }
        }
    }

    public LogStore(File fileObj) {
        file = fileObj;
        init();
    }

    private boolean isJsonFormat() {
        return true;
    }

    /**
     * Accepts only a non-null string wrapped in braces; null is what callers hold after a failed
     * readUTF, so an unreadable record fails here.
     */
    private boolean isLogBlock(String body) {
        return body != null && body.startsWith("{") && body.endsWith("}");
    }

    private void init() {
        synchronized (lock) {
            openFile();
        }
    }

    /**
     * If delete fails, opening a FileWriter truncates the file instead, so either way the path
     * ends up missing or empty; every Throwable is swallowed.
     */
    private void clearFile(File targetFile) {
        try {
            if (targetFile != null && targetFile.exists()) {
                if (!targetFile.delete()) {
                    Writer writer = new FileWriter(targetFile);
                    writer.write("");
                    writer.flush();
                    writer.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies from the current position of from to its end, so the caller decides where copying
     * starts by where it left the pointer; to is cleared first and opened "rw", which creates it.
     */
    private void copyRemaining(RandomAccessFile from, File to) {
        clearFile(to);
        try {
            byte[] buffer = new byte[4096];
            RandomAccessFile toFile = new RandomAccessFile(to, "rw");
            while (true) {
                int n = from.read(buffer);
                if (n <= 0) {
                    break;
                }
                toFile.write(buffer, 0, n);
            }
            toFile.close();
        } catch (IOException e) {
            logError("copyRemain() error: " + e);
            reportError("copyRemain() error: " + e);
        }
    }

    /**
     * Two cases: when this file already has data, the source's bytes are appended to it; otherwise
     * the source file is moved onto this path.
     */
    private void extractLogsFrom(LogStore source) {
        File sourceFile = source.file;
        if (!sourceFile.exists() || sourceFile.length() == 0) {
            return;
        }
        if (file.exists() && file.length() != 0) {
            // With the default maxSize the combined length may not exceed 27262976 bytes (25 MiB
            // plus 1 MiB).
            if (sourceFile.length() + file.length() > maxSize + 1024 * 1024) {
                logError("extractAllLogsFromLogStore, too large");
                reportError("extractAllLogsFromLogStore, too large");
                return;
            }
            // Closing and reopening the source syncs its data and gives a fresh handle that the
            // copy below reads from position 0.
            switchFile(source, sourceFile);
            RandomAccessFile sourceRaf = source.raf;
            if (sourceRaf != null && raf != null) {
                byte[] buffer = new byte[4096];
                try {
                    raf.seek(raf.length());
                    sourceRaf.seek(0);
                    do {
                        int n = sourceRaf.read(buffer, 0, 4096);
                        if (n < 0) {
                            raf.getFD().sync();
                            break;
                        }
                        raf.write(buffer, 0, n);
                        // stop when this file has reached the source's length and exceeds the limit
                        if (raf.length() == sourceRaf.length() && raf.length() > maxSize) {
                            reportError("fd read error");
                            return;
                        }
                    } while (true);
                } catch (Exception e) {
                    reportError("extractAllLogsFromLogStore() error: " + e);
                    logError("extractAllLogsFromLogStore() error: " + e);
                    return;
                }

                // The source is emptied and reopened only after a full copy, so its records are
                // not merged a second time; the early returns above leave it untouched.
                source.closeFile();
                String sourcePath = sourceFile.getAbsolutePath();
                clearFile(sourceFile);
                // clearFile may have deleted the path, and openFile in "rw" mode recreates it
                // empty.
                source.file = new File(sourcePath);
                source.openFile();
            }
        } else {
            // This file is empty or missing, so its handle is closed and the path cleared to free
            // it as a rename target, and the source is closed before the rename.
            closeFile();
            clearFile(file);
            String path = sourceFile.getAbsolutePath();
            source.closeFile();
            // If the rename fails, the bytes are copied from a new handle, which starts at
            // position 0.
            if (!sourceFile.renameTo(file)) {
                try {
                    RandomAccessFile sourceRaf = new RandomAccessFile(sourceFile, "rw");
                    copyRemaining(sourceRaf, file);
                    sourceRaf.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // After a successful rename the source path no longer exists, so reopening it creates
            // an empty file.
            source.file = new File(path);
            source.openFile();
            openFile();
        }
    }

    private void switchFile(LogStore source, File target) {
        source.closeFile();
        source.file = new File(target.getAbsolutePath());
        source.openFile();
    }

    /**
     * Reads one record at the current file pointer and returns null at end of file or for an empty
     * file. A record that fails to read or isn't brace-wrapped discards the whole file (close,
     * clear, reopen), and the call still returns null. The reopen calls readLog2 again through
     * readOldestLogTime2, and that call ends at once because the cleared file has length 0.
     */
    private LogItem readLog2() {
        try {
            if (raf == null || raf.length() <= 0) {
                return null;
            }
            if (isJsonFormat()) {
                if (raf.getFilePointer() == raf.length()) {
                    return null;
                }
                String body = null;
                try {
                    body = raf.readUTF();
                } catch (Throwable e) {
                }
                if (!isLogBlock(body)) {
                    reportError(" readLog() is log error " + body);
                    closeFile();
                    clearFile(file);
                    openFile();
                } else {
                    return LogItemBlock.createLogItem(body);
                }
                return null;
            }
            // Other layout: a short, a UTF string, an int length and then that many bytes of UTF-8
            // JSON; a length outside 0 to 1048576 is treated as corruption and the file is
            // deleted.
            raf.readShort();
            raf.readUTF();
            int length = raf.readInt();
            if (length < 0 || length > 1024 * 1024) {
                TKLog.monitorMessage("LogStore", "readLog() error: log length invalid: " + length);
                closeFile();
                if (file.exists()) {
                    file.delete();
                }
                openFile();
                return null;
            }
            byte[] buf = new byte[length];
            raf.read(buf);
            String json = new String(buf, StandardCharsets.UTF_8);
            LogItem result = LogItem.fromJson(json);
            return result;
        } catch (IOException e) {
            logError("readLog() error: " + e);
            reportError("readLog() error: " + e);
            return null;
        }
    }

    /**
     * Returns null without a handle and an empty list for count of 0 or less. Reading moves the
     * file pointer but removes nothing.
     */
    private List readFirstLogs(int count) {
        if (raf == null) {
            return null;
        }
        ArrayList logs = new ArrayList(count);
        if (count > 0) {
            try {
                raf.seek(0L);
                while (true) {
                    // Post-decrement pattern: with count 3 the loop runs while count2 is 3, 2 and
                    // 1, so it reads at most 3 items, and it stops early at the first null.
                    int count2 = count;
                    count = count2 - 1;
                    if (count2 <= 0) {
                        break;
                    }
                    LogItem item = readLog2();
                    if (item == null) {
                        break;
                    }
                    logs.add(item);
                }
            } catch (IOException e) {
                logError("readLogsAtFirst() error: " + e);
                reportError(" readLogsAtFirst() error: " + e);
            }
        }
        return logs;
    }

    /**
     * Skips count records by reading them, then keeps everything after them. If count exceeds the
     * number of records, readUTF hits end of file, body stays null, the whole file is cleared, and
     * the method returns false.
     */
    private boolean removeFirstLogs(int count) {
        if (this.raf == null) {
            return false;
        }
        try {
            this.raf.seek(0L);
            while (count > 0) {
                try {
                    String body;
                    if (isJsonFormat()) {
                        body = null;
                        try {
                            body = this.raf.readUTF();
                        } catch (Throwable e) {
                            logError("readLog() error catched: " + e);
                        }
                        if (!isLogBlock(body)) {
                            closeFile();
                            clearFile(file);
                            openFile();
                            return false;
                        }
                    } else {
                        this.raf.readShort();
                        this.raf.readUTF();
                        int length = this.raf.readInt();
                        if (length <= 0 || length > 1048576) {
                            TKLog.monitorMessage("LogStore", "removeLogsAtFirst(): log length invalid: " + length);
                            closeFile();
                            if (this.file.exists()) {
                                this.file.delete();
                            }
                            openFile();
                            return false;
                        }
                        // Skips the JSON payload without reading it, leaving the pointer at the
                        // next record.
                        this.raf.seek(this.raf.getFilePointer() + length);
                    }
                    count--;
                } catch (IOException e) {
                    reportError("removeLogsAtFirst() inner error: " + e);
                    logError("removeLogsAtFirst() inner error: " + e);
                    return false;
                }
            }
            // The remaining bytes go to file.tmp from the pointer left after the skipped records.
            File movedFile = new File(file.getAbsolutePath() + ".tmp");
            clearFile(movedFile);
            copyRemaining(this.raf, movedFile);
            clearFile(file);
            // An empty .tmp means every record was removed, so nothing is moved back and the
            // reopen below creates an empty file.
            if (movedFile.length() > 0 && !movedFile.renameTo(file)) {
                RandomAccessFile from = new RandomAccessFile(movedFile, "rw");
                copyRemaining(from, file);
                from.close();
            }
            // raf still refers to the deleted old file, so the store closes and reopens it to
            // point at the new file and reread oldestLogTime.
            closeFile();
            openFile();
            return true;
        } catch (IOException e) {
            reportError("removeLogsAtFirst() error: " + e);
            logError("removeLogsAtFirst() error: " + e);
            return false;
        }
    }

    /**
     * Expects a non-null raf; seeks to 0 and returns the first record's time, or 0 when there is
     * none.
     */
    private long readOldestLogTime2() {
        try {
            raf.seek(0L);
            LogItem item = readLog2();
            if (item == null) {
                return 0;
            }
            return item.time();
        } catch (IOException e) {
            logError("readOldestLogTime() error: " + e);
            return 0;
        }
    }

    /**
     * Trims before writing, so the file can grow past maxSize by what is appended between checks,
     * and each call drops at most 200 records.
     */
    public void appendLog2(LogItem item) {
        if (item == null) {
            return;
        }
        synchronized (lock) {
            try {
                if (file.length() > maxSize) {
                    removeFirstLogs(200);
                }
                // openFile handles its own FileNotFoundException, so a failed reopen leaves raf
                // null; the seek below then throws NullPointerException, which the generic catch
                // handles by closing and reopening.
                if (raf == null) {
                    try {
                        openFile();
                    } catch (Exception e) {
                        reportError("Failed to open file in appendLog: " + e.getMessage());
                        return;
                    }
                }
                raf.seek(raf.length());
                if (isJsonFormat()) {
                    // The body is trimmed so that whitespace at its ends cannot fail the brace
                    // check in isLogBlock when it is read back; writeUTF throws an IOException for
                    // a body over 65535 encoded bytes, which leads to the recovery branch.
                    String body = LogItemBlock.createItemBlock(1, item);
                    if (!TextUtils.isEmpty(body)) {
                        raf.writeUTF(body.trim());
                    }
                } else {
                    byte[] buf = new LogItemBlock(1, item).getBlock();
                    if (buf != null) {
                        raf.write(buf);
                    }
                }
                writeCount++;
                // Up to 9 appended records can remain unsynced between syncs.
                if (writeCount >= 10) {
                    try {
                        raf.getFD().sync();
                        writeCount = 0;
                    } catch (IOException e) {
                        logError("Failed to flush file: " + e);
                    }
                }
                // A store opened on an empty file has no oldest time yet, so it is read after the
                // first append; this seeks to 0, and the next append seeks back to the end.
                if (oldestLogTime == 0) {
                    oldestLogTime = readOldestLogTime2();
                }
            } catch (IOException e) {
                // Reopening the handle after a failed write lets later appends proceed on a fresh
                // handle.
                logError("appendLog() error: " + e);
                reportError("appendLog() error: " + e);
                try {
                    closeFile();
                    openFile();
                    reportError("File handle recovered successfully");
                } catch (Exception recoveryEx) {
                    reportError("Failed to recover file handle: " + recoveryEx.getMessage());
                }
            } catch (Exception e) {
                logError("appendLog() unexpected error: " + e);
                reportError("appendLog() unexpected error: " + e);
                try {
                    closeFile();
                    openFile();
                } catch (Exception recoveryEx) {
                    reportError("Failed to recover after unexpected error: " + recoveryEx.getMessage());
                }
            }
        }
    }

    /**
     * Forces written records to storage and restarts the count of 10 appends per sync.
     */
    public void flush2() {
        synchronized (lock) {
            try {
                if (raf != null) {
                    raf.getFD().sync();
                    writeCount = 0;
                }
            } catch (IOException e) {
                logError("flush() error: " + e);
                reportError("flush() error: " + e);
            }
        }
    }

    public void mergeFrom(LogStore anotherStore) {
        LogStore lockFirst = null;
        LogStore lockSecond = null;
        // Locking both stores in identity-hash order keeps two threads that merge a into b and b
        // into a from deadlocking; equal hashes take the else branch, and the nested locks are
        // reentrant for the same object.
        if (System.identityHashCode(this) < System.identityHashCode(anotherStore)) {
            lockFirst = this;
            lockSecond = anotherStore;
        } else {
            lockFirst = anotherStore;
            lockSecond = this;
        }
        synchronized (lockFirst.lock) {
            synchronized (lockSecond.lock) {
                extractLogsFrom(anotherStore);
            }
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * The new size takes effect at the next append or merge.
     */
    public void setMaxSize(int size) {
        maxSize = size;
    }

    /**
     * Reads the length from the file system without taking the lock.
     */
    public long getLogSize() {
        return file.length();
    }

    /**
     * Returns the cached value set on open and after the first append.
     */
    public long getOldestLogTime() {
        return oldestLogTime;
    }

    public List readLogs(int count) {
        synchronized (lock) {
            return readFirstLogs(count);
        }
    }

    public boolean removeLogs(int count) {
        synchronized (lock) {
            return removeFirstLogs(count);
        }
    }

    /**
     * Builds an IndexParam tagged "Log"/"LogStore" whose custom field holds JSON with the time,
     * file name and path, hashCode, message and user id; any exception is swallowed, so callers in
     * error paths never see one.
     */
    void reportError(String content) {
        try {
            IndexParam param = new IndexParam();
            param.setModule("Log");
            param.setBizdomain("LogStore");
            JSONObject json = new JSONObject();
            json.put("current_time", System.currentTimeMillis());
            if (file != null) {
                json.put("name", file.getName());
                json.put("path", file.getPath());
            }
            json.put("hash_code", hashCode());
            json.put("content", content);
            json.put("usrid", TKLog.getUserId());
            param.setCustom(json.toString());
        } catch (Exception e) {
        }
    }
}
