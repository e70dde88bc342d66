/*
 * Short-lived entry activity: it hands its launching intent to the shared ShareManager with itself
 * as the response handler, then finishes, and passes any share result it receives to the Account
 * singleton.
 */
package cn.obvalia.talk.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import cn.obvalia.talk.common.Account;

public class SinaEntryActivity extends Activity implements IWeiboHandler.Response{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShareManager.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Account.getInstance().handleShareResponse(baseResponse);
    }
}
