/*
 * Edits the account's text signature. The editor is pre-filled with the current signature. Saving
 * compares the trimmed text with the stored signature: if nothing changed the screen closes,
 * otherwise a HUD is shown and the text is passed to the account task with this activity as its
 * callback. onResultDetailed then either closes with RESULT_OK or shows the error and highlights
 * the word the response names. Leaving with edited text asks for confirmation.
 */
package com.obvalia.junior.settings;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.Account;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifySignBinding;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.Util;
import com.obvalia.utils.dialog.SDAlertDlg;

import org.json.JSONObject;

/**
 * 修改签名
 */
@Route(path = "/junior_setting/text/intro", name = "设置文字介绍")
public class JuniorModifySignActivity extends BaseBindingActivity<RendaVelViewModel, JuniorSettingsActivityModifySignBinding>
        implements AccountTaskCallbackExpanded {
    private Account account;

    private long enterTime;

    @Override
    protected int getLayoutResId() {
        return R.layout.junior_settings_activity_modify_sign;
    }

    @Override
    protected boolean initData() {
        account = AccountHelper.instance.getAccount();
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.signEditText.setText(account.getSign());
        // Places the cursor after the pre-filled text.
        mBindingView.signEditText.setSelection(mBindingView.signEditText.length());
    }

    @Override
    protected void registerListeners() {
        mBindingView.confirmButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected boolean onBackNavigationRequested() {
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        // Back compares the untrimmed text, while save compares the trimmed text. For example, "hi
        // " against a stored "hi" opens the discard dialog on back, yet save closes without
        // sending anything.
        if (mBindingView.signEditText.getText().toString().equals(
                AccountHelper.instance.getAccount().getSign())) {
            return false;
        }

        // 退出前确认对话框
        SDAlertDlg dlg = SDAlertDlg.createAndShow(
                getString(R.string.discard_changes_title),
                getString(R.string.discard_changes_message),
                this,
                this::exitOnConfirm);
        if (dlg != null) {
            dlg.setCancelOnBlankTouch(false);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Turns the onStart timestamp into elapsed milliseconds for the client_ts report.
        enterTime = System.currentTimeMillis() - enterTime;
        UMAnalyticsHelper.reportBuriedEvent(this, false, 1,
                Util.toJsonString("refer_url", "unknown", "client_ts", enterTime),
                "1.2_A512441_page.2_Default_area.2_A512442_ele");
    }

    /**
     * Both branches dismiss the HUD shown in onSaveClick. On failure, the optional "word" field of
     * the response decides between highlighting and resetting the text.
     */
    @Override
    public void onResultDetailed(boolean success, int errorCode, String errorMessage, JSONObject jsonObject) {
        if (success) {
            XCProgressHUD.dismiss(this);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            XCProgressHUD.dismiss(this);
            RendavelToastUtils.instance.showShortToast(errorMessage);
            String badWord = jsonObject.optString("word");
            if (TextUtils.isEmpty(badWord)) {
                // Setting the text again from a plain string drops any colour spans left by an
                // earlier highlight.
                restoreText();
            } else {
                highlightWord(badWord);
            }
        }
    }

    private void restoreText() {
        String text = mBindingView.signEditText.getText().toString();
        mBindingView.signEditText.setText(text);
    }

    private void highlightWord(String word) {
        String text = mBindingView.signEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Only the first occurrence is coloured; for example, text "abcab" with word "ab"
            // colours index 0 for a length of 2.
            int index = text.indexOf(word);
            SpannableString spanText = SpanUtils.applyColor(index, word.length(), text,
                    ResourcesUtils.getColor(this, R.color.sensitive_word_highlight));
            mBindingView.signEditText.setText(spanText);
        }
    }

    private void exitOnConfirm(boolean confirm) {
        if (confirm) {
            finish();
        }
    }

    private void onSaveClick(View v) {
        UMAnalyticsHelper.reportBuriedEvent(this, false, 2,
                Util.toJsonString(), "1.2_A512441_page.2_Default_area.2_A512443_ele");

        final String trimSign = mBindingView.signEditText.getText().toString().trim();
        // Two cases need no request: both the old and new signatures are empty, or the trimmed
        // text equals the stored one.
        if (TextUtils.isEmpty(AccountHelper.instance.getAccount().getSign()) &&
                TextUtils.isEmpty(trimSign)) {
            //原本无签名，现在签名也为空，不用修改
            this.finish();
        } else if (trimSign.equals(AccountHelper.instance.getAccount().getSign())) {
            //签名和之前一样，也不用修改
            this.finish();
        } else {
            XCProgressHUD.show(this);
            // The trimmed text is sent, so leading and trailing spaces are never saved.
            AccountHelper.instance.getAccountTask().loginByAccount(trimSign, this);
        }
    }
}
