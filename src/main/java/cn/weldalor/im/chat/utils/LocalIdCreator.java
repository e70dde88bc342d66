/*
 * Produces local ids from the wall-clock second and a counter within that second, kept per
 * instance, through a lazily created shared instance or separately built ones.
 */
package cn.weldalor.im.chat.utils;

public class LocalIdCreator {
    private long lastSecond;
    private int sequence;

    private static LocalIdCreator instance;

    public LocalIdCreator() {
        lastSecond = 0;
        sequence = 0;
    }

    public static LocalIdCreator getInstance() {
        if (instance == null) {
            instance = new LocalIdCreator();
        }

        return instance;
    }

    // Id is the current second times 1000 plus a counter within that second
    public long nextLocalId() {
        long second = System.currentTimeMillis() / 1000;
        if (second == lastSecond) {
            sequence++;
        } else {
            lastSecond = second;
            sequence = 0;
        }

        // Example: in second 1700000000 the third call returns 1700000000002; distinct ids within
        // a second last only up to 1000 calls.
        return second * 1000 + sequence;
    }
}
