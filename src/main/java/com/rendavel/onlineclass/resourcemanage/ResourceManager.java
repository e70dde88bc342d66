/*
 * Tracks download requests waiting on the same resource and fans one download result out to all of
 * them. toCacheKey reduces URLs to cache keys, so requests whose URLs share a path share one
 * pending list. When a download ends, the matching list is removed from pendingRequests and each
 * request's callback is called with its own url. A waiting request is therefore notified once, by
 * whichever result arrives first.
 */
package com.rendavel.onlineclass.resourcemanage;

import android.net.Uri;
import android.util.Log;

import com.obvalia.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资源包管理器
 * 同一个缓存key对应的多个下载请求会依次收到回调
 */
public class ResourceManager {
    //记录同一个url对应的下载请求任务列表
    HashMap<String, ArrayList<DownloadResourceRequest>> pendingRequests; // cacheKey --> ArrayList<DownloadResourceRequest>

    //根据url生成缓存key
    final String toCacheKey(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        List<String> path = uri.getPathSegments();
        // A url that fails to parse or has no path segments is used as its own key.
        if (path == null || path.size() == 0) {
            return url;
        }

        // The key is the first ten characters (or fewer) of the path's hash, then '_' plus each
        // path segment. For a path /a/b.zip the key is that prefix followed by _a_b.zip. Host and
        // query are ignored.
        String scheme = uri.getPath();

        StringBuilder builder = new StringBuilder();
        scheme = StringUtil.hash(scheme);
        builder.append(scheme.substring(0, Math.min(10, scheme.length())));

        int max = path.size();
        for (int i = 0; i < max; i++) {
            builder.append('_');
            builder.append(path.get(i));
        }

        return builder.toString();
    }

    final void logDebug(String content) {
        Log.d("ResourceManager", content);
    }

    private static class DownloadResourceRequest {
        OnDownloadResourceCallback callback;
        String url;
    }

    public interface OnDownloadResourceCallback {
        /**
         * 下载资源包的回调，如果任务重复，下载接口会执行callback多次
         *
         * @param url            下载的url
         * @param cacheFilePath  资源包本地路径
         */
        void onDownloadComplete(boolean success, String url, String cacheFilePath);

        /**
         * 下载资源包失败的回调
         *
         * @param url         下载的url
         * @param code        服务器返回的错误码
         * @param responseMsg 服务器返回错误信息
         */
        void onDownloadFailed(String url, int code, String responseMsg);
    }


    /**
     * 通知资源包下载错误
     */
    final void notifyDownloadFailed(final String url, int code, final String responseMsg) {
        final String cacheKey = toCacheKey(url);
        // Removing the list before looping means a later result for the same key finds nothing and
        // returns.
        final ArrayList<DownloadResourceRequest> requests = pendingRequests.remove(cacheKey);
        if (requests == null || requests.size() == 0) {
            return;
        }
        for (DownloadResourceRequest request : requests) {
            if (request.callback != null) {
                // Each callback gets the url it registered with, which may differ from the failing
                // url in host or query.
                request.callback.onDownloadFailed(request.url, code, responseMsg);
            }
        }
    }


    /**
     * 通知资源包下载完成
     *
     * @param cacheKey 缓存key
     */
    final void notifyDownloadComplete(final boolean success, final String cacheKey, final String cacheFilePath) {
        final ArrayList<DownloadResourceRequest> requests = pendingRequests.remove(cacheKey);
        if (requests == null || requests.size() == 0) {
            return;
        }
        // outError holds the local path converted to a file URI string, and callbacks receive it
        // as cacheFilePath.
        String outError = Uri.fromFile(new File(cacheFilePath)).toString();
        for (DownloadResourceRequest request : requests) {
            if (request.callback != null) {
                request.callback.onDownloadComplete(success, request.url, outError);
            }
        }
    }
}
