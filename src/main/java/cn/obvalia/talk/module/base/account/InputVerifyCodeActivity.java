/*
 * Drives the SMS code step for three verify types: reset password, register and modify phone
 * number. Extras from launch carry the phone, code, password and whether a picture code is needed;
 * onCreate then either labels the button for sending or starts a 60-second resend countdown ticked
 * by CountdownHandler. Resend and picture taps go through requestCode, whose reply is
 * onPictureCodeChecked. Next goes through verifyCode, whose reply, onVerifyCodeChecked, opens the
 * following screen or modifies the phone number. A following screen's RESULT_OK comes back through
 * onActivityResult and ends this screen too.
 */
package cn.obvalia.talk.module.base.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.module.account.AccountApi;
import cn.cydevex.module.account.AccountVerify;
import cn.cydevex.module.account.PhoneNumberApi;
import cn.cydevex.module.account.VerifyRequest;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import java.lang.ref.WeakReference;

public class InputVerifyCodeActivity extends BaseActivity
        implements View.OnClickListener, VerifyRequest.Callback, AccountVerify.Callback,
        PhoneNumberApi.Callback {
    private EditText verifyCodeView;
    private TextView resendView;
    private TextView descView;
    private VerifyRequest verifyRequest;
    private String phone;
    private String password;
    private String desc;
    /**
     * Wall-clock milliseconds of the last countdown start; updateResendButton measures elapsed
     * seconds from it.
     */
    private long lastSendTime;
    private AccountVerify.VerifyType verifyType;
    /**
     * Passed as the first argument to every account call and on to the next screen; separate from
     * the code the user types, which verifyCode reads.
     */
    private String code;
    private boolean needPictureCode;
    /**
     * Reset to 0 by a picture tap and replaced by the pcid from onPictureCodeChecked whenever a
     * new picture is needed.
     */
    private long pictureCodeId;
    private String pictureCodeUrl;
    private View pictureCodeLayout;
    private EditText pictureCodeView;
    private ImageView pictureCodeImage;
    /**
     * Picks the warning in onPictureCodeChecked: true after Resend or a picture tap, false after
     * Next.
     */
    private boolean resendRequested = false;

    /**
     * Flattens params into extras that initData reads back; the verify type travels as its int
     * value and is rebuilt with fromValue.
     */
    public static void launch(Activity activity, VerifyCodeParams params, int requestCode) {
        Intent intent = new Intent(activity, InputVerifyCodeActivity.class);
        intent.putExtra("desc", String.format(
                activity.getResources().getString(R.string.format_send_verify_code_desc),
                params.getPhone()));
        intent.putExtra("phone", params.getPhone());
        intent.putExtra("code", params.getCode());
        intent.putExtra("password", params.getPassword());
        intent.putExtra("VerifyCodeType", params.getVerifyType().getValue());
        intent.putExtra("need_picture_code", params.isNeedPictureCode());
        intent.putExtra("picture_code_id", params.getPictureCodeId());
        intent.putExtra("picture_code_url", params.getPictureCodeUrl());

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void OnPhoneNumberModified(boolean success, String message) {
        if (success) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Holds the activity through a WeakReference, so pending delayed messages do not keep it
     * reachable; once it is gone, a message is dropped and the tick loop stops.
     */
    static class CountdownHandler extends Handler {
        WeakReference<InputVerifyCodeActivity> activityRef;

        CountdownHandler(InputVerifyCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InputVerifyCodeActivity activity = activityRef.get();
            if (activity != null) {
                // Reposts itself every 500 ms while updateResendButton reports time left, so each
                // change of second shows within half a second.
                if (msg.what == 28) {
                    if (activity.updateResendButton()) {
                        sendEmptyMessageDelayed(28, 500L);
                    }
                }
            }
        }
    }

    private InputVerifyCodeActivity.CountdownHandler countdownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads needPictureCode and resendView, so super.onCreate must already have run initData
        // and getViews.
        super.onCreate(savedInstanceState);
        if (needPictureCode) {
            resendView.setText(R.string.send_v_code);
        } else {
            startCountdown();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_input_vertifycode;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        desc = intent.getStringExtra("desc");
        verifyType = AccountVerify.VerifyType.fromValue(intent.getIntExtra("VerifyCodeType", 0));
        phone = intent.getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        code = intent.getStringExtra("code");
        needPictureCode = intent.getBooleanExtra("need_picture_code", false);
        pictureCodeId = intent.getLongExtra("picture_code_id", 0L);
        pictureCodeUrl = intent.getStringExtra("picture_code_url");

        countdownHandler = new InputVerifyCodeActivity.CountdownHandler(this);

        return true;
    }

    @Override
    protected void getViews() {
        verifyCodeView = (EditText) findViewById(R.id.etVerifyCode);
        resendView = (TextView) findViewById(R.id.tvResend);
        descView = (TextView) findViewById(R.id.tvDesc);
        pictureCodeLayout = findViewById(R.id.vgPictureCode);
        pictureCodeImage = (ImageView) findViewById(R.id.imvPictureCode);
        pictureCodeView = findViewById(R.id.etPictureCode);
    }

    @Override
    protected void initViews() {
        // The picture area's visibility follows needPictureCode from the intent; descView stays
        // empty in that case until a code is sent without a picture being needed.
        refreshPictureCode();
        if (needPictureCode) {
            descView.setText("");
        } else {
            descView.setText(desc);
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.bnNext).setOnClickListener(this);
        findViewById(R.id.tvResend).setOnClickListener(this);
        pictureCodeImage.setOnClickListener(this);
    }

    protected void startCountdown() {
        // A delay of 0 queues the first tick at once; lastSendTime is set before
        // updateResendButton runs, so the label starts at the full 60.
        countdownHandler.sendEmptyMessageDelayed(28, 0);
        lastSendTime = System.currentTimeMillis();
        updateResendButton();
    }

    private boolean updateResendButton() {
        // Whole seconds elapsed, truncated: 12700 ms gives 12, leaving 48, so the label is the
        // resend text followed by (48). At 60 seconds or more the view becomes clickable and false
        // ends the handler loop.
        long timePast = (System.currentTimeMillis() - lastSendTime) / 1000;
        long timeLeft = 60 - timePast;
        String base = getString(R.string.resend);
        if (timeLeft <= 0) {
            resendView.setClickable(true);
            resendView.setTextColor(getResources().getColor(R.color.text_color_clickable));
            resendView.setText(base);
            return false;
        }

        resendView.setClickable(false);
        resendView.setTextColor(getResources().getColor(R.color.text_color_80));
        StringBuilder sb = new StringBuilder(base);
        sb.append("(").append(timeLeft).append(")");
        resendView.setText(sb.toString());
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.tvResend) {
            // The picture code must be typed before a new SMS code can be requested.
            if (needPictureCode && TextUtils.isEmpty(pictureCodeView.getText())) {
                ToastHelper.showWarning(R.string.picture_code_hint);
                return;
            }

            resendRequested = true;

            DialogUtil.showLoading(this);

            if (verifyType == AccountVerify.VerifyType.kRegister) {
                EventTracker.track(this,
                        "Register_Login_Page", "验证码下一步点击");
            }
            requestCode();
        } else if (id == R.id.bnNext) {
            resendRequested = false;
            verifyCode();
        } else if (R.id.imvPictureCode == id) {
            resendRequested = true;
            // A picture tap drops the held id and typed text, so requestCode asks with id 0 and an
            // empty answer; the reply may bring a new id and picture.
            pictureCodeId = 0L;
            pictureCodeView.setText("");
            requestCode();
        }
    }

    private void requestCode() {
        AccountApi accountApi = Account.getAccountApi();
        // Only these three types send a request; each passes the held picture id and the typed
        // picture text.
        if (verifyType.equals(AccountVerify.VerifyType.kResetPassword)) {
            accountApi.requestVerifyCode(code, phone, AccountVerify.VerifyType.kResetPassword,
                    pictureCodeId, pictureCodeView.getText().toString(), this);
        } else if (verifyType.equals(AccountVerify.VerifyType.kRegister)) {
            accountApi.requestVerifyCode(code, phone, AccountVerify.VerifyType.kRegister,
                    pictureCodeId, pictureCodeView.getText().toString(), this);
        } else if (verifyType.equals(AccountVerify.VerifyType.kModifyPhoneNumber)) {
            accountApi.requestVerifyCode(code, phone, AccountVerify.VerifyType.kModifyPhoneNumber,
                    pictureCodeId, pictureCodeView.getText().toString(), this);
        }
    }

    private void verifyCode() {
        if (needPictureCode && TextUtils.isEmpty(pictureCodeView.getText())) {
            ToastHelper.showWarning(R.string.picture_code_hint);
            return;
        }

        // This local code shadows the field: this.code goes to VerifyRequest as the first argument
        // and the trimmed typed code as the third.
        String code = verifyCodeView.getText().toString().trim();
        // The request is built once and reused; later Next taps only replace the typed code before
        // sending again.
        if (verifyRequest == null) {
            verifyRequest = new VerifyRequest(this.code, phone, code, verifyType, this);
        } else {
            verifyRequest.updateCode(code);
        }

        verifyRequest.send();
    }

    @Override
    public void onPictureCodeChecked(boolean success, boolean needPictureCode, long pcid,
                                     String pictureUrl, boolean cancel, String tips) {
        DialogUtil.hideLoading(this);

        if (success) {
            boolean needRefreshPicture = false;
            // A new picture is loaded when one becomes needed or the server returns a different
            // id; for example, held id 5 and reply id 7 refresh it, while reply id 5 keeps the
            // typed answer, because refreshPictureCode clears the field.
            if (!this.needPictureCode && needPictureCode) {
                needRefreshPicture = true;
            } else if (this.needPictureCode && needPictureCode && this.pictureCodeId != pcid) {
                needRefreshPicture = true;
            }

            if (needRefreshPicture) {
                this.needPictureCode = needPictureCode;
                this.pictureCodeId = pcid;
                this.pictureCodeUrl = pictureUrl;
                refreshPictureCode();
            }

            // With no picture code needed, the description is shown and the 60-second countdown
            // restarts from now.
            if (!needPictureCode) {
                descView.setText(desc);
                startCountdown();
            } else {
                // The hint shows after Resend or a picture tap, the error text otherwise.
                if (resendRequested) {
                    ToastHelper.showWarning(R.string.picture_code_hint);
                } else {
                    ToastHelper.showWarning(R.string.picture_code_error);
                }
            }
        } else {
            ToastHelper.show(tips);
        }
    }

    private void refreshPictureCode() {
        pictureCodeView.setText("");
        if (needPictureCode) {
            pictureCodeLayout.setVisibility(View.VISIBLE);
            // The picture area is loaded from pictureCodeUrl while visible, or given an empty URL
            // while hidden.
            Account.getImageLoader().display(pictureCodeUrl, pictureCodeImage);
        } else {
            pictureCodeLayout.setVisibility(View.GONE);
            Account.getImageLoader().display("", pictureCodeImage);
        }
    }

    @Override
    public void onVerifyCodeChecked(boolean success, String verifyCode, boolean pictureCodeAvailable, String tips) {
        // Request codes 101 and 102 must match the ones onActivityResult checks.
        if (success) {
            if (verifyType.equals(AccountVerify.VerifyType.kResetPassword)) {
                SetPasswordActivity.startForResult(this, code, phone, verifyCode, 101);
            } else if (verifyType.equals(AccountVerify.VerifyType.kRegister)) {
                InputRegisterInfoActivity.launch(this, code, phone, verifyCode, 102);
            } else if (verifyType.equals(AccountVerify.VerifyType.kModifyPhoneNumber)) {
                AccountApi accountApi = Account.getAccountApi();
                accountApi.modifyPhoneNumber(code, phone, password, verifyCode, this);
            }
        } else {
            // Falls back to a generic error text when the server gives no tips.
            if (TextUtils.isEmpty(tips)) {
                Toast.makeText(this, getString(R.string.tips_verify_code_error), Toast.LENGTH_SHORT)
                        .show();
            } else {
                ToastHelper.showWarning(tips);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either following screen also ends this screen with RESULT_OK; any other
        // result leaves it open for another attempt.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
