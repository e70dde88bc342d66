/*
 * Declares what account code depends on: posting JSON requests, reaching the app Context and
 * Resources, building URLs from suffixes and uploading files. AccountTaskHelperImpl implements it.
 */
package com.obvalia.account.helper;

import android.content.Context;
import android.content.res.Resources;

import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.Collection;

import org.json.JSONObject;

/**
 * Account 依赖组件配置。
 */
public interface AccountTaskHelper {
    /** 发起 POST 请求。 */
    HttpTask postTask(String api, JSONObject params, HttpTask.Listener listener);

    /** 系统通用资源。 */
    Context getContext();

    /** 系统通用资源。 */
    Resources getResources();

    /** 根据接口后缀配置生成url */
    String getUrl(AccountUrlSuffix urlSuffix);

    /**
     * Uploads files together with initdata to url and returns the started task; listener receives
     * that task when it finishes.
     */
    HttpTask uploadFiles(String url, Collection<HttpEngine.UploadFile> files,
                         JSONObject initdata, HttpTask.Listener listener);
}
