/*
 * Collects a phone number and country calling code and submits a free-trial request for one
 * course. The course id, channel and refer values come in as intent extras from start. The phone
 * field is prefilled with the account phone, and the country code starts at 86. A TextWatcher
 * copies every edit into phoneNumber. Tapping the country label opens a region picker whose answer
 * returns through onActivityResult under request code 1000. The button validates phoneNumber and
 * calls CourseApi2.applyFreeTrial, closing the screen only when the server accepts.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.api.CourseApi2;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.utils.AnalyticsHelper;
import com.obvalia.navigation.PageRouter;
import com.obvalia.utils.toast.ToastUtil;

import java.util.Locale;

public class OfficialCourseFreeTrialActivity extends BaseActivity implements View.OnClickListener {

    private CourseChannel channel;
    private long courseId;
    private long refer;
    /**
     * Stored without the plus sign; updateCountryCode adds it, so the default "86" is shown as
     * "+86".
     */
    private String countryCode;
    /**
     * submitFreeTrial reads this field, not the EditText, so it must be kept in step with the
     * field's text by the watcher.
     */
    private String phoneNumber;

    private ImageView backImage;
    private EditText phoneEdit;
    private TextView countryCodeText;
    private Button freeTrialButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_free_trial;
    }

    @Override
    protected boolean initData() {
        courseId = getIntent().getLongExtra("course_id", 0);
        // A missing channel extra falls back to the int value of kUnKnown before fromValue maps it
        // back to an enum.
        channel = CourseChannel.fromValue(getIntent().getIntExtra("channel", CourseChannel.kUnKnown.value()));
        refer = getIntent().getLongExtra("refer", 0);
        countryCode = "86";
        // Because phoneNumber already holds the account phone here, a user who never edits the
        // field can still submit.
        phoneNumber = AppInstances.getAccount().getPhone();
        return true;
    }

    @Override
    protected void getViews() {
        backImage = (ImageView) findViewById(R.id.imvBack);
        countryCodeText = (TextView) findViewById(R.id.tvCountryCode);
        freeTrialButton = (Button) findViewById(R.id.btnFreeTrial);
        phoneEdit = (EditText) findViewById(R.id.etPhoneNumber);
    }

    @Override
    protected void initViews() {
        AppInstances.getImageLoader().loadImage(AppInstances.getOnlineConfig().getFreeTrialImageUrl(), backImage);
        phoneEdit.setText(phoneNumber);
        updateCountryCode();
    }

    private void updateCountryCode() {
        countryCodeText.setText("+" + countryCode);
    }

    @Override
    protected void registerListeners() {
        freeTrialButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field stores "" rather than null, so the isEmpty check in
                // submitFreeTrial is what rejects it.
                if (TextUtils.isEmpty(s)) {
                    phoneNumber = "";
                } else {
                    phoneNumber = s.toString();
                }
            }

            @Override public void afterTextChanged(Editable s) { }
        });
    }


    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (R.id.btnFreeTrial == v.getId()) {
            AnalyticsHelper.EventTracker.onEvent(this, "official_free_trial_appointment", "确认预约点击");
            submitFreeTrial();
        } else if (R.id.tvCountryCode == v.getId()) {
            // The request_code 1000 placed in the route is the same number onActivityResult tests
            // for, so the two must change together.
            String uri = String.format(Locale.getDefault(), "/select/region?merge_china=%b&request_code=%d",
                    false, 1000);
            PageRouter.getInstance().open(this, uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result with request code 1000 replaces countryCode; a cancelled picker
        // leaves the previous code and label untouched.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                countryCode = data.getStringExtra("CountryCode");
                updateCountryCode();
            }
        }
    }

    private void submitFreeTrial() {
        // Validation runs in two steps: empty or space-containing input is rejected first, then
        // anything not exactly 11 characters long. A 10-character entry shows the same
        // invalid-phone toast. The length rule applies whatever countryCode is selected.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.contains(" ")) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
        } else if (phoneNumber.length() != 11) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
        } else {
            CourseApi2.applyFreeTrial(courseId, countryCode, phoneNumber, channel, refer, new CourseApi2.FreeTrialCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showRes(R.string.official_course_free_trial_success);
                    // Only the success path finishes; on failure the server's error text is shown
                    // and the user can correct the number and retry.
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.showText(error);
                }
            });
        }
    }

    /**
     * Opens the screen for a result using the caller's request code; the extra keys here must
     * match the ones read in initData.
     */
    public static void start(Activity activity, int requestCode, long courseId, int channel, long refer) {
        Intent intent = new Intent(activity, OfficialCourseFreeTrialActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("channel", channel);
        intent.putExtra("refer", refer);
        activity.startActivityForResult(intent, requestCode);
    }
}
