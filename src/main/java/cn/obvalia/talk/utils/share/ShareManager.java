package cn.obvalia.talk.utils.share;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * The older share manager, with only what SinaEntryActivity calls: the Weibo app's reply to a
 * share, read from the intent it returns with and handed to the screen.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** An intent without the Weibo app's extras carries no reply, and nothing is handed on. */
    public void handleIntent(Intent intent, IWeiboHandler.Response response) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.fromBundle(extras);
        response.onResponse(baseResponse);
    }
}
