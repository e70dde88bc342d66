/*
 * Maps integer status codes to review states, and fromValue falls back to DEFAULT for any code not
 * listed.
 */
package com.rendavel.profile.model;

public enum  TeacherCertificationStatus {
    DEFAULT(-1),
    PADDING(0),
    SUCCESS(50),
    FAILED(100);

    private int mValue = 0;

    TeacherCertificationStatus(int value) {
        mValue = value;
    }

    /**
     * Linear search over the values; for example 50 gives SUCCESS, while 7 gives DEFAULT, whose
     * own code is -1.
     */
    public static TeacherCertificationStatus fromValue(int value) {
        TeacherCertificationStatus[] vals = TeacherCertificationStatus.values();
        for (TeacherCertificationStatus val : vals) {
            if (val.getValue() == value) {
                return val;
            }
        }
        return DEFAULT;
    }

    public int getValue() {
        return mValue;
    }
};
