/*
 * Keeps at most one copied voice file and deletes the previous one whenever a new copy starts or
 * the store is invalidated. A generation counter, read and bumped under the lock, decides whether
 * a copy that finished outside the lock may still become current.
 */
package com.rendavel.web.utils;

import java.io.File;

final class VoiceFileStore {
    private final Copier copier;
    private final Deleter deleter;
    private long generation;
    private File currentFile;

    VoiceFileStore(Copier copier, Deleter deleter) {
        this.copier = copier;
        this.deleter = deleter;
    }

    /**
     * Returns the new generation, taken in the same locked step that drops the current file.
     */
    long invalidate() {
        long current;
        File deleteTarget;
        synchronized (this) {
            current = ++generation;
            deleteTarget = currentFile;
            currentFile = null;
        }
        if (deleteTarget != null) {
            deleter.delete(deleteTarget);
        }
        return current;
    }

    File store(String source) {
        long operation = invalidate();
        File copied = copier.copy(source);
        synchronized (this) {
            // If another store or invalidate ran during the copy, the generation has moved on, so
            // this copy is deleted and null returned.
            if (generation == operation) {
                currentFile = copied;
                return copied;
            }
        }
        if (copied != null) {
            deleter.delete(copied);
        }
        return null;
    }

    interface Copier {
        File copy(String source);
    }

    interface Deleter {
        void delete(File file);
    }
}
