/*
 * Network quality levels, each with a fixed code from 0 to 3 returned by getValue.
 */
package com.rendavel.classroom.model;

public enum NetWorkStatus {
    good (0), //良好
    bad (1), //很慢
    lost (2),//已断开
    unknow (3);//未知

    NetWorkStatus(int value) {
        mValue = value;
    }

    private int mValue;

    public int getValue() {
        return mValue;
    }
}
