package cn.obvalia.talk.module.my.accountinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.image.util.DrawableUtils;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyBirthdayActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyEnglishNameActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyNickNameActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyPasswordActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyPhoneNumberActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyRecordingActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifySignActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.module.my.profile.AccountInfoEvents;

import com.obvalia.account.Account;
import com.obvalia.account.ResultCallbacks;
import com.obvalia.talk.baseui.config.ContentUrl;
import com.obvalia.talk.baseui.helper.avatar.AvatarHelper;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.talk.profile.account.AccountProfile;
import com.obvalia.utils.TimeUtils;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Junior version of the page, built on its own layout rather than extending AccountInfoActivity.
 * Gender is saved straight from this page instead of on a separate screen.
 */
public class JuniorAccountInfoActivity extends BaseActivity
    implements View.OnClickListener, ResultCallbacks.OnResultListener, AvatarHelper.Callback,
        AccountEvents.ProfileUpdateListener {

    protected final int requestEnglishName = 1006;
    private final int requestNickName = 1003;
    private final int requestSign = 1004;
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView englishNameText;
    private TextView birthdayText;
    private TextView phoneNumberText;
    private FrameLayout girlGenderLayout;
    private FrameLayout boyGenderLayout;
    private TextView signText;
    private VoicePlayView voicePlayView;
    private AvatarHelper avatarHelper;
    private AccountProfile profile;
    private Account account;
    private TextView studentIdentityText;
    /**
     * Starts out true so the nickname shows until the visible-fields request answers in onResume.
     */
    private boolean nickNameVisible = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, JuniorAccountInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_account_info_junior;
    }

    /**
     * Only a null profile fails setup; account is stored even if it is null.
     */
    @Override
    protected boolean initData() {
        account = AppInstances.getAccount();
        profile = AppInstances.getAccountProfile();
        return null != profile;
    }

    @Override
    protected void getViews() {
        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        nickNameText = (TextView) findViewById(R.id.text_nick_name);
        englishNameText = (TextView) findViewById(R.id.text_english_name);
        birthdayText = (TextView) findViewById(R.id.text_birthday);
        phoneNumberText = (TextView) findViewById(R.id.text_phone_number);
        girlGenderLayout = (FrameLayout) findViewById(R.id.fl_gender_girl);
        boyGenderLayout = (FrameLayout) findViewById(R.id.fl_gender_boy);
        signText = (TextView) findViewById(R.id.text_sign);
        voicePlayView = (VoicePlayView) findViewById(R.id.viewVoicePlay);

        studentIdentityText = (TextView) findViewById(R.id.text_student_identity);
    }

    /**
     * Avatar taps are handled by the helper attached to the image. Birthday and English name are
     * drawn once here and after that only on profile updates.
     */
    @Override
    protected void initViews() {
        avatarHelper = new AvatarHelper(this, this);
        avatarHelper.attach(avatarImage);

        updateBirthday();
        updateEnglishName();
    }


    private void showPasswordItems() {

        findViewById(R.id.text_password).setVisibility(View.VISIBLE);
        findViewById(R.id.password_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.text_password_title).setVisibility(View.VISIBLE);
    }

    private void hidePasswordItems() {
        findViewById(R.id.text_password).setVisibility(View.GONE);
        findViewById(R.id.password_divider).setVisibility(View.GONE);
        findViewById(R.id.text_password_title).setVisibility(View.GONE);

    }

    /**
     * Called on every resume; the avatar loads from its URL and falls back to the default image.
     */
    protected void updateViews() {
        AppInstances.getImageLoader().loadImage(
            account.getAvatarUrl(), avatarImage, R.drawable.default_avatar);

        updateNickName();
        updatePhone();
        updateSign();
        updateGenderBackground();

        //语音
        if (TextUtils.isEmpty(account.getAudioUrl())) {
            voicePlayView.setVisibility(View.GONE);
        } else {
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setVoice(account.getAudioUrl(), account.getAudioDuration());
        }
    }

    private void updateSign() {
        signText.setText(account.getSignText());
    }

    /**
     * Resets both gender tiles first so only one can stay highlighted; a gender other than 1 or 2
     * leaves neither highlighted.
     */
    private void updateGenderBackground() {
        boyGenderLayout.setBackgroundResource(R.drawable.bg_corner_f0_17d5);
        girlGenderLayout.setBackgroundResource(R.drawable.bg_corner_f0_17d5);
        switch (account.getGender()) {
            case 1:
                boyGenderLayout.setBackgroundResource(R.drawable.bg_corner_fff5e5_17d5);
                break;
            case 2:
                girlGenderLayout.setBackgroundResource(R.drawable.bg_corner_fff5e5_17d5);
                break;
            default:
                break;
        }
    }

    /**
     * A missing profile, or a birthday of 0 or less, shows a yellow prompt to enter it. Otherwise
     * seconds are scaled to milliseconds for formatting.
     */
    private void updateBirthday() {
        boolean showBirthday = false;
        if (null != profile) {
            long birthday = profile.getBirthday();
            if (birthday > 0) {
                showBirthday = true;
                birthdayText.setTextColor(ResourceUtils.getColor(this, R.color.text_color_92));
                birthdayText.setText(
                        TimeUtils.formatDate(birthday * 1000, "-"));
            }
        }

        if (!showBirthday) {
            birthdayText.setTextColor(ResourceUtils.getColor(this, R.color.main_yellow));
            birthdayText.setText(R.string.account_info_input_birthday);
        }
    }

    private void updateEnglishName() {
        if (TextUtils.isEmpty(profile.getEnglishName())) {
            englishNameText.setTextColor(ResourceUtils.getColor(this, R.color.main_yellow));
            englishNameText.setText(R.string.account_info_input_english_name);
        } else {
            englishNameText.setTextColor(ResourceUtils.getColor(this, R.color.text_color_92));
            englishNameText.setText(profile.getEnglishName());
        }

    }

    /**
     * When the server marks the nickname as hidden, an input prompt is shown instead of the stored
     * name.
     */
    private void updateNickName() {
        if (!nickNameVisible) {
            nickNameText.setTextColor(
                ResourceUtils.getColor(this, R.color.main_yellow));
            nickNameText.setText(R.string.account_info_input_nickname);
        } else {
            nickNameText.setTextColor(
                ResourceUtils.getColor(this, R.color.text_color_92));
            nickNameText.setText(account.getNickname());
        }
    }

    /**
     * The password row, divider and title appear only when a phone number is bound.
     */
    private void updatePhone() {
        if (TextUtils.isEmpty(account.getPhoneNumber())) {
            phoneNumberText.setText(getString(R.string.bind_phone_number_title));
            phoneNumberText
                    .setTextColor(getResources().getColor(R.color.main_red));
            hidePasswordItems();
        } else {
            phoneNumberText.setText(account.getPhoneNumber());
            phoneNumberText
                    .setTextColor(getResources().getColor(R.color.text_color_92));
            showPasswordItems();
        }
    }

    @Override
    protected void registerListeners() {
        nickNameText.setOnClickListener(this);
        englishNameText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        phoneNumberText.setOnClickListener(this);
        studentIdentityText.setOnClickListener(this);
        girlGenderLayout.setOnClickListener(this);
        boyGenderLayout.setOnClickListener(this);
        findViewById(R.id.text_password).setOnClickListener(this);
        findViewById(R.id.rl_sign_container).setOnClickListener(this);
        findViewById(R.id.vgRecording).setOnClickListener(this);

        if (null != profile) {
            profile.addListener((AccountEvents.ProfileUpdateListener) this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != profile) {
            profile.removeListener((AccountEvents.ProfileUpdateListener) this);
        }
    }

    @Override
    public void onProfileUpdate() {
        updateBirthday();
        updateEnglishName();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateViews();

        // The callback can arrive after onResume returns; it stores the nickname flag and redraws
        // only the nickname. The other visibility flags are ignored.
        AccountInfoEvents.requestVisibleFields(new AccountInfoEvents.FieldsListener() {
            @Override
            public void onFieldsUpdate(boolean emailVisible,
                                       boolean nickNameVisible,
                                       boolean phoneNumberVisible,
                                       boolean fullNameVisible, boolean birthdayVisible) {
                JuniorAccountInfoActivity.this.nickNameVisible = nickNameVisible;
                updateNickName();
            }
        });

        // Completed identity shows an end-aligned grey label; otherwise a start-aligned yellow tip
        // is shown.
        AccountInfoEvents.requestStudentIdentity(new AccountInfoEvents.IdentityListener() {
            @Override
            public void onStudentIdentityCompleted(boolean completed) {
                if (completed) {
                    studentIdentityText.setText(R.string.account_info_identity_completed);
                    studentIdentityText.setGravity(Gravity.END);
                    studentIdentityText.setTextColor(ResourceUtils.getColor(JuniorAccountInfoActivity.this, R.color.text_color_92));
                } else {
                    studentIdentityText.setGravity(Gravity.START);
                    studentIdentityText.setText(R.string.account_info_identity_tip);
                    studentIdentityText.setTextColor(ResourceUtils.getColor(JuniorAccountInfoActivity.this, R.color.main_yellow));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!ProgressDialog.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.text_english_name == id) {
            ModifyEnglishNameActivity.start(this, account.getEnglishName(), requestEnglishName);
        } else if (R.id.text_birthday == id) {
            ModifyBirthdayActivity.start(this);
        } else if (id == R.id.text_nick_name) {
            ModifyNickNameActivity.start(JuniorAccountInfoActivity.this,
                    account.getNickname(), requestNickName);
        } else if (id == R.id.text_phone_number) {
            ModifyPhoneNumberActivity.start(JuniorAccountInfoActivity.this,
                    account.getPhoneNumber(), 0);
        } else if (id == R.id.text_password) {
            ModifyPasswordActivity.start(JuniorAccountInfoActivity.this);
        } else if (id == R.id.rl_sign_container) {
            ModifySignActivity.start(JuniorAccountInfoActivity.this, requestSign);
        } else if (id == R.id.vgRecording) {
            ModifyRecordingActivity.start(this, false);
        } else if (id == R.id.fl_gender_boy) {
            ProgressDialog.show(this);
            AppInstances.getAccountEditor().updateGender(1, this);
        } else if (id == R.id.fl_gender_girl) {
            ProgressDialog.show(this);
            AppInstances.getAccountEditor().updateGender(2, this);
        } else if (id == R.id.text_student_identity) {
            WebViewActivity.open(this, new WebViewOption(ContentUrl.kStudentIdentity.value()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestEnglishName == requestCode) {
            if (RESULT_OK == resultCode) {
                AppInstances.getProfileManager().refresh();
            }
        } else if (requestNickName == requestCode) {
            if (RESULT_OK == resultCode) {
                updateNickName();
            }
        } else if (requestSign == requestCode) {
            if (RESULT_OK == resultCode) {
                updateSign();
            }
        } else {
            if (null == avatarHelper || avatarHelper.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAvatarUpdateStart() {

    }

    @Override
    public void onAvatarUpdateFinish(boolean success, @Nullable String err) {
        if (null != avatarHelper) {
            Bitmap bitmap = avatarHelper.getAvatarBitmap();
            if (null != bitmap) {
                avatarImage.setImageBitmap(DrawableUtils.toRoundBitmap(bitmap, true));
            }
        }
    }

    /**
     * Dismisses the dialog on both outcomes. On failure the server message is shown and the tiles
     * keep their old highlight.
     */
    @Override
    public void onResult(boolean success, String errmsg) {
        ProgressDialog.dismiss(this);

        if (success) {
            updateGenderBackground();
            ToastUtil.show(R.string.account_info_update_gender_success);
        } else {
            ToastUtil.show(errmsg);
        }
    }
}
