/*
 * Lets the user write a multi-line reminder to one student and send it. Callers launch it through
 * start, which puts the student in the intent under the same key that initData reads back;
 * initData then builds the title, the button text and the hint. setupContent turns the base input
 * into a tall multi-line box. onSubmit sends the trimmed text through StudentOperation, and on
 * success returns RESULT_OK and closes, or on failure shows the error as a toast.
 */
package cn.obvalia.talk.module.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;

import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.rendavel.my.operation.StudentOperation;

import org.jetbrains.annotations.Nullable;

public class RemindStudentActivity extends BaseEditTextActivity {

    /**
     * The student being reminded, set from the intent in initData; onSubmit reads its id, so it
     * must be non-null by then.
     */
    private MemberInfo memberInfo;

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        // The extra key has to match the one written in start, or memberInfo stays null.
        memberInfo = (MemberInfo) intent.getSerializableExtra("member_information");
        // Returning false tells the base activity that no student was supplied.
        if (memberInfo == null) {
            return false;
        }
        // Example: name "Li" with remark "Tom" gives "Li(Tom)"; a null or empty remark gives just
        // "Li".
        title = memberInfo.getName() +
                (TextUtils.isEmpty(memberInfo.getRemark()) ? "" : "(" + memberInfo.getRemark() + ")");
        defaultText = getString(R.string.send);
        hint = getString(R.string.my_students_remind_hint);
        return true;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
    }

    @Override
    protected void setupContent() {
        EditText inputEditText = mBindingView.inputEdit;
        // Allows line breaks so the reminder can span several lines.
        inputEditText.setSingleLine(false);
        int height = (int) ResourcesUtils.getDimension(this, R.dimen.height_150);
        // When no layout params are set yet, the height is left as it is.
        ViewGroup.LayoutParams lp = inputEditText.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            inputEditText.setLayoutParams(lp);
        }

        int padding = (int) ResourcesUtils.getDimension(this, R.dimen.space_5);
        inputEditText.setPadding(padding, padding, padding, padding);
        inputEditText.setBackgroundResource(R.drawable.bg_multiline_edit_selector);
        // Makes text start at the top-left of the taller box instead of centered vertically.
        inputEditText.setGravity(Gravity.LEFT | Gravity.TOP);

        mBindingView.hintText.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit(String key) {
        final String inputContent = key.trim();
        // Whitespace-only input sends nothing and leaves the screen open.
        if (!TextUtils.isEmpty(inputContent)) {
            StudentOperation.INSTANCE.remindStudent(this, AppInstances.getAccount().getAccountIdNumber(), memberInfo.getId(),
                    inputContent, new StudentOperation.OnRemindStudent() {
                @Override
                public void onSuccess() {
                    // The caller's onActivityResult sees RESULT_OK for the reqCode it passed to
                    // start.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(@Nullable String errorMessage) {
                    RendavelToastUtils.INSTANCE.showShortToast(errorMessage);
                }
            });
        }

    }

    /**
     * The reqCode comes back with the result, so the caller can tell this screen's result apart
     * from others.
     */
    public static void start(@NonNull Activity activity, MemberInfo member, int reqCode) {
        Intent intent = new Intent(activity, RemindStudentActivity.class);
        intent.putExtra("member_information", member);
        activity.startActivityForResult(intent, reqCode);
    }

}
