/*
 * Shows the signed-in account's avatar, nickname, phone, gender, signature and voice intro, and
 * opens an editor screen when one of those rows is tapped. The account is read once in initData.
 * getViews caches the views, and initViews and registerListeners then work on them, so getViews
 * must run first. onResume re-reads every field through updateViews, so changes made on another
 * screen appear on return. Results from editors started with a request code refresh just that
 * field. Other results go to the avatar helper, whose upload callback shows the cropped image as a
 * circle.
 */
package cn.obvalia.talk.module.my.accountinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyGenderActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyNickNameActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyPasswordActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyPhoneNumberActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifySignActivity;

import com.obvalia.account.Account;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.DialogBackPressedHandler;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;

import org.jetbrains.annotations.Nullable;

/**
 * 用户信息页面
 */
public class AccountInfoActivity extends BaseActivity
    implements View.OnClickListener, AvatarSetUtil.AvatarSetListener {
    /**
     * Request codes 1003 to 1006 are distinct so onActivityResult can tell the editors apart. This
     * one is protected because only the customer subclass starts the English-name editor.
     */
    protected final int requestEnglishName = 1006;
    protected PictureView avatarView;
    protected TextView nickNameText;
    protected TextView phoneNumberText;
    protected TextView genderText;
    protected TextView signText;
    protected TextView recordIncompleteText;
    protected Account account;
    protected TextView signIncompleteText;
    protected VoicePlayView voicePlayView;
    protected View englishNameLayout;
    protected ViewGroup birthdayLayout;
    protected View tagsLayout;
    protected View countryLayout;
    protected View markLayout;
    protected View autoResponseRecordingLayout;
    private final int requestNickName = 1003;
    private final int requestSign = 1004;
    private final int requestGender = 1005;
    private AvatarSetUtil avatarHelper;
    private View accountLayout;

    /**
     * Picks the account screen by app role: servicer first, then junior, otherwise the customer
     * screen class from the junior settings package.
     */
    public static void start(Context context) {
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            ServicerAccountInfoActivity.launch(context);
        } else if (AppInstanceHelper.getAppHelper().isJunior()) {
            com.obvalia.junior.settings.JuniorAccountInfoActivity.start(context);
        } else {
            context.startActivity(new Intent(context, com.obvalia.junior.settings.CustomerAccountInfoActivity.class));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_account_info;
    }

    @Override
    protected boolean initData() {
        account = AppInstances.getAccount();
        return true;
    }

    @Override
    protected void getViews() {
        avatarView = (PictureView) findViewById(R.id.pvAvatar);
        nickNameText = (TextView) findViewById(R.id.tvNickname);
        phoneNumberText = (TextView) findViewById(R.id.tvPhoneNumber);
        genderText = (TextView) findViewById(R.id.tvGender);
        signText = (TextView) findViewById(R.id.tvSign);
        signIncompleteText = (TextView) findViewById(R.id.tvSignIncomplete);
        recordIncompleteText = (TextView) findViewById(R.id.tvRecordIncomplete);
        voicePlayView = (VoicePlayView) findViewById(R.id.viewVoicePlay);
        englishNameLayout = findViewById(R.id.vgEnglishName);
        birthdayLayout = (ViewGroup) findViewById(R.id.vgBirthday);
        tagsLayout = findViewById(R.id.vgTags);
        markLayout = findViewById(R.id.vgMark);
        countryLayout = findViewById(R.id.vgCountry);
        autoResponseRecordingLayout = findViewById(R.id.vgAutoResponseRecording);
        accountLayout = findViewById(R.id.vgAccount);
    }

    @Override
    protected void initViews() {
        // The helper takes this activity both as host and as AvatarSetListener, so upload results
        // come back to onUploadResult below.
        avatarHelper = new AvatarSetUtil(this, this);
        avatarHelper.bindView(findViewById(R.id.vgAvatar));

        // Rows used only by other roles are hidden here. Subclasses call this first and then
        // re-show what they need, as the customer screen does with tags.
        tagsLayout.setVisibility(View.GONE);
        markLayout.setVisibility(View.GONE);
        countryLayout.setVisibility(View.GONE);
        autoResponseRecordingLayout.setVisibility(View.GONE);
        signIncompleteText.setVisibility(View.GONE);

        // Servicers get the account row and no English-name row. For every other role the account
        // row stays hidden.
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            englishNameLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all base fields from the shared account object. It runs on every onResume, so it
     * must stay cheap and must not depend on activity results.
     */
    protected void updateViews() {

        ImageLoadUtil.getImageLoader().displayImage(account.getAvatar(), avatarView, R.drawable.default_avatar);
        nickNameText.setText(account.getNickName());
        // With no phone bound, the row shows a red prompt to bind one. The password row is also
        // hidden, so changing the password is offered only once a phone exists.
        if (TextUtils.isEmpty(account.getPhone())) {
            phoneNumberText.setText(getString(R.string.bind_phone_number_title));
            phoneNumberText.setTextColor(getResources().getColor(R.color.main_red));
            findViewById(R.id.vgPassword).setVisibility(View.GONE);
        } else {
            phoneNumberText.setText(account.getPhone());
            phoneNumberText.setTextColor(getResources().getColor(R.color.text_color_92));
            findViewById(R.id.vgPassword).setVisibility(View.VISIBLE);
        }

        signText.setText(account.getSign());
        updateGender();

        //语音
        if (TextUtils.isEmpty(account.getAudioBrief())) {
            voicePlayView.setVisibility(View.GONE);
            recordIncompleteText.setVisibility(View.VISIBLE);
        } else {
            voicePlayView.setVisibility(View.VISIBLE);
            recordIncompleteText.setVisibility(View.GONE);
            voicePlayView.bindData(account.getAudioBrief(), account.getAudioDuration());
        }
    }

    private void updateGender() {
        // Gender codes: 1 shows the male string, 2 the female string, and any other value,
        // including 0, falls back to unknown.
        if (account.getGender() == 1) {
            genderText.setText(getString(R.string.gender_male));
        } else if (account.getGender() == 2) {
            genderText.setText(getString(R.string.gender_female));
        } else {
            genderText.setText(getString(R.string.gender_unknown));
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.vgNickname).setOnClickListener(this);
        findViewById(R.id.vgPhoneNumber).setOnClickListener(this);
        findViewById(R.id.vgGender).setOnClickListener(this);
        findViewById(R.id.tvModifyPassword).setOnClickListener(this);
        findViewById(R.id.vgSign).setOnClickListener(this);
        findViewById(R.id.vgRecording).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // The click is passed to AutoClickHelper before the id is dispatched.
        AutoClickHelper.onViewClick(v);
        int id = v.getId();
        if (id == R.id.vgNickname) {
            ModifyNickNameActivity.start(AccountInfoActivity.this,
                    account.getNickName(), requestNickName);
        } else if (id == R.id.vgPhoneNumber) {
            // The phone editor gets request code 0, which has no branch in onActivityResult. A new
            // phone is picked up by updateViews in onResume instead.
            ModifyPhoneNumberActivity.start(AccountInfoActivity.this,
                    account.getPhone(), 0);
        } else if (id == R.id.tvModifyPassword) {
            ModifyPasswordActivity.start(AccountInfoActivity.this);
        } else if (id == R.id.vgSign) {
            ModifySignActivity.start(AccountInfoActivity.this, requestSign);
        } else if (id == R.id.vgGender) {
            ModifyGenderActivity.start(AccountInfoActivity.this,
                    account.getGender(), requestGender);
        } else if (id == R.id.vgRecording) {
            // The recording screen is reached through an ARouter path, not a class reference.
            ARouter.getInstance().build("/junior_setting/audio/record").navigation(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog handler gets the first chance at the back press. Default back handling runs
        // only when the handler returns false.
        if (!DialogBackPressedHandler.INSTANCE.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the new value is re-read from the shared account, not from the returned
        // intent. Cancelled results leave the text unchanged.
        if (requestNickName == requestCode) {
            if (RESULT_OK == resultCode) {
                String name = account.getNickName();
                nickNameText.setText(name);
            }
        } else if (requestSign == requestCode) {
            if (RESULT_OK == resultCode) {
                String sign = account.getSign();
                signText.setText(sign);
                // A saved signature also clears the incomplete hint.
                signIncompleteText.setVisibility(View.GONE);
            }
        } else if (requestGender == requestCode) {
            if (RESULT_OK == resultCode) {
                updateGender();
            }
        } else {
            // Unmatched codes go to super only when there is no avatar helper, or when its
            // handleActivityResult returns true.
            if (null == avatarHelper || avatarHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSelectStarted() {

    }

    /**
     * Both success and err are ignored. The cropped bitmap is shown whenever the helper has one,
     * and a null bitmap leaves the avatar as it was.
     */
    @Override
    public void onUploadResult(boolean success, @Nullable String err) {
        if (null != avatarHelper) {
            Bitmap bitmap = avatarHelper.getCroppedBitmap();
            if (null != bitmap) {
                avatarView.setImageBitmap(BitmapUtil.toCircleBitmap(bitmap, true));
            }
        }
    }
}
