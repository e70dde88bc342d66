package cn.obvalia.talk.module.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.my.operation.StudentOperation;

import com.belrano.baselogic.activity.BaseEditTextActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.jetbrains.annotations.Nullable;

public class RemindStudentActivity extends BaseEditTextActivity {

    private MemberInfo memberInfo;

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        // The extra key must match the one written in start(); returning false here leaves the
        // screen without a member to remind.
        memberInfo = (MemberInfo) intent.getSerializableExtra("member_information");
        if (memberInfo == null) {
            return false;
        }
        // Shows the nickname, with the remark in parentheses only when one is set, e.g. "Amy(class
        // 3)" or just "Amy".
        leftText = memberInfo.getNickname() +
                (TextUtils.isEmpty(memberInfo.getRemark()) ? "" : "(" + memberInfo.getRemark() + ")");
        nextText = getString(R.string.send);
        hintText = getString(R.string.my_students_remind_hint);
        return true;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
    }

    @Override
    protected void initExtraViews() {
        // The inherited input is turned into a fixed-height, top-left aligned multi-line box for a
        // free-text reminder.
        inputEditText.setSingleLine(false);
        int height = (int) ResourcesUtils.getDimension(this, R.dimen.height_150);
        // The cast assumes the input sits in a RelativeLayout; when no layout params are set yet,
        // the height is left as it is.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            inputEditText.setLayoutParams(lp);
        }

        int padding = (int) ResourcesUtils.getDimension(this, R.dimen.space_5);
        inputEditText.setPadding(padding, padding, padding, padding);
        inputEditText.setBackgroundResource(R.drawable.bg_multiline_edit_selector);
        inputEditText.setGravity(Gravity.LEFT | Gravity.TOP);

        descView.setVisibility(View.GONE);
    }

    @Override
    protected void onNext(String key) {
        final String inputContent = key.trim();
        if (!TextUtils.isEmpty(inputContent)) {
            StudentOperation.instance.remindStudent(this, AppInstances.getAccount().getUserId(), memberInfo.getId(),
                    inputContent, new StudentOperation.OnRemindStudent() {
                @Override
                public void onSuccess() {
                    // RESULT_OK goes back to the caller started with reqCode; on failure the
                    // screen stays open so the text can be resent.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(@Nullable String errorMessage) {
                    RendavelToastUtils.INSTANCE.showShort(errorMessage);
                }
            });
        }

    }

    /**
     * Launches for a result; the caller gets RESULT_OK only after a reminder has been sent.
     */
    public static void start(@NonNull Activity activity, MemberInfo member, int reqCode) {
        Intent intent = new Intent(activity, RemindStudentActivity.class);
        intent.putExtra("member_information", member);
        activity.startActivityForResult(intent, reqCode);
    }

}
