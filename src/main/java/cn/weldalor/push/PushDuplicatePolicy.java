/*
 * Treats a message as new only when its marker file is absent.
 */
package cn.weldalor.push;

final class PushDuplicatePolicy {

    static boolean isFirstSeen(boolean markerExists) {
        return !markerExists;
    }
}
