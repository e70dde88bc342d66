/*
 * Maps integer certification type codes 0 to 3 to constants. fromValue does a linear scan and
 * returns UNKNOWN for anything else, so both 0 and an unlisted code such as 9 yield UNKNOWN.
 */
package cn.obvalia.talk.module.my.model;

/**
 * 教师认证类型
 */
public enum TeacherCertificationType {

    /**
     * 未定义类型
     */
    UNKNOWN(0),
    /**
     *  TESOL
     */
    TESOL(1),
    /**
     *  TEFL
     */
    TEFL(2),
    TEACHING_LICENSE(3);

    private int value;

    TeacherCertificationType(int value) {
        this.value = value;
    }

    public static TeacherCertificationType fromValue(int value) {
        for (TeacherCertificationType status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
