/*
 * Shows extend prices as a vertical choice list. Each row has a detail line, a sized price, an
 * optional struck-through original price, a limit tag and a check icon. selectedIndex marks the
 * checked row and selectable turns choosing on or off; both setters redraw. setShowDetailedLabel
 * and setShowDiscount only store their flags, so they take effect at the next redraw. Clicking a
 * selectable row logs an analytics event, stores the index, tells the listener and redraws.
 */
package com.obvalia.course.create;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;

public class ExtendPriceVerticalShowAdapter extends BaseAdapter {
    private final ArrayList<ExtendPrice> prices;
    private final Context context;
    /**
     * Uses the listener type declared in ExtendPriceShowAdapter.
     */
    private ExtendPriceShowAdapter.OnExtendPriceSelected selectListener;
    private int selectedIndex;
    private boolean showDetailedLabel;
    private boolean showDiscount;

    /**
     * When false, clicks are ignored and the check icon is hidden.
     */
    private boolean selectable;

    public ExtendPriceVerticalShowAdapter(Context context, ArrayList<ExtendPrice> prices) {
        this.context = context;
        this.prices = prices;
        selectedIndex = 0;
        showDetailedLabel = false;
        showDiscount = true;
        selectable = true;
    }

    /**
     * The analytics label carries the 1-based row number, so position 2 is reported as 3.
     */
    private void onItemClicked(int position, ExtendPrice item, View v) {
        if (!selectable) {
            return;
        }
        UMAnalyticsHelper.onEvent(context, "official_lesson_detail","第("+(position+1)+"个套餐切换");
        selectedIndex = position;
        if (null != selectListener) {
            selectListener.onPriceSelected(item);
        }
        notifyDataSetChanged();
    }

    public void setOnExtendPriceSelected(ExtendPriceShowAdapter.OnExtendPriceSelected selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Moves the check mark without calling the listener.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next redraw, since nothing is notified here.
     */
    public void setShowDetailedLabel(boolean showDetailedLabel) {
        this.showDetailedLabel = showDetailedLabel;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.t0, null);
            holder.setItemView(convertView.findViewById(R.id.Q0));
            holder.setDividerView(convertView.findViewById(R.id.p));
            holder.setPriceView(convertView.findViewById(R.id.q2));
            holder.setLimitView(convertView.findViewById(R.id.Z1));
            holder.setDetailView(convertView.findViewById(R.id.r2));
            holder.setOriginalPriceView(convertView.findViewById(R.id.h2));
            holder.setCheckIcon(convertView.findViewById(R.id.X));
            // setFlags replaces every paint flag with strike-through, which clears anti-aliasing,
            // so anti-aliasing is turned back on next. This runs once per inflated row.
            holder.getOriginalPriceView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getOriginalPriceView().getPaint().setAntiAlias(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExtendPrice item = (ExtendPrice) getItem(position);
        String priceText = context.getString(R.string.P2) + FormatUtils.formatYuan(item.getPrice());

        // Detailed mode shows the lesson count, using one string for more than one lesson and
        // another otherwise, both formatted with the count. The other mode shows the duration in
        // minutes, so 5400 seconds shows 90. Both come after the description and four spaces.
        if (showDetailedLabel) {
            holder.getDetailView().setText(item.getDesc()
                    + makeIndent(4)
                    + context.getString(item.getLessonNum() > 1 ? R.string.X : R.string.W,
                    item.getLessonNum()));
        } else {
            holder.getDetailView().setText(item.getDesc()
                    + makeIndent(4)
                    + item.getDuration() / 60 + context.getString(R.string.H1));
        }

        // The span covers characters 0 to 1 of the price text, at 13sp converted to pixels.
        holder.getPriceView().setText(SpanUtils.applyAbsoluteSize(0, 1, priceText,
                AndroidPlatformUtil.spToPx(13.0F, context)));

        // The original price needs both a discount and showDiscount. Otherwise the text is cleared
        // so a recycled row shows no stale price.
        if (item.hasDiscount() && showDiscount) {
            holder.getOriginalPriceView().setText(context.getString(R.string.P2)
                    + FormatUtils.formatYuan(item.getNormalPrice()));
        } else {
            holder.getOriginalPriceView().setText("");
        }
        // The limit tag is hidden only when there is no discount and no positive direct price. A
        // positive direct price picks its own text even when there is a discount.
        if (!item.hasDiscount() && item.getDirectPrice() <= 0) {
            holder.getLimitView().setVisibility(View.GONE);
        } else {
            holder.getLimitView().setVisibility(View.VISIBLE);
            if (item.getDirectPrice() > 0) {
                holder.getLimitView().setText(context.getString(R.string.Q0));
            } else {
                holder.getLimitView().setText(context.getString(R.string.i0));
            }
        }

        // The check icon shows the selection only while rows are selectable.
        if (selectable) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            holder.getCheckIcon().setSelected(position == selectedIndex);
        } else {
            holder.getCheckIcon().setVisibility(View.GONE);
        }



        // The divider is hidden only on the first row, and only when that row has no discount.
        if (position == 0 && !item.hasDiscount()) {
            holder.getDividerView().setVisibility(View.GONE);
        } else {
            holder.getDividerView().setVisibility(View.VISIBLE);
        }

        // Rebound on every bind, so a recycled row reports its current position and item.
        holder.getItemView().setOnClickListener((v) -> {
            onItemClicked(position, item, v);
        });
        return convertView;
    }

    public void setShowDiscount(boolean showDiscount) {
        this.showDiscount = showDiscount;
    }

    /**
     * Returns count spaces, treating a negative count as 0; for example, 4 gives four spaces.
     */
    public String makeIndent(int count) {
        if (count < 0) {
            count = 0;
        }
        String indent = "";
        for (int i = 0; i < count; i++) {
            indent += " ";
        }
        return indent;
    }

    static class ViewHolder {
        private View itemView;
        private TextView priceView;
        private TextView detailView;
        private TextView originalPriceView;
        private TextView limitView;
        private ImageView checkIcon;
        private View dividerView;

        public View getDividerView() {
            return dividerView;
        }

        public void setDividerView(View dividerView) {
            this.dividerView = dividerView;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public void setCheckIcon(ImageView checkIcon) {
            this.checkIcon = checkIcon;
        }

        public TextView getOriginalPriceView() {
            return originalPriceView;
        }

        public void setOriginalPriceView(TextView originalPriceView) {
            this.originalPriceView = originalPriceView;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public TextView getLimitView() {
            return limitView;
        }

        public void setLimitView(TextView limitView) {
            this.limitView = limitView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public void setPriceView(TextView priceView) {
            this.priceView = priceView;
        }

        public TextView getDetailView() {
            return detailView;
        }

        public void setDetailView(TextView durationView) {
            this.detailView = durationView;
        }

    }
}
