/*
 * Maps certificate type codes to named kinds, and fromValue returns UNKNOWN for any unlisted code,
 * the same value code 0 gives.
 */
package com.rendavel.profile.model;

public enum TeacherCertificationType {

    UNKNOWN(0),//未知
    TESOL(1),//TESOL
    TEFL(2),//TEFL
    TEACHING_LICENSE(3);//教师资格证

    private int mValue = 0;

    TeacherCertificationType(int value) {
        this.mValue = value;
    }

    /**
     * For example, 3 gives TEACHING_LICENSE and 4 gives UNKNOWN.
     */
    public static TeacherCertificationType fromValue(int value) {
        for (TeacherCertificationType certificationType : TeacherCertificationType.values()) {
            if (certificationType.getValue() == value) {
                return certificationType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return mValue;
    }
}
