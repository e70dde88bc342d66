/*
 * Maps the integer order-type codes that Order reads from "currtype" onto named kinds. fromValue
 * scans every constant and returns kNon for any code without a match, such as 5.
 */
package com.rendavel.rating.model;

public enum OrderType {
    kNon(0), kFreeTrial(1), kAssessment(2), kRecordLesson(3), kTestLesson(4), kUnitExam(500);

    final int mValue;

    OrderType(int value) {
        mValue = value;
    }

    public static OrderType fromValue(int v) {
        for (OrderType value : values()) {
            if (value.getValue() == v) {
                return value;
            }
        }
        return kNon;
    }

    public int getValue() {
        return mValue;
    }
}
