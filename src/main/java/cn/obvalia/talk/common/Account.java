package cn.obvalia.talk.common;

import com.obvalia.utils.LogEx;
import com.sina.weibo.sdk.api.share.BaseResponse;

/**
 * The older account object, with only what SinaEntryActivity calls: the Weibo app's reply to a
 * share. Nothing in this app waits for that reply (its shares go through the new Weibo SDK and
 * SocialShareManager), so the reply is logged.
 */
public class Account {
    private static final Account INSTANCE = new Account();

    public static Account getInstance() {
        return INSTANCE;
    }

    public void handleShareResponse(BaseResponse baseResponse) {
        LogEx.info("weibo share reply: " + baseResponse.errCode + " " + baseResponse.errMsg);
    }
}
