/*
 * Shows extend prices as a single-choice list: each row shows the price, the duration in minutes
 * and a badge, and clicking a row makes it the selected one. selectedIndex starts at 0 and is the
 * only selection state. getView paints the row at that index with one background and every other
 * row with another. A click stores the position, tells the listener, then redraws so the highlight
 * moves. The price list is kept by reference from the constructor.
 */
package com.obvalia.course.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;

public class ExtendPriceShowAdapter extends BaseAdapter {

    private final ArrayList<ExtendPrice> prices;
    private final Context context;
    private OnExtendPriceSelected selectListener;
    /**
     * Index of the highlighted row, set only by the constructor and by clicks.
     */
    private int selectedIndex;

    public ExtendPriceShowAdapter(Context context, ArrayList<ExtendPrice> prices) {
        this.context = context;
        this.prices = prices;
        selectedIndex = 0;
    }

    /**
     * Updates the selection before notifying the listener, and redraws last so the new highlight
     * appears.
     */
    private void onItemClicked(int position, ExtendPrice item, View v) {
        selectedIndex = position;
        if (null != selectListener) {
            selectListener.onPriceSelected(item);
        }
        notifyDataSetChanged();
    }

    public void setOnExtendPriceSelected(OnExtendPriceSelected selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        return prices == null ? 0 : prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches views only for fresh rows; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.s0, null);
            holder.setItemView(convertView.findViewById(R.id.Q0));
            holder.setPriceView(convertView.findViewById(R.id.q2));
            holder.setBadgeView(convertView.findViewById(R.id.Z1));
            holder.setDurationView(convertView.findViewById(R.id.Y2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExtendPrice item = (ExtendPrice) getItem(position);

        holder.getPriceView().setText(context.getString(R.string.P2) + FormatUtils.formatYuan(item.getPrice()));
        // Duration is in seconds and shown as whole minutes, so 3600 shows 60 followed by the unit
        // string. Unlike the edit list, a value of 0 has no placeholder.
        holder.getDurationView().setText(item.getDuration() / 60 + context.getString(R.string.H1));

        if (position == selectedIndex) {
            holder.getItemView().setBackgroundResource(R.drawable.f);
        } else {
            holder.getItemView().setBackgroundResource(R.drawable.c);
        }
        // Replaced on every bind, so a recycled row reports its current position and item.
        holder.getItemView().setOnClickListener((v) -> {
            onItemClicked(position, item, v);
        });
        // The badge appears only when the max buy count is nonzero.
        if (item.getMaxBuyCount() == 0) {
            holder.getBadgeView().setVisibility(View.GONE);
        } else {
            holder.getBadgeView().setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Receives the clicked item. ExtendPriceVerticalShowAdapter uses this type as well.
     */
    public interface OnExtendPriceSelected {
        public void onPriceSelected(ExtendPrice price);
    }

    static class ViewHolder {
        private View itemView;
        private TextView priceView;
        private TextView badgeView;
        private TextView durationView;

        public TextView getDurationView() {
            return durationView;
        }

        public void setDurationView(TextView durationView) {
            this.durationView = durationView;
        }

        public TextView getBadgeView() {
            return badgeView;
        }

        public void setBadgeView(TextView badgeView) {
            this.badgeView = badgeView;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public void setPriceView(TextView priceView) {
            this.priceView = priceView;
        }
    }
}
