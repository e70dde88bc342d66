/*
 * Display states for the pronunciation test, keyed by integer codes 0 to 4.
 */
package com.obvalia.account.profile;

public enum PronounceTestState {
    DoNotShow(0),
    WaitingRecord(1),
    WaitingReview(2),
    ReviewFail(3),
    ReviewPass(4);

    private final int code;

    private PronounceTestState(int code) {
        this.code = code;
    }

    /**
     * Unknown codes fall back to DoNotShow. A missing JSON key, read as 0, lands on DoNotShow as
     * well.
     */
    public static PronounceTestState fromCode(int code) {
        PronounceTestState[] codes = values();
        PronounceTestState[] array = codes;
        int length = codes.length;

        for(int i = 0; i < length; ++i) {
            PronounceTestState currts = array[i];
            if (currts.code == code) {
                return currts;
            }
        }

        return DoNotShow;
    }
}
