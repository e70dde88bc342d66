/*
 * Enum mapping each channel constant to a fixed integer code, with fromCode for the reverse
 * lookup.
 */
package com.obvalia.talk.baseservice.course;

import java.io.Serializable;

public enum Channel implements Serializable {
    kUnKnown(100),
    kCourseList(1),
    kBannerRecommend(2),
    kCourseShare(3),
    kSearch(4),
    kCourseCategory(5),
    kCollect(6),
    kRelativeRecommend(7),
    kCategoryRecommend(8),
    kPurchased(9),
    kAppLogic(10),
    kServicerProfile(11),
    kDirectBroadcastingDetail(12),
    kJuniorCourseTab(13),
    kJuniorFeatured(15),
    kJuniorHomepageRecommend(16),
    kStarClass(17),
    kSpec(18),
    kNewUserRecommend(22),
    kCourseRank(23),
    kCourseCategorySwitch(25),

    kRegisterAutoApply(29);

    /**
     * Linear scan over values(); any unlisted code falls back to kUnKnown, e.g. fromCode(14) and
     * fromCode(100) both give kUnKnown, while fromCode(9) gives kPurchased.
     */
    public static Channel fromCode(int code) {
        for (Channel channel : Channel.values()) {
            if (channel.getCode() == code) {
                return channel;
            }
        }

        return kUnKnown;
    }

    private int code;
    Channel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
