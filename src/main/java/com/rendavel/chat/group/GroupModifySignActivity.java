/*
 * Edits a group's sign text for the dialog id passed in the launching intent. start() writes the
 * id and the current sign; initData fails on a missing id, and initViews prefills the field with
 * the cursor at the end. Saving is triggered from the navigation bar's right view: non-empty text
 * goes to GroupOperation.changeGroupSign. On success the group's notice in GroupManager is set and
 * the screen closes; otherwise the server's error is shown.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;

import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityGroupModifySignBinding;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class GroupModifySignActivity extends BaseBindingActivity<RendaVelViewModel, ActivityGroupModifySignBinding> {
    private long groupId;

    public static void start(Context context, long dialogId, String groupSign) {
        Intent intent = new Intent(context, GroupModifySignActivity.class);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("sign", groupSign);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        groupId = getIntent().getLongExtra("dialogId", 0);
        // 0 is the default when the extra is absent, so a missing id makes this return false.
        return groupId != 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.l;
    }

    @Override
    protected void initViews() {
        mBindingView.editText.setText(getIntent().getStringExtra("sign"));
        Selection.setSelection(mBindingView.editText.getText(), mBindingView.editText.getText().length());
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onNavBarRightViewClick() {
        // The base handler runs first, even when the text is empty and nothing is sent.
        super.onNavBarRightViewClick();
        if (TextUtils.isEmpty(mBindingView.editText.getText())) {
            return;
        }

        String sign = mBindingView.editText.getText().toString();
        GroupOperation.changeGroupSign(this,
                sign,
                groupId, httpTask -> onModifySignResult(httpTask, sign));
    }

    private void onModifySignResult(HttpTask httpTask, String sign) {
        if (httpTask.result.success) {
            // The cache takes the text that was sent, not the field's text when the reply arrives.
            GroupManager.getInstance().setGroupNotice(groupId, sign);
            finish();
        } else {
            // The screen stays open on failure so the edit can be retried.
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }
}
