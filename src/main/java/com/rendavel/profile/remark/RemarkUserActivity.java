/*
 * Lets the user set a remark name for another member and hands it back to the caller. start()
 * opens the screen for a result, with the member as a serializable extra, and initViews prefills
 * the hint and edit box with the member's display name. A tap on the navigation bar's right view
 * sends the typed text through UserOperation.setRemark. On success handleRemarkResult logs an
 * analytics event chosen by member category, shows a toast, writes the remark into memberInfo,
 * caches it in MemberInfoManager, and finishes with RESULT_OK and the text under "remark". On
 * failure it shows the server's error message and the screen stays open.
 */
package com.rendavel.profile.remark;

import android.app.Activity;
import android.content.Intent;

import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivityRemarkUserBinding;
import com.rendavel.profile.operation.UserOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

@Route(group = "profile", path = "/profile/activity/remark/user")
public class RemarkUserActivity extends BaseBindingActivity<RendaVelViewModel, ActivityRemarkUserBinding> {

    private MemberInfo memberInfo;

    public static void start(Activity activity, MemberInfo memberInfo, int requestCode) {
        Intent intent = new Intent(activity, RemarkUserActivity.class);
        intent.putExtra("member_info", memberInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected boolean initData() {
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("member_info");
        // Returns true even when no member was passed; initViews and onNavBarRightViewClick check
        // memberInfo for null instead.
        return true;
    }

    @Override
    protected void initViews() {
        if (memberInfo != null) {
            mBindingView.hintText.setText(getString(R.string.U) + memberInfo.getDisplayName());
            mBindingView.remarkEditText.setText(memberInfo.getDisplayName());
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Without a member there is no id to send, so the click does nothing.
        if (memberInfo == null) {
            return;
        }
        // The result arrives later in handleRemarkResult, which also reads the edit box again
        // rather than reusing this string.
        UserOperation.setRemark(this, memberInfo.getId(), mBindingView.remarkEditText.getText().toString()
                , this::handleRemarkResult);
    }


    private void handleRemarkResult(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            // The first event label is used when isCate(2) holds; any other category gets the
            // second.
            if (memberInfo.isCate(2)) {
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "set_alias", "给老师设置备注名成功");
            } else {
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "set_alias", "给学生设置备注名成功");
            }

            RendavelToastUtils.instance.showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "设置备注成功" : "Done");
            memberInfo.setRemark(mBindingView.remarkEditText.getText().toString());
            // The cached copy carries the new remark, so later member lookups see it before any
            // reload.
            MemberInfoManager.getInstance().cacheMemberInfo(memberInfo);
            Intent intent = new Intent();
            intent.putExtra("remark", mBindingView.remarkEditText.getText().toString());
            // The caller receives this intent in onActivityResult under the requestCode it passed
            // to start().
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }
}
