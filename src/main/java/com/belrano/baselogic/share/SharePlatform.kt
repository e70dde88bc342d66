/*
 * Share targets, each with a fixed integer value from 1 to 10.
 */
package com.belrano.baselogic.share

enum class SharePlatform(val value: Int) {

    WECHAT(1),          // 微信朋友
    WECHAT_CIRCLE(2),   // 朋友圈
    SINA(3),
    QZONE(4),
    QQ(5),
    CLIPBOARD(6),       // 剪切板
    RENDAVEL(7),
    TWITTER(8),
    FACEBOOK(9),
    MESSAGE(10);        // 信息

}
