/*
 * Prepares and runs one offline package download. onBackground clears and recreates the operation
 * directory and writes its recovery record, and onMainThread then either starts the zip download
 * or finishes as failed. A successful download passes the same layout and terminal on to
 * UnzipTask. Any failure goes through finish, which hands the terminal's result to cleanup and
 * posts it as a kFinishDownloadTask event.
 */
package com.rendavel.web.backwork;

import android.content.Context;

import com.rendavel.web.model.WebAssetConfig;
import com.rendavel.web.model.WebLocalConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.Event;
import com.obvalia.utils.file.FileIo;

import de.greenrobot.event.EventBus;

import java.io.File;

class BeforeDownloadTask extends ThreadPool {

    private final Context context;
    private final OfflinePackageOperationLayout layout;
    private final OfflinePackageTaskTerminal terminal;
    private final WebLocalConfig localConfig;
    private final WebAssetConfig assetConfig;
    /**
     * Written by onBackground and read by onMainThread; volatile so a value set on one thread is
     * seen on the other.
     */
    private volatile boolean prepared;

    BeforeDownloadTask(Context context, WebAssetConfig assetConfig, WebLocalConfig localConfig, String configUrl) {
        this.assetConfig = assetConfig;
        this.localConfig = localConfig;
        this.context = context;
        // Layout and terminal both come from the config URL and are shared with UnzipTask, so
        // every later step uses the same operation directory.
        layout = WebAssetsInitManager.createLayout(assetConfig, configUrl);
        terminal = new OfflinePackageTaskTerminal(configUrl);
    }

    private void startDownload(final WebAssetConfig assetConfig) {
        String localPath = layout.getPackageZip().getPath();
        DownloadTask task = new DownloadTask(assetConfig.getUrl(), HttpEngine.getInstance(context),
                localPath, httpTask -> onDownloadFinished(assetConfig, httpTask));
        task.start();
    }

    private void onDownloadFinished(final WebAssetConfig assetConfig, HttpTask task) {
        if (task.result.success) {
            new UnzipTask(assetConfig, localConfig, layout, terminal).start();
        } else {
            finish(OfflinePackageTaskTerminal.Outcome.FAILED);
        }

    }

    private void finish(OfflinePackageTaskTerminal.Outcome fallback) {
        // A null result from the terminal returns here with no cleanup and no event.
        OfflinePackageTaskTerminal.Result result = terminal.complete(fallback);
        if (result == null) {
            return;
        }
        OfflinePackageOperationCleanup.cleanup(layout, result.getOutcome());
        Event event = new Event(WebAssetsInitManager.WebEvent.kFinishDownloadTask);
        event.setData(result);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onBackground() {
        File operationDir = layout.getOperationDir();
        // Any existing operation directory is deleted first, so the record and zip go into a
        // freshly created directory.
        if (operationDir.exists()) {
            FileIo.deleteRecursively(operationDir.getPath());
        }
        prepared = operationDir.isDirectory() || operationDir.mkdirs();
        // The record stores whether the live install directory exists before anything is moved;
        // recovery uses that flag to tell an interrupted first install from an interrupted
        // upgrade.
        prepared = prepared && OfflinePackageOperationRecord.writeRecord(layout,
                assetConfig.getVersion(), layout.getLiveInstallDir().isDirectory());
    }

    @Override
    protected void onMainThread() {
        if (prepared) {
            startDownload(assetConfig);
        } else {
            finish(OfflinePackageTaskTerminal.Outcome.FAILED);
        }
    }



}
