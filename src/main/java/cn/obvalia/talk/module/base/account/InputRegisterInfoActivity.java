/*
 * Collects the profile for a new account after its phone has been verified (avatar, gender,
 * nickname, birthday, password, optional invite code) and sends the registration. The phone,
 * country code and verification code arrive as intent extras written by launch and read back in
 * initData. A submit click runs four checks in a short-circuit chain, then submitRegistration
 * shows a progress HUD and calls the account task, whose callback reaches onRegisterResult. On
 * success the account is saved, the invite code applied and the screen finishes with RESULT_OK:
 * directly when no avatar was chosen, or after the picker's upload when one was, through
 * onAccountCreated.
 */
package cn.obvalia.talk.module.base.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.ui.widget.DatePicker;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.image.ImagePicker;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.settings.inviter.InviterOperation;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.Nullable;

public class InputRegisterInfoActivity extends BaseActivity implements View.OnClickListener,
        ImagePicker.Callback {
    /**
     * Static, so its value outlives this instance; it is set only in the no-avatar success branch
     * of onRegisterResult.
     */
    private static boolean registerSucceeded;
    private EditText passwordView;

    private String phone;
    private String countryCode;
    private String verificationCode;

    private ImageView avatarView;
    private TextView maleView;
    private TextView femaleView;
    private EditText nicknameView;
    private EditText birthdayView;
    private EditText inviteCodeView;

    /**
     * Starting date handed to the first birthday picker; each picked date overwrites these, so the
     * picker reopens on the last choice.
     */
    private int birthYear = 1990;
    private int birthMonth = 0;
    private int birthDay = 1;
    /**
     * Stays -1 until a date is picked; submitRegistration divides it by 1000, and Java integer
     * division turns -1 into 0, so an unpicked birthday is sent as 0.
     */
    private long birthTimestamp = -1;

    /**
     * Becomes true only when the picker returns a non-null bitmap; it gates submission and chooses
     * which success path onRegisterResult takes.
     */
    private boolean avatarSelected;

    private ImagePicker imagePicker;
    private AccountSavingUtil accountManager;

    /**
     * The extra keys written here must match the ones initData reads. The caller gets RESULT_OK
     * through finishWithResult once registration completes.
     */
    public static void launch(final Activity activity, String countryCode,
                              final String phone, final String verificationCode,
                              int requestCode) {
        Intent intent = new Intent(activity, InputRegisterInfoActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_input_register_info;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        countryCode = intent.getStringExtra("countryCode");
        verificationCode = intent.getStringExtra("VerificationCode");

        // This activity is passed both as the host and as the ImagePicker.Callback it implements.
        imagePicker = new ImagePicker(this, this);

        accountManager = AccountSavingUtil.getInstance();

        return true;
    }

    @Override
    protected void getViews() {
        avatarView = (ImageView) findViewById(R.id.ivSelectAvatar);
        maleView = (TextView) findViewById(R.id.tvMale);
        femaleView = (TextView) findViewById(R.id.tvFemale);
        nicknameView = (EditText) findViewById(R.id.etNickname);
        birthdayView = (EditText) findViewById(R.id.etBirthday);
        passwordView = (EditText) findViewById(R.id.etPassword);
        inviteCodeView = findViewById(R.id.etInviteCode);
    }

    @Override
    protected void initViews() {
        imagePicker.init();
        imagePicker.bindView(findViewById(R.id.vgSelectAvatar));

        // The visible-password variation shows the typed password as plain text instead of masking
        // it.
        passwordView.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        nicknameView.setSingleLine();
    }

    @Override
    protected void registerListeners() {
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        // Clicks on the root view fall through to the else branch of onClick, which hides the soft
        // keyboard.
        getMRootView().setOnClickListener(this);
        findViewById(R.id.bnSubmit).setOnClickListener(this);

        birthdayView.setOnClickListener(this);
        // Focus opens the picker as well as a click, so moving focus into the field shows it
        // without a further tap.
        birthdayView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showBirthdayPicker();
                }
            }
        });

        nicknameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogEx.d("bytes: " + StringUtil.getByteLength(s.toString(), "GBK"));
                // Trim the nickname to at most 16 bytes in GBK encoding
                boolean changed = false;
                String nickname = s.toString();
                // Drops one trailing character per pass until the GBK byte count is 16 or less;
                // for example, nine two-byte Chinese characters (18 bytes) lose one character to
                // reach 16.
                while (StringUtil.getByteLength(nickname, "GBK") > 16) {
                    nickname = nickname.substring(0, nickname.length() - 1);
                    changed = true;
                }

                // setText fires afterTextChanged again, but the text already fits then, so the
                // loop changes nothing and no further setText follows.
                if (changed) {
                    nicknameView.setText(nickname);
                    // setText moves the cursor, so it is put back at the end of the trimmed text.
                    nicknameView.setSelection(nicknameView.getText().length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back waits while the registration request runs.
        if (XCProgressHUD.isShowing(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tvMale) {
            maleView.setSelected(true);
            femaleView.setSelected(false);
        } else if (id == R.id.tvFemale) {
            femaleView.setSelected(true);
            maleView.setSelected(false);
        } else if (id == R.id.etBirthday) {
            showBirthdayPicker();
        } else if (id == R.id.bnSubmit) {
            // && short-circuits, so only the first failing check shows its toast; the order is
            // avatar, gender, nickname, password.
            if (checkAvatarSelected() && checkGender() && checkNickname() && checkPassword()) {
                EventTracker.onEvent(this,
                        "Register_Login_Page", "注册页面注册按钮点击");
                submitRegistration();
            }
        } else {
            AndroidPlatformUtil.hideSoftInput(this);
        }
    }

    private void showBirthdayPicker() {
        new DatePicker(this, birthYear, birthMonth, birthDay, new DatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfYear, long timestampInMS) {
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfYear;
                birthTimestamp = timestampInMS;

                birthdayView.setText(TimeUtil.formatDate(birthTimestamp, "-"));
            }
        }).show();
    }

    private void submitRegistration() {
        // The HUD stays up until onRegisterResult dismisses it, and onBackPressed ignores Back
        // while it shows.
        XCProgressHUD.show(this);
        // The built register task reads its fields under these names (as LoginInputVerifyCodeActivity
        // fills them): userName the phone, password the area, nickName the code, email the
        // password, phone the nickname, category the birthday.
        UserRegisterFields registerInfo = new UserRegisterFields();
        registerInfo.userName = phone;
        registerInfo.password = countryCode;
        registerInfo.nickName = verificationCode;
        // The nickname is trimmed just as checkNickname tested it, while the password goes out
        // exactly as typed, the same text checkPassword validated and saveAccount stores.
        registerInfo.phone = nicknameView.getText().toString().trim();
        registerInfo.email = passwordView.getText().toString();

        // Neither branch runs only if no gender is selected, and checkGender stops submission
        // before that can happen.
        if (maleView.isSelected()) {
            registerInfo.gender = 1;
        } else if (femaleView.isSelected()) {
            registerInfo.gender = 2;
        }

        // Milliseconds become whole seconds by truncation, for example 123456789 ms gives 123456;
        // the cast to int limits the value to 2147483647 seconds.
        registerInfo.category = (int) (birthTimestamp / 1000);

        // The lambda keeps only success and msg; code and extra are dropped.
        AccountHelper.Companion.getAccountTask().register(registerInfo,
                (success, code, msg, extra) -> onRegisterResult(success, msg));
    }

    /**
     * Shows the avatar hint toast and returns false until the picker has delivered a bitmap.
     */
    private boolean checkAvatarSelected() {
        if (!avatarSelected) {
            ToastUtil.show(getString(R.string.tips_select_avatar));
        }
        return avatarSelected;
    }

    /**
     * A nickname made only of spaces counts as empty here, because the text is trimmed first.
     */
    private boolean checkNickname() {
        if (!TextUtils.isEmpty(nicknameView.getText().toString().trim())) {
            return true;
        }

        Toast.makeText(this, getString(R.string.tips_input_nickname), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns true only for a valid password of 6 to 20 characters; anything else shows a toast
     * and returns false.
     */
    private boolean checkPassword() {
        String password = passwordView.getText().toString();
        if (StringUtil.isValidPassword(password)) {
            return true;
        }

        ToastUtil.show(getString(R.string.tips_password_length_limit_prompt));
        return false;
    }

    /**
     * One of the two gender views must be in the selected state; onClick keeps them mutually
     * exclusive.
     */
    private boolean checkGender() {
        if (!(maleView.isSelected() || femaleView.isSelected())) {
            Toast.makeText(this, getString(R.string.tips_select_gender), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Dismisses the HUD first, so after a failure the form is usable again and the server's tips
     * are shown in a toast.
     */
    public void onRegisterResult(boolean success, String tips) {
        XCProgressHUD.dismiss(this);
        if (success) {
            EventTracker.onEvent(this,
                    "Register_Login_Page", "注册成功（成功才算）");
            // The new_register flag is written to the app preferences before either success branch
            // runs.
            AppInstances.getPreferences().edit().putBoolean("new_register", true).apply();

            // With an avatar, saving, the inviter call and finishing are left to onAccountCreated
            // after the upload; without one they run right here.
            if (avatarSelected && imagePicker != null) {
                imagePicker.upload();
            } else {
                registerSucceeded = true;
                saveAccount();
                CharSequence inviteCode = inviteCodeView.getText();
                if (!TextUtils.isEmpty(inviteCode)) {
                    // With a null callback the inviter result is not awaited; the screen goes on
                    // to finish at once.
                    InviterOperation.setInviter(this, inviteCode.toString(), null);
                }

                finishWithResult();
            }
        } else {
            Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithResult() {
        // When getChannel returns 3, a free-trial apply request runs first and the screen finishes
        // only when it reports back; both outcomes end with RESULT_OK, so the request never blocks
        // the end of registration.
        if (AppChannel.getChannel() == 3) {
            // The register auto-apply of the course: the audition request the course operation
            // sends (area empty, the new account's phone, no referrer).
            CourseOperation.applyFreeTrialWithoutFeeExpect(this, 173108934578178L, "",
                    AccountImpl.getImpl().getPhone(), Channel.kRegisterAutoApply, 0,
                    new CourseOperation.OnFreeTrialApply() {
                        @Override
                        public void onSuccess() {
                            InputRegisterInfoActivity.this.setResult(Activity.RESULT_OK);
                            InputRegisterInfoActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String error) {
                            InputRegisterInfoActivity.this.setResult(Activity.RESULT_OK);
                            InputRegisterInfoActivity.this.finish();
                        }
                    });
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void saveAccount() {
        // Stores the country code, phone and the password text exactly as typed in the field.
        accountManager.saveAccount(countryCode, phone, passwordView.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker does not handle the result, nothing changes here; super runs in every
        // case after the picker.
        if (imagePicker != null) {
            if (imagePicker.onActivityResult(requestCode, resultCode, data)) {

                Bitmap bitmap = imagePicker.getBitmap();
                if (bitmap != null) {
                    avatarSelected = true;

                    // The bitmap is cropped to a circle for display only; avatarSelected was
                    // already set from the uncropped result.
                    bitmap = BitmapUtil.toCircleBitmap(bitmap, true);
                    avatarView.setImageBitmap(bitmap);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccountCreated(boolean success, @Nullable String msg) {
        if (!success) {
            ToastUtil.show(msg);
        }

        saveAccount();
        CharSequence inviteCode = inviteCodeView.getText();
        if (!TextUtils.isEmpty(inviteCode)) {
            InviterOperation.setInviter(this, inviteCode.toString(), null);
        }

        finishWithResult();
    }

    @Override
    public void onIdle() {

    }
}
