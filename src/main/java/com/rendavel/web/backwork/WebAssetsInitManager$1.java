/*
 * Adapts the manager backend interface onto local config, online config, the background worker and
 * network state through four package-private fields. None of these fields is set in this class, so
 * they must be assigned before any method is called. getOnlineSource returns the online config
 * object itself. The manager compares that object with the data of kFetchConfigsSucc events.
 */
package com.rendavel.web.backwork;

import android.content.Context;

import com.rendavel.web.model.WebAssetConfig;
import com.rendavel.web.model.WebLocalConfig;
import com.rendavel.web.model.WebOnlineConfig;
import com.obvalia.network.util.NetworkUtil;

import java.util.List;

class WebAssetsInitManager$1 implements WebAssetsManagerBackend {
    WebLocalConfig localConfig;
    WebOnlineConfig onlineConfig;
    BackWorker backWorker;
    Context context;

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    @Override
    public Object getOnlineSource() {
        return onlineConfig;
    }

    @Override
    public void fetchOnline() {
        onlineConfig.fetchOnlineConfig();
    }

    @Override
    public WebAssetConfig getLocalConfig(String installDir) {
        return localConfig.getLocalConfigs(installDir);
    }

    @Override
    public void startDownload(WebAssetConfig config, String operationId) {
        // Passes the manager's claimed operation id through unchanged, so the eventual finish
        // Result can release that claim.
        backWorker.prepareDownload(config, operationId);
    }

    @Override
    public List<WebAssetConfig> getOnlineConfigs() {
        return onlineConfig.getOnlineConfigs();
    }

    @Override
    public void scheduleShrink(List<WebAssetConfig> onlineConfigs) {
        backWorker.shrink(onlineConfigs);
    }
}
