/*
 * Contract for a list of fallback URLs that takes error reports and failure marks, adds URLs and
 * exposes the current one.
 */
package com.obvalia.network.interfaces;

import java.util.ArrayList;

public interface BackupUrlList {
    /**
     * 是否有效
     */
    boolean isAvailable();

    void reportError(String url, Throwable e);

    void markFailed(String url);

    void addUrl(String url);

    ArrayList getUrls();

    String getCurrentUrl();
}
