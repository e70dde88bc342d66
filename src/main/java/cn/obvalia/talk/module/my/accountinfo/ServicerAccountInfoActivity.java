/*
 * Builds the teacher-side profile page. It reads the signed-in Account and the
 * ServerAccountProfile, fills each row with either a value or a red "needed" label, and routes row
 * taps to editor activities, router paths or web pages. Full name, education, working experience,
 * teaching address, certification, video intro and the salary account are fetched asynchronously
 * and fetched again on every onResume. Several boolean flags and teachingStartTime cache those
 * results, and the commit button checks them before it submits. The profile listener added in
 * registerListeners is removed in onDestroy, and results from child screens come back through
 * onActivityResult, which refreshes only the affected row.
 */
package cn.obvalia.talk.module.my.accountinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.graphics.bitmap.DrawableUtils;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.accountinfo.operation.AccountInfoSubmitter;
import cn.obvalia.talk.module.my.accountsettings.ModifyCertificationActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyCountryActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyGenderActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyNickNameActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyPasswordActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyPhoneNumberActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyRecordingActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyServicerTagsActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifySignActivity;
import cn.obvalia.talk.module.my.manager.TeacherInfoManager;
import cn.obvalia.talk.module.my.model.CertificationItem;
import cn.obvalia.talk.module.my.model.CertificationStatus;
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountViewViewModel;
import cn.obvalia.talk.module.my.video.manager.VideoIntroManager;
import cn.obvalia.talk.module.my.video.model.VideoIntro;
import cn.obvalia.talk.module.my.wallet.model.WalletAccount;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jjobes.slidedatetimepicker.d_2;
import com.github.jjobes.slidedatetimepicker.e;
import com.obvalia.account.Account;
import com.obvalia.navigation.PageRouter;
import com.obvalia.route.NavigationParams;
import com.obvalia.talk.baseui.avatar.upload.AvatarUploader;
import com.obvalia.talk.baseui.common.ContentUrl;
import com.obvalia.talk.baseui.common.ToolUtils;
import com.obvalia.talk.baseui.country.model.Country;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.talk.profile.account.AccountStatus;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.TimeUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * 教师端 我的资料页面
 */
public class ServicerAccountInfoActivity extends BaseActivity implements View.OnClickListener,
        d_2, AvatarUploader.Listener, AccountEvents.ProfileUpdateListener {
    /**
     * Request code for the country editor; onActivityResult answers it by asking the profile to
     * refresh rather than by updating a view directly.
     */
    protected final int countryRequestCode = 1007;
    private TextView autoResponseIncompleteView;
    private TextView startTeachingTimeView;
    private Button commitButton;
    /**
     * Request codes for the nickname, sign and gender editors; each has its own branch in
     * onActivityResult that re-reads the value from account, and any other code falls through to
     * the avatar uploader.
     */
    private final int nickNameRequestCode = 1003;
    private final int signRequestCode = 1004;
    private final int genderRequestCode = 1005;
    /**
     * Teaching start in seconds since the epoch, with 0 meaning not set; the commit check blocks
     * on 0, and both a(Date, String) and onProfileUpdate overwrite this value.
     */
    private long teachingStartTime = 0;
    /**
     * Cached results of the remote checks. Once a flag turns true, its refresh method returns
     * early and never queries again, so a true value sticks for the activity's lifetime; false
     * values are queried again on each onResume.
     */
    private boolean fullNameVerified = false;
    private boolean educationVerified = false;
    private boolean workingExperienceVerified = false;
    private boolean teachingAddressSet = false;
    /**
     * Set to true when the certification list comes back non-empty; no code here sets it back to
     * false, even when a later load fails.
     */
    private boolean teachingCertificationChecked = false;
    private Account account;
    /**
     * Latest withdraw account handed to the initViews lambda; it is null until one arrives, and
     * onClick treats null as having no account.
     */
    private WalletAccount salaryAccount;
    private AvatarUploader avatarUploader;
    private ServerAccountProfile serverAccountProfile;
    private SalaryAccountViewViewModel salaryAccountViewModel;

    /**
     * Starts the page with no extras; everything it shows is read from AppInstances.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ServicerAccountInfoActivity.class);
        context.startActivity(intent);
    }

    // 头像
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView fullNameView;
    private TextView educationView;
    private TextView workingExperienceView;
    private TextView teachingAddressView;
    private TextView signView;
    private TextView signIncompleteView;
    private TextView recordIncompleteView;
    private TextView phoneNumberView;
    private TextView genderView;
    /**
     * Plays the account's own audio intro, separate from autoResponseAudioView, which plays the
     * profile's auto-response audio.
     */
    private VoicePlayView audioIntroView;
    private RelativeLayout videoIntroContainer;
    private TextView videoIntroView;
    private TextView countryView;
    private TextView countryIncompleteView;
    private TextView certificationStatusView;
    private TextView certificationIncompleteView;
    private Button editAccountButton;
    private TextView salaryAccountView;
    private TextView salaryView;

    // 自动应答语音
    private VoicePlayView autoResponseAudioView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_account_info_servicer;
    }

    @Override
    protected boolean initData() {
        account = AppInstances.getAccount();
        serverAccountProfile = AppInstances.getServerAccountProfile();
        // Returns false when no server profile is available; the other methods here read
        // serverAccountProfile without a null check, so they rely on this method having returned
        // true.
        if (serverAccountProfile == null) {
            return false;
        }
        teachingStartTime = serverAccountProfile.getStartTeachingTime();
        // The view model is created with this activity as its owner; initViews hands its live data
        // a lambda, and observeSalaryAccount asks it to load on each resume.
        salaryAccountViewModel = RendaVelViewModel.factory.create(getApplication(), this, SalaryAccountViewViewModel.class);

        return true;
    }

    @Override
    protected void getViews() {
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        nickNameView = (TextView) findViewById(R.id.text_nick_name);
        genderView = (TextView) findViewById(R.id.text_gender);
        phoneNumberView = (TextView) findViewById(R.id.text_phone_number);
        signView = (TextView) findViewById(R.id.text_sign);
        fullNameView = findViewById(R.id.text_full_name);
        educationView = findViewById(R.id.text_education);
        workingExperienceView = findViewById(R.id.text_working_experience);
        teachingAddressView =  findViewById(R.id.tvTeacherAddress);
        signIncompleteView = (TextView) findViewById(R.id.text_sign_incomplete);
        recordIncompleteView = (TextView) findViewById(R.id.text_record_incomplete);
        audioIntroView = (VoicePlayView) findViewById(R.id.voice_audio_record);
        videoIntroContainer = (RelativeLayout) findViewById(R.id.rl_video_intro_container);
        videoIntroView = (TextView) findViewById(R.id.text_video_intro);
        countryView = (TextView) findViewById(R.id.text_country);
        countryIncompleteView = (TextView) findViewById(R.id.text_country_incomplete);
        certificationStatusView = (TextView) findViewById(R.id.text_certification_status);
        certificationIncompleteView = (TextView) findViewById(R.id.text_certification_incomplete);
        editAccountButton = (Button) findViewById(R.id.btn_edit_account);
        salaryAccountView = (TextView) findViewById(R.id.text_account);
        salaryView = (TextView) findViewById(R.id.text_salary);
        autoResponseIncompleteView = (TextView) findViewById(R.id.text_auto_response_incomplete);
        autoResponseAudioView = (VoicePlayView) findViewById(R.id.voice_auto_response);
        startTeachingTimeView = (TextView) findViewById(R.id.text_start_teaching_time);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initViews() {
        // The uploader gets the activity as both host and listener, so its results come back
        // through onAvatarChanged and onAvatarCancel.
        avatarUploader = new AvatarUploader(this, this);
        avatarUploader.setAvatarContainer(findViewById(R.id.rl_avatar_container));
        // Hidden up front; refreshUserInfo shows it again when the sign text is empty, and a
        // successful sign edit hides it.
        signIncompleteView.setVisibility(View.GONE);
        refreshProfileViews();


        // The lambda receives the withdraw account. A null account, or one without a display
        // string, shows the add prompt and the add label; otherwise the row shows the display
        // string and the check label. The button's click still routes by account id, not by the
        // display string.
        salaryAccountViewModel.getWithdrawAccountLiveData().a(this, (account) -> {
            salaryAccount = account;
            if (salaryAccount == null || TextUtils.isEmpty(salaryAccount.getDisplayAccount())) {
                salaryAccountView.setText(getString(R.string.my_wallet_add_salary_account_prompt));
                editAccountButton.setText(getString(R.string.my_wallet_add_salary_account));
            } else {
                salaryAccountView.setText(salaryAccount.getDisplayAccount());
                editAccountButton.setText(getString(R.string.server_account_info_check_salary_account));
            }
        });
    }

    /**
     * Asks TeacherInfoManager for the certification list and collapses it to one status: any
     * SUCCESS wins, else any FAILED, else PADDING. For example, [PADDING, FAILED] gives FAILED,
     * and [FAILED, SUCCESS] gives SUCCESS because the loop stops at the first SUCCESS.
     */
    private void loadCertificationStatus() {
        TeacherInfoManager.loadCertifications(new TeacherInfoManager.CertificationListener() {
            @Override
            public void onSuccess(@NonNull ArrayList<CertificationItem> certificationItemArrayList) {
                // An empty list and a failed load look the same to the user: the status text is
                // cleared and the incomplete marker is shown.
                if (!certificationItemArrayList.isEmpty()) {
                    teachingCertificationChecked = true;
                    CertificationStatus certificationStatus = CertificationStatus.PADDING;
                    for (CertificationItem item : certificationItemArrayList) {
                        if (item.getStatus() == CertificationStatus.SUCCESS) {
                            certificationStatus = item.getStatus();
                            break;
                        }

                        if (item.getStatus() == CertificationStatus.FAILED &&
                                certificationStatus != CertificationStatus.SUCCESS) {
                            certificationStatus = item.getStatus();
                        }
                    }
                    // Every branch hides the incomplete marker, since a non-empty list means
                    // something was submitted; only the status text differs.
                    switch (certificationStatus) {
                        case FAILED:
                            certificationStatusView.setText(R.string.record_task_status_unapproved);
                            certificationIncompleteView.setVisibility(View.GONE);
                            break;
                        case PADDING:
                            certificationStatusView.setText(R.string.record_task_status_check_pending);
                            certificationIncompleteView.setVisibility(View.GONE);
                            break;
                        case SUCCESS:
                            certificationStatusView.setText(R.string.record_task_status_approved);
                            certificationIncompleteView.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    certificationIncompleteView.setVisibility(View.VISIBLE);
                    certificationStatusView.setText("");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                certificationIncompleteView.setVisibility(View.VISIBLE);
                certificationStatusView.setText("");
            }
        });
    }

    /**
     * Redraws the rows that come from serverAccountProfile; it is called from initViews and again
     * whenever the profile reports an update.
     */
    private void refreshProfileViews() {
        // country
        countryIncompleteView.setVisibility(View.VISIBLE);
        // The country row starts as incomplete and is cleared only when a matching country with a
        // non-empty localized name is found.
        countryView.setText("");
        // The do/while(false) block lets the empty-field check break straight to the audio section
        // without nesting the loop.
        do {
            if (serverAccountProfile.getNationality().isEmpty() || TextUtils.isEmpty(serverAccountProfile.getCountryCode())) {
                break;
            }
            // Countries are matched by code, and the first match ends the loop whether or not it
            // has a name, so a match without a name leaves the row incomplete.
            for (Country item : AppInstances.getCountryManager().getCountries()) {
                if (item.getCode().equals(serverAccountProfile.getCountryCode())) {
                    String countryName;
                    // Chinese display uses the Chinese name; every other language uses the English
                    // name.
                    if (DisplayUtils.isChinese()) {
                        countryName = item.getChineseName();
                    } else {
                        countryName = item.getEnglishName();
                    }
                    if (!TextUtils.isEmpty(countryName)) {
                        countryIncompleteView.setVisibility(View.GONE);
                        countryView.setText(countryName);
                    }
                    break;
                }
            }
        } while (false);
        // 自动应答音频
        ServerAccountProfile.AutoResponseAudio audio = serverAccountProfile.getAutoResponseAudio();
        // The audio counts only when it is present and isValid returns true; otherwise the player
        // is hidden and the incomplete marker is shown.
        if (audio != null && audio.isValid()) {
            autoResponseAudioView.setVisibility(View.VISIBLE);
            autoResponseIncompleteView.setVisibility(View.GONE);
            autoResponseAudioView.setAudio(audio.getUrl(), audio.getDuration());
        } else {
            autoResponseAudioView.setVisibility(View.GONE);
            autoResponseIncompleteView.setVisibility(View.VISIBLE);
        }

        // The commit button is hidden once the audit has passed and shown for every other audit
        // status.
        if (serverAccountProfile.getAuditStatus() == AccountStatus.kAuditThrough) {
            commitButton.setVisibility(View.GONE);
        } else {
            commitButton.setVisibility(View.VISIBLE);
        }

        // The profile stores seconds, and multiplying by 1000 gives the milliseconds formatTime
        // receives; for example, 1,700,000,000 becomes 1,700,000,000,000 before it is formatted as
        // year-month.
        if (serverAccountProfile.getStartTeachingTime() == 0L) {
            startTeachingTimeView.setTextColor(ResourceUtils.getColor(this, R.color.main_red));
            startTeachingTimeView.setText(R.string.account_info_need);
        } else {
            startTeachingTimeView.setTextColor(ResourceUtils.getColor(this, R.color.text_color_92));
            startTeachingTimeView.setText(TimeUtils.formatTime(serverAccountProfile.getStartTeachingTime() * 1000, "yyyy-MM"));
        }
    }

    @Override
    protected void onResume() {
        // Every resume reloads the user rows, salary account, video intro, the four status rows
        // and certification, so edits made on child screens or web pages show up on return; the
        // four cached flags only query again while they are still false.
        super.onResume();
        refreshUserInfo();
        observeSalaryAccount();
        loadVideoIntro();
        refreshFullNameStatus();
        refreshEducationStatus();
        refreshTeachingAddressStatus();
        refreshWorkingExperienceStatus();
        loadCertificationStatus();
    }

    /**
     * All four status rows follow the same pattern: a cached true paints the row as completed at
     * once, and otherwise a remote check sets the flag and paints the result.
     */
    private void refreshFullNameStatus() {
        if (fullNameVerified) {
            setCompletionStatus(true, fullNameView);
            return;
        }
        TeacherInfoManager.loadFullNameVerified(verified -> {
            fullNameVerified = verified;
            setCompletionStatus(fullNameVerified, fullNameView);
        });
    }

    private void refreshEducationStatus() {
        if (educationVerified) {
            setCompletionStatus(true, educationView);
            return;
        }
        // Education counts as done when either the school or the major is non-empty.
        TeacherInfoManager.loadEducationVerified(0, (school, major) -> {
            educationVerified = !TextUtils.isEmpty(school) || !TextUtils.isEmpty(major);
            setCompletionStatus(educationVerified, educationView);
        });
    }

    private void refreshTeachingAddressStatus() {
        if (teachingAddressSet) {
            setCompletionStatus(true, teachingAddressView);
            return;
        }

        // Unlike the other three checks, this one is keyed by the profile id.
        TeacherInfoManager.loadTeacherAddressSet(serverAccountProfile.getId(), verified -> {
            teachingAddressSet = verified;
            setCompletionStatus(teachingAddressSet, teachingAddressView);
        });
    }

    private void refreshWorkingExperienceStatus() {
        if (workingExperienceVerified) {
            setCompletionStatus(true, workingExperienceView);
            return;
        }
        TeacherInfoManager.loadWorkingExperienceVerified(0,
                (company, position) -> {
                    // Experience counts as done when either the company or the position is
                    // non-empty.
                    workingExperienceVerified = !TextUtils.isEmpty(company) ||
                            !TextUtils.isEmpty(position);
                    setCompletionStatus(workingExperienceVerified, workingExperienceView);
                });
    }

    /**
     * Completed rows get the completed text in text_color_92, and the rest get the needed text in
     * main_red, the same pair the start-time row uses.
     */
    private void setCompletionStatus(boolean completed, @NonNull TextView textView) {
        if (completed) {
            textView.setText(R.string.account_info_completed);
            textView.setTextColor(ResourceUtils.getColor(this, R.color.text_color_92));
        } else {
            textView.setText(R.string.account_info_need);
            textView.setTextColor(ResourceUtils.getColor(this, R.color.main_red));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the page only when dismissIfShowing returns false, so a progress dialog that
        // is showing gets closed first.
        if (!ProgressDialog.dismissIfShowing(this)) {
            super.onBackPressed();
        }
    }

    private void loadVideoIntro() {
        // The video row is used only for profiles whose audit passed and whose video intro is
        // enabled; otherwise the container is hidden and nothing is loaded.
        if (serverAccountProfile.getAuditStatus() == AccountStatus.kAuditThrough
                && serverAccountProfile.isVideoIntroEnabled()) {
            VideoIntroManager.INSTANCE.loadVideoIntro(serverAccountProfile.getId(), new VideoIntroManager.VideoIntroListener() {
                @Override
                public void onSuccess(@Nullable VideoIntro videoIntro) {
                    videoIntroContainer.setVisibility(View.VISIBLE);
                    // Here this is the anonymous listener, so the click goes to its
                    // openVideoIntroEditor method, which navigates to the edit page path.
                    videoIntroView.setOnClickListener(this::openVideoIntroEditor);
                    // A null intro means nothing has been uploaded, so the row shows a red upload
                    // prompt. Approved shows grey text, Failed shows red text, and any other
                    // status shows grey pending text.
                    if (videoIntro == null) {
                        videoIntroView.setTextColor(ResourceUtils.getColor(ServicerAccountInfoActivity.this,
                                R.color.main_red));
                        videoIntroView.setText(R.string.video_intro_edit_upload_video);
                    } else {
                        if (videoIntro.getStatus() == VideoIntro.Status.Approved) {
                            videoIntroView.setTextColor(ResourceUtils.getColor(ServicerAccountInfoActivity.this,
                                    R.color.text_color_92));
                            videoIntroView.setText(R.string.video_intro_edit_status_approved);
                        } else if (videoIntro.getStatus() == VideoIntro.Status.Failed) {
                            videoIntroView.setTextColor(ResourceUtils.getColor(ServicerAccountInfoActivity.this,
                                    R.color.main_red));
                            videoIntroView.setText(R.string.video_intro_edit_status_failed);
                        } else {
                            videoIntroView.setTextColor(ResourceUtils.getColor(ServicerAccountInfoActivity.this,
                                    R.color.text_color_92));
                            videoIntroView.setText(R.string.video_intro_edit_status_padding);
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable String errorMessage) {
                    // On failure only the label is restyled; the container's visibility is left as
                    // it was.
                    videoIntroView.setTextColor(ResourceUtils.getColor(ServicerAccountInfoActivity.this,
                            R.color.main_red));
                    videoIntroView.setText(R.string.video_intro_edit_upload_video);
                }

                final void openVideoIntroEditor(View view) {
                    PageRouter.getInstance().navigate(ServicerAccountInfoActivity.this,
                        "/userinfo/teacher/videointro/edit");
                }
            });
        } else {
            videoIntroContainer.setVisibility(View.GONE);
        }
    }

    protected void refreshUserInfo() {
        // Reads everything from account and runs on each resume, so it picks up whatever the
        // account holds when the page returns from an edit screen.
        AppInstances.getImageLoader().loadAvatar(account.getAvatarUrl(), avatarView, R.mipmap.default_avatar);
        nickNameView.setText(account.getNickName());
        // Without a phone number, the row becomes a red bind prompt and the password row is
        // hidden; the password row is shown only for accounts that have a number.
        if (TextUtils.isEmpty(account.getPhoneNumber())) {
            phoneNumberView.setText(getString(R.string.bind_phone_number_title));
            phoneNumberView.setTextColor(getResources().getColor(R.color.main_red));
            findViewById(R.id.ll_password_container).setVisibility(View.GONE);
        } else {
            phoneNumberView.setText(account.getPhoneNumber());
            phoneNumberView.setTextColor(getResources().getColor(R.color.text_color_92));
            findViewById(R.id.ll_password_container).setVisibility(View.VISIBLE);
        }
        signView.setText(account.getSign());
        refreshGenderText();

        // With no audio URL, the player is hidden and the incomplete marker is shown; otherwise
        // the player gets the URL and the duration.
        if (TextUtils.isEmpty(account.getAudioUrl())) {
            audioIntroView.setVisibility(View.GONE);
            recordIncompleteView.setVisibility(View.VISIBLE);
        } else {
            audioIntroView.setVisibility(View.VISIBLE);
            recordIncompleteView.setVisibility(View.GONE);
            audioIntroView.setAudio(account.getAudioUrl(), account.getAudioDuration());
        }
        // This only ever shows the marker, when the sign text is empty; hiding it is left to
        // initViews and to the sign branch of onActivityResult.
        if (TextUtils.isEmpty(account.getSignText())) {
            signView.setText(account.getSignText());
            signIncompleteView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshGenderText() {
        // Gender codes: 1 is male, 2 is female, and any other value, including 0, is unknown.
        if (account.getGender() == 1) {
            genderView.setText(getString(R.string.gender_male));
        } else if (account.getGender() == 2) {
            genderView.setText(getString(R.string.gender_female));
        } else {
            genderView.setText(getString(R.string.gender_unknown));
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        // The click is tracked before dispatch; the id chain below routes each registered row, and
        // an id that matches no branch does nothing.
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.text_tag == id) {
            ModifyServicerTagsActivity.start(this);
        } else if (R.id.rl_certification_container == id) {
            ModifyCertificationActivity.start(this);
        } else if (R.id.rl_country_container == id) {
            ModifyCountryActivity.start(this, countryRequestCode, serverAccountProfile.getCountryCode(),
                serverAccountProfile.getNationality());
        } else if (R.id.rl_auto_response_audio_container == id) {
            ModifyRecordingActivity.start(this, true);
        } else if (R.id.btn_edit_account == id) {
            // An existing account id opens the view route; otherwise the edit route opens.
            if (salaryAccount != null && !TextUtils.isEmpty(salaryAccount.getAccountId())) {
                ARouter.getInstance().build("/talk/setting/salary/account/view").navigation();
            } else {
                ARouter.getInstance().build("/talk/setting/salary/account/edit").navigation();
            }
        } else if (R.id.text_salary == id) {
            String url = ContentUrl.kKnowAboutSalary.getUrl();
            WebViewActivity.open(this, new WebViewOption(url));
        } else if (R.id.btn_commit == id) {
            // The checks run in a fixed order and only the first missing item is toasted. For
            // example, with the sign present but no audio, the audio prompt shows even if
            // nationality is also empty. The info is submitted only when all eight checks pass.
            if (TextUtils.isEmpty(account.getSignText())) {
                ToastUtil.show(R.string.account_input_sign);
            } else if (TextUtils.isEmpty(account.getAudioUrl())) {
                ToastUtil.show(R.string.account_input_audio);
            } else if (serverAccountProfile.getNationality().isEmpty()) {
                ToastUtil.show(R.string.account_input_nationality);
            } else if (teachingStartTime == 0) {
                ToastUtil.show(R.string.teacher_info_start_teaching_time_prompt);
            } else if (!teachingCertificationChecked) {
                ToastUtil.show(R.string.account_input_teaching_certification);
            } else if (!educationVerified) {
                ToastUtil.show(R.string.account_input_education_certification);
            } else if (!fullNameVerified) {
                ToastUtil.show(R.string.account_input_full_name_certification);
            } else if (!workingExperienceVerified) {
                ToastUtil.show(R.string.account_input_working_experience_certification);
            } else {
                submitAccountInfo();
            }
        } else if (id == R.id.ll_nick_name_container) {
            ModifyNickNameActivity.start(this, account.getNickName(), nickNameRequestCode);
        } else if (id == R.id.rl_phone_number_container) {
            // The phone editor gets request code 0, which matches no branch in onActivityResult,
            // so its result goes down the avatar uploader path.
            ModifyPhoneNumberActivity.start(this, account.getPhoneNumber(), 0);
        } else if (id == R.id.ll_password_container) {
            ModifyPasswordActivity.start(this);
        } else if (id == R.id.rl_sign_container) {
            ModifySignActivity.start(this, signRequestCode);
        } else if (id == R.id.ll_gender_container) {
            ModifyGenderActivity.start(this, account.getGender(), genderRequestCode);
        } else if (id == R.id.ll_audio_intro_container) {
            ModifyRecordingActivity.start(this, false);
        } else if (id == R.id.rl_start_teaching_time) {
            // Both Date values passed to the builder are the current moment at click time.
            Date defaultDate = new Date();
            new e.a_2(getSupportFragmentManager(), "YY/MM")
                .a(this).a(defaultDate).c(new Date())
                .a(getResources().getColor(R.color.main_green)).a()
                .a();
        } else if (R.id.ll_full_name_container == id) {
            // Each of these three rows opens the same web form with its own info type and a
            // language derived from the profile country.
            openTeacherInfoCollection(getLocaleCode(), TEACHER_INFO_FULL_NAME);
        } else if (R.id.rl_education_container == id) {
            openTeacherInfoCollection(getLocaleCode(), TEACHER_INFO_EDUCATION);
        } else if (R.id.rl_working_experience_container == id) {
            openTeacherInfoCollection(getLocaleCode(), TEACHER_INFO_EXPERIENCE);
        } else if (R.id.rlTeacherAddress == id) {
            // The teaching address page opens through ToolUtils with default navigation params,
            // and its status is read again on the next resume.
            ToolUtils.INSTANCE.openUrl(this, ContentUrl.kTeacherAddress.getUrl(), new NavigationParams());
        }
    }

    /**
     * Only country code CN maps to zh; any other code, and null, maps to en.
     */
    private String getLocaleCode() {
        String country = serverAccountProfile.getCountryCode();
        return "CN".equals(country) ? "zh" : "en";
    }

    private void submitAccountInfo() {
        // Results are only toasted: the finish string on success, or the error text on failure. No
        // view is refreshed here.
        AccountInfoSubmitter.submitter.submit(new AccountInfoSubmitter.SubmitCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show(R.string.account_input_finish);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    public void observeSalaryAccount() {
        // Called from onResume, so the load repeats each time the page returns.
        salaryAccountViewModel.loadAccount(this);
    }

    @Override
    protected void registerListeners() {
        this.findViewById(R.id.ll_nick_name_container).setOnClickListener(this);
        this.findViewById(R.id.ll_gender_container).setOnClickListener(this);
        this.findViewById(R.id.ll_password_container).setOnClickListener(this);
        this.findViewById(R.id.rl_sign_container).setOnClickListener(this);
        this.findViewById(R.id.rl_phone_number_container).setOnClickListener(this);
        this.findViewById(R.id.ll_audio_intro_container).setOnClickListener(this);
        this.findViewById(R.id.rl_country_container).setOnClickListener(this);
        this.findViewById(R.id.rl_certification_container).setOnClickListener(this);
        findViewById(R.id.rl_working_experience_container).setOnClickListener(this);
        findViewById(R.id.rl_education_container).setOnClickListener(this);
        findViewById(R.id.rl_auto_response_audio_container).setOnClickListener(this);
        findViewById(R.id.rl_start_teaching_time).setOnClickListener(this);
        findViewById(R.id.ll_full_name_container).setOnClickListener(this);
        findViewById(R.id.text_tag).setOnClickListener(this);
        findViewById(R.id.rlTeacherAddress).setOnClickListener(this);

        editAccountButton.setOnClickListener(this);
        salaryView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // The activity registers as a profile listener here and unregisters in onDestroy, so
        // onProfileUpdate fires only while the page exists.
        serverAccountProfile.addProfileUpdateListener((AccountEvents.ProfileUpdateListener) this);
    }

    @Override
    public void onProfileUpdate() {
        // The cached start time is re-read before redrawing, so the commit check sees the
        // profile's value and not only a value set through a(Date, String).
        teachingStartTime = serverAccountProfile.getStartTeachingTime();
        refreshProfileViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The profile is null when initData found none.
        if (serverAccountProfile != null) {
            serverAccountProfile.removeProfileUpdateListener((AccountEvents.ProfileUpdateListener) this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; other results reach neither super nor the avatar uploader.
        if (resultCode == RESULT_OK) {
            if (countryRequestCode == requestCode) {
                if (serverAccountProfile != null) {
                    // The country editor's result data is not read; the profile is asked to
                    // refresh instead.
                    serverAccountProfile.refresh();
                }
            } else if (nickNameRequestCode == requestCode) {
                nickNameView.setText(account.getNickName());
            } else if (signRequestCode == requestCode) {
                String sign = account.getSign();
                signView.setText(sign);
                signIncompleteView.setVisibility(View.GONE);
            } else if (genderRequestCode == requestCode) {
                refreshGenderText();
            } else {
                // Unknown codes go to the avatar uploader, and super runs when there is no
                // uploader or when the uploader's onActivityResult returns true.
                if (avatarUploader == null || avatarUploader.onActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Empty body; nothing is done for this callback.
     */
    @Override
    public void a() {

    }

    /**
     * Cancelling avatar selection leaves the current avatar as it is.
     */
    @Override
    public void onAvatarCancel() {

    }

    /**
     * The URL template takes the info type first and the language second. The page is opened with
     * setMarkRendaVel(false).
     */
    private void openTeacherInfoCollection(String language, @TeacherInfoType String type) {
        // For example, the education row on a profile with country CN formats the template with
        // "education" and "zh".
        WebViewOption option = new WebViewOption(String.format(Locale.getDefault(),
                ContentUrl.kTeacherInfoCollection.getUrl(), type, language));

        option.setMarkRendaVel(false);
        WebViewActivity.open(this, option);
    }

    @Override
    public void onAvatarChanged(boolean result, @Nullable String errorMsg) {
        // The result and errorMsg arguments are not read; the avatar view updates whenever the
        // uploader holds a bitmap, and the bitmap is drawn rounded.
        if (avatarUploader != null) {
            Bitmap bitmap = avatarUploader.getAvatarBitmap();
            if (null != bitmap) {
                avatarView.setImageBitmap(DrawableUtils.getRoundBitmap(bitmap, true));
            }
        }
    }

    @Override
    public void a(Date date, String text) {
        // Converts milliseconds to the seconds the profile uses; for example, 1,700,000,000,123 ms
        // becomes 1,700,000,000, and the remainder is dropped.
        long timestamp = date.getTime() / 1000;
        TeacherInfoManager.updateTeachingStartTime(timestamp, new TeacherInfoManager.StartTeachingTimeListener() {
            @Override
            public void onSuccess() {
                // The cache and the label change only after the server accepts the value; on
                // failure, the old value and text stay and the error is toasted. The label formats
                // the picked date's milliseconds directly rather than the rounded seconds.
                teachingStartTime = timestamp;
                startTeachingTimeView.setTextColor(ResourceUtils.getColor(ServicerAccountInfoActivity.this,
                    R.color.text_color_92));
                startTeachingTimeView.setText(TimeUtils.formatTime(date.getTime(), "yyyy-MM"));
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }

    /**
     * Source-only lint constraint naming the two codes that getLocaleCode returns.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {"en", "zh"})
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    private @interface Language {}


    /**
     * Values for the type argument of openTeacherInfoCollection, one for each web-collected row.
     */
    private static final String TEACHER_INFO_FULL_NAME = "name";
    private static final String TEACHER_INFO_EDUCATION = "education";
    private static final String TEACHER_INFO_EXPERIENCE = "experience";

    /**
     * Source-only, so it affects lint checks of call sites and nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {TEACHER_INFO_FULL_NAME, TEACHER_INFO_EDUCATION, TEACHER_INFO_EXPERIENCE})
    @Target(ElementType.PARAMETER)
    private @interface TeacherInfoType {
    }
}
