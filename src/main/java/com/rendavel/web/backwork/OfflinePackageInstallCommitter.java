/*
 * Runs the directory install with default file operations and combines its result with whether the
 * package config was saved into one outcome. A failed install maps straight to a directory
 * failure. A successful install whose config is not saved is rolled back, so the live directory
 * does not run ahead of the config; commit leaves the backup directory in place.
 */
package com.rendavel.web.backwork;

/**
 * Combines its directory and config persistence operations into one completed, reported outcome.
 */
final class OfflinePackageInstallCommitter {

    interface ConfigStore {
        boolean isConfigSaved();
    }

    enum Outcome {
        COMMITTED_WITH_BACKUP,
        COMMITTED_WITHOUT_BACKUP,
        DIRECTORY_FAILED,
        DIRECTORY_FAILED_RECOVERY_REQUIRED,
        CONFIG_FAILED_ROLLED_BACK,
        CONFIG_FAILED_ROLLBACK_REQUIRED
    }

    static Outcome commit(OfflinePackageOperationLayout layout, ConfigStore configStore) {
        OfflinePackageDirectoryTransaction.Result install =
                OfflinePackageDirectoryTransaction.install(layout);
        return resolveOutcome(layout, configStore, install, null);
    }

    private static Outcome resolveOutcome(OfflinePackageOperationLayout layout,
            ConfigStore configStore, OfflinePackageDirectoryTransaction.Result install,
            OfflinePackageDirectoryTransaction.FileOperations operations) {
        // Only FAILED_RESTORE_REQUIRED leaves the live directory needing repair; unchanged,
        // restored and invalid-layout results all map to DIRECTORY_FAILED.
        if (!install.isInstalled()) {
            return install.getOutcome() == OfflinePackageDirectoryTransaction.Outcome.FAILED_RESTORE_REQUIRED
                    ? Outcome.DIRECTORY_FAILED_RECOVERY_REQUIRED
                    : Outcome.DIRECTORY_FAILED;
        }
        boolean configSaved;
        try {
            // A null store, or one that throws, counts as not saved and leads to the rollback
            // below.
            configSaved = configStore != null && configStore.isConfigSaved();
        } catch (RuntimeException failure) {
            configSaved = false;
        }
        if (configSaved) {
            return install.getOutcome() == OfflinePackageDirectoryTransaction.Outcome.INSTALLED_WITH_BACKUP
                    ? Outcome.COMMITTED_WITH_BACKUP : Outcome.COMMITTED_WITHOUT_BACKUP;
        }
        // A null operations selects the default NIO-backed rollback; commit always passes null.
        OfflinePackageDirectoryTransaction.RollbackOutcome rollback = operations == null
                ? OfflinePackageDirectoryTransaction.rollback(layout, install)
                : OfflinePackageDirectoryTransaction.rollback(layout, install, operations);
        return rollback == OfflinePackageDirectoryTransaction.RollbackOutcome.ROLLED_BACK
                ? Outcome.CONFIG_FAILED_ROLLED_BACK
                : Outcome.CONFIG_FAILED_ROLLBACK_REQUIRED;
    }

}
