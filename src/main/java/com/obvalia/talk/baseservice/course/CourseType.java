/*
 * Enum of course types, each with an integer code.
 */
package com.obvalia.talk.baseservice.course;

public enum CourseType {
    kOrdinary(0),
    kOfficial(1),
    kOrdinaryClass(2),
    kJointClass(3),
    kOfficialClass(4),
    kSingleClass(5),
    kVoiceCourse(6),
    kAll(100);

    /**
     * Unmatched codes fall back to kOrdinary, e.g. fromCode(7) gives kOrdinary while fromCode(100)
     * gives kAll.
     */
    public static CourseType fromCode(int code) {
        for (CourseType type: CourseType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return kOrdinary;
    }

    private int code;
    CourseType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
