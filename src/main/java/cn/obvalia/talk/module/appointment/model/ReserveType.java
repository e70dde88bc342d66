/*
 * Reservation kinds, each carrying the integer code that fromValue maps back to a constant.
 */
package cn.obvalia.talk.module.appointment.model;

public enum ReserveType {
    /**
     * 普通预约
     */
    kOrdinary(0),
    /**
     * 免费预约
     */
    kFreeTrial(1),
    /**
     * 教学班预约
     */
    kCourseClass(2),
    /**
     * 官方课预约
     */
    kOfficialClass(3),

    kSingleClass(4),
    ;

    private int value;

    ReserveType(int reserveType) {
        this.value = reserveType;
    }

    /**
     * Linear scan over the constants. An unknown code such as 7 falls back to kOrdinary rather
     * than null.
     */
    public static ReserveType fromValue(int value) {
        for (ReserveType type : ReserveType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return kOrdinary;
    }

    public int getValue() {
        return value;
    }

}
