/*
 * Lets the user set a remark name for another member. The member arrives as the "member_info"
 * extra, and the edit field starts with the member's existing remark or name. Tapping the nav
 * bar's right view sends the typed text through UserOperation.setRemark. On success,
 * onRemarkResult stores the remark on memberInfo, pushes the change to MemberInfoManager, and
 * returns the text to the caller under "remark" with RESULT_OK before finishing.
 */
package cn.obvalia.talk.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldalor.im.chat.MemberInfoManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.profile.operation.UserOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

@Route(path = "/talk/remark/user")
public class RemarkUserActivity extends BaseActivity {


  private MemberInfo memberInfo;
  private TextView nicknameView;
  private EditText remarkEdit;

  /**
   * Callback for the remark request. On failure the screen stays open with the server's error
   * message, so the user can edit and submit again.
   */
  private void onRemarkResult(HttpTask task) {
    HttpEngine.Result result = task.result;
    if (result.success) {
      // isCate(2) selects the teacher label for the analytics event; every other category is
      // reported as a student.
      if (memberInfo.isCate(2)) {
        UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "set_alias",
            "给老师设置备注名成功");
      } else {
        UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "set_alias",
            "给学生设置备注名成功");
      }
      RendavelToastUtils.INSTANCE.showToast(AndroidPlatformUtil.isChineseLocale() ? "设置备注成功" : "Done");
      // The local copy changes only after the server confirms, so a failed request leaves
      // memberInfo untouched.
      memberInfo.setRmk(remarkEdit.getText().toString());
      MemberInfoManager.getInstance().updateMemberInfo(memberInfo);
      Intent intent = new Intent();
      intent.putExtra("remark", remarkEdit.getText().toString());
      setResult(Activity.RESULT_OK, intent);
      finish();
    } else {
      RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
    }

  }

  /**
   * Started for a result; on success the caller receives the new remark in the "remark" extra.
   */
  public static void start(Activity activity, MemberInfo memberInfo, int requestCode) {
    Intent intent = new Intent(activity, RemarkUserActivity.class);
    intent.putExtra("member_info", memberInfo);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_remark_user;
  }

  @Override
  protected void getViews() {
    nicknameView = (TextView) findViewById(R.id.tvNickname);
    remarkEdit = (EditText) findViewById(R.id.etRemarkName);
  }

  @Override
  protected boolean initData() {
    // Returns true even when the extra is absent, so the screen opens either way; initViews checks
    // for null before filling the fields.
    memberInfo = (MemberInfo) getIntent().getSerializableExtra("member_info");
    return true;
  }

  @Override
  protected void initViews() {
    if (null != memberInfo) {
      // The field shows a localized label prefix followed by the member's name.
      nicknameView.setText(getString(R.string.rendavel_name) + memberInfo.getName());
      remarkEdit.setText(memberInfo.getRemarkOrName());
    }
  }

  @Override
  protected void onNavBarRightViewClick() {
    // Sends the field's current text exactly as typed, including an empty string.
    UserOperation.setRemark(this, memberInfo.getId(), remarkEdit.getText().toString(),
        this::onRemarkResult);
  }

  @Override
  protected void registerListeners() {

  }
}
