/*
 * Maps the audit status codes 0 to 3 to named states. The codes do not follow declaration order,
 * so callers compare getCode() rather than ordinal(). fromCode turns an unknown code, such as 5,
 * into kAuditDidNotPass.
 */
package com.obvalia.talk.profile.account;

public enum Privilege {
    /**
     * 正常状态比如：认证审核通过
     */
    kAuditThrough(0),
    /**
     * 认证待审核
     */
    kAuditDidNotCarried(1),
    /**
     * 认证审核未通过
     */
    kAuditDidNotPass(3),

    /**
     * 数据不完善，需要提交认证
     */
    kDataImperfect(2);

    private final int code;

    Privilege(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Privilege fromCode(int code) {
        for (Privilege privilege : Privilege.values()) {
            if (privilege.getCode() == code) {
                return privilege;
            }
        }
        return Privilege.kAuditDidNotPass;

    }
}
