/*
 * Screen that shows the signed-in student's profile and opens a routed editor for each tapped row.
 * Its data comes from two sources. The Account object from AccountHelper is redrawn on every
 * onResume. The CustomerAccountProfile singleton supplies birthday and English name, and calls
 * back through onProfileUpdated once registerListeners adds this screen as a listener. Editors
 * started for a result refresh only their own field in onActivityResult. The English-name editor
 * instead triggers a profile reload whose data arrives through onProfileUpdated. Avatar picking,
 * cropping and upload are handled by AvatarSetUtil, which reports back through onUploadResult.
 */
package com.obvalia.junior.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingActivityStudentAccountInfoBinding;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.Nullable;

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/junior_setting/student/account/info", name = "学生端用户详情")
public class CustomerAccountInfoActivity
        extends BaseBindingActivity<RendaVelViewModel, JuniorSettingActivityStudentAccountInfoBinding>
        implements IAccountProfile.OnProfileUpdateListener, View.OnClickListener,
            AvatarSetUtil.AvatarSetListener {
    /**
     * No branch in onActivityResult handles this code, so its result falls through to the avatar
     * helper. The phone number is redrawn by onResume instead.
     */
    private static final int REQUEST_SET_PHONE_NUMBER = 0;
    private static final int REQUEST_SET_NICKNAME = 1003;
    private static final int REQUEST_SET_SIGN = 1004;
    private static final int REQUEST_SET_GENDER = 1005;
    private static final int REQUEST_MODIFY_LIVE_ENGLISH_NAME = 1006;

    /**
     * Cached once in initData. The update methods and the click handler read it, and the handler
     * uses it to prefill editors.
     */
    private Account account;
    private AvatarSetUtil avatarSetUtil;
    private CustomerAccountProfile customerAccountProfile;

    // gender: 1 = male, 2 = female, anything else unknown
    private void updateGender() {
        // Reads the cached Account, so after the gender editor returns, the new value shows only
        // if that same object was updated.
        if (account.getGender() == 1) {
            mBindingView.tvGender.setText(getString(R.string.gender_male));
        } else if (account.getGender() == 2){
            mBindingView.tvGender.setText(getString(R.string.gender_female));
        } else {
            mBindingView.tvGender.setText(getString(R.string.gender_unknown));
        }
    }

    private void updateAccountInfo() {
        // Redraws every Account-backed field. Running this on each resume picks up changes made in
        // screens launched without a request code, such as audio recording.
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(
            account.getAvatar(), mBindingView.pvAvatar, R.drawable.default_avatar);
        mBindingView.tvNickname.setText(account.getNickName());
        // With no phone, the row shows a red prompt and the password row is hidden, so the
        // change-password entry cannot be tapped.
        if (TextUtils.isEmpty(account.getPhone())) {
            mBindingView.tvPhoneNumber.setText(getString(R.string.bind_phone_number_title));
            mBindingView.tvPhoneNumber.setTextColor(getResources().getColor(R.color.main_red));
            findViewById(R.id.vgPassword).setVisibility(View.GONE);
        } else {
            mBindingView.tvPhoneNumber.setText(PhoneNumberUtil.Companion.formatPhoneNumber(account.getPhone()));
            mBindingView.tvPhoneNumber.setTextColor(getResources().getColor(R.color.text_color_92));
            findViewById(R.id.vgPassword).setVisibility(View.VISIBLE);
        }
        mBindingView.tvSign.setText(account.getSign());
        updateGender();
        // An empty audio brief hides the player and shows the incomplete hint. Otherwise the
        // player is bound to the audio and its duration.
        if (TextUtils.isEmpty(account.getAudioBrief())) {
            mBindingView.viewVoicePlay.setVisibility(View.GONE);
            mBindingView.tvRecordIncomplete.setVisibility(View.VISIBLE);
        } else {
            mBindingView.viewVoicePlay.setVisibility(View.VISIBLE);
            mBindingView.tvRecordIncomplete.setVisibility(View.GONE);
            mBindingView.viewVoicePlay.bindData(account.getAudioBrief(), account.getAudioDuration());
        }
    }

    private void updateBirthday() {
        // Returns early when the profile singleton is absent.
        if (customerAccountProfile == null) {
            return;
        }

        long birthDay = customerAccountProfile.getBirthday();

        // The stored value is treated as seconds and scaled to milliseconds, e.g. 86400 becomes
        // 86400000. Zero means unset and clears the text.
        if (birthDay != 0) {
            mBindingView.tvBirthDay.setText(TimeUtil.formatDate(birthDay * 1000, "-"));
        } else {
            mBindingView.tvBirthDay.setText("");
        }
    }

    private void updateIntro() {
        // Unlike updateBirthday, this has no null guard, so it must run only while
        // customerAccountProfile is set.
        mBindingView.tvEnglishName.setText(customerAccountProfile.getEnName());
    }

    @Override
    public void onProfileUpdated() {
        // Fires after the profile reloads, for example after the English-name editor returns OK,
        // and refreshes only the profile-backed fields.
        updateBirthday();
        updateIntro();
    }

    @Override
    public void onUploadResult(boolean isSuccess, @Nullable String error) {
        // On failure the error text is shown and the current avatar is left unchanged.
        if (!isSuccess) {
            ToastUtil.show(error);
            return;
        }

        if (avatarSetUtil == null) {
            return;
        }

        // On success the locally cropped bitmap is shown as a circle, with no reload from the
        // account.
        Bitmap bitmap = avatarSetUtil.getCroppedBitmap();
        if (null != bitmap) {
            mBindingView.pvAvatar.setImageBitmap(BitmapUtil.toCircleBitmap(bitmap, true));
        }
    }

    @Override
    public void onSelectStarted() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.junior_setting_activity_student_account_info;
    }

    @Override
    protected boolean initData() {
        account = AccountHelper.Companion.getAccount();
        customerAccountProfile = CustomerAccountProfile.getInstance();
        // Returns false when the profile singleton is unavailable. That null case is why later
        // profile access is guarded.
        return customerAccountProfile != null;
    }

    @Override
    protected void initViews() {
        // The activity serves as both host and listener. vgAvatar is bound to the helper here and
        // is not registered in registerListeners, so onClick has no avatar branch.
        avatarSetUtil = new AvatarSetUtil(this, this);
        avatarSetUtil.bindView(findViewById(R.id.vgAvatar));

        // The signature-incomplete hint starts hidden and is hidden again after a signature edit.
        mBindingView.tvSignIncomplete.setVisibility(View.GONE);

        updateBirthday();
        updateIntro();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The English name is not read from Account. The profile is reloaded and the new name
        // reaches tvEnglishName through onProfileUpdated and updateIntro.
        if (REQUEST_MODIFY_LIVE_ENGLISH_NAME == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                CustomerAccountProfile.getInstance().requestProfile();
            }
            return;

        } else if (REQUEST_SET_NICKNAME == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Shows the nickname now held by the cached Account.
                String name = account.getNickName();
                mBindingView.tvNickname.setText(name);
            }
            return;

        } else if (REQUEST_SET_SIGN == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String intro = account.getSign();
                mBindingView.tvSign.setText(intro);
                mBindingView.tvSignIncomplete.setVisibility(View.GONE);
            }
            return;

        } else if (REQUEST_SET_GENDER == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                updateGender();
            }
            return;
        }

        // Any unmatched request code goes to the avatar helper. super runs when the helper is null
        // or handleActivityResult returns true.
        if (avatarSetUtil == null || avatarSetUtil.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Click tracking runs before routing, and trackViewOnClick runs after every branch.
        AutoClickHelper.onViewClick(v);
        int id = v.getId();
        if (id == R.id.vgNickname) {
            // The editor is prefilled with the current nickname, and its result returns as
            // REQUEST_SET_NICKNAME.
            ARouter.getInstance().build("/teacher_setting/setting/nick/name")
                    .withString("keyName", account.getNickName())
                    .navigation(this, REQUEST_SET_NICKNAME);

        } else if (id == R.id.vgPhoneNumber) {
            ARouter.getInstance().build("/teacher_setting/setting/phonenumber")
                    .withString("old_phone_number", account.getPhone())
                    .navigation(this, REQUEST_SET_PHONE_NUMBER);


        } else if (id == R.id.tvModifyPassword) {
            // Password, audio recording and tags open without a request code, so onActivityResult
            // receives nothing from them. Only the audio state is redrawn, by onResume.
            ARouter.getInstance().build("/teacher_setting/setting/password").navigation();

        } else if (id == R.id.vgSign) {
            ARouter.getInstance().build("/teacher_setting/setting/text/intro").navigation(this, REQUEST_SET_SIGN);

        } else if (id == R.id.vgGender) {
            ARouter.getInstance().build("/teacher_setting/setting/gender")
                    .withInt("keyGender", account.getGender())
                    .navigation(this, REQUEST_SET_GENDER);

        }else if (id == R.id.vgRecording) {
            ARouter
                    .getInstance()
                    .build("/teacher_setting/setting/audio/record")
                    .withBoolean("auto_radio", false)
                    .navigation();
        } else if (R.id.vgTags == id) {
            ARouter.getInstance().build("/junior_setting/setting/custom/tags").navigation();
        } else if (R.id.vgEnglishName == id) {
            ARouter
                    .getInstance()
                    .build("/teacher_setting/setting/english/name")
                    .withString("keyName", account.getEnglishName())
                    .navigation(this, REQUEST_MODIFY_LIVE_ENGLISH_NAME);
        } else if (R.id.vgBirthday == id) {
            // The birthday is changed through ModifyBirthdayUtil rather than a routed screen.
            ModifyBirthdayUtil.show(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener added in registerListeners, guarded for the case where initData
        // found no profile.
        if (customerAccountProfile != null) {
            customerAccountProfile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes Account fields whenever the screen returns to the foreground.
        updateAccountInfo();
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.vgNickname).setOnClickListener(this);
        findViewById(R.id.vgPhoneNumber).setOnClickListener(this);
        findViewById(R.id.vgGender).setOnClickListener(this);
        findViewById(R.id.tvModifyPassword).setOnClickListener(this);
        findViewById(R.id.vgSign).setOnClickListener(this);
        findViewById(R.id.vgRecording).setOnClickListener(this);
        mBindingView.vgTags.setOnClickListener(this);
        mBindingView.vgEnglishName.setOnClickListener(this);
        mBindingView.vgBirthday.setOnClickListener(this);

        // Registration happens here, and onDestroy removes it.
        if (customerAccountProfile != null) {
            customerAccountProfile.addOnProfileUpdateListener(this);
        }
    }
}
