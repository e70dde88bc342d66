/*
 * Lets the user write a remark about an order's member. The screen shows the payment, discount,
 * the member's avatar, name and start time, a star control for single or official classes, and a
 * follow checkbox. initData reads the order from the intent and resolves the chat used as a
 * fallback. The submit click sends the remark and star difference through OrderOperation, then
 * follows the member if the box is checked. A follow listener is registered in onCreate and
 * removed in onDestroy, and it keeps the checkbox in step with follow changes made elsewhere.
 */
package com.rendavel.rating.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import cn.cydevex.util.GeneralTimeUtil;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.rating.R;
import com.rendavel.rating.databinding.ActivityAdviceBinding;
import com.rendavel.rating.model.Order;
import com.rendavel.rating.teacher.operation.OrderOperation;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class AdviceActivity
    extends BaseBindingActivity<RendaVelViewModel, ActivityAdviceBinding>
    implements View.OnClickListener, FollowManager.OnFollowChangedListener {

  private Order order;
  private Chat chat;

  @Override
  protected int getLayoutResId() {
    return R.layout.a;
  }

  @Override
  protected void getViews() {
    // The clickable score-rule span added in initViews only responds to taps with this movement
    // method set.
    mBindingView.m.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  protected boolean initData() {
    // Without an "order" extra this returns false and no chat is resolved.
    order = (Order) getIntent().getSerializableExtra("order");
    if (order == null) {
      return false;
    }
    final ChatInfo info = ChatManager.getInstance().getChatInfoForMember(order.userInfo());
    chat = ChatManager.getInstance().getChatForInfo(info);
    return true;
  }

  @Override
  protected void initViews() {
    // A payment of 12.5 is shown as "￥12.50".
    mBindingView.k
        .setText(String.format(Locale.getDefault(), "￥%.2f", order.payment()));
    if (!TextUtils.isEmpty(order.discount())) {
      mBindingView.i.setVisibility(View.VISIBLE);
      mBindingView.i.setText(order.discount());
    } else {
      mBindingView.i.setVisibility(View.GONE);
    }

    // A remark already present on the order is shown read-only.
    if (!TextUtils.isEmpty(order.getRemark())) {
      mBindingView.d.setText(order.getRemark());
      mBindingView.d.setEnabled(false);
    }
    if (isSingleOrOfficialClass()) {
      mBindingView.n.setVisibility(View.VISIBLE);
      mBindingView.p.setVisibility(View.VISIBLE);
      if (this.order.getStartCount() > mBindingView.p.getLeastCount()) {
        mBindingView.p.setLeastCount(order.getStartCount());
      }
      mBindingView.p.setInitStar(order.getStartCount());
    }

    // For a member already followed, the box is hidden and unchecked so followIfChecked does
    // nothing. Otherwise it is shown pre-checked.
    if (FollowManager.getInstance().isFollowed(order.userInfo().getId())) {
      mBindingView.b.setChecked(false);
      mBindingView.b.setVisibility(View.GONE);
    } else {
      mBindingView.b.setChecked(true);
      mBindingView.b.setVisibility(View.VISIBLE);
    }

    // Builds plain leading text, a separator and the score-rule text as a tappable span that opens
    // the rule page.
    String leadingText = getString(R.string.a);
    String scoreRuleText = getString(R.string.c);
    mBindingView.m.setText(leadingText);
    mBindingView.m.append(" | ");
    mBindingView.m.append(SpanUtils.applyClickable(0, scoreRuleText.length(), scoreRuleText, getResources().getColor(R.color.l), false, this::onScoreRuleClick));

    // Without member info, the member rows are hidden and the method returns before loading the
    // avatar, name and time.
    if (order.userInfo() == null) {
      mBindingView.r.setVisibility(View.GONE);
      mBindingView.c.setVisibility(View.GONE);
      return;
    }

    mBindingView.r.setVisibility(View.VISIBLE);
    mBindingView.c.setVisibility(View.VISIBLE);

    ImageLoadUtil.INSTANCE.getImageLoader()
        .displayCircleImage(order.userInfo().getAvatar(), mBindingView.g,
            R.drawable.i);
    mBindingView.j.setText(order.userInfo().getDisplayName());
    mBindingView.o.setText(GeneralTimeUtil.formatDateTime(order.startTime()));
  }

  @Override
  protected boolean onBackNavigationRequested() {
    // A back press first closes any open dialog. If a remark has been typed, it then asks for
    // confirmation, and returning true keeps the screen open.
    if (SDAlertDlg.dismissCurrent(AdviceActivity.this)) {
      return true;
    }

    if (!TextUtils.isEmpty(mBindingView.d.getText())) {
      SDAlertDlg.showMessageDialog(getString(R.string.b), this, this::onExitConfirmResult);
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    if (R.id.b == v.getId()) {
      UMAnalyticsHelper.onEvent(this, "rating_teacher", "点击提交");

      // Only single and official classes send a star difference. For example, a start count of 3
      // and a current count of 5 send 2, and every other type sends 0.
      int starCount =
          isSingleOrOfficialClass() ? (int) (mBindingView.p
              .getCurrentCount() - order.getStartCount()) : 0;
      submitRemark(mBindingView.d.getText().toString(), starCount);
      // The follow step runs right after the submit call starts, whatever the submit result.
      followIfChecked();
    } else if (R.id.w == v.getId()) {
      ARouter.getInstance()
          .build("/webview/web/webview")
          .withString("url", RendaVelAppUrlSuffix.kKnowAboutRoyalty.buildUrl())
          .navigation();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the removal in onDestroy so the follow manager stops calling this activity once
    // it is destroyed.
    FollowManager.getInstance().addFollowChangedListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    FollowManager.getInstance().removeFollowChangedListener(this);
  }

  @Override
  protected void registerListeners() {
    mBindingView.a.setOnClickListener(this);
    mBindingView.r.setOnClickListener(this::onTeacherProfileClick);
    mBindingView.e.setOnClickListener(this);
  }

  @Override
  public void onFollowChanged(long memberId, boolean result) {
    // Ignores changes that arrive before an order with member info is loaded or that concern
    // another member, then applies the same checkbox rule as initViews.
    if (order == null || order.userInfo() == null) {
      return;
    }

    if (memberId != order.userInfo().getId()) {
      return;
    }

    if (FollowManager.getInstance().isFollowed(order.userInfo().getId())) {
      mBindingView.b.setChecked(false);
      mBindingView.b.setVisibility(View.GONE);
    } else {
      mBindingView.b.setChecked(true);
      mBindingView.b.setVisibility(View.VISIBLE);
    }
  }

  private boolean isSingleOrOfficialClass(){
    return order.getCourseType() == CourseType.kSingleClass || order.getCourseType() == CourseType.kOfficialClass;
  }

  private void onScoreRuleClick(View view) {
    UMAnalyticsHelper.onEvent(AdviceActivity.this, "rating_teacher", "点击评分标准");
    ARouter.getInstance()
        .build("/webview/web/webview")
        .withString("url", RendaVelAppUrlSuffix.kStudentScoreRule.buildUrl())
        .navigation();
  }

  private void onTeacherProfileClick(View view) {
    ProfileService service = (ProfileService) ARouter.getInstance()
        .build("/app_common/service/profile")
        .navigation();
    if (service != null) {
      service.openMemberProfile(AdviceActivity.this, order.userInfo());

    }
  }

  /**
   * Confirming finishes the screen and cancelling keeps the typed remark, and each choice is
   * logged as an analytics event.
   */
  private void onExitConfirmResult(boolean yesOrNo) {
    if (yesOrNo) {
      UMAnalyticsHelper.onEvent(AdviceActivity.this, "rating_teacher", "退出二次确认");
      finish();
    } else {
      UMAnalyticsHelper.onEvent(AdviceActivity.this, "rating_teacher", "退出二次取消");
    }
  }

  /**
   * The isFollowed check stops a toggle from being sent for a member who is already followed.
   */
  private void followIfChecked() {
    if (mBindingView.b.isChecked() && !FollowManager.getInstance()
        .isFollowed(order.userInfo().getId())) {
      FollowManager.getInstance().toggleFollow(this, order.userInfo().getId(), null);
    }
  }

  private void submitRemark(final String remark, int starCount) {
    // An empty remark (width 0) sends nothing and shows no message.
    int strLen = FormatUtils.getDisplayWidth(remark);
    if (strLen == 0) {
      return;
    }

    // Single-class remarks need a display width of at least 20. For example, a width of 12 shows a
    // toast with 8 remaining and sends nothing.
    if (strLen < 20 && order.getCourseType() == CourseType.kSingleClass) {
      RendavelToastUtils.INSTANCE
          .showLongToast(getString(R.string.e, 20 - strLen));
      return;
    }

    // On failure the remark goes out as chat text. If that send fails, the screen stays open.
    // Otherwise the chat screen opens with its history in a new task and this screen finishes.
    OrderOperation.submitRemark(this, order.id(), remark, starCount, order.getRoomId(),
        order.userInfo().getId(), new OrderOperation.OnRemark() {
          @Override
          public void onFailure(String error) {
            // Fall back to sending the remark as a chat message
            if (!chat.sendText(remark, 1)) {
              return;
            }

            Param param = new Param();
            ChatInfo info = ChatManager.getInstance().getChatInfoForMember(order.userInfo());
            param.put("chat_info", info);
            param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
            param.put("show_history", true);
            RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
            AdviceActivity.this.finish();
          }

          @Override
          public void onSuccess() {
            UMAnalyticsHelper.onEvent(AdviceActivity.this, "rating_teacher", "成功点评学生");
            // Posts a commit event so subscribers elsewhere can react before this screen closes.
            EventBus.getDefault().post(new Event(OrderEventType.kCommit));
            AdviceActivity.this.finish();
          }
        });
  }
}
