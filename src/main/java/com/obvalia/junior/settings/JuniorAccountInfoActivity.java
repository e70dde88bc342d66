/*
 * Shows and edits the signed-in junior account's details: avatar, nickname, English name,
 * birthday, phone, password entry, gender, text sign, voice intro and student identity. Most rows
 * are redrawn from the Account on every onResume, while birthday and English name follow the
 * shared profile through the update listener that registerListeners adds and onDestroy removes.
 * Taps go through onClick to edit screens, and those opened with a request code report back
 * through onActivityResult, which redraws one field or passes other codes to the avatar helper.
 * Gender changes on this page: a tap shows a progress dialog, asks the account task for the new
 * value, and onResult closes the dialog and redraws the tiles. Two server checks on each resume
 * update the nickname row and the student identity row once they answer.
 */
package com.obvalia.junior.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.junior.R;
import com.obvalia.log.Param;
import com.obvalia.junior.settings.operation.AccountOperation;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Junior version of the page, built on its own layout rather than extending AccountInfoActivity.
 * Gender is saved straight from this page instead of on a separate screen.
 * The route /junior_setting/junior/account/info names this class, which stood only in the old
 * all-in-one module (cn.obvalia.talk.module.my.accountinfo): joined here, on the current modules'
 * account, profile, avatar util and the routes of this package's edit screens.
 */
public class JuniorAccountInfoActivity extends RendaVelBaseActivity
    implements View.OnClickListener, AccountTaskCallbackBase, AvatarSetUtil.AvatarSetListener,
        IAccountProfile.OnProfileUpdateListener {

    /**
     * Request codes for edit screens whose results this page acts on; onActivityResult tells them
     * apart by these distinct values, and any other code goes to the avatar helper.
     */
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
    /**
     * Stays null until initViews creates it, which is why onActivityResult and onUploadResult both
     * check it before use.
     */
    private AvatarSetUtil avatarHelper;
    /**
     * Shared profile instance; a null value makes initData fail, and registerListeners and
     * onDestroy only add or remove the listener when it is set.
     */
    private CustomerAccountProfile profile;
    /**
     * Source of every displayed value except the nickname flag; the update methods read it without
     * a null check.
     */
    private Account account;
    private TextView studentIdentityText;
    /**
     * Starts out true so the nickname shows until the visible-fields request answers in onResume.
     */
    private boolean nickNameVisible = true;

    public static void start(Context context) {
        // The intent carries no extras, because the page reads everything it needs from the
        // account once it starts.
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
        account = AccountHelper.Companion.getAccount();
        profile = CustomerAccountProfile.getInstance();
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
        avatarHelper = new AvatarSetUtil(this, this);
        avatarHelper.bindView(avatarImage);

        updateBirthday();
        updateEnglishName();
    }


    /**
     * The password text, its divider and its title always change visibility together, and GONE
     * also removes the space they take up.
     */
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
        // Loads the avatar from the account's URL on each resume, so it replaces any cropped
        // bitmap that onUploadResult set earlier.
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(
            account.getAvatar(), avatarImage, R.drawable.default_avatar);

        updateNickName();
        updatePhone();
        updateSign();
        updateGenderBackground();

        //语音
        if (TextUtils.isEmpty(account.getAudioBrief())) {
            voicePlayView.setVisibility(View.GONE);
        } else {
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.bindData(account.getAudioBrief(), account.getAudioDuration());
        }
    }

    private void updateSign() {
        signText.setText(account.getSign());
    }

    /**
     * Resets both gender tiles first so only one can stay highlighted; a gender other than 1 or 2
     * leaves neither highlighted.
     */
    private void updateGenderBackground() {
        // Example: if the gender is 2, both tiles are first set to the plain background and then
        // only the girl tile gets the highlight.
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
            // The birthday is stored in seconds. For example, 86400 becomes 86,400,000 ms before
            // TimeUtil formats it with "-" as the separator.
            long birthday = account.getBirthday();
            if (birthday > 0) {
                showBirthday = true;
                birthdayText.setTextColor(ResourcesUtils.getColor(this, R.color.text_color_92));
                birthdayText.setText(
                        TimeUtil.formatDate(birthday * 1000, "-"));
            }
        }

        if (!showBirthday) {
            birthdayText.setTextColor(ResourcesUtils.getColor(this, R.color.main_yellow));
            birthdayText.setText(R.string.account_info_input_birthday);
        }
    }

    private void updateEnglishName() {
        // An empty English name shows the yellow prompt, matching the birthday and nickname rows.
        if (TextUtils.isEmpty(account.getEnglishName())) {
            englishNameText.setTextColor(ResourcesUtils.getColor(this, R.color.main_yellow));
            englishNameText.setText(R.string.account_info_input_english_name);
        } else {
            englishNameText.setTextColor(ResourcesUtils.getColor(this, R.color.text_color_92));
            englishNameText.setText(account.getEnglishName());
        }

    }

    /**
     * When the server marks the nickname as hidden, an input prompt is shown instead of the stored
     * name.
     */
    private void updateNickName() {
        // The flag comes from the checkAccountInfo callback in onResume, so this row can be drawn
        // twice per resume: once from the old flag in updateViews and again when the answer
        // arrives.
        if (!nickNameVisible) {
            nickNameText.setTextColor(
                ResourcesUtils.getColor(this, R.color.main_yellow));
            nickNameText.setText(R.string.account_info_input_nickname);
        } else {
            nickNameText.setTextColor(
                ResourcesUtils.getColor(this, R.color.text_color_92));
            nickNameText.setText(account.getNickName());
        }
    }

    /**
     * The password row, divider and title appear only when a phone number is bound.
     */
    private void updatePhone() {
        // When no phone is bound, the row shows the bind prompt in red and the password items are
        // hidden.
        if (TextUtils.isEmpty(account.getPhone())) {
            phoneNumberText.setText(getString(R.string.bind_phone_number_title));
            phoneNumberText
                    .setTextColor(getResources().getColor(R.color.main_red));
            hidePasswordItems();
        } else {
            phoneNumberText.setText(account.getPhone());
            phoneNumberText
                    .setTextColor(getResources().getColor(R.color.text_color_92));
            showPasswordItems();
        }
    }

    @Override
    protected void registerListeners() {
        // Each tappable row uses this activity as its listener, so onClick tells them apart by
        // view id. Avatar taps are not included here.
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

        // The listener makes onProfileUpdated redraw birthday and English name whenever the shared
        // profile changes.
        if (null != profile) {
            profile.addOnProfileUpdateListener(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so the shared profile stops calling back into this destroyed page.
        if (null != profile) {
            profile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    public void onProfileUpdated() {
        // Only these two rows depend on the profile callback; the others are refreshed in
        // onResume.
        updateBirthday();
        updateEnglishName();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws from the account each time the page returns. This is how changes from screens
        // opened without a handled request code appear, such as password, voice recording and
        // phone.
        updateViews();

        // The callback can arrive after onResume returns; it stores the nickname flag and redraws
        // only the nickname. The other visibility flags are ignored.
        AccountOperation.checkAccountInfo(this, new AccountOperation.OnCheckAccountInfo() {
            @Override
            public void onAccountInfoChecked(boolean avatar, boolean nickNameVisible,
                                             boolean enName, boolean gender, boolean birthday) {
                JuniorAccountInfoActivity.this.nickNameVisible = nickNameVisible;
                updateNickName();
            }
        });

        // Completed identity shows an end-aligned grey label; otherwise a start-aligned yellow tip
        // is shown.
        AccountOperation.checkStudentIdentity(this, new AccountOperation.OnCheckStudentIdenitity() {
            @Override
            public void onIdentityChecked(boolean completed) {
                if (completed) {
                    studentIdentityText.setText(R.string.account_info_identity_completed);
                    studentIdentityText.setGravity(Gravity.END);
                    studentIdentityText.setTextColor(ResourcesUtils.getColor(JuniorAccountInfoActivity.this, R.color.text_color_92));
                } else {
                    studentIdentityText.setGravity(Gravity.START);
                    studentIdentityText.setText(R.string.account_info_identity_tip);
                    studentIdentityText.setTextColor(ResourcesUtils.getColor(JuniorAccountInfoActivity.this, R.color.main_yellow));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a gender request is in progress, back closes the progress dialog instead of
        // leaving the page. onResult may still arrive afterwards and update the tiles.
        if (XCProgressHUD.isShowing(this)) {
            XCProgressHUD.dismiss(this);
        } else {
            super.onBackPressed();
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // Tracking runs before the id checks, so every tap is logged, including taps on views that
        // no branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (R.id.text_english_name == id) {
            // Passes the current English name under keyName; the result comes back with
            // requestEnglishName.
            ARouter.getInstance().build("/junior_setting/english/name")
                    .withString("keyName", account.getEnglishName()).navigation(this, requestEnglishName);
        } else if (R.id.text_birthday == id) {
            // The birthday is edited through ModifyBirthdayUtil rather than a routed screen. The
            // row only redraws when onProfileUpdated runs.
            ModifyBirthdayUtil.show(this);
        } else if (id == R.id.text_nick_name) {
            ARouter.getInstance().build("/junior_setting/nick/name")
                    .withString("keyName", account.getNickName()).navigation(this, requestNickName);
        } else if (id == R.id.text_phone_number) {
            // Request code 0 matches none of the handled codes, so this screen's result goes to
            // the else branch in onActivityResult.
            ARouter.getInstance().build("/junior_setting/phonenumber")
                    .withString("old_phone_number", account.getPhone()).navigation(this, 0);
        } else if (id == R.id.text_password) {
            // Opened without a request code; onResume later redraws the phone and password rows
            // from the account.
            ARouter.getInstance().build("/junior_setting/password").navigation(this);
        } else if (id == R.id.rl_sign_container) {
            ARouter.getInstance().build("/junior_setting/text/intro").navigation(this, requestSign);
        } else if (id == R.id.vgRecording) {
            ARouter.getInstance().build("/junior_setting/audio/record").navigation(this);
        } else if (id == R.id.fl_gender_boy) {
            // The dialog is shown before the request and is closed in onResult on both success and
            // failure. Values 1 and 2 match the boy and girl cases in updateGenderBackground.
            XCProgressHUD.show(this);
            account.getAccountTask().requestByType(1, this);
        } else if (id == R.id.fl_gender_girl) {
            XCProgressHUD.show(this);
            account.getAccountTask().requestByType(2, this);
        } else if (id == R.id.text_student_identity) {
            // Opens the student identity URL with an empty Param; the row is rechecked by
            // checkStudentIdentity on the next resume.
            RouterConstants.INSTANCE.openRoute(this, RendaVelAppUrlSuffix.kStudentIdentity.buildUrl(), new Param());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the English name, the page asks the profile to fetch from the server instead of
        // redrawing directly, so the row changes only when onProfileUpdated runs.
        if (requestEnglishName == requestCode) {
            if (RESULT_OK == resultCode) {
                profile.fetchFromServer();
            }
        } else if (requestNickName == requestCode) {
            if (RESULT_OK == resultCode) {
                // Redraws the nickname from the account, still subject to the nickNameVisible
                // flag. If the flag is false, the prompt stays even after a successful edit.
                updateNickName();
            }
        } else if (requestSign == requestCode) {
            if (RESULT_OK == resultCode) {
                updateSign();
            }
        } else {
            // super.onActivityResult runs when there is no avatar helper yet or when the helper's
            // handleActivityResult returns true.
            if (null == avatarHelper || avatarHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Nothing changes when the user starts choosing an avatar; the old image stays until
     * onUploadResult reports success.
     */
    @Override
    public void onSelectStarted() {

    }

    @Override
    public void onUploadResult(boolean success, @Nullable String err) {
        // On failure the error is shown only if it is non-empty, and the avatar stays as it was.
        if (!success) {
            if (!TextUtils.isEmpty(err)) {
                ToastUtil.show(err);
            }
            return;
        }
        if (null != avatarHelper) {
            // After a successful upload the cropped bitmap is shown locally, without reloading
            // from the account URL. A null bitmap leaves the old image in place.
            Bitmap bitmap = avatarHelper.getCroppedBitmap();
            if (null != bitmap) {
                avatarImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Dismisses the dialog on both outcomes. On failure the server message is shown and the tiles
     * keep their old highlight.
     */
    @Override
    public void onResult(boolean success, String errmsg) {
        XCProgressHUD.dismiss(this);

        if (success) {
            updateGenderBackground();
            ToastUtil.show(R.string.account_info_update_gender_success);
        } else {
            ToastUtil.show(errmsg);
        }
    }
}
