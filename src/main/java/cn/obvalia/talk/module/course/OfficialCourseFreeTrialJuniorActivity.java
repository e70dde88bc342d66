/*
 * Collects a child's birthday, English level and English name for a free trial, registers them
 * with the server, then books the trial. The birthday and level come from click handlers on their
 * labels and are cached in fields. The birthday is kept in seconds and multiplied by 1000 wherever
 * a Date or formatter needs milliseconds. Pressing the trial button runs submit, whose successful
 * POST yields a kid id that bookFreeTrial passes to CourseBooker. When the account has no phone
 * number, bookFreeTrial instead opens the phone screen with request code 10000. The static launch
 * method opens the junior free-trial URL in WebViewActivity.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.net.HttpTask;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.DisplayUtil;
import cn.cydevex.util.TimeUtil;
import cn.cydevex.util.ToastUtil;
import cn.cydevex.util.image.ImageUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AccountManager;
import cn.obvalia.talk.common.ApiClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.booking.CourseBooker;
import cn.obvalia.talk.module.course.dialog.FreeTrialDialog;
import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.module.my.accountsettings.ModifyPhoneNumberActivity;
import cn.obvalia.talk.module.profile.model.ProfileData;
import cn.obvalia.talk.utils.share.ShareUrl;
import cn.obvalia.talk.utils.web.WebViewActivity;

import com.github.jjobes.slidedatetimepicker.d_2;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class OfficialCourseFreeTrialJuniorActivity extends BaseActivity
        implements View.OnClickListener, d_2 {
    private ImageView backImage;
    private Button freeTrialButton;
    private TextView birthdayText;
    private TextView englishLevelText;
    private EditText englishNameEdit;

    /**
     * Seconds since the epoch; 0 means no birthday has been chosen, and submit rejects that.
     */
    private long birthday;
    /**
     * Display text of the chosen level, sent as survey.basis; stays null until a level is picked
     * from the sheet.
     */
    private String englishLevel;

    private ProfileData account;

    /**
     * Opens the page in WebViewActivity with the URL from ShareUrl.kOfficialCourseFreeTrialJunior.
     */
    public static void launch(Activity activity, int requestCode) {
        WebViewActivity.open(activity, ShareUrl.kOfficialCourseFreeTrialJunior.getUrl());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_free_trial_junior;
    }

    @Override
    protected boolean initData() {
        // Reports failure when no profile is cached; initViews and onClick read account without a
        // null check.
        account = AccountManager.getProfile();
        if (null == account) {
            return false;
        }
        return true;
    }

    @Override
    protected void getViews() {
        backImage = (ImageView)findViewById(R.id.imvBack);
        freeTrialButton = (Button)findViewById(R.id.btnFreeTrial);
        birthdayText = (TextView)findViewById(R.id.tvBirthday);
        englishLevelText = (TextView)findViewById(R.id.tvEnglishLevel);
        englishNameEdit = (EditText)findViewById(R.id.etEnglishName);
    }

    @Override
    protected void initViews() {
        int offsetY = DisplayUtil.dpToPx(18, this);
        int offsetX = DisplayUtil.dpToPx(15, this);

        // banner spans the screen width minus side margins at a 648:107 aspect ratio
        int width = DisplayUtil.getScreenWidth(this) - 2 * offsetX;
        // Integer division truncates, so a banner 1050 px wide gets 1050 * 107 / 648 = 173 px of
        // height.
        int height = width * 107 / 648;
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.navBar);
        layoutParams.setMargins(offsetX, offsetY, offsetX, 0);
        backImage.setLayoutParams(layoutParams);
        backImage.setImageDrawable(ImageUtil.getDrawable(this, R.drawable.official_free_trial_bg));

        // Pre-fills the form from the profile, so a saved birthday already passes submit's check
        // without opening the picker.
        setBirthday(account.getBirthday());
        setEnglishName(account.getEnglishName());
    }

    private void setBirthday(long birthday) {
        this.birthday = birthday;
        // The field is always updated, but only positive values reach the label, so 0 leaves the
        // layout's own text showing.
        if (this.birthday > 0) {
            birthdayText.setText(TimeUtil.formatDate(this.birthday * 1000, "-"));
        }
    }

    private void setEnglishLevel(String englishLevel) {
        this.englishLevel = englishLevel;
        englishLevelText.setText(this.englishLevel);
    }

    private void setEnglishName(String englishName) {
        englishNameEdit.setText(englishName);
    }

    @Override
    protected void registerListeners() {
        freeTrialButton.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        englishLevelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btnFreeTrial == id) {
            submit();
        } else if (R.id.tvBirthday == id) {
            // The picker starts from the saved profile birthday when one is set, scaled from
            // seconds to milliseconds, and from the current time otherwise.
            long birthday = this.account.getBirthday();
            Date showDate = new Date();
            if (birthday > 0) {
                showDate.setTime(birthday * 1000);
            }

            new com.github.jjobes.slidedatetimepicker.e.a_2(getSupportFragmentManager())
                    .a(this)
                    .a(showDate)
                    .c(new Date())
                    .a(false)
                    .a(getResources().getColor(R.color.main_green))
                    .a(com.github.jjobes.slidedatetimepicker.c_2.a_2.kDateOnly)
                    .a()
                    .a();
        } else if (R.id.tvEnglishLevel == id) {
            // Sheet item ids are the list positions, so the index handed back selects the same
            // entry in levelNames; the stored level is that display string, not an index.
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            final ArrayList<String> levelNames = new ArrayList<>();
            levelNames.add(getString(R.string.english_level_one));
            levelNames.add(getString(R.string.english_level_two));
            levelNames.add(getString(R.string.english_level_four));
            for (int i = 0; i < levelNames.size(); i++) {
                items.add(new XCEditSheet.Item(i, levelNames.get(i)));
            }
            XCEditSheet.show(this, null, items, new XCEditSheet.OnEditItemSelectListener() {
                @Override
                public void onEditItemSelected(int i) {
                    setEnglishLevel(levelNames.get(i));
                }
            });
        }
    }

    @Override
    public void a(Date date, String tag) {
        // Converts milliseconds to seconds before storing; for example, 1,000,000,000,000 ms
        // becomes 1,000,000,000 s, which setBirthday then formats for the label.
        setBirthday(date.getTime() / 1000);
    }

    @Override
    public void a() {}

    private String getEnglishName() {
        // Returns an empty string when the field has no text, otherwise the text with leading and
        // trailing whitespace removed.
        return (this.englishNameEdit.getText() == null ? "" : this.englishNameEdit.getText().toString().trim());
    }

    private void submit() {
        // Checks the birthday first, then the level, so one press shows at most one toast and
        // nothing is sent until both are set; an empty English name is allowed.
        if (this.birthday == 0) {
            ToastUtil.toast(R.string.tips_select_birthday_select);
        } else if (TextUtils.isEmpty(this.englishLevel)) {
            ToastUtil.show(getString(R.string.english_level_select));
        } else {
            // The body carries enname, the birthday in seconds, and a nested survey object whose
            // basis is the level's display text.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("enname", getEnglishName());
                jsonObject.put("birthday", this.birthday);
                JSONObject jsonSurvey = new JSONObject();
                jsonSurvey.put("basis", this.englishLevel);
                jsonObject.put("survey", jsonSurvey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApiClient.post("/account/kid/regguide/section", jsonObject, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.result.success) {
                        // Saves the user locally before booking; the kid inside data.ent is the id
                        // passed to bookFreeTrial, and no booking starts when ent is absent.
                        AccountManager.getUser().save();
                        JSONObject jsonEnt = httpTask.result.data.optJSONObject("ent");
                        if (jsonEnt != null) {
                            bookFreeTrial(jsonEnt.optLong("kid"));
                        }
                    } else {
                        ToastUtil.show(httpTask.result.errorMsg());
                    }
                }
            });
        }
    }

    private void bookFreeTrial(long childorfmemberid) {
        // With no phone on the account nothing is booked; the phone screen opens with request code
        // 10000, the value onActivityResult checks.
        if ((TextUtils.isEmpty(AccountManager.getInstance().getPhone()))) {
            ModifyPhoneNumberActivity.launch(this, "", 10000);
        }
        else {
            // Apart from the kid and the phone, the arguments are fixed: an empty string,
            // CourseType.kUnKnown and 0.
            CourseBooker.book(childorfmemberid, "", AccountManager.getInstance().getPhone(), CourseType.kUnKnown, 0, new CourseBooker.BookCallback() {
                @Override
                public void onSuccess() {
                    // The button is disabled before the dialog appears, so a second press cannot
                    // start another booking; the screen finishes only when the dialog reports
                    // confirmed.
                    freeTrialButton.setEnabled(false);
                    FreeTrialDialog.show(getString(R.string.official_course_free_trial_dialog_title),
                            getString(R.string.official_course_free_trial_bottom_tip),
                            OfficialCourseFreeTrialJuniorActivity.this, new FreeTrialDialog.OnCloseListener() {
                                @Override
                                public void onResult(boolean confirmed) {
                                    if (confirmed) {
                                        finish();
                                    }
                                }
                            });
                }

                @Override
                public void onFailure(String error) {
                    // Shows the error text from CourseBooker as it is; the button stays enabled,
                    // so the user can press it again.
                    ToastUtil.toast(error);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the request code used when bookFreeTrial opens the phone screen.
        if (requestCode == 10000) {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getPhone())) {

            }
        }
    }
}
