/*
 * Lazily creates one shared instance, using double-checked locking on the volatile mInstance; init
 * builds a ToolsInit from memId, pkgId (received as teamid) and token, keeping no reference to it.
 */
package com.obvalia.buiredtools;

public class BuiredToolsManager {
    private static volatile BuiredToolsManager mInstance;

    private BuiredToolsManager() {
    }

    public static BuiredToolsManager getInstance() {
        if (mInstance == null) {
            synchronized (BuiredToolsManager.class) {
                if (mInstance == null) {
                    mInstance = new BuiredToolsManager();
                }
            }
        }
        return mInstance;
    }

    public void init(long memId, int pkgId, String token) {
        new ToolsInit(memId, pkgId, token);
    }
}
