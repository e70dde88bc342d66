/*
 * Scans the operations directory under the temporary root and settles each interrupted package
 * operation from its recovery record. For each entry it decides whether the install was committed,
 * in which case only the operation files are deleted, or must be undone by restoring the backup or
 * removing an unconfirmed first install. Operations it cannot read or settle are reported as
 * PRESERVED, and the summary counts each kind of result.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;

/**
 * Restores or cleans up offline package operations that were interrupted before completing.
 */
final class OfflinePackageInterruptedOperationRecovery {

    interface ConfigLookup {
        boolean matches(String installDirName, int targetVersion);
    }

    interface FileOperations {
        void move(File source, File target) throws IOException;
    }

    enum Result {
        RESTORED_OLD,
        CLEANED_COMMITTED,
        CLEANED_ABORTED,
        PRESERVED
    }

    static final class Summary {
        private int restoredOldCount;
        private int cleanedCommittedCount;
        private int cleanedAbortedCount;
        private int preservedCount;

        /**
         * Tallies one result; anything other than the restored and two cleaned kinds counts as
         * preserved.
         */
        static void add(Summary summary, Result result) {
            summary.count(result);
        }

        private void count(Result result) {
            switch (result) {
                case RESTORED_OLD:
                    restoredOldCount++;
                    break;
                case CLEANED_COMMITTED:
                    cleanedCommittedCount++;
                    break;
                case CLEANED_ABORTED:
                    cleanedAbortedCount++;
                    break;
                default:
                    preservedCount++;
                    break;
            }
        }
    }

    private static final FileOperations defaultOperations = new NioFileOperations();

    static Summary recoverAll(File privateRoot, File temporaryRoot, ConfigLookup configLookup) {
        Summary summary = new Summary();
        if (privateRoot == null || temporaryRoot == null || configLookup == null) {
            return summary;
        }
        // listFiles returns null when the directory is missing or cannot be read, which yields an
        // empty summary.
        File[] entries = new File(temporaryRoot, "operations").listFiles();
        if (entries == null) {
            return summary;
        }
        for (File entry : entries) {
            Summary.add(summary,
                    recoverOperation(privateRoot, temporaryRoot, entry, configLookup));
        }
        return summary;
    }

    static Result recoverOperation(File privateRoot, File temporaryRoot, File operationDir,
            ConfigLookup configLookup) {
        return recoverOperation(privateRoot, temporaryRoot, operationDir, configLookup,
                defaultOperations);
    }

    static Result recoverOperation(File privateRoot, File temporaryRoot, File operationDir,
            ConfigLookup configLookup, FileOperations operations) {
        if (configLookup == null || operations == null || !isDirectoryNoFollow(operationDir)) {
            return Result.PRESERVED;
        }
        OfflinePackageOperationRecord.Record record = OfflinePackageOperationRecord.readRecord(
                privateRoot, temporaryRoot, operationDir);
        if (record == null) {
            return Result.PRESERVED;
        }
        OfflinePackageOperationLayout layout = record.getLayout();
        File liveDir = layout.getLiveInstallDir();
        File backupDir = layout.getBackupDir();
        // A config entry for this install directory at the record's target version means the new
        // package was committed, so only the operation files remain to delete.
        if (configLookup.matches(
                layout.getInstallDirName(), record.getTargetVersion())) {
            return isDirectoryNoFollow(liveDir)
                    ? cleanThenReport(layout, Result.CLEANED_COMMITTED) : Result.PRESERVED;
        }
        // Config does not match, so an existing backup holds the previous version, which is moved
        // back into place.
        if (isDirectoryNoFollow(backupDir)) {
            return restoreOld(layout, operations);
        }
        // A version existed before but no backup is present, so the live directory is taken as the
        // old one; it must be a real directory before cleanup.
        if (record.getHadInstalledVersion()) {
            return isDirectoryNoFollow(liveDir)
                    ? cleanThenReport(layout, Result.CLEANED_ABORTED) : Result.PRESERVED;
        }
        // For a first install the live directory, if any, is the unconfirmed new package: it is
        // deleted only when it is a real directory and the staged path is gone, while a file, a
        // symbolic link or a still-present staged directory leaves everything preserved.
        if (existsNoFollow(liveDir)
                && (!isDirectoryNoFollow(liveDir) || existsNoFollow(layout.getStagedDir())
                || !OfflinePackageOperationCleanup.deleteRecursively(liveDir))) {
            return Result.PRESERVED;
        }
        return cleanThenReport(layout, Result.CLEANED_ABORTED);
    }

    private static Result restoreOld(OfflinePackageOperationLayout layout,
            FileOperations operations) {
        File liveDir = layout.getLiveInstallDir();
        File stagedDir = layout.getStagedDir();
        File backupDir = layout.getBackupDir();
        // A live directory in the way is moved to the staged path rather than deleted, and only
        // when that path is free.
        if (existsNoFollow(liveDir)) {
            if (!isDirectoryNoFollow(liveDir) || existsNoFollow(stagedDir)) {
                return Result.PRESERVED;
            }
            File stagedParent = stagedDir.getParentFile();
            if (stagedParent == null
                    || !stagedParent.isDirectory() && !stagedParent.mkdirs()) {
                return Result.PRESERVED;
            }
            try {
                operations.move(liveDir, stagedDir);
            } catch (IOException failed) {
                return Result.PRESERVED;
            }
        }
        // The live directory's parent is created if needed before the backup is moved into it.
        File liveParent = liveDir.getParentFile();
        if (liveParent == null
                || !liveParent.isDirectory() && !liveParent.mkdirs()) {
            return Result.PRESERVED;
        }
        try {
            operations.move(backupDir, liveDir);
        } catch (IOException failed) {
            return Result.PRESERVED;
        }
        return cleanThenReport(layout, Result.RESTORED_OLD);
    }

    private static Result cleanThenReport(OfflinePackageOperationLayout layout,
            Result result) {
        // Passing FAILED makes cleanup delete the operation directory; if that deletion fails the
        // whole result drops to PRESERVED.
        return OfflinePackageOperationCleanup.cleanup(
                layout, OfflinePackageTaskTerminal.Outcome.FAILED)
                == OfflinePackageOperationCleanup.Result.CLEANED
                ? result : Result.PRESERVED;
    }

    /**
     * NOFOLLOW_LINKS makes a symbolic link count as itself, so a link to a directory is neither
     * followed nor taken as a directory.
     */
    private static boolean existsNoFollow(File file) {
        return file != null
                && Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    private static boolean isDirectoryNoFollow(File file) {
        return file != null
                && Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    private static final class NioFileOperations implements FileOperations {

        @Override
        public void move(File source, File target) throws IOException {
            try {
                // Same atomic-then-plain rename as the directory transaction, with no overwrite of
                // an existing target.
                Files.move(source.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException unsupported) {
                Files.move(source.toPath(), target.toPath());
            }
        }

    }

}
