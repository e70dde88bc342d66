/*
 * Review states of a teacher's title, each coded by its position, as UserTitle.getVerifyStatus
 * matches them.
 */
package com.obvalia.talk.profile.account;

public enum TitleVerifyStatus {

    kVerifying(0),
    /** 审核通过 */
    kVerifyPass(1),
    /** 审核失败 */
    kVerifyFailed(2);

    private final int value;

    TitleVerifyStatus(int value) {
        this.value = value;
    }
}
