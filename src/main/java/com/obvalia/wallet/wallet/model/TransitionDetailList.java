/*
 * Pages through transaction records for the current account and keeps one cached response on disk
 * per account id number. The constructor replays that cached response through the base class, so
 * the list has content before any query. Each later non-load-more success overwrites the cache,
 * and clear removes it.
 */
package com.obvalia.wallet.wallet.model;

import com.obvalia.account.AccountImpl;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;

import org.json.JSONObject;

/**
 * 交易明细列表
 */
public class TransitionDetailList extends QueryList<TransitionDetail> {

    private static final String K_CACHE_FILE_PREFIX = "TransitionDetailList_";

    @Override
    protected TransitionDetail parseItem(JSONObject jsonObject) {
        TransitionDetail transitionDetail = new TransitionDetail();
        transitionDetail.parse(jsonObject);
        return transitionDetail;
    }

    public TransitionDetailList() {
        loadCache();
    }

    private String getCachePath() {
        String path = AppStoragePaths.getCacheRootDir()
                + K_CACHE_FILE_PREFIX + AccountImpl.getImpl().getAccountIdNumber();
        return path;
    }

    private void loadCache() {
        String path = getCachePath();
        File file = new File(path);
        // Read and write both use GBK, so the cached file must stay in that encoding.
        JSONObject jsonObject = JsonFiles.readJsonObject(file, "GBK");
        if (jsonObject == null) {
            return;
        }
        // Calls the base handler directly rather than this class's override, so replaying the
        // cache does not write the same data back to disk.
        super.handleQuerySuccResult(jsonObject);
    }

    private void saveCache(JSONObject jsonObject) {
        if (jsonObject == null) {
            // 清除缓存
            File file = new File(getCachePath());
            file.delete();
            return;
        }
        File file = new File(getCachePath());
        JsonFiles.writeJsonObject(jsonObject, file, "GBK");
    }

    @Override
    public void clear() {
        super.clear();
        saveCache(null);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/transaction/getusertransactiondetail/v2";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);
        // Results for which isQueryMore is true are not saved, so the cache holds a single
        // response rather than accumulated pages.
        if (!isQueryMore()) {
            saveCache(jsonObject);
        }
    }

}
