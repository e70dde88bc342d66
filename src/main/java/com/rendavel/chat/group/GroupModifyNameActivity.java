/*
 * Lets the user rename a group whose dialog id arrives in the launching intent. start() packs the
 * id and current name; initData rejects a missing id, and initViews prefills the field, puts the
 * cursor at the end and sets the field's background according to whether it holds text. A tap on
 * the button sends non-empty text through GroupOperation.changeGroupName, and the reply either
 * updates the local alias and closes the screen or shows the server's error as a toast.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityGroupModifyNameBinding;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class GroupModifyNameActivity extends BaseBindingActivity<RendaVelViewModel, ActivityGroupModifyNameBinding> implements View.OnClickListener {
    private long groupId;

    /**
     * The extra keys written here are the same ones that initData and initViews read back.
     */
    public static void start(Context context, long dialogId, String groupName) {
        Intent intent = new Intent(context, GroupModifyNameActivity.class);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("name", groupName);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        groupId = getIntent().getLongExtra("dialogId", 0);
        // A missing id reads as 0, which makes this return false to the base activity.
        return groupId != 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.k;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        mBindingView.button.setOnClickListener(this);
        mBindingView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text gets one background and empty text gets the other.
                if (!TextUtils.isEmpty(s)) {
                    mBindingView.contentLayout.setBackgroundResource(R.drawable.q);
                } else {
                    mBindingView.contentLayout.setBackgroundResource(R.drawable.p);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is attached before the prefill, so this setText already applies the matching
        // background.
        mBindingView.editText.setText(getIntent().getStringExtra("name"));
        Selection.setSelection(mBindingView.editText.getText(), mBindingView.editText.getText().length());
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.e) {
            // Empty text sends no request.
            if (!TextUtils.isEmpty(mBindingView.editText.getText())) {
                String name = mBindingView.editText.getText().toString();
                GroupOperation.changeGroupName(this,
                        name,
                        groupId, httpTask -> onModifyNameResult(httpTask, name));
            }
        }
    }

    private void onModifyNameResult(HttpTask httpTask, String name) {
        if (httpTask.result.success) {
            // The local alias is updated only after the server reports success. It takes the
            // name that was sent.
            GroupManager.getInstance().setGroupAlias(groupId, name);
            finish();
        } else {
            // On failure the screen stays open with the text intact, so the user can try again.
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }
}
