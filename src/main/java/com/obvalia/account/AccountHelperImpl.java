/*
 * Supplies the default host services by delegating to app-wide singletons: the shared context
 * utility for context and resources, the app instance for preferences, the picture manager for
 * avatars, and the shared HTTP engine for requests. postRequest and uploadFiles each build a task,
 * start it at once and hand it back, so callers can keep it or cancel it.
 */
package com.obvalia.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.network.tasks.UploadTask;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;

import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * 缺省的 AccountHelper 实现类
 */
public class AccountHelperImpl implements AccountHelper{

    @Override
    public Context getContext() {
        return ContextUtil.getContext();
    }

    @Override
    public Resources getResources() {
        return ContextUtil.getContext().getResources();
    }

    @Override
    public SharedPreferences getPreferences() {
        return AppInstanceHelper.getInstance().getSharedPreferences();
    }

    @Override
    public String buildUrl(AccountUrlSuffix accountUrlSuffix) {
        return null;
    }

    @Override
    public HttpTask postRequest(String url, JSONObject postData, HttpTask.Listener listener) {
        final HttpEngine net = HttpEngine.getInstance(ContextUtil.getContext());
        HttpTask task = new PostTask(url, net, postData, listener);
        try {
            // If the executor refuses the task, the rejection is logged as an analytics event
            // keyed by the URL and then swallowed. The task is still returned, but it never
            // started.
            task.start();
        } catch (RejectedExecutionException e) {
            UMAnalyticsHelper.onEvent(getContext(),
                    "RejectedExecutionException", url);
        }
        return task;
    }

    @Override
    public Picture loadAvatar(int width, String avatarSuffix) {
        final Picture picture;
        // The avatar is resolved through the shared picture manager under the avatar type, keyed
        // by the given suffix.
        picture = PictureManagerImpl.getInstance().getPicture(getContext(), PictureImpl.Type.kAvatar, avatarSuffix);
        return picture;
    }

    @Override
    public HttpTask uploadFiles(String url, Collection<HttpEngine.UploadFile> files, JSONObject postData, HttpTask.Listener listener) {
        final HttpEngine net = HttpEngine.getInstance(ContextUtil.getContext());
        final HttpTask task = new UploadTask(url, net, files, postData, listener);
        try {
            task.start();
        } catch (RejectedExecutionException e) {
            UMAnalyticsHelper.onEvent(getContext(),
                    "RejectedExecutionException", url);
        }
        return task;
    }
}
