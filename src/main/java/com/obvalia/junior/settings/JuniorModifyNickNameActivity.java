/*
 * Screen for editing a nickname, built on EditTextActivity. initData has ARouter inject the
 * current nickname and sets the title, content and hint strings. setupInputView shows that
 * nickname, first cut to at most 16 GBK bytes, and a text watcher holds typed input to the same
 * limit. onConfirm sends the trimmed text to the account task behind a progress HUD. onResult
 * dismisses the HUD and either finishes with RESULT_OK or shows the returned message.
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

@Route(path = "/junior_setting/nick/name", name = "设置昵称")
public class JuniorModifyNickNameActivity extends EditTextActivity implements AccountTaskCallbackBase {

    @Autowired(name = "keyName", desc = "原昵称")
    String nickName;

    /**
     * Callback for the account task started in onConfirm. The HUD is dismissed on both outcomes,
     * and only success returns RESULT_OK and closes the screen.
     */
    @Override
    public void onResult(boolean succeed, String msg) {
        XCProgressHUD.dismiss(JuniorModifyNickNameActivity.this);
        if (succeed) {
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.K));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(msg);
        }
    }

    @Override
    protected void setupInputView() {
        mBindingView.inputText.setSingleLine();
        // Applies the same 16-byte limit as the watcher to the prefilled value. This changes the
        // nickName field itself, not just what is displayed, so a name measured at 18 bytes is
        // shortened one character at a time until it measures 16 or less.
        if (StringUtil.getByteLength(nickName, "GBK") > 16) {
            while (StringUtil.getByteLength(nickName, "GBK") > 16) {
                nickName = nickName.substring(0, nickName.length() - 1);
            }
            mBindingView.inputText.setText(nickName);
        } else {
            mBindingView.inputText.setText(nickName);
        }
        // Places the cursor after the prefilled text.
        mBindingView.inputText.setSelection(mBindingView.inputText.length());
        mBindingView.hintText.setVisibility(View.GONE);
    }

    @Override
    protected void onConfirm(String inputText) {
        // The check and the request both use the trimmed text, so all-space input shows the
        // R.string.Q toast and nothing is sent.
        if (!TextUtils.isEmpty(inputText.trim())) {
            XCProgressHUD.show(this);
            AccountHelper.INSTANCE.getAccount().getAccountTask().requestNonce(inputText.trim(), this);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.Q));
        }
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        title = getString(R.string.J);
        content = getString(R.string.o);
        hint = getString(R.string.P);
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
                // Removes characters from the end until StringUtil.getByteLength reports at most
                // 16 GBK bytes. For example, if a Chinese character counts as 2 bytes, 9 of them
                // (18) become 8 (16).
                while (StringUtil.getByteLength(temp, "GBK") > 16) {
                    temp = temp.substring(0, temp.length() - 1);
                    needSetText = true;
                }

                // Resets the text only after a cut. The afterTextChanged call this triggers finds
                // the text within the limit and does nothing. The selection is restored to the end
                // because setText moves the cursor.
                if (needSetText) {
                    mBindingView.inputText.setText(temp);
                    mBindingView.inputText.setSelection(mBindingView.inputText.getText().length());
                }
            }
        });
    }
}
