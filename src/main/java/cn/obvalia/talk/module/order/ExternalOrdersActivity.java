/*
 * Lists external orders in a QueryListView backed by ExternalOrdersModel and
 * ExternalOrdersAdapter, loading once after the views are set up. It loads again whenever an event
 * of type kCancelOrder or kCompleteOrder reaches onEventMainThread, the same types the order
 * detail screen passes after a successful cancel or complete.
 */
package cn.obvalia.talk.module.order;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.Event;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.order.model.external.ExternalOrdersModel;

public class ExternalOrdersActivity extends BaseActivity {

    private QueryListView ordersView;

    private ExternalOrdersModel ordersModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExternalOrdersActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_external_orders;
    }

    @Override
    protected boolean initData() {
        // Created here so it exists before initViews hands the same instance to both the adapter
        // and the list view.
        ordersModel = new ExternalOrdersModel();
        return true;
    }

    @Override
    protected void getViews() {
        ordersView = (QueryListView) findViewById(R.id.qvOrders);
    }

    @Override
    protected void initViews() {
        ExternalOrdersAdapter adapter = new ExternalOrdersAdapter(this, ordersModel);
        ordersView.init(ordersModel, adapter);
        // Triggers the first load; after that the list only reloads on the order events below.
        ordersView.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Both order event types lead to the same full reload, and every event is passed to the
        // base class first.
        if (event.getType() == OrderEvents.kCancelOrder) {
            ordersView.refresh();
        } else if (event.getType() == OrderEvents.kCompleteOrder) {
            ordersView.refresh();
        }
    }
}
