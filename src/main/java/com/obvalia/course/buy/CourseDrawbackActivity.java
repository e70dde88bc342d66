/*
 * Lets a user request a refund for one purchase, identified by the routed purchase_id. On start it
 * asks CourseTrade for the refundable and non-refundable amounts and builds the hint text from
 * several spans. On submit it checks the reason text and sends the refund request. After the
 * success dialog is confirmed, it posts a refund event and closes. Both CourseTrade calls report
 * back through callbacks that update views or show toasts.
 */
package com.obvalia.course.buy;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.course.R;
import com.obvalia.course.databinding.ActivityCourseDrawbackBinding;
import com.obvalia.course.model.LessonEvent;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

/**
 * 课程退款页面
 */
@Route(path = "/course/activity/drawback")
public class CourseDrawbackActivity
    extends BaseBindingActivity<RendaVelViewModel, ActivityCourseDrawbackBinding> {

  @Autowired(name = "purchase_id")
  long mPurchasedId;

  @Override
  protected int getLayoutResId() {
    return R.layout.k;
  }

  /**
   * The routed extras must be injected before mPurchasedId is read; a zero id makes this return
   * false.
   */
  @Override
  protected boolean initData() {
    ARouter.getInstance().inject(this);
    return mPurchasedId != 0;
  }

  @Override
  protected void initViews() {

    // Without LinkMovementMethod, the clickable span added to this text below would not respond to
    // taps.
    mBindingView.hintText.setMovementMethod(LinkMovementMethod.getInstance());

    CourseTrade.queryRefundAmount(this, mPurchasedId, new CourseTrade.OnRefundAmount() {
      @Override
      public void onSuccess(int amount, int cantReturnAmount, String remark) {
        String drawbackRuleUrl = getString(R.string.N);

        String hint =
            getString(R.string.O,
                drawbackRuleUrl);
        // indexOf finds the first occurrence of the rule link text inside the formatted hint. That
        // range becomes the clickable span that opens the refund rule page through the web view
        // route.
        int index = hint.indexOf(drawbackRuleUrl);
        SpannableString spannableString = SpanUtils.applyClickable(index, drawbackRuleUrl.length(), hint, getResources().getColor(R.color.n), true,
                view -> ARouter.getInstance().build("/webview/web/webview")
                .withString("url", RendaVelAppUrlSuffix.kRefundRoleUrl.buildUrl())
                .navigation());
        mBindingView.hintText.setText(spannableString);
        // The refundable-amount sentence is appended after the link hint, with only the formatted
        // amount colored. Its position is again found by indexOf on the same formatted string.
        hint = getString(R.string.P,
            getString(R.string.I1, FormatUtils.formatYuan(amount)));

        index = hint.indexOf(getString(R.string.I1, FormatUtils.formatYuan(amount)));
        int count = getString(R.string.I1, FormatUtils.formatYuan(amount)).length();
        spannableString = SpanUtils.applyColor(index, count, hint, getResources().getColor(R.color.f));
        mBindingView.hintText.append(spannableString);

        // The non-refundable sentence is added only when some amount cannot be returned; a zero or
        // negative value leaves the hint in two parts.
        if (cantReturnAmount > 0) {
          hint = getString(R.string.Q,
              getString(R.string.I1, FormatUtils.formatYuan(cantReturnAmount)));
          index = hint.indexOf(getString(R.string.I1,
              FormatUtils.formatYuan(cantReturnAmount)));
          count = getString(R.string.I1, FormatUtils.formatYuan(cantReturnAmount)).length();
          spannableString =  SpanUtils.applyColor(index, count, hint, getResources().getColor(R.color.f));
          mBindingView.hintText.append(spannableString);
        }

        // A remark entered earlier is restored, and the cursor is placed after its last character
        // so typing continues at the end.
        if (!TextUtils.isEmpty(remark)) {
          mBindingView.editText.setText(remark);
          mBindingView.editText.setSelection(remark.length());
        }
      }

      @Override
      public void onFailed(String msg) {
        RendavelToastUtils.INSTANCE.showLongToast(msg);
      }
    });
  }

  @Override
  protected void registerListeners() {
    mBindingView.submitButton.setOnClickListener(v -> submitRefund(v));
  }

  /**
   * Rejects an empty reason first, then one whose display width, as measured by FormatUtils, is
   * below 15. The toast then reports the shortfall, so a width of 9 shows 6. Only after both
   * checks pass does it hide the keyboard and send the request.
   */
  private void submitRefund(View v) {

    if (TextUtils.isEmpty(mBindingView.editText.getText())) {
      RendavelToastUtils.INSTANCE
          .showLongToast(getString(R.string.K));
      return;
    }

    int width = FormatUtils.getDisplayWidth(mBindingView.editText.getText());
    int minWidth = 15;
    if (width < minWidth) {
      RendavelToastUtils.INSTANCE
          .showLongToast(getString(R.string.I, (minWidth - width)));
      return;
    }

    AndroidPlatformUtil.hideKeyboardForActivity(CourseDrawbackActivity.this);

    CourseTrade.applyRefund(this, mPurchasedId, mBindingView.editText.getText().toString(),
        new CourseTrade.OnRefund() {
          @Override
          public void onSuccess(int amount, int cantReturnAmount) {
            String msg = getString(R.string.I1, FormatUtils.formatYuan
                (amount));
            String message = getString(R.string.M,  msg);

            int index = message.indexOf(msg);
            int count = msg.length();

            SpannableString spannableString = SpanUtils.applyColor(index, count, message, getResources().getColor(R.color.f));

            // The dialog offers only a confirm button, and its callback leads to finishRefund,
            // which does the closing work.
            SDAlertDlg.showMessageDialog(spannableString, CourseDrawbackActivity.this, ok -> finishRefund(ok))
                .setCancelVisible(false)
                .setConfirmText(getString(R.string.L))
                .setConfirmTextColor(R.color.d);
          }

          // Ignores the ok flag. It records the analytics event, posts kEventRefundLesson on the
          // default EventBus for any subscribers, then finishes this activity.
          private void finishRefund(boolean ok) {
            UMAnalyticsHelper.onEvent(CourseDrawbackActivity.this,
                "lesson_detail", "申请退款点击");
            EventBus.getDefault().post(new Event(LessonEvent.kEventRefundLesson));
            finish();
          }

          @Override
          public void onFailed(String msg) {
            RendavelToastUtils.INSTANCE.showLongToast(msg);
          }
        });
  }
}
