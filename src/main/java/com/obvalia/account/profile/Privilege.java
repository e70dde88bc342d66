/*
 * Account audit states, each carrying the integer code used in the "privilege2" field.
 */
package com.obvalia.account.profile;

public enum Privilege {
    kAuditThrough(0),
    kAuditDidNotCarried(1),
    kAuditDidNotPass(3),
    kDataImperfect(2);

    private final int code;

    private Privilege(int code) {
        this.code = code;
    }

    /**
     * Matches by code, not by declaration order. For example, 2 gives kDataImperfect, and any
     * unlisted code such as 7 gives kAuditDidNotPass.
     */
    public static Privilege fromCode(int code) {
        Privilege[] codes = values();
        Privilege[] array = codes;
        int length = codes.length;

        for(int i = 0; i < length; ++i) {
            Privilege currts = array[i];
            if (currts.code == code) {
                return currts;
            }
        }

        return kAuditDidNotPass;
    }

    public int getCode() {
        return this.code;
    }
}
