// Stand-in for the old Weibo SDK's share API (com.sina.weibo.sdk.api.share), which the served Weibo SDK
// (io.github.sinaweibosdk:core 11.11.1) no longer holds: only the members this app calls.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/** The Weibo app's reply to a share: its code (0 = shared, 1 = cancelled, 2 = failed) and message. */
public class BaseResponse {
    public int errCode;
    public String errMsg;

    /** Reads the reply from the extras the Weibo app returns with. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_weibo_resp_errcode");
        errMsg = bundle.getString("_weibo_resp_errstr");
    }
}
