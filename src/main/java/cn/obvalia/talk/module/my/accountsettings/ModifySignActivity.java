/*
 * Edits the account's signature text. The current signature is loaded into an EditText; servicers
 * also see a weighted-length counter against 100. The right nav-bar button either finishes at once
 * when nothing changed, or submits through ProfileUpdater.updateSign with this activity as the
 * callback. A progress HUD is shown on submit and dismissed in each of the three outcome
 * callbacks. Success returns RESULT_OK, a plain failure shows the error, and a keyword failure
 * highlights the reported keyword.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.account.Account;
import com.obvalia.account.ProfileUpdater;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.toast.ToastUtil;

/**
 * 修改个性签名界面 Activity
 */
public class ModifySignActivity extends BaseActivity implements ProfileUpdater.UpdateCallback {

  private EditText signEdit;
  private Account userInfo;
  private TextView countView;

  /**
   * type is used as the request code, so the caller receives RESULT_OK in onActivityResult after a
   * successful update.
   */
  public static void start(Activity activity, final int type) {
    Intent intent = new Intent(activity, ModifySignActivity.class);
    activity.startActivityForResult(intent, type);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_ac_modify_sign;
  }

  @Override
  protected boolean initData() {
    userInfo = AppInstances.getAccount();
    return true;
  }

  @Override
  protected void getViews() {
    signEdit = (EditText) findViewById(AppResources.Id.etSign);
    countView = (TextView) findViewById(AppResources.Id.textCount);
  }

  @Override
  protected void initViews() {
    // The counter is only shown for servicers and starts at "0/100".
    if (AppInstanceHelper.getAppHelper().isServicer()) {
      countView.setText(formatCount(0, 100));
    } else {
      countView.setVisibility(View.GONE);
    }
    signEdit.setText(userInfo.getSign());
    // Places the cursor after the existing signature.
    signEdit.setSelection(signEdit.length());
    if (AppInstanceHelper.getAppHelper().isServicer()) {
      signEdit.setHint(getString(AppResources.StringRes.my_sign_hint));
    } else {
      signEdit.setHint(getString(AppResources.StringRes.hint_input_something));
    }
  }

  @Override
  protected void registerListeners() {
    signEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The length is the weighted width with factor 2.0. For example, len 37 shows "37/100",
        // while any value of 100 or more shows an empty counter.
        int len = FormatUtils.getWeightedWidth(s, 2.0F);
        if (len < 100) {
          countView.setText(formatCount(len, 100));
        } else {
          countView.setText("");
        }
      }
    });
  }

  private String formatCount(int count, int total) {
    return String.valueOf(count) + "/" + String.valueOf(total);
  }

  @Override
  protected void onNavBarRightViewClick() {
    // The trimmed text is compared with the account's current signature. Nothing is sent when both
    // are empty or when they are equal.
    String s = signEdit.getText().toString().trim();
    if (TextUtils.isEmpty(AppInstances.getAccount().getSign()) && TextUtils.isEmpty(s)) {
      finish();
    } else if (s.equals(AppInstances.getAccount().getSign())) {
      finish();
    } else {
      //判断签名是否符合要求
      if (AppInstanceHelper.getAppHelper().isServicer()) {
        // This check uses the untrimmed editor text, while the update sends the trimmed string s.
        int len = FormatUtils.getWeightedWidth(signEdit.getText(), 2.0F);
        if (len < 100) {
          ToastUtil.showMessage("Enter at least 100 words!");
          return;
        }
      }
      // The HUD stays up until onSuccess, onFailure or onKeywordFailure dismisses it.
      XCProgressHUD.show(this);
      AppInstances.getProfileUpdater().updateSign(s, this);
    }
  }

  @Override
  public void onBackPressed() {
    // If a dialog is showing, this back press only dismisses it. Otherwise the untrimmed text is
    // compared with the stored signature, and any difference asks for confirmation before leaving
    // without saving.
    if (!SDAlertDlg.dismissCurrent(this)) {
      String s = signEdit.getText().toString();
      if (s.equals(AppInstances.getAccount().getSign())) {
        super.onBackPressed();
      } else {
        SDAlertDlg.createAndShow(getString(AppResources.StringRes.prompt),
            getString(AppResources.StringRes.recording_save_prompt),
            ModifySignActivity.this,
            new SDAlertDlg.SDAlertDlgClickListener() {
              @Override
              public void onResult(boolean clickOk) {
                if (clickOk) {
                  finish();
                }
              }
            });
      }
    }
  }

  private void highlightKeyword(String keyword) {
    String s = signEdit.getText().toString();
    if (!TextUtils.isEmpty(s)) {
      // Colours the first occurrence of keyword in the current text and sets the result back into
      // the editor.
      SpannableString spannableString = SpanUtils.applyColor(
          s.indexOf(keyword), keyword.length(), s, getResources().getColor(AppResources.Color2.main_red));
      signEdit.setText(spannableString);
    }
  }

  /**
   * Setting the plain string back into the editor drops any spans, such as an earlier keyword
   * highlight.
   */
  private void resetText() {
    String s = signEdit.getText().toString();
    signEdit.setText(s);
  }

  @Override
  public void onSuccess() {
    XCProgressHUD.dismiss(this);
    // The caller learns the signature changed, then the screen closes.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onFailure(String errMsg) {
    XCProgressHUD.dismiss(this);
    ToastUtil.showToast(errMsg);
    // After a plain failure the text stays editable and any earlier highlight is cleared.
    resetText();
  }

  @Override
  public void onKeywordFailure(String errMsg, String keyword) {
    XCProgressHUD.dismiss(this);
    ToastUtil.showToast(errMsg);
    // The highlight is applied only when the server named a keyword; the text is left as typed so
    // the user can edit that word.
    if (!TextUtils.isEmpty(keyword)) {
      highlightKeyword(keyword);
    }
  }
}
