/*
 * Maps the integer status codes sent with certification requests to constants and back. fromValue
 * scans the constants in declaration order and falls back to DEFAULT for any code not listed; for
 * example, 7 yields DEFAULT.
 */
package cn.obvalia.talk.module.my.model;

public enum TeacherCertificationStatus {
    /**
     * 未知类型
     */
    DEFAULT(-1),
    PADDING(0),
    /**
     * 通过
     */
    SUCCESS(50),
    /**
     * 不通过
     */
    FAILED(100),;
    private int value;

    TeacherCertificationStatus(int value) {
        this.value = value;
    }

    public static TeacherCertificationStatus fromValue(int value) {
        for (TeacherCertificationStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return DEFAULT;
    }

    public int getValue() {
        return value;
    }
}
