/*
 * Edit-text screen for entering an invite code, started for a result. Submit trims the code and
 * rejects empty input with a toast; otherwise it calls InviterOperation.setInviter. On success it
 * returns the member to the caller and finishes, and on failure it shows the server message and
 * stays open. A text watcher keeps the input within a byte limit by dropping trailing characters.
 */
package com.obvalia.settings.inviter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.settings.R;
import com.obvalia.talk.baselogic.databinding.BaseActivityEditTextBinding;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.StringUtil;

public class SetInviterActivity extends BaseEditTextActivity {

  public static void start(Activity activity, int requestId) {
    Intent intent = new Intent(activity, SetInviterActivity.class);
    // The caller receives RESULT_OK with a "member_info" extra in onActivityResult under this
    // requestId.
    activity.startActivityForResult(intent, requestId);
  }

  @Override
  protected void setupContent() {
    ((BaseActivityEditTextBinding) mBindingView).inputEdit.setSingleLine();
    ((BaseActivityEditTextBinding) mBindingView).hintText.setVisibility(View.GONE);
  }

  @Override
  protected void onSubmit(String inviteCode) {
    // Trimming first means input made only of whitespace counts as empty and gets the hint toast.
    inviteCode = inviteCode.trim();
    if (!TextUtils.isEmpty(inviteCode)) {
      InviterOperation.setInviter(getActivity(), inviteCode, new InviterOperation.OnSetInviterListener() {
        @Override
        public void onSuccess(MemberInfo memberInfo) {
          UMAnalyticsHelper.onEvent(SetInviterActivity.this, "setting", "输入邀请码成功");
          Intent intent = new Intent();
          // This extra can be null, because onSuccess passes null when the response names no
          // matching user.
          intent.putExtra("member_info", memberInfo);
          setResult(RESULT_OK, intent);
          finish();
        }

        @Override
        public void onError(String error) {
          UMAnalyticsHelper.onEvent(SetInviterActivity.this, "setting", "输入邀请码失败");
          RendavelToastUtils.instance.showLongToast(error);
        }
      });

    } else {
      RendavelToastUtils.instance.showShortToast(getString(R.string.set_inviter_hint));
    }

  }

  @Override
  protected boolean initData() {
    title = getString(R.string.set_inviter_title);
    defaultText = getString(R.string.set_inviter_default_text);
    hint = getString(R.string.set_inviter_hint);
    return true;
  }

  @Override
  protected void registerListeners() {
    // Keeps the base screen's listeners and adds the watcher on top of them.
    super.registerListeners();
    ((BaseActivityEditTextBinding) mBindingView).inputEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // 限制输入不能超过16个字节(GBK)
        LogEx.info("bytes: " + StringUtil.getByteLength(s.toString(), "GBK"));
        boolean isSubRange = false;
        String subString = s.toString();
        // Drops one trailing character at a time until the measured length is at most 16. For
        // example, if each character counts 2, a 10-character input measuring 20 loses two
        // characters.
        while (StringUtil.getByteLength(subString, "GBK") > 16) {
          subString = subString.substring(0, subString.length() - 1);
          isSubRange = true;
        }

        if (isSubRange) {
          BaseActivityEditTextBinding binding = (BaseActivityEditTextBinding) SetInviterActivity.this.mBindingView;
          // setText fires this watcher again, but the text is then within the limit, so nothing
          // more is cut.
          binding.inputEdit.setText(subString);
          // Puts the cursor at the end of the shortened text.
          binding.inputEdit.setSelection(binding.inputEdit.getText().length());
        }
      }
    });

  }
}
