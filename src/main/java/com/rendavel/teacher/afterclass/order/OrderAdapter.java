/*
 * List adapter that draws each Order through an OrderItemHolder and reuses the holder stored in a
 * recycled view's tag. The optional record-start listener and the analytics event id and label are
 * passed on to the holders.
 */
package com.rendavel.teacher.afterclass.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvalia.network.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.rendavel.rating.model.Order;

public class OrderAdapter extends BaseListAdapter<Order> {
    private OrderRecordStartListener recordStartListener;
    private String eventId;
    private String eventLabel;

    public OrderAdapter(Context context, BaseList<? extends Order> data) {
        super(context, data);
    }

    public OrderAdapter(Context context, BaseList<? extends Order> data,
                        OrderRecordStartListener recordStartListener) {
        this(context, data);
        this.recordStartListener = recordStartListener;
    }

    /**
     * The analytics event and label each row reports when its rating or comment button is tapped.
     */
    public void setStatEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    @Override
    protected View getItemView(int position, final View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        if (null != convertView) {
            // Assumes the recycled view's tag is the OrderItemHolder that built it. Reused holders
            // keep the event id and label they were created with, so setStatEvent must run before
            // the first rows are drawn.
            holder = (OrderItemHolder) convertView.getTag();
        } else {
            holder = new OrderItemHolder(context, eventId, eventLabel);
        }

        Order order = (Order) list.itemAt(position);
        holder.bindOrder(order);
        // Set again on every bind, so a reused holder always carries the adapter's current
        // listener.
        holder.setRecordStartListener(recordStartListener);

        return holder.getRootView();
    }

}
