/*
 * Track-mode codes; manually reported buried events use MANUALPOINT's code 2.
 */
package com.obvalia.data.buried;

public enum BuriedAutoTrack {

    AUTOPOINT(1),
    MANUALPOINT(2);

    private int value;

    BuriedAutoTrack(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
