/*
 * Lists the share targets, each with a fixed integer code that getValue reports to listeners and
 * fromValue maps back.
 */
package com.obvalia.baselogic.share;

public enum SocialType {
    kAll(0),
    kWeiXinCircle(1),
    kWeiXin(2),
    kSina(3),
    kQzone(4),
    kQQ(5),
    kRendavel(6),
    kCopyLink(7),
    kFaceBook(8),
    kMessenger(9),
    kTwitter(10),
    kSystem(11),
    kClass(12),
    kWeCom(13);

    private final int value;

    SocialType(int value) {
        this.value = value;
    }

    /**
     * A linear scan over values(); an unknown code such as 99 falls back to kAll.
     */
    public static SocialType fromValue(int value) {
        for (SocialType item : values()) {
            if (item.value == value) {
                return item;
            }
        }

        return kAll;
    }

    public int getValue() {
        return this.value;
    }

}
