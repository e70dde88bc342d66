// Stand-in for the old Weibo SDK's share API (com.sina.weibo.sdk.api.share), which the served Weibo SDK
// (io.github.sinaweibosdk:core 11.11.1) no longer holds: only the members this app calls.
package com.sina.weibo.sdk.api.share;

/** What a screen the Weibo app returns to implements. */
public interface IWeiboHandler {
    /** Gets the Weibo app's reply to a share. */
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
