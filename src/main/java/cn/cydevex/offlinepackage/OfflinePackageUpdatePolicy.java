package cn.cydevex.offlinepackage;

final class OfflinePackageUpdatePolicy {

    enum Decision {
        USE_LOCAL,
        USE_LOCAL_AND_UPDATE,
        /**
         * The downgrade variants mean no local package exists and a fallback one is used.
         */
        USE_DOWNGRADE,
        USE_DOWNGRADE_AND_UPDATE,
        WAIT_FOR_UPDATE,
        NOT_FOUND
    }

    /**
     * Decide how to handle a single package.
     *
     * When updates are enabled and the remote version is newer:
     * - ForceUpdate == 2 or 3: Force BLOCKING download (WAIT_FOR_UPDATE).
     * - ForceUpdate == 1: Use local or downgrade package immediately + background download full package.
     * - Other values: Use local if available, else downgrade; no background download.
     */
    static Decision decide(boolean isUpdateEnabled,
                           int localVersion,
                           int remoteVersion,
                           int forceUpdate,
                           boolean hasLocal,
                           boolean shouldDownload) {
        // When no download is wanted, only local presence matters; there is no downgrade fallback
        // here.
        if (!shouldDownload) {
            return hasLocal ? Decision.USE_LOCAL : Decision.NOT_FOUND;
        }

        // A remote version equal to or older than the local one never triggers an update.
        if (!isUpdateEnabled || remoteVersion <= localVersion) {
            return hasLocal ? Decision.USE_LOCAL : Decision.USE_DOWNGRADE;
        }

        // Checked before value 1; any other value, e.g. 0, means no background download.
        if (forceUpdate == 2 || forceUpdate == 3) {
            return Decision.WAIT_FOR_UPDATE;
        }

        if (forceUpdate == 1) {
            return hasLocal ? Decision.USE_LOCAL_AND_UPDATE : Decision.USE_DOWNGRADE_AND_UPDATE;
        }

        return hasLocal ? Decision.USE_LOCAL : Decision.USE_DOWNGRADE;
    }
}
