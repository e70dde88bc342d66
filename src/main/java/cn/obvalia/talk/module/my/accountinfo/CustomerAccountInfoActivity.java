/*
 * Extends the account screen for customers with English-name, birthday and tags rows. The profile
 * is loaded in initData and is required, and its fields fill the extra rows. The screen registers
 * as a profile listener in registerListeners and unregisters in onDestroy. Between the two, each
 * profile update rewrites birthday and English name. Clicks on the new rows are handled here, and
 * all other clicks and results go to the base class.
 */
package cn.obvalia.talk.module.my.accountinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.my.accountsettings.ModifyBirthdayActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyCustomerTagsActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyEnglishNameActivity;

import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.talk.profile.account.AccountProfile;
import com.obvalia.utils.TimeUtils;

public class CustomerAccountInfoActivity extends AccountInfoActivity
    implements AccountEvents.ProfileUpdateListener {

    private TextView englishNameText;
    private TextView birthdayText;
    private AccountProfile profile;

    public static void open(Context context) {
        Intent intent = new Intent(context, CustomerAccountInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        // Short-circuit: the profile is fetched only if the base setup succeeds, and setup fails
        // when no profile is available.
        return super.initData()
            && (null != (profile = AppInstances.getAccountProfile()));
    }

    @Override
    protected void getViews() {
        super.getViews();
        englishNameText = (TextView) findViewById(R.id.tvEnglishName);
        birthdayText = (TextView) findViewById(R.id.tvBirthDay);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Re-shows tags after the base class hid it, and shows the birthday row, which the base
        // leaves as laid out.
        tagsLayout.setVisibility(View.VISIBLE);
        birthdayLayout.setVisibility(View.VISIBLE);

        updateBirthday();
        updateEnglishName();
    }


    private void updateBirthday() {
        if (null != profile) {
            long birthday = profile.getBirthday();
            // The birthday is multiplied by 1000 before formatDate. A value of zero or below shows
            // empty text, not a formatted date.
            if (birthday > 0) {
                birthdayText.setText(
                        TimeUtils.formatDate(birthday * 1000, "-"));
            } else {
                birthdayText.setText("");
            }
        }
    }

    /**
     * No null check here, unlike updateBirthday. It relies on initData having returned true only
     * with a non-null profile.
     */
    private void updateEnglishName() {
        englishNameText.setText(profile.getEnglishName());
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        tagsLayout.setOnClickListener(this);
        englishNameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        if (null != profile) {
            // The cast fixes the argument's static type as ProfileUpdateListener. The
            // removeListener call in onDestroy uses the same cast, so both calls take the same
            // listener type.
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
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.vgTags == id) {
            ModifyCustomerTagsActivity.start(this);
        } else if (R.id.vgEnglishName == id) {
            // The editor is prefilled from the account object, while the label shows the profile's
            // English name.
            ModifyEnglishNameActivity.start(this, account.getEnglishName(), requestEnglishName);
        } else if (R.id.vgBirthday == id) {
            ModifyBirthdayActivity.start(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved English name sets no text here; it only asks the profile manager to refresh. The
        // label is rewritten only in initViews and onProfileUpdate.
        if (requestEnglishName == requestCode) {
            if (RESULT_OK == resultCode) {
                AppInstances.getProfileManager().refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
