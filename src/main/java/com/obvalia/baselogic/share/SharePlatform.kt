package com.obvalia.baselogic.share

/**
 * The codes are fixed integers that stay the same when the enum order changes, so use code rather
 * than ordinal wherever a number is needed.
 */
enum class SharePlatform(val code: Int) {
    WECHAT(1), WECHAT_CIRCLE(2), SINA(3), QZONE(4), QQ(5), CLIPBOARD(6), RENDAVEL(7), TWITTER(8), FACEBOOK(9), MESSAGE(10);
}
