/*
 * Ties each activity kind to a fixed integer code; fromCode scans every constant and returns kNone
 * for any unmatched value, e.g. 5, which no constant uses.
 */
package com.obvalia.baselogic.constants;

public enum ActivityType {

    kNone(-1),
    kCallActivity(1),
    kChatActivity(2),
    kMyFollowerActivity(3),
    kServicerProfileActivity(4),
    MyScheduleActivity(6);

    ActivityType(int value) {
        this.code = value;
    }

    private final int code;

    public int getCode() {
        return code;
    }

    public static ActivityType fromCode(int value) {
        for (ActivityType type : ActivityType.values()) {
            if (type.getCode() == value) {
                return type;
            }
        }
        return kNone;
    }
}
