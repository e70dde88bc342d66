/*
 * Event-type codes sent to TKLog.reportSpm and matched by CustomEvent; setValue changes a shared
 * constant's code for every later user.
 */
package com.obvalia.data.buried;

public enum BuriedEventType {

    SHOW(1),
    CLICK(2),
    LAUNCH(3),
    SHARE(4),
    SCROLL(5),
    SEARCH(6),
    LEAVE(7),
    EXCEPTION(8);

    private int value;

    BuriedEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
