/*
 * Holds the push service's storage directory path, built under the app cache root.
 */
package cn.weldalor.push.service;

import com.obvalia.utils.storage.AppStoragePaths;

public final class Const {
    public static final String STORAGE_DIR = AppStoragePaths.getCacheRootDir() +  "/.xc/";
}
