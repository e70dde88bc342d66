package com.rendavel.rating.teacher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.rendavel.rating.R;
import com.rendavel.rating.teacher.operation.OrderOperation;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

/**
 * Written (in no file): the reply to a student's comment on an order, which the order rows open with the order's id.
 * The text goes to the server through OrderOperation.replyComment; the screen closes once the reply is taken.
 */
public class ReplyActivity extends RendaVelBaseActivity {

    private long orderId;
    private EditText replyInput;

    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_reply;
    }

    @Override
    protected boolean initData() {
        orderId = getIntent().getLongExtra("order_id", 0);
        return orderId != 0;
    }

    @Override
    protected void getViews() {
        replyInput = findViewById(R.id.et_reply);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tv_reply_send).setOnClickListener(v -> sendReply());
    }

    private void sendReply() {
        String content = replyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        OrderOperation.replyComment(this, orderId, content, new OrderOperation.OnReply() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure(String msg) {
                RendavelToastUtils.INSTANCE.showShortToast(msg);
            }
        });
    }
}
