/*
 * Maps the server's integer reservation type codes 0 to 4 onto named constants.
 */
package com.obvalia.base.appointment.module;

public enum ReserveType {

    kOrdinary(0),            // 普通预约

    kFreeTrial(1),           // 体验课程

    kCourseClass(2),         // 自定义班预约

    kOfficialClass(3),       // 官方预约

    kSingleClass(4),         // 单次课预约
    ;

    private int value;

    ReserveType(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order. A code that is not listed, such as 7 or -1, falls back to
     * kOrdinary, so the result is never null.
     */
    public static ReserveType fromValue(int v) {
        for (ReserveType rtype : ReserveType.values()) {
            if (rtype.value == v) {
                return rtype;
            }
        }
        return kOrdinary;
    }

    public int getValue() {
        return value;
    }
}
