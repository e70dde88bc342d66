/*
 * Edits a group's name. The current name and the dialog id come in as extras, and the field's
 * background tracks whether it holds text. The commit button sends the new name, and only once the
 * server accepts does the local group cache get it and the page close. A failure shows a warning
 * and keeps the page open.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.request.GroupRequests;

import com.obvalia.network.NetworkResponse;
import com.obvalia.utils.toast.ToastUtil;

/**
 * Acts as the click listener for its own commit button, which initViews wires up.
 */
public class GroupModifyNameActivity extends BaseActivity implements View.OnClickListener{


    private long dialogId;

    private Button commitButton;
    private EditText nameEdit;
    private LinearLayout inputLayout;

    /**
     * The name extra prefills the field; the id uses the "dialogId" key that initData reads.
     */
    public static void start(Context context, long dialogId, String name) {
        Intent intent = new Intent(context, GroupModifyNameActivity.class);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_modify_name;
    }

    @Override
    protected boolean initData() {
        // A missing or zero id makes setup fail.
        dialogId = getIntent().getLongExtra("dialogId", 0);
        return dialogId != 0;
    }

    @Override
    protected void getViews() {
        commitButton = (Button) findViewById(AppResources.Id.btnCommit);
        nameEdit = (EditText) findViewById(AppResources.Id.etName);
        inputLayout = (LinearLayout) findViewById(AppResources.Id.vgInput);
    }

    @Override
    protected void initViews() {
        commitButton.setOnClickListener(this);

        // The watcher is added before setText, so the prefilled name already switches the input to
        // the pressed background.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text gets the pressed background and empty text the normal one.
                if (!TextUtils.isEmpty(s)) {
                    inputLayout.setBackgroundResource(AppResources.ImageRes.et_bg_pressed);
                } else {
                    inputLayout.setBackgroundResource(AppResources.ImageRes.et_bg_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameEdit.setText(getIntent().getStringExtra("name"));
        // Puts the cursor after the prefilled name, so typing appends to it.
        Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
    }

    /**
     * Nothing to register; the click listener is set in initViews.
     */
    @Override
    protected void registerListeners() {
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.record(v);
        int id = v.getId();

        // Only the commit button is handled; an empty field sends nothing and gives no feedback.
        if (AppResources.Id.btnCommit == id) {
            if (!TextUtils.isEmpty(nameEdit.getText())) {
                // The name is sent untrimmed, so any spaces typed are part of it.
                final String name = nameEdit.getText().toString();
                GroupRequests.modifyName(this, name, dialogId, new NetworkResponse.TaskCallback() {
                    @Override
                    public void onTaskFinish(NetworkResponse httpNetTask) {
                        if (httpNetTask.result.succeed) {
                            // The local cache is updated only after the server accepts, using the
                            // name that was sent in the request.
                            AppInstances.getGroupManager().updateGroupName(dialogId, name);
                            finish();
                        } else {
                            // A warning with the server's message is shown, and the edit stays on
                            // screen.
                            ToastUtil.showWarning(httpNetTask.result.getErrorMessage());
                        }
                    }
                });
            }
        }
    }
}
