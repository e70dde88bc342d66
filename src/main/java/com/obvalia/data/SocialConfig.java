/*
 * Maps share targets to stable integer codes and back.
 */
package com.obvalia.data;

public class SocialConfig {

    /**
     * 分享类别
     */
    public enum SocialType {
        kAll(0),            //从分享列表中选择
        kWeiXinCircle(1),   //微信朋友圈
        kWeiXin(2),         //微信朋友
        kSina(3),           //新浪微博
        kQzone(4),          //QQ空间
        kQQ(5),             //QQ
        kRendavel(6),
        kCopyLink(7),       //复制
        kFaceBook(8),       //FaceBook
        kMessenger(9),      //Facebook Messenger
        kTwitter(10),       //Twitter
        kSystem(11);        //系统分享

        private final int value;
        /**
         * Searches the values in a linear scan. Any unknown code falls back to kAll, so 42 gives
         * kAll.
         */
        public static SocialType fromValue(int value) {
            for (SocialType type : SocialType.values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return kAll;
        }

        SocialType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
