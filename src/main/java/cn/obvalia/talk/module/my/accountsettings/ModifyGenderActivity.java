/*
 * Edits the account's gender. start passes the current value in and initViews checks the matching
 * button. A tap sends the new value and shows a progress overlay. onResult then closes the screen
 * on success, or keeps it open and shows the server's message on failure.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.utils.toast.ToastUtil;

/**
 * The account's gender editor: two choices, 1 male and 2 female, each sent through the account
 * task; the caller gets RESULT_OK once the server has taken the new gender (the account is updated
 * from its answer).
 */
public class ModifyGenderActivity extends BaseActivity implements View.OnClickListener,
        AccountTaskCallbackBase {
    private RadioButton maleButton;
    private RadioButton femaleButton;

    public static void start(Activity activity, int gender, int requestCode) {
        Intent intent = new Intent(activity, ModifyGenderActivity.class);
        intent.putExtra("keyGender", gender);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_modify_gender;
    }

    @Override
    protected void getViews() {
        maleButton = (RadioButton) findViewById(R.id.rbGenderMale);
        femaleButton = (RadioButton) findViewById(R.id.rbGenderFemale);
    }

    @Override
    protected void initViews() {
        // A value of 0, the default when none came, leaves both buttons unchecked.
        int gender = getIntent().getIntExtra("keyGender", 0);
        maleButton.setChecked(gender == 1);
        femaleButton.setChecked(gender == 2);
    }

    @Override
    protected void registerListeners() {
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        XCProgressHUD.show(this);
        // Every tap sends a request, even on the button that is already checked. The male button
        // maps to 1 and any other view to 2.
        AppInstances.getAccount().getAccountTask().requestByType(v == maleButton ? 1 : 2, this);
    }

    @Override
    public void onResult(boolean success, String msg) {
        // The overlay is dismissed on both outcomes, so after a failed request the toast shows and
        // the student can pick again.
        XCProgressHUD.dismiss(this);
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(msg);
        }
    }
}
