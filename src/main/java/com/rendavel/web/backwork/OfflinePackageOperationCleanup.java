/*
 * Deletes offline package operation files from disk. deleteRecursively walks a tree without
 * following symbolic links, deleting files before their directories. cleanup applies it to one
 * operation directory unless the outcome says recovery still needs it, and cleanExceptOperations
 * empties a root while keeping its operations directory.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Removes one operation's private files without following symlinked subtrees.
 */
final class OfflinePackageOperationCleanup {

    enum Result {
        CLEANED,
        PRESERVED_RECOVERY,
        CLEANUP_FAILED
    }

    /**
     * Deletes every child of the directory except the "operations" directory.
     */
    static boolean cleanExceptOperations(File rootDir) {
        if (rootDir == null || !rootDir.exists()) {
            return true;
        }
        if (!rootDir.isDirectory()) {
            return false;
        }
        File[] children = rootDir.listFiles();
        if (children == null) {
            return false;
        }
        // The &= keeps deleting the remaining children after a failure and reports false if any
        // one failed.
        boolean cleaned = true;
        for (File child : children) {
            if (!"operations".equals(child.getName())) {
                cleaned &= deleteRecursively(child);
            }
        }
        return cleaned;
    }

    static boolean deleteRecursively(File file) {
        if (file == null
                || !Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return true;
        }
        try {
            // walkFileTree without FOLLOW_LINKS visits a symbolic link as a file, so the link
            // itself is deleted and its target is left untouched.
            Files.walkFileTree(file.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult postVisitDirectory(Path directory, IOException error)
                        throws IOException {
                    // A failure while listing this directory is rethrown, ending the walk so the
                    // method returns false.
                    if (error != null) {
                        throw error;
                    }
                    Files.delete(directory);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path path, BasicFileAttributes attributes)
                        throws IOException {
                    Files.delete(path);
                    return FileVisitResult.CONTINUE;
                }
            });
            return true;
        } catch (IOException | SecurityException failed) {
            return false;
        }
    }

    /**
     * Deletes a task's private files unless recovery still owns the operation.
     */
    static Result cleanup(OfflinePackageOperationLayout layout,
            OfflinePackageTaskTerminal.Outcome outcome) {
        if (layout == null || outcome == null) {
            throw new IllegalArgumentException("Offline package cleanup state is missing");
        }
        // RECOVERY_REQUIRED keeps the operation directory for recovery; every other outcome
        // deletes it.
        if (outcome == OfflinePackageTaskTerminal.Outcome.RECOVERY_REQUIRED) {
            return Result.PRESERVED_RECOVERY;
        }
        return deleteRecursively(layout.getOperationDir())
                ? Result.CLEANED : Result.CLEANUP_FAILED;
    }

}
