/*
 * Screen where the user writes a reason before adding the member passed in the intent to the
 * blacklist. startForResult puts the MemberInfo under "profile", and initData reads it back.
 * Submitting checks that the text is non-empty and, in the customer app, at least 15 display-width
 * units long. It then hands the text to BlackListOperation. A successful result sets RESULT_OK and
 * finishes, and a failure shows the server error. Back navigation asks for confirmation while text
 * is entered.
 */
package com.rendavel.profile.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivitySetBlackBinding;
import com.rendavel.profile.operation.BlackListOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

public class SetBlackActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySetBlackBinding> {

    private MemberInfo memberInfo;

    @Override
    protected void getViews() {
    }

    @Override
    protected boolean initData() {
        // Must use the same "profile" key as startForResult; returns false when the extra is
        // missing.
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("profile");
        return memberInfo != null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean onBackNavigationRequested() {
        // An open dialog is dismissed first, so a back press closes it instead of leaving the
        // screen.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        if (!TextUtils.isEmpty(mBindingView.editText.getText())) {
            // Returning true consumes the back press; the screen closes only if finishOnConfirm
            // receives true.
            SDAlertDlg.createAndShow(getString(R.string.W),
                    AndroidPlatformUtil.isChineseLanguage() ? "确定放弃编辑?" : "Discard your edit?", this, this::finishOnConfirm);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected void registerListeners() {
        mBindingView.submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void finishOnConfirm(boolean confirm) {
        if (confirm) {
            finish();
        }
    }

    private void onSubmitClicked(View v) {
        if (TextUtils.isEmpty(mBindingView.editText.getText())) {
            RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.x));
            return;
        }
        if (AppInstanceHelper.getAppHelper().isCustomer()) {
            // Measures display width, not character count. With a width of 9, the toast asks for
            // 15 - 9 = 6 more.
            int len = FormatUtils.getDisplayWidth(mBindingView.editText.getText());
            if (len < 15) {
                RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.y, 15 - len));
                return;
            }
        }
        BlackListOperation.confirmAddToBlackList(this, memberInfo, mBindingView.editText.getText().toString(), this::onAddToBlackListResult);
    }

    /**
     * Dismisses the progress HUD on both success and failure before reporting the result.
     */
    private void onAddToBlackListResult(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.q));
            // Lets the caller of startForResult see that the member was blacklisted.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    public static void startForResult(Activity context, MemberInfo otherSideInfo, int requestCode) {
        Intent intent = new Intent(context, SetBlackActivity.class);
        intent.putExtra("profile", otherSideInfo);
        context.startActivityForResult(intent, requestCode);
    }
}
