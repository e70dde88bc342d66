package com.alvevel.reading.book.model;

import com.obvalia.baselogic.share.SocialType;

/**
 * 为了埋点上传分享的类型
 */
public enum ShareTypeForReport {

    kUndefined(0),
    kWeiXinCircle(1),
    kWeiXin(2),
    kSina(3),
    kQzone(4),
    kQQ(5),
    kRendavel(6);

    private final int mValue;

    ShareTypeForReport(int value) {
        this.mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * Unknown codes map to kUndefined rather than null.
     */
    public static ShareTypeForReport fromValue(int source) {
        for (ShareTypeForReport shareType : ShareTypeForReport.values()) {
            if (shareType.value() == source) {
                return shareType;
            }
        }
        return kUndefined;
    }

    /**
     * There is no SocialType case for kRendavel, so it is never returned here and any unmatched
     * type reports 0. A null socialType throws in the switch.
     */
    public static int getSocialShareTypeForReport(SocialType socialType) {
        switch (socialType) {
            case kWeiXinCircle:
                return kWeiXinCircle.value();
            case kWeiXin:
                return kWeiXin.value();
            case kSina:
                return kSina.value();
            case kQzone:
                return kQzone.value();
            case kQQ:
                return kQQ.value();
            default:
                return kUndefined.value();
        }
    }



}
