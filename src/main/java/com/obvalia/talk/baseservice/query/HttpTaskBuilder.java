/*
 * Collects a URL, JSON parameters, upload files and flags through chained setters, then build()
 * turns them into a GET, download, upload or POST task. build() wraps that task in an
 * HttpTaskRetryStrategy, which carries the listener and lifecycle owner, attaches a cache
 * configuration and normally executes it before returning. The strategy and the task refer to each
 * other, so the task is created with the strategy and then handed back through setTask before
 * execute(). Cache keys are the URL plus the sorted parameters and, by default, the account uid.
 */
package com.obvalia.talk.baseservice.query;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import cn.cydevex.gray.FunctionGray;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.tasks.GetTask;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.network.tasks.UploadTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTaskBuilder {

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface ServerMethod {
    }
    private final String url;
    /**
     * Created once and never replaced, so the same object passed to setCacheOptions as cache
     * parameters still sees keys added later.
     */
    private final JSONObject params;
    private LifecycleOwner lifecycleOwner;

    private HttpTask.Listener listener;

    /**
     * build() compares this with "get", "download" and "upload"; any other value, including null,
     * produces a POST task.
     */
    private String method = "post";

    /**
     * Stays null until addUploadFile is first called; build() passes it to UploadTask as it is.
     */
    private ArrayList<HttpEngine.UploadFile> uploadFiles = null;
    private String downloadPath = "";
    private boolean needSign = true;
    private boolean needToken = true;

    /**
     * Only PostTask receives this count; the other task types never read it.
     */
    private int retryCount = 0;
    /**
     * Caching inputs; includeUid and cacheParams are read only by buildCacheKey, and only while
     * cacheEnabled is true.
     */
    private boolean cacheEnabled = false;
    private boolean includeUid = true;
    private boolean autoStart = true;
    private JSONObject cacheParams = new JSONObject();
    private Object tag;

    private boolean forceRefresh = false;

    public HttpTaskBuilder(String url) {
        this.url = url;
        params = new JSONObject();
    }

    /**
     * A JSONException from put, for example for a null key or a non-finite number, is swallowed,
     * so the key is silently left out and chaining continues.
     */
    public HttpTaskBuilder putParam(String key, Object val) {
        try {
            params.put(key, val);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Copies each key through putParam, so a key that is already present is overwritten; null
     * input adds nothing.
     */
    public HttpTaskBuilder putParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                putParam(key, jsonObject.opt(key));
            }
        }
        return this;
    }

    /**
     * 文件复制到缓存路径 防被删除
     */
    public HttpTaskBuilder addUploadFile(HttpEngine.UploadFile uploadFile) {
        if (uploadFiles == null) {
            uploadFiles = new ArrayList<>();
        }
        // The destination is the data dir followed directly by the source file name, so
        // "/sdcard/DCIM/a.jpg" maps to getDataDir() + "a.jpg" and two sources with the same name
        // share one destination. The copy is tried only when external storage is ready and
        // isValidPath rejects the source; if the copy fails, the original entry is kept.
        String originPath = uploadFile.file.getAbsolutePath();
        String newFilePath = AppStoragePaths.getDataDir() + originPath.substring(originPath.lastIndexOf("/") + 1);
        if (AppStoragePaths.isExternalStorageReady() && !AppStoragePaths.isValidPath(originPath)) {
            //copy file in external storage to local dir.
            boolean res = MediaFiles.copyExternalMedia(ContextUtil.getAppContext(), originPath, newFilePath, "image/jpeg");
            if (res) {
                // The copied entry keeps the caller's field name and media type, although the copy
                // itself is requested as image/jpeg.
                uploadFiles.add(new HttpEngine.UploadFile(new File(newFilePath), uploadFile.fieldName, uploadFile.mediaType));
            } else {
                uploadFiles.add(uploadFile);
            }
        } else {
            uploadFiles.add(uploadFile);
        }

        return this;
    }

    /**
     * GET and download strategies get an empty string in place of the URL, while upload and POST
     * strategies get the URL.
     */
    public HttpTask build()
    {
        HttpTaskRetryStrategy httpTaskRetryStrategy = null;
        HttpTask httpTask;
        if ("get".equals(method)) {
            httpTaskRetryStrategy = new HttpTaskRetryStrategy(lifecycleOwner, "", listener);
            httpTask = new GetTask(url, needSign, null, needToken, httpTaskRetryStrategy);
        } else if ("download".equals(method)) {
            httpTaskRetryStrategy = new HttpTaskRetryStrategy(lifecycleOwner, "", listener);
            httpTask = new DownloadTask(url, null, downloadPath, httpTaskRetryStrategy);
        } else if ("upload".equals(method)) {
            httpTaskRetryStrategy = new HttpTaskRetryStrategy(lifecycleOwner, url, listener);
            httpTask = new UploadTask(url, null, uploadFiles, params, httpTaskRetryStrategy);
        } else {
            httpTaskRetryStrategy = new HttpTaskRetryStrategy(lifecycleOwner, url, listener);
            httpTask = new PostTask(url, null, params, null, httpTaskRetryStrategy, retryCount);
        }

        // The task constructor already needs the strategy, so the strategy can learn its task only
        // afterwards; this has to happen before execute().
        httpTaskRetryStrategy.setTask(httpTask);
        // 604800000 ms equals seven days. buildCacheKey returns null while caching is off, so a
        // disabled cache carries no key.
        httpTaskRetryStrategy.setCacheConfig(new CacheConfig(cacheEnabled, 604800000L, buildCacheKey(includeUid, cacheParams), forceRefresh));

        httpTask.setTag(tag);

        // While autoStart is true, a guest who is not task-logged-in gets the task back unstarted;
        // in every other case execute() runs before the return.
        if (!AccountImpl.getImpl().isTaskLoggedIn()
                && AccountImpl.getImpl().isGuest()
                && autoStart) {
            return httpTask;
        }

        httpTaskRetryStrategy.execute();

        return httpTask;

    }

    /**
     * These parameters shadow the fields of the same name, and build() passes the fields in.
     */
    private String buildCacheKey(boolean includeUid, JSONObject cacheParams) {
        if (!cacheEnabled) {
            return null;
        }
        // Example: url "/u", cacheParams {b:2, a:1} and includeUid false give "/u?a=1&b=2"; with
        // includeUid true the key ends "&b=2&uid=" followed by the account id.
        StringBuilder urlJointSt = new StringBuilder(url);
        if (cacheParams != null) {
            urlJointSt.append("?");
            Iterator<String> it = cacheParams.keys();
            // A single parameter is appended without the filter on empty keys and values that the
            // multi-key branch applies.
            if (cacheParams.length() == 1) {
                String key = it.next();
                urlJointSt.append(key).append("=").append(cacheParams.opt(key)).append("&");
            } else {
                // The TreeMap orders keys, so the same parameters yield the same key whatever
                // their insertion order; entries with an empty key or a null or empty value are
                // dropped.
                Map<String, Object> params = new TreeMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!TextUtils.isEmpty(key) && cacheParams.opt(key) != null && !TextUtils.isEmpty(cacheParams.opt(key).toString())) {
                        params.put(key, cacheParams.opt(key));
                    }
                }
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    urlJointSt.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
        }

        if (includeUid) {
            urlJointSt.append("uid").append("=").append(AccountImpl.getImpl().getAccountIdNumber());
        } else if (cacheParams != null) {
            // Removes the trailing "&", or the lone "?" when no parameter survived, so empty
            // cacheParams give just the URL.
            urlJointSt.deleteCharAt(urlJointSt.length() - 1);
        }
        LogEx.d("jointCacheKey :" + urlJointSt.toString());
        return urlJointSt.toString();
    }

    public HttpTaskBuilder setCacheEnabled(boolean cacheEnabled) {
        return setCacheOptions(cacheEnabled, true);
    }

    /**
     * Passes the builder's own params object, so parameters added with putParam after this call
     * also enter the cache key.
     */
    public HttpTaskBuilder setCacheOptions(boolean cacheEnabled, boolean includeUid) {
        return setCacheConfig(cacheEnabled, includeUid, this.params);
    }

    public HttpTaskBuilder setCacheConfig(boolean cacheEnabled, boolean includeUid, JSONObject cacheParams) {
        this.cacheEnabled = cacheEnabled;
        this.includeUid = includeUid;
        this.cacheParams = cacheParams;
        // While the "monitor_task_cache" gray switch is off, caching stays disabled whatever the
        // caller asked for.
        if (!FunctionGray.isGrayEnabled("monitor_task_cache")) {
            this.cacheEnabled = false;
        }
        return this;
    }

    public HttpTaskBuilder setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public HttpTaskBuilder setNeedToken(boolean needToken) {
        this.needToken = needToken;
        return this;
    }

    public HttpTaskBuilder setNeedSign(boolean needSign) {
        this.needSign = needSign;
        return this;
    }

    public HttpTaskBuilder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public HttpTaskBuilder setListener(HttpTask.Listener listener) {
        this.listener = listener;
        return this;
    }

    public HttpTaskBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpTaskBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpTaskBuilder setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public HttpTaskBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Clears autoStart, which build() reads only inside its guest check.
     */
    public HttpTaskBuilder setManualStart() {
        autoStart = false;
        return this;
    }

    /**
     * Returns the argument cast to LifecycleOwner, or null for null or any other type.
     */
    public static LifecycleOwner asLifecycleOwner(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof LifecycleOwner) {
            return (LifecycleOwner) object;
        }
        return null;
    }
}
