/*
 * Creates local message ids from a lazily created shared instance, as epoch seconds times 1000
 * plus a counter that restarts each second. For example, three calls within second 42 return
 * 42000, 42001 and 42002.
 */
package cn.weldalor.im.chat;

public class LocalIdCreator {
    private static LocalIdCreator instance;

    public static LocalIdCreator getInstance() {
        if (instance == null) {
            instance = new LocalIdCreator();
        }
        return instance;
    }

    private long lastSecond = 0;
    private int counter = 0;

    public long nextLocalId() {
        long currentSecond = System.currentTimeMillis() / 1000;
        if (currentSecond == lastSecond) {
            counter += 1;
        } else {
            lastSecond = currentSecond;
            counter = 0;
        }
        return currentSecond * 1000 + counter;
    }
}
