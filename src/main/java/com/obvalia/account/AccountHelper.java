/*
 * Declares the services the account code needs from its host: an Android context, resources and
 * preferences, avatar pictures, HTTP posts and file uploads that return their started task, and
 * URL building from an account suffix.
 */
package com.obvalia.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.obvalia.image.Picture;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.Collection;

import org.json.JSONObject;

/**
 * 外界能够提供 accounthelper 实现类
 * 缺省能够提供 {@link AccountHelperImpl}
 */

public interface AccountHelper {
    Context getContext();

    Resources getResources();

    SharedPreferences getPreferences();

    Picture loadAvatar(int width, String avatarSuffix);

    HttpTask uploadFiles(String url, Collection<HttpEngine.UploadFile> files, JSONObject postData, HttpTask.Listener listener);

    HttpTask postRequest(String url, JSONObject postData, HttpTask.Listener listener);

    String buildUrl(AccountUrlSuffix directoryUrlSuffix);
}
