/*
 * Replaces a live package directory with a staged one by renames: the current live directory is
 * moved to the backup path, then the staged directory moves into the live path. install reports
 * whether anything changed and, on failure, whether the old directory was moved back. rollback
 * undoes an installed result by moving the new directory back to the staged path and the backup
 * back to live. Every check and move goes through FileOperations, so callers may pass their own;
 * the shorter overloads use NIO renames.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Owns the rollback order for replacing a live offline package directory.
 */
final class OfflinePackageDirectoryTransaction {

    private static final FileOperations defaultOperations = new NioFileOperations();

    static Result install(OfflinePackageOperationLayout layout) {
        return install(layout, defaultOperations);
    }

    static Result install(OfflinePackageOperationLayout layout, FileOperations operations) {
        if (layout == null || operations == null) {
            return new Result(Outcome.INVALID_LAYOUT);
        }
        File liveDir = layout.getLiveInstallDir();
        File stagedDir = layout.getStagedDir();
        File backupDir = layout.getBackupDir();
        // Preconditions, checked before anything moves: the staged directory must exist, the
        // backup path must be free, and the live path must be absent or a directory; otherwise the
        // result is INVALID_LAYOUT with nothing touched.
        if (!operations.isDirectory(stagedDir) || operations.exists(backupDir)
                || (operations.exists(liveDir) && !operations.isDirectory(liveDir))) {
            return new Result(Outcome.INVALID_LAYOUT);
        }
        File parent = liveDir.getParentFile();
        boolean hadPrevious;
        try {
            if (parent == null || !operations.ensureDirectory(parent)) {
                return new Result(Outcome.FAILED_UNCHANGED);
            }
            // Moving the live directory aside first frees its name for the staged directory; a
            // failure here or while creating the parent leaves the disk as it was, hence
            // FAILED_UNCHANGED.
            hadPrevious = operations.exists(liveDir);
            if (hadPrevious) {
                operations.move(liveDir, backupDir);
            }
        } catch (IOException failed) {
            return new Result(Outcome.FAILED_UNCHANGED);
        }
        try {
            operations.move(stagedDir, liveDir);
            return new Result(hadPrevious ? Outcome.INSTALLED_WITH_BACKUP
                    : Outcome.INSTALLED_WITHOUT_BACKUP);
        } catch (IOException failedToInstall) {
            // With no previous version nothing was moved aside, so there is nothing to restore.
            if (!hadPrevious) {
                return new Result(Outcome.FAILED_UNCHANGED);
            }
            try {
                operations.move(backupDir, liveDir);
                return new Result(Outcome.FAILED_RESTORED);
            } catch (IOException failedToRestore) {
                // The old version then stays at the backup path and the live path may be empty,
                // which the caller must repair.
                return new Result(Outcome.FAILED_RESTORE_REQUIRED);
            }
        }
    }

    static RollbackOutcome rollback(OfflinePackageOperationLayout layout, Result result) {
        return rollback(layout, result, defaultOperations);
    }

    static RollbackOutcome rollback(OfflinePackageOperationLayout layout, Result result,
            FileOperations operations) {
        if (layout == null || result == null || operations == null || !result.isInstalled()) {
            return RollbackOutcome.INVALID_STATE;
        }
        File liveDir = layout.getLiveInstallDir();
        File stagedDir = layout.getStagedDir();
        File backupDir = layout.getBackupDir();
        // Rollback needs the new package at the live path and a free staged path to move it back
        // into.
        if (!operations.isDirectory(liveDir) || operations.exists(stagedDir)) {
            return RollbackOutcome.RESTORE_REQUIRED;
        }
        try {
            operations.move(liveDir, stagedDir);
        } catch (IOException failed) {
            return RollbackOutcome.RESTORE_REQUIRED;
        }
        // Example: an INSTALLED_WITHOUT_BACKUP result is undone by the single move above, leaving
        // the live path absent as it was before install.
        if (result.getOutcome() == Outcome.INSTALLED_WITHOUT_BACKUP) {
            return RollbackOutcome.ROLLED_BACK;
        }
        if (!operations.isDirectory(backupDir)) {
            return RollbackOutcome.RESTORE_REQUIRED;
        }
        try {
            operations.move(backupDir, liveDir);
            return RollbackOutcome.ROLLED_BACK;
        } catch (IOException failed) {
            // If this move fails, the new package sits at the staged path and the live path is
            // empty.
            return RollbackOutcome.RESTORE_REQUIRED;
        }
    }

    static final class Result {

        private final Outcome outcome;

        private Result(Outcome outcome) {
            this.outcome = outcome;
        }

        Outcome getOutcome() {
            return outcome;
        }

        boolean isInstalled() {
            return outcome == Outcome.INSTALLED_WITH_BACKUP
                    || outcome == Outcome.INSTALLED_WITHOUT_BACKUP;
        }

    }

    enum Outcome {
        INSTALLED_WITH_BACKUP,
        INSTALLED_WITHOUT_BACKUP,
        FAILED_UNCHANGED,
        FAILED_RESTORED,
        FAILED_RESTORE_REQUIRED,
        INVALID_LAYOUT
    }

    enum RollbackOutcome {
        ROLLED_BACK,
        RESTORE_REQUIRED,
        INVALID_STATE
    }

    interface FileOperations {
        boolean ensureDirectory(File directory) throws IOException;

        boolean isDirectory(File file);

        boolean exists(File file);

        void move(File source, File target) throws IOException;
    }

    private static final class NioFileOperations implements FileOperations {

        @Override
        public boolean ensureDirectory(File directory) throws IOException {
            // createDirectories throws if the path exists as a non-directory; the isDirectory
            // check confirms the result.
            Files.createDirectories(directory.toPath());
            return directory.isDirectory();
        }

        @Override
        public boolean isDirectory(File file) {
            return file.isDirectory();
        }

        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public void move(File source, File target) throws IOException {
            try {
                // Tries an atomic rename first and falls back to a plain move where the file
                // system cannot do one; without REPLACE_EXISTING an existing target makes the move
                // fail instead of being overwritten.
                Files.move(source.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException unsupported) {
                Files.move(source.toPath(), target.toPath());
            }
        }

    }

}
