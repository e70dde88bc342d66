package com.rendavel.web.utils;

/**
 * Run-time facts about this app process that the bridge reports to pages.
 */
public class RunTimeInfoUtils {

    /**
     * Memory the app's Java heap holds now (total minus free), in megabytes.
     */
    public static long getAppUsedRam() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
    }
}
