/*
 * Adapts a list of Coupon objects into compact list rows, with one display type fixed per adapter
 * and, for type 0, a further split by each coupon's availability. getView inflates a row once,
 * caches its child views in a ViewHolder stored as the view's tag, and on every bind fills the
 * brief, quota, remains and validity texts from the coupon at that position. Row colours and
 * backgrounds are chosen by type when a row is inflated. For type 0 they are set again on each
 * bind, because a recycled row may still carry the style of the coupon it showed before.
 */
package com.obvalia.pay.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

public class CouponSmallAdapter extends BaseAdapter {

    /**
     * Holds a row's child views, found once at inflation, so a recycled row reuses them through
     * getTag instead of repeating the lookups.
     */
    private static class ViewHolder {
        public View container;

        public TextView validityText;
        public TextView briefText;
        public TextView quotaText;
        public TextView remainsText;

        public ImageView checkIcon;
        public ImageView topBackground;
        public ImageView sideBackground;
        public ImageView edgeBackground;
    }

    // 0: available, 1: used, otherwise overdue
    private final int type;
    private final Context context;
    /**
     * A new list filled in the constructor, so later additions or removals on the caller's list do
     * not show here. getView casts each element to Coupon, so any other element type fails with
     * ClassCastException when its row is bound.
     */
    private final ArrayList items;

    /**
     * Set to false in the constructor, so every inflated row hides its check icon.
     */
    private final boolean showCheck;

    /**
     * A null coupon list leaves the adapter empty, with a count of 0.
     */
    public CouponSmallAdapter(Context context, ArrayList couponList, int type) {
        this.items = new ArrayList();

        this.type = type;
        showCheck = false;

        if (null != couponList) {
            items.addAll(couponList);
        }

        this.context = context;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to getCount() minus 1 throws IndexOutOfBoundsException from the
        // list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.s, null);
            holder.container = view.findViewById(R.id.J);
            holder.validityText = (TextView) view.findViewById(R.id.i0);
            holder.briefText = (TextView) view.findViewById(R.id.U);
            holder.quotaText = (TextView) view.findViewById(R.id.d0);
            holder.remainsText = (TextView) view.findViewById(R.id.f0);
            holder.checkIcon = (ImageView) view.findViewById(R.id.y);
            holder.topBackground = view.findViewById(R.id.w0);
            holder.edgeBackground = view.findViewById(R.id.w);
            holder.sideBackground = view.findViewById(R.id.v);
            holder.topBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The style is picked once per inflated row; only type 0 rows are restyled per coupon
            // below, so rows of any other type keep this second style for their whole life.
            if (type == 0) {
                holder.quotaText.setTextColor(context.getResources().getColor(R.color.f));
                holder.topBackground.setBackgroundResource(R.drawable.m);
                holder.sideBackground.setBackgroundResource(R.drawable.f);
                holder.edgeBackground.setBackgroundResource(R.drawable.j);
            } else {
                holder.quotaText.setTextColor(context.getResources().getColor(R.color.j));
                holder.topBackground.setBackgroundResource(R.drawable.n);
                holder.sideBackground.setBackgroundResource(R.drawable.d);
                holder.edgeBackground.setBackgroundResource(R.drawable.h);
            }

            // Visibility is decided only here, at inflation, so a recycled row keeps the state it
            // was inflated with.
            if (showCheck) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null position in the list would fail on the first getter call below.
        Coupon coupon = (Coupon) getItem(position);
        // Both branches set visibility because a recycled row may still be hidden or shown from
        // the previous coupon.
        if (TextUtils.isEmpty(coupon.getBrief())) {
            holder.briefText.setVisibility(View.GONE);
        } else {
            holder.briefText.setVisibility(View.VISIBLE);
            holder.briefText.setText(coupon.getBrief());
        }

        // indexOf returns 0 only when the quota begins with the R.string.f0 text. In that case the
        // range 0 to 1 and a 14dp size converted to pixels are passed to SpanUtils. Otherwise the
        // text is set as it is, including when the prefix appears later in the string.
        if (coupon.getQuota().indexOf(context.getString(R.string.f0)) == 0) {
            holder.quotaText.setText(SpanUtils.applyAbsoluteSize(0, 1, coupon.getQuota(), AndroidPlatformUtil.dpToPx(14.0f, context)));
        } else {
            holder.quotaText.setText(coupon.getQuota());
        }

        if (type == 0) {
            // Style is reapplied in both branches because the row may last have shown a coupon of
            // the other availability. An unavailable coupon shows the fixed R.string.w text. An
            // available one fills R.string.R with its remains, or hides the line when remains is
            // empty.
            if (coupon.available()) {
                holder.quotaText.setTextColor(context.getResources().getColor(R.color.f));
                holder.topBackground.setBackgroundResource(R.drawable.m);
                holder.sideBackground.setBackgroundResource(R.drawable.f);
                holder.edgeBackground.setBackgroundResource(R.drawable.j);
                if (TextUtils.isEmpty(coupon.getRemains())) {
                    holder.remainsText.setVisibility(View.GONE);
                } else {
                    holder.remainsText.setVisibility(View.VISIBLE);
                    holder.remainsText.setText(context.getString(R.string.R, coupon.getRemains()));
                }
            } else {
                holder.remainsText.setVisibility(View.VISIBLE);
                holder.quotaText.setTextColor(context.getResources().getColor(R.color.j));
                holder.topBackground.setBackgroundResource(R.drawable.n);
                holder.sideBackground.setBackgroundResource(R.drawable.d);
                holder.edgeBackground.setBackgroundResource(R.drawable.h);
                holder.remainsText.setText(context.getString(R.string.w));
            }
        } else if (type == 1) {
            // For type 1 and for any value other than 0 the remains line shows a fixed string,
            // whatever the coupon's own state.
            holder.remainsText.setVisibility(View.VISIBLE);
            holder.remainsText.setText(context.getString(R.string.T));
        } else {
            holder.remainsText.setVisibility(View.VISIBLE);
            holder.remainsText.setText(context.getString(R.string.Q));
        }

        // Both times are treated as seconds. The 1000L literal makes the product a long before
        // formatting, so a value of 86400 becomes 86400000 milliseconds, one day after the epoch.
        if (coupon.neverExpired()) {
            holder.validityText.setText(context.getString(R.string.O));
        } else {
            holder.validityText.setText(context.getString(R.string.M,
                    TimeUtil.formatTime(coupon.getCreateTime() * 1000L, "yyyy-MM-dd"),
                    TimeUtil.formatTime(coupon.getExpireTime() * 1000L, "yyyy-MM-dd")));
        }

        return view;
    }
}
