/*
 * Screen for editing an English name, built on EditTextActivity. initData has ARouter inject the
 * current name and sets the title, content and hint strings, and setupInputView prefills the
 * single-line input with that name. A text watcher keeps the input within 16 GBK bytes while the
 * user types. onConfirm trims the text and, if anything is left, shows a progress HUD and hands
 * the text to the account task with this activity as callback. onResult then dismisses the HUD and
 * either closes with RESULT_OK or shows the returned message.
 */
package com.obvalia.junior.settings;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.junior.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.StringUtil;

@Route(path = "/junior_setting/english/name", name = "设置英文名")
public class JuniorModifyEnglishNameActivity extends EditTextActivity implements AccountTaskCallbackBase {

    @Autowired(name = "keyName", desc = "原英文名")
    String englishName;

    /**
     * Callback for the account task started in onConfirm. The HUD shown there is dismissed on both
     * outcomes, and only success sets RESULT_OK for the caller and closes the screen.
     */
    @Override
    public void onResult(boolean succeed, String msg) {
        XCProgressHUD.dismiss(JuniorModifyEnglishNameActivity.this);
        if (succeed) {
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.I));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(msg);
        }
    }

    @Override
    protected void setupInputView() {
        mBindingView.inputText.setSingleLine();
        mBindingView.inputText.setText(englishName);
        // Places the cursor after the prefilled name instead of at the start.
        mBindingView.inputText.setSelection(mBindingView.inputText.length());
        mBindingView.hintText.setVisibility(View.GONE);
    }

    @Override
    protected void onConfirm(String inputText) {
        // The trimmed value is both checked and sent, so input made only of spaces counts as empty
        // and shows the R.string.M toast.
        inputText = inputText.trim();

        if (!TextUtils.isEmpty(inputText)) {
            XCProgressHUD.show(this);
            AccountHelper.INSTANCE.getAccount().getAccountTask().findPassword(inputText, this);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.M));
        }
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        title = getString(R.string.H);
        content = getString(R.string.o);
        hint = getString(R.string.N);
        return true;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mBindingView.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();

                // Trim the input until it fits into 16 GBK bytes
                boolean needSetText = false;
                // Drops one character from the end per pass until StringUtil.getByteLength reports
                // at most 16. If a Chinese character counts as 2 bytes, pasting 9 of them gives
                // 18, one pass removes the last one, and 8 remain (16).
                while (StringUtil.getByteLength(temp, "GBK") > 16) {
                    temp = temp.substring(0, temp.length() - 1);
                    needSetText = true;
                }

                // setText is called only when something was cut. It fires afterTextChanged again,
                // but that pass is already within 16 bytes and sets nothing, so the watcher does
                // not loop. The selection is moved to the end because setText resets the cursor.
                if (needSetText) {
                    mBindingView.inputText.setText(temp);
                    mBindingView.inputText.setSelection(mBindingView.inputText.getText().length());
                }
            }
        });
    }
}
