/*
 * Holds the package-visible configuration fields for event tracking, covering batching, flushing,
 * cache size, network timeouts, feature switches and encryption, with defaults set inline.
 */
package com.obvalia.autotracker;

import com.obvalia.autotracker.encrypt.IPersistentSecretKey;

import javax.net.ssl.SSLSocketFactory;

@SuppressWarnings("unused")
abstract class AbstractSAConfigOptions {

    String channel;
    boolean enableLog;
    boolean disableDebug;

    String projectName;

    boolean trackOnStart;
    boolean trackOnEnd;

    public int batchSize = 24;
    int flushInterval;
    public int flushCount = 48;
    /**
     * 32 * 1024 * 1024L is 33,554,432 bytes, and the L suffix makes the product a long.
     */
    long maxCacheSize = 32 * 1024 * 1024L; //32M
    int connectTimeout = 30;
    boolean enableCache = true;
    boolean enableCrash = false;

    int maxRetries;

    public String serverUrl;

    public SSLSocketFactory sslSocketFactory;

    boolean enableDebugMode;
    int flushBulkSize;
    boolean enableProperties;
    boolean enableGzip;
    boolean enableNetwork;
    boolean enableSession = false;
    boolean enableLocation = false;
    boolean enableAutoTrack = false;
    boolean enableAppStart = true;

    IPersistentSecretKey secretKey;
    boolean enableEncrypt;
}
