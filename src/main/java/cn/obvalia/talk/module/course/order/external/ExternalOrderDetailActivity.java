/*
 * Shows one external order passed in through the intent and lets the user start a call, cancel the
 * order or complete it. initData reads the serialized order and returns false when it is absent,
 * and initViews fills in the phone, creation time and time left. onClick sends the matching
 * ExternalOrderApi request, and cancelling asks for confirmation first. A successful cancel or
 * completion builds an EventMessage of the matching OrderEventType and finishes the screen, while
 * failures only show the returned message.
 */
package cn.obvalia.talk.module.course.order.external;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.AlertDlg;
import cn.cydevex.util.DateFormatter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.order.external.api.ExternalOrderApi;
import cn.obvalia.talk.module.course.order.external.model.ExternalOrderInfo;
import cn.obvalia.talk.module.order.OrderEventType;

import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

public class ExternalOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Non-null once initData succeeds; every click handler reads its order id.
     */
    private ExternalOrderInfo order;

    private TextView phoneText;
    private TextView createTimeText;
    private TextView timeLeftText;

    private Button startCallButton;
    private Button cancelButton;
    private Button completeButton;

    public static void start(Context context, ExternalOrderInfo orderInfo) {
        Intent intent = new Intent(context, ExternalOrderDetailActivity.class);
        // ExternalOrderInfo must be Serializable for this extra and the cast in initData to work.
        intent.putExtra("order", orderInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_external_order_detail;
    }

    @Override
    protected boolean initData() {
        order = (ExternalOrderInfo) getIntent().getSerializableExtra("order");

        return order != null;
    }

    @Override
    protected void getViews() {
        phoneText = findViewById(R.id.tvPhoneNumber);
        createTimeText = findViewById(R.id.tvCreateTime);
        timeLeftText = findViewById(R.id.tvTimeLeft);

        startCallButton = findViewById(R.id.btnStartCall);
        cancelButton = findViewById(R.id.btnCancel);
        completeButton = findViewById(R.id.btnComplete);
    }

    @Override
    protected void initViews() {
        phoneText.setText(order.getUser().getPhone());
        // getCreateTime is multiplied by 1000 before formatting, so it is read as seconds: for
        // example, 1,000 becomes 1,000,000.
        createTimeText.setText(DateFormatter.format(order.getCreateTime() * 1000L));
        // The time left is divided by 60 before being placed into buy_course_remains; for example,
        // 120 becomes 2.
        timeLeftText.setText(
                getString(R.string.buy_course_remains, order.getTimeLeft() / (60))
        );
    }

    @Override
    protected void registerListeners() {
        startCallButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.onViewClicked(view);
        int id = view.getId();
        if (R.id.btnStartCall == id) {
            // Starting a call only shows a toast; the screen stays open whether the request
            // succeeds or fails.
            ExternalOrderApi.startCall(order.getOrderId(), new ExternalOrderApi.OrderActionCallback() {
                @Override
                public void onResult(boolean isSucceed, String errMsg) {
                    if (isSucceed) {
                        ToastUtil.show(R.string.external_order_waitting_for_the_student);
                    } else {
                        ToastUtil.show(errMsg);
                    }
                }
            });

        } else if (R.id.btnCancel == id) {
            // The cancel request is sent only after the user confirms; declining does nothing.
            AlertDlg.show(getString(R.string.external_confirm_to_cancel), this, new AlertDlg.AlertDialogListener() {
                @Override
                public void onAlertDlgClicked(boolean confirm) {
                    if (confirm) {
                        ExternalOrderApi.cancelOrder(order.getOrderId(), "", new ExternalOrderApi.OrderCompletionCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.show(R.string.external_order_cancel_success);
                                // kCancelOrder is one of the two event types
                                // ExternalOrdersActivity reloads its list on.
                                b.a.a.c_2.a().d(new EventMessage(OrderEventType.kCancelOrder));
                                finish();
                            }

                            @Override
                            public void onFailure(int err, String errMsg) {
                                ToastUtil.show(errMsg);
                            }
                        });
                    }
                }
            });
        } else if (R.id.btnComplete == id) {
            // Completion is sent straight away, without the confirmation step that cancel uses.
            ExternalOrderApi.completeOrder(order.getOrderId(), new ExternalOrderApi.OrderCompletionCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(R.string.external_order_complete_success);
                    // kCompleteOrder makes ExternalOrdersActivity reload its list, as kCancelOrder
                    // does.
                    b.a.a.c_2.a().d(new EventMessage(OrderEventType.kCompleteOrder));
                    finish();
                }

                @Override
                public void onFailure(int ret_code, String err_msg) {
                    ToastUtil.show(err_msg);
                }
            });
        }
    }

}
