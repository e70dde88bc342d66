/*
 * Lists everything the manager needs from outside: network state, fetching and listing online
 * configs, local config lookup by install dir, starting a download under an operation id and
 * scheduling a shrink.
 */
package com.rendavel.web.backwork;

import com.rendavel.web.model.WebAssetConfig;

import java.util.List;

interface WebAssetsManagerBackend {
    boolean isNetworkAvailable();

    Object getOnlineSource();

    void fetchOnline();

    WebAssetConfig getLocalConfig(String installDir);

    void startDownload(WebAssetConfig config, String operationId);

    List<WebAssetConfig> getOnlineConfigs();

    void scheduleShrink(List<WebAssetConfig> onlineConfigs);
}
