/*
 * Title verification states, each carrying a fixed integer code from 0 to 2.
 */
package com.obvalia.account.profile;

public enum TitleVerifyStatus {
    kVerifying(0),
    kVerifyPass(1),
    kVerifyFailed(2);

    private final int code;

    private TitleVerifyStatus(int code) {
        this.code = code;
    }
}
