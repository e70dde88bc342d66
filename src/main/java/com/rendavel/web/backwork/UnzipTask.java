/*
 * Runs as a background task that installs one downloaded package archive. It extracts the zip into
 * the staging directory, checks the staging layout, and then commits through the install
 * committer. The committer is given a callback that saves the package config. The committer's
 * result is mapped to a terminal outcome. The finally block always deletes the zip and publishes
 * the outcome, but only when this terminal had not already completed.
 */
package com.rendavel.web.backwork;

import com.rendavel.web.model.WebAssetConfig;
import com.rendavel.web.model.WebLocalConfig;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.Event;
import com.obvalia.utils.file.ArchiveFiles;

import de.greenrobot.event.EventBus;

import java.io.File;

class UnzipTask extends ThreadPool {
    private final WebAssetConfig config;
    private final WebLocalConfig localConfig;
    private final OfflinePackageOperationLayout layout;
    /**
     * Decides whether this task's outcome is the first for its operation; only that first outcome
     * is cleaned up and posted.
     */
    private final OfflinePackageTaskTerminal terminal;

    UnzipTask(
            WebAssetConfig config,
            WebLocalConfig localConfig,
            OfflinePackageOperationLayout layout,
            OfflinePackageTaskTerminal terminal) {
        this.config = config;
        this.localConfig = localConfig;
        this.layout = layout;
        this.terminal = terminal;
    }

    @Override
    protected void onMainThread() {

    }

    @Override
    protected void onBackground() {
        runUnzip(config);
    }

    private void runUnzip(WebAssetConfig config) {
        File zip = layout.getPackageZip();
        File staging = layout.getStagingDir();
        // The package is extracted into the staging directory first.
        OfflinePackageTaskTerminal.Outcome outcome = OfflinePackageTaskTerminal.Outcome.FAILED;
        try {
            // mkdirs returns false when the directory already exists, so existence is checked
            // first and only a real creation failure throws.
            if (!staging.exists() && !staging.mkdirs()) {
                throw new IllegalStateException(
                        "Unable to create offline package staging directory");
            }
            ArchiveFiles.extractArchive(zip.getPath(), staging.getPath());
            // A validation failure throws here, so the commit never runs on an unexpected staging
            // layout.
            OfflinePackageStagingValidator.validateStaging(layout);
            outcome = OfflinePackageTaskTerminal.toOutcome(commitInstall(config));
        } catch (Exception e) {
            // Any extraction, validation or commit error ends the task as FAILED.
            e.printStackTrace();
        } finally {
            // The zip is removed whatever the outcome; the result of delete is not checked.
            zip.delete();
            finish(outcome);
        }
    }

    /** Saves the package config as part of the install commit. */
    private boolean saveConfig(WebAssetConfig assetConfig) {
        localConfig.postSaveConfig(assetConfig);
        return true;
    }

    private OfflinePackageInstallCommitter.Outcome commitInstall(
            final WebAssetConfig assetConfig) {
        // The committer decides whether and when the save callback runs as part of the install.
        return OfflinePackageInstallCommitter.commit(layout, () -> saveConfig(assetConfig));
    }

    private void finish(OfflinePackageTaskTerminal.Outcome outcome) {
        OfflinePackageTaskTerminal.Result result = terminal.complete(outcome);
        if (result == null) {
            // Only the first terminal outcome is cleaned up and published.
            return;
        }
        // Cleanup uses the outcome stored in the Result, which is the outcome passed to complete
        // above.
        OfflinePackageOperationCleanup.cleanup(layout, result.getOutcome());
        Event event = new Event(WebAssetsInitManager.WebEvent.kFinishDownloadTask);
        event.setData(result);
        EventBus.getDefault().post(event);
    }
}
