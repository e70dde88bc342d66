/*
 * Runs the trial-lesson booking form. The screen is started for a result, and initData reads the
 * course id, channel and referrer extras, sets the country code to "86" and prefills the phone
 * number from the account. A text watcher keeps the phone field in sync with the input. Tapping
 * the country code opens a region picker whose result, under request code 1000, replaces the code.
 * Confirming checks the phone number and submits the booking through CourseOperation, closing the
 * screen on success and showing the server message on failure.
 */
package com.obvalia.course;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.course.databinding.ActivityOfficialCourseFreeTrialBinding;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.Locale;

/**
 * 试听课预约
 */
public class OfficialCourseFreeTrialActivity extends
        BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseFreeTrialBinding>
        implements View.OnClickListener {

    /**
     * The extra keys written here must match the ones initData reads; the caller gets the outcome
     * in onActivityResult under its own requestCode.
     */
    public static void start(Activity activity, int requestCode, long courseId, int channel, long refer) {
        Intent intent = new Intent(activity, OfficialCourseFreeTrialActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("channel", channel);
        intent.putExtra("refer", refer);
        activity.startActivityForResult(intent, requestCode);
    }

    private String phone;
    private String countryCode;
    private long courseId;
    private Channel channel;
    private long refer;

    @Override
    protected int getLayoutResId() {
        return R.layout.x;
    }


    @Override
    protected boolean initData() {
        // If an extra is missing, courseId and refer fall back to 0 and channel falls back to
        // Channel.kUnKnown.
        courseId = getIntent().getLongExtra("course_id", 0);
        channel = Channel.fromCode(getIntent().getIntExtra("channel", Channel.kUnKnown.getCode()));
        refer = getIntent().getLongExtra("refer", 0);
        // Stays "86" until the region picker returns a different code.
        countryCode = "86";
        phone = AccountImpl.getImpl().getPhone();
        return true;
    }

    @Override
    protected void initViews() {
        ImageLoadUtil.instance.getImageLoader().displayImage(OnlineConfig.getInstance().getReservePicUrl(), mBindingView.reservePicView);
        mBindingView.phoneInput.setText(phone);

        showCountryCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1000, the code embedded in the picker URL in
        // onClick, changes the country code; the extra is taken as given, with no default.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                countryCode = data.getStringExtra("CountryCode");
                showCountryCode();
            }
        }
    }

    private void showCountryCode() {
        mBindingView.countryCodeView.setText("+" + countryCode);
    }

    private void applyFreeTrial() {
        // Both checks show the same toast. A space anywhere in the number is rejected, including
        // leading or trailing spaces.
        if (TextUtils.isEmpty(phone) || phone.contains(" ")) {
            RendavelToastUtils.instance.showShortToast(getString(R.string.d3));
            return;
        }
        // This checks length only, and for every country code: "13800138000" (11 characters)
        // passes, "1380013800" (10) is rejected, and non-digit characters are not checked.
        if (phone.length() != 11) {
            RendavelToastUtils.instance.showShortToast(getString(R.string.d3));
            return;
        }
        // On success a long toast is shown and the activity finishes; on failure the server's
        // message is shown and the form stays open for another try.
        CourseOperation.applyFreeTrialWithoutFeeExpect(this, courseId, countryCode, phone, channel, refer, new CourseOperation.OnFreeTrialApply() {
            @Override
            public void onSuccess() {
                RendavelToastUtils.instance.showLongRes(R.string.B2);
                finish();
            }

            @Override
            public void onFailure(String message) {
                RendavelToastUtils.instance.showLongToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both listeners registered in registerListeners lead here, and the click is told apart by
        // view id.
        int id = v.getId();
        if (R.id.i == id) {
            // The analytics event is logged before validation, so invalid attempts are counted
            // too.
            UMAnalyticsHelper.onEvent(this, "official_free_trial_appointment", "确认预约点击");
            applyFreeTrial();
        } else if (R.id.r1 == id) {
            // Formats to "/select/region?merge_china=false&request_code=1000"; the 1000 must match
            // the request code checked in onActivityResult.
            RouterConstants.INSTANCE.openWebUrl(
                    this, String.format(
                            Locale.getDefault(), "/select/region?merge_china=%b&request_code=%d", false, 1000),
                    new Param());
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.confirmButton.setOnClickListener(this);
        mBindingView.countryCodeView.setOnClickListener(this);
        mBindingView.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input is stored as "", so applyFreeTrial's isEmpty check rejects it.
                if (TextUtils.isEmpty(s)) {
                    phone = "";
                } else {
                    phone = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
