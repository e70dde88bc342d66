/*
 * Shows one external order handed over in the launching Intent and lets the user start a call,
 * cancel it or complete it. start() stores the order under the "order" extra, initData() reads it
 * back under the same key and returns whether it was present, and initViews() fills the phone,
 * creation time and remaining time from it. Each button click goes through onClick to an
 * ExternalOrderApi call keyed by the order id. After a successful cancel or complete it shows a
 * toast, passes an Event of the matching OrderEvents type and closes the screen; a failure only
 * shows the returned message.
 */
package cn.obvalia.talk.module.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.Event;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.util.TimeUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.order.api.ExternalOrderApi;
import cn.obvalia.talk.module.order.model.external.ExternalOrder;

public class ExternalOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNumberView;
    private TextView createTimeView;
    private TextView timeLeftView;
    private Button startCallButton;
    private Button cancelButton;
    private Button completeButton;

    /**
     * Assigned only in initData from the Intent extra; every later method reads its fields or id
     * without a null check of its own.
     */
    private ExternalOrder order;

    /**
     * The order travels as a Serializable extra, so the key used here must stay identical to the
     * one initData reads.
     */
    public static void start(Context context, ExternalOrder order) {
        Intent intent = new Intent(context, ExternalOrderDetailActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_external_order_detail;
    }

    @Override
    protected boolean initData() {
        order = (ExternalOrder) getIntent().getSerializableExtra("order");
        return (order != null);
    }

    @Override
    protected void getViews() {
        phoneNumberView = (TextView) findViewById(R.id.tvPhoneNumber);
        createTimeView = (TextView) findViewById(R.id.tvCreateTime);
        timeLeftView = (TextView) findViewById(R.id.tvTimeLeft);
        startCallButton = (Button) findViewById(R.id.btnStartCall);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        completeButton = (Button) findViewById(R.id.btnComplete);
    }

    @Override
    protected void initViews() {
        phoneNumberView.setText(order.getContact().getPhone());
        // The creation time is multiplied by 1000 to give the milliseconds formatDateTime takes;
        // the long literal makes the product long, so a large value cannot overflow int.
        createTimeView.setText(TimeUtil.formatDateTime(order.getCreateTime() * 1000L));
        // Integer division rounds down to whole minutes: 179 remaining seconds shows as 2, and
        // anything under 60 shows as 0.
        timeLeftView.setText(getString(R.string.buy_course_remains, order.getRemainingSeconds() / 60));
    }

    @Override
    protected void registerListeners() {
        startCallButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starting a call only shows a toast for either outcome; the screen stays open.
        if (R.id.btnStartCall == id) {
            ExternalOrderApi.startCall(order.getOrderId(), new ExternalOrderApi.StartCallListener() {
                @Override
                public void onStartCallResult(boolean start, String message) {
                    if (start) {
                        ToastHelper.showStringRes(R.string.external_order_waitting_for_the_student);
                    } else {
                        ToastHelper.showText(message);
                    }
                }
            });
        } else if (R.id.btnCancel == id) {
            // Cancelling needs confirmation first; when the dialog closes without confirm, no
            // request is sent.
            SDAlertDlg.showAlertDlg(getString(R.string.external_confirm_to_cancel), this, new SDAlertDlg.ConfirmListener() {
                @Override
                public void onAlertDlgClosed(boolean confirm) {
                    if (confirm) {
                        ExternalOrderApi.cancelOrder(order.getOrderId(), "", new ExternalOrderApi.OrderActionListener() {
                            @Override
                            public void onSuccess() {
                                ToastHelper.showStringRes(R.string.external_order_cancel_success);
                                // An event of this type makes ExternalOrdersActivity reload its
                                // list, so it is passed before finish() closes this screen.
                                a.a.a.c.a().d(new Event(OrderEvents.kCancelOrder));
                                ExternalOrderDetailActivity.this.finish();
                            }

                            @Override
                            public void onFailure(int code, String errorMsg) {
                                ToastHelper.showText(errorMsg);
                            }
                        });
                    }
                }
            });
        } else if (R.id.btnComplete == id) {
            // Unlike cancel, completing sends the request at once with no confirmation dialog.
            ExternalOrderApi.completeOrder(order.getOrderId(), new ExternalOrderApi.OrderActionListener() {
                @Override
                public void onSuccess() {
                    ToastHelper.showStringRes(R.string.external_order_complete_success);
                    a.a.a.c.a().d(new Event(OrderEvents.kCompleteOrder));
                    ExternalOrderDetailActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    ToastHelper.showText(errorMsg);
                }
            });
        }
    }
}
