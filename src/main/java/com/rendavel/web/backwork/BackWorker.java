/*
 * Launches background work on the held context and local config: prepareDownload starts a
 * BeforeDownloadTask for one asset and config URL, and shrink starts a ShrinkTask with the given
 * parameters and shrink handle.
 */
package com.rendavel.web.backwork;

import android.content.Context;

import com.rendavel.web.model.WebAssetConfig;
import com.rendavel.web.model.WebLocalConfig;

import java.util.List;

public class BackWorker {

    private Object shrinkHandle;


    private WebLocalConfig localConfig;

    private Context context;

    void prepareDownload(WebAssetConfig assetConfig, String configUrl) {
        new BeforeDownloadTask(context, assetConfig, localConfig, configUrl).start();
    }


    public void shrink(List inParams) {
        new ShrinkTask(localConfig, inParams, shrinkHandle).start();
    }
}
