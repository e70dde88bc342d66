/*
 * Runs the refund request screen for one purchase, whose id arrives as an intent extra. On start
 * it loads refund details and builds a tip from styled spans: a link to the refund rules, the
 * refund amount, an optional coupon amount and any earlier reason. Confirm checks that the typed
 * reason is long enough, then submits it. A successful submission shows a non-cancelable alert
 * whose button logs an event, posts a refund event message and closes the screen.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.AlertDlg;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.api.CourseApi2;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.talk.baseui.config.ContentUrl;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

public class CourseDrawbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The purchase id travels as a long extra; initData reads it back with 0 as its default.
     */
    public static void start(Context context, long purchaseId) {
        Intent intent = new Intent(context, CourseDrawbackActivity.class);
        intent.putExtra("purchase_id", purchaseId);
        context.startActivity(intent);
    }

    private long purchaseId;
    private EditText reasonInput;
    private Button confirmButton;
    private TextView refundTip;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_drawback;
    }

    /**
     * Reports failure when the extra is missing or zero, since 0 is both the default and an
     * invalid purchase id.
     */
    @Override
    protected boolean initData() {
        purchaseId = getIntent().getLongExtra("purchase_id", 0);

        return 0 != purchaseId;
    }

    @Override
    protected void getViews() {
        reasonInput = (EditText) findViewById(R.id.etComment);
        confirmButton = (Button) findViewById(R.id.bnConfirm);
        refundTip  = (TextView) findViewById(R.id.tvRefundTip);
    }

    @Override
    protected void initViews() {
        // LinkMovementMethod is needed for the clickable span set below to respond to taps.
        refundTip.setMovementMethod(LinkMovementMethod.getInstance());
        // The tip text is built inside the success callback, so it stays as laid out until the
        // server answers; a failure only shows the error as a toast.
        CourseApi2.getRefundInfo(purchaseId, new CourseApi2.RefundInfoListener() {
            @Override
            public void onSuccess(int amount, int couponPrice, String reason) {
                // The rule phrase is embedded in the hint string, and indexOf finds where it sits
                // so only that substring becomes the clickable link to the rules page.
                String refundRule = getString(R.string.cancel_lesson_tip_1);
                String refundHint = getString(R.string.cancel_lesson_tip_2, refundRule);
                refundTip.setText(SpanBuilder.buildClickableSpan(refundHint.indexOf(refundRule), refundRule.length(), refundHint, getResources().getColor(R.color.text_color_clickable), true, new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        WebViewActivity.open(CourseDrawbackActivity.this, ContentUrl.kRefundRoleUrl.url());
                    }
                }));


                // Amounts are formatted by PriceUtils and wrapped in the money-unit string; the
                // span colours the located amount inside the sentence, and append keeps the
                // earlier link span.
                String realRefundPrice = getString(R.string.money_unit, PriceUtils.formatPrice((long) amount));
                String realRefundHint = getString(R.string.cancel_lesson_tip_3, realRefundPrice);
                refundTip.append(SpanBuilder.buildColorSpan(realRefundHint.indexOf(realRefundPrice), realRefundPrice.length(), realRefundHint, getResources().getColor(R.color.main_yellow)));

                // The coupon sentence is added only for a positive coupon amount; zero or negative
                // shows nothing.
                if (couponPrice > 0) {
                    String couponRefundPrice = getString(R.string.money_unit, PriceUtils.formatPrice((long) couponPrice));
                    String couponRefundHint = getString(R.string.cancel_lesson_tip_4, couponRefundPrice);
                    refundTip.append(SpanBuilder.buildColorSpan(couponRefundHint.indexOf(couponRefundPrice), couponRefundPrice.length(), couponRefundHint, getResources().getColor(R.color.main_yellow)));
                }
                // A reason returned by the server is placed in the input with the cursor after its
                // last character.
                if (!TextUtils.isEmpty(reason)) {
                    reasonInput.setText(reason);
                    reasonInput.setSelection(reason.length());
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
    }

    @Override
    protected void registerListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // An empty input stops with a hint before the length check runs.
                if (TextUtils.isEmpty(reasonInput.getText())) {
                    ToastUtil.show(getString(R.string.cancel_lesson_reason_hint));
                    return;
                }

                // The length comes from PriceUtils.getTextLength rather than String.length. Below
                // 15 the toast shows how many more are needed: a length of 9 gives 15 - 9 = 6.
                int count = PriceUtils.getTextLength(reasonInput.getText());
                if (count < 15) {
                    ToastUtil.show(getString(R.string.cancel_appointment_reason_hint_count_tip, 15 - count));
                    return;
                }

                // The keyboard is hidden before the request so the result alert is not covered.
                DisplayUtils.hideSoftInput(CourseDrawbackActivity.this);
                // On success only the refunded price is shown in the alert, with the amount
                // located by indexOf and coloured.
                CourseApi2.applyRefund(purchaseId, reasonInput.getText().toString(), new CourseApi2.ApplyRefundListener() {
                    @Override
                    public void onSuccess(int price, int couponPrice) {
                        String priceText = getString(R.string.money_unit, PriceUtils.formatPrice((long) price));
                        String result = getString(R.string.cancel_lesson_success_tip, priceText);
                        AlertDlg.showAlertDlg(SpanBuilder.buildColorSpan(result.indexOf(priceText), priceText.length(), result, getResources().getColor(R.color.main_yellow)), CourseDrawbackActivity.this, new AlertDlg.AlertDialogListener() {
                            // The alert is non-cancelable, so this callback is the only way out:
                            // it logs, posts a refund event message and finishes the activity.
                            @Override
                            public void onAlertDlgClicked(boolean confirm) {
                                EventTracker.onEvent(CourseDrawbackActivity.this, "lesson_detail", "申请退款点击");

                                b.a.a.c_2.a().d(new EventMessage(CourseEvent2.kEventRefundLesson));
                                finish();
                            }
                        }).setCancelable(false).setConfirmText(getString(R.string.cancel_lesson_success_btn)).setConfirmColor(R.color.main_green);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        ToastUtil.show(errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Only records the click; views registered in registerListeners use their own listeners
     * instead.
     */
    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
    }
}
