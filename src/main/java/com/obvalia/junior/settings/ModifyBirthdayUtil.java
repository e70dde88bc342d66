/*
 * Shows a birthday date picker and saves the chosen date. show creates an instance bound to the
 * activity and opens the dialog; the instance is its own listener, so onSelected receives the
 * pick. The date is then sent through the account task, and on success the profile is re-fetched
 * from the server. The account stores the birthday in seconds, while Date uses milliseconds.
 */
package com.obvalia.junior.settings;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.account.Account;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.junior.R;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.dialog.DateTimeDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.Date;

/**
 * 用户生日工具类
 * 选择生日的操作
 */
public class ModifyBirthdayUtil implements DateTimeDialog.DateTimeListener {

    /**
     * 弹出生日选择对话框
     *
     * @param activity 上下文
     */
    public static void show(FragmentActivity activity) {
        ModifyBirthdayUtil util = new ModifyBirthdayUtil(activity);
        util.showDatePicker();
    }

    public ModifyBirthdayUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    private FragmentActivity activity;

    private Account account;

    private void showDatePicker() {
        // The account is captured here and used by onSelected, so the picker must be shown before
        // a selection can be handled.
        account = AccountHelper.instance.getAccount();
        long dateTime = account.getBirthday();
        Date selectedDate = new Date();
        // 0 means no birthday is set, so the picker opens on today. Otherwise the stored seconds
        // become milliseconds, for example 946684800 becomes 946684800000.
        if (dateTime != 0L) {
            selectedDate.setTime(dateTime * 1000);
        }

        // Uses the current moment as the picker's end date.
        Date endDate = new Date();
        PickerOptions options = new PickerOptions.Builder()
                .setSelectedDate(selectedDate)
                .setEndDate(endDate)
                .build();

        new DateTimeDialog.Builder(activity)
                .setTitle(activity.getString(R.string.select_birthday_title))
                .setType(1)
                .setOptions(options)
                .setListener(this)
                .show16();
    }

    @Override
    public void onSelected(Date date, String title) {
        XCProgressHUD.show(activity);
        // Converts milliseconds back to seconds, for example 946684800000 becomes 946684800.
        account.getAccountTask().fetchMemberInfo(date.getTime() / 1000, this::onBirthdaySaved);
    }

    private void onBirthdaySaved(boolean success, String errorMessage) {
        // The HUD shown in onSelected is dismissed whatever the result.
        XCProgressHUD.dismiss(activity);

        if (success) {
            CustomerAccountProfile.getInstance().fetchFromServer();
        } else {
            RendavelToastUtils.instance.showShortToast(errorMessage);
        }
    }
}
