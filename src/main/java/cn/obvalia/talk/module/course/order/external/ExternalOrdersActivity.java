/*
 * Shows the external order list in a query list view bound to an ExternalOrderListModel through
 * ExternalOrdersAdapter, and loads it once on start. The list reloads whenever an EventMessage of
 * type kCancelOrder or kCompleteOrder arrives, like those ExternalOrderDetailActivity builds after
 * a successful cancel or completion.
 */
package cn.obvalia.talk.module.course.order.external;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.order.external.model.ExternalOrderListModel;
import cn.obvalia.talk.module.order.OrderEventType;

import com.obvalia.utils.EventMessage;

public class ExternalOrdersActivity extends BaseActivity {
    private ExternalOrderListModel model;
    private QueryListView listView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExternalOrdersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_external_orders;
    }

    @Override
    protected boolean initData() {
        model = new ExternalOrderListModel();
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.qvOrders);
    }

    @Override
    protected void initViews() {
        ExternalOrdersAdapter adapter = new ExternalOrdersAdapter(this, model);
        listView.init(model, adapter);
        listView.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // The base class handles the event first; this class adds handling for only the two order
        // event types.
        super.onEventMainThread(event);

        if (event.getType() == OrderEventType.kCancelOrder ||
                event.getType() == OrderEventType.kCompleteOrder) {
            // Refreshing the whole list, rather than one row, updates whichever order changed.
            listView.refresh();
        }
    }
}
