/*
 * Maps codes 0 to 4 to pronunciation test states in declaration order. The code has no getter and
 * only fromCode reads it, which scans the values and returns DoNotShow for any unknown code, such
 * as 7.
 */
package com.obvalia.talk.profile.account;

public enum PronounceTestState {
    /**
     * 不展示状态
     */
    DoNotShow(0),
    /**
     * 待录音，未录音
     */
    WaitingRecord(1),
    /**
     * 待人工审核，已录音
     */
    WaitingReview(2),

    /**
     * 人工审核未通过
     */
    ReviewFail(3),

    /**
     * 人工审核通过
     */
    ReviewPass(4);

    private final int code;

    PronounceTestState(int code) {
        this.code = code;
    }

    public static PronounceTestState fromCode(int code) {
        for (PronounceTestState state : PronounceTestState.values()) {
            if (state.code == code) {
                return state;
            }
        }
        return PronounceTestState.DoNotShow;
    }
}
