/*
 * Pairs a final cache file with a fresh staging file for one download, both obtained from the file
 * store at construction. Data is written to the staging file, which is then either committed into
 * place or discarded.
 */
package com.rendavel.web.resource;

import java.io.File;

final class ResourceDownloadFile {
    final File finalFile;
    final File stagingFile;
    private final ResourceFileStore fileStore;

    ResourceDownloadFile(ResourceFileStore fileStore, String hashFileName, String stagingPrefix) {
        if (fileStore == null) {
            throw new IllegalArgumentException("Invalid resource file store");
        }
        this.fileStore = fileStore;
        this.finalFile = fileStore.prepareTarget(hashFileName);
        this.stagingFile = fileStore.createStagingFile(hashFileName, stagingPrefix);
    }

    void discard() {
        fileStore.deleteFile(stagingFile);
    }

    /**
     * A failed commit also deletes the staging file; a cleanup error is attached as suppressed so
     * the commit failure is what propagates.
     */
    File commit() {
        try {
            return fileStore.commitFile(stagingFile, finalFile);
        } catch (RuntimeException e) {
            try {
                discard();
            } catch (RuntimeException cleanupError) {
                e.addSuppressed(cleanupError);
            }
            throw e;
        }
    }
}
