/*
 * Hands out process-local numeric ids from a lazily created shared instance by combining the
 * current epoch second with a per-second counter.
 */
package com.rendavel.rtc.utils;

public class LocalIdCreator {
    private static LocalIdCreator instance;

    public static LocalIdCreator getInstance() {
        if (instance == null) {
            instance = new LocalIdCreator();
        }
        return instance;
    }

    private long lastSecond = 0;
    private int index = 0;


    public long nextId() {
        long curSecond = System.currentTimeMillis() / 1000;
        if (curSecond != lastSecond) {
            lastSecond = curSecond;
            index = 0;
        } else {
            ++index;
        }

        // Second 42 gives 42000, then 42001 and 42002, until the second changes and the counter
        // starts again at 0.
        return lastSecond * 1000 + index;
    }

}
