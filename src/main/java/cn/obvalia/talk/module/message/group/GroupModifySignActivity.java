/*
 * Edits a group's sign text, prefilled from the intent, and saves it from the nav bar's right
 * view. The request carries the dialog id from the extras. On success the group manager's cached
 * sign is updated and the page closes; otherwise a warning is shown.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.request.GroupRequests;

import com.obvalia.network.NetworkResponse;
import com.obvalia.utils.toast.ToastUtil;

public class GroupModifySignActivity extends BaseActivity{

    private long dialogId;

    private EditText signEdit;

    public static void start(Context context, long dialogId, String sign) {
        Intent intent = new Intent(context, GroupModifySignActivity.class);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("sign", sign);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_modify_sign;
    }

    @Override
    protected boolean initData() {
        dialogId = getIntent().getLongExtra("dialogId", 0);
        // A missing or zero id makes setup fail.
        return dialogId != 0;
    }

    @Override
    protected void getViews() {
        signEdit = (EditText) findViewById(AppResources.Id.etSign);
    }

    @Override
    protected void initViews() {
        signEdit.setText(getIntent().getStringExtra("sign"));
        // Puts the cursor at the end of the prefilled text.
        Selection.setSelection(signEdit.getText(), signEdit.getText().length());
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        // An empty field sends no request and shows no message; text that is only whitespace is
        // sent as typed.
        if (!TextUtils.isEmpty(signEdit.getText())) {
            final String sign = signEdit.getText().toString();
            GroupRequests.modifySign(this, sign, dialogId, new NetworkResponse.TaskCallback() {
                @Override
                public void onTaskFinish(NetworkResponse httpNetTask) {
                    if (httpNetTask.result.succeed) {
                        // The cache is updated with the text that was sent only after the server
                        // accepts.
                        AppInstances.getGroupManager().updateGroupSign(dialogId, sign);
                        finish();
                    } else {
                        // On failure the page stays open and the server's message is shown as a
                        // warning.
                        ToastUtil.showWarning(httpNetTask.result.getErrorMessage());
                    }
                }
            });
        }
    }
}
