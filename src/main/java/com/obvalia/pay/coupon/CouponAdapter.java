/*
 * Renders coupon rows in one of three styles chosen by couponType: 0 for the available list, 1 and
 * any other value for two non-available lists. onCreateItemView inflates a row, caches its views
 * and original text sizes in a ViewHolder stored as the row's tag, and applies the list style and
 * select-icon visibility once. onBindItem resets per-row state, then follows either a
 * combined-coupon branch or the normal branch. A row click passes available coupons to
 * OnCouponItemSelect. For a combined coupon, a click on the validity text opens
 * CombinedCouponDetailActivity with its sub-coupons.
 */
package com.obvalia.pay.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter2;

import com.obvalia.network.data.list.BaseList;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.TradeCouponList;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;

public class CouponAdapter extends BaseListAdapter2<CouponAdapter.ViewHolder, Coupon> {

    /**
     * Called only for coupons whose available() is true.
     */
    public interface OnCouponItemSelect {
        void onCouponItemSelect(Coupon coupon);

    }
    /**
     * Matched against rows by couponId. When it is null, no row is shown as selected.
     */
    private final Coupon selectedCoupon;
    // 0: available list, 1 and others: non-available lists
    private final int couponType;
    /**
     * Read only when an item view is created, so changing it later does not affect rows that
     * already exist.
     */
    private boolean selectable;
    private OnCouponItemSelect selectListener;

    /**
     * No coupon is preselected.
     */
    CouponAdapter(Context context, BaseList<Coupon> list, int type) {
        this(context, list, type, null);
    }

    CouponAdapter(Context context, BaseList<Coupon> list, int type, Coupon coupon) {
        super(context, list);
        this.couponType = type;
        selectable = false;
        this.selectedCoupon = coupon;
    }

    /**
     * Taps on unavailable coupons, or any tap while no listener is set, do nothing.
     */
    private void onCouponClicked(Coupon coupon, View v) {
        if (coupon.available()) {
            if (null != selectListener) {
                selectListener.onCouponItemSelect(coupon);
            }
        }
    }

    /**
     * The trade type comes from the list when it is a TradeCouponList; otherwise UNKNOWN is
     * passed.
     */
    private void openCombinedDetail(Coupon coupon, View v) {
        TradeCouponType tradeType = TradeCouponType.UNKNOWN;
        if (mList instanceof TradeCouponList) {
            tradeType = ((TradeCouponList) mList).getTradeType();
        }
        CombinedCouponDetailActivity.launch(context, tradeType, coupon.getSubCoupons());
    }

    void setOnCouponItemSelect(OnCouponItemSelect select) {
        this.selectListener = select;
    }

    void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Passing the parent with false takes layout params from the parent without attaching the
        // row to it.
        View root = LayoutInflater.from(context).inflate(R.layout.r, parent, false);
        viewHolder.itemContainer = root.findViewById(R.id.J);
        viewHolder.tvValidity = root.findViewById(R.id.i0);
        viewHolder.tvBrief = root.findViewById(R.id.U);
        viewHolder.tvQuota = root.findViewById(R.id.d0);
        viewHolder.tvRemainTitle = root.findViewById(R.id.e0);
        viewHolder.tvRemainUnit = root.findViewById(R.id.W);
        viewHolder.tvStatus = root.findViewById(R.id.f0);
        viewHolder.ivCombinable = root.findViewById(R.id.x);
        viewHolder.ivSelect = root.findViewById(R.id.y);
        viewHolder.ivBackground = root.findViewById(R.id.w0);
        viewHolder.ivCornerDecor = root.findViewById(R.id.w);
        viewHolder.ivSideDecor = root.findViewById(R.id.v);
        // Pixel sizes are saved so onBindItem can restore them. The remains branch enlarges the
        // status text and shrinks the quota text, and a row bound again would otherwise keep those
        // sizes.
        viewHolder.quotaTextSize = viewHolder.tvQuota.getTextSize();
        viewHolder.statusTextSize = viewHolder.tvStatus.getTextSize();

        viewHolder.ivBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The default look comes from the list type. For type 0, onBindItem overrides it again per
        // coupon availability.
        if (couponType == 0) {
            viewHolder.tvQuota.setTextColor(context.getResources().getColor(R.color.f));

            viewHolder.ivBackground.setBackgroundResource(R.drawable.m);
            viewHolder.ivSideDecor.setBackgroundResource(R.drawable.e);
            viewHolder.ivCornerDecor.setBackgroundResource(R.drawable.i);
        } else {
            viewHolder.tvQuota.setTextColor(context.getResources().getColor(R.color.j));

            viewHolder.ivBackground.setBackgroundResource(R.drawable.n);
            viewHolder.ivSideDecor.setBackgroundResource(R.drawable.c);
            viewHolder.ivCornerDecor.setBackgroundResource(R.drawable.g);
        }

        if (selectable) {
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelect.setVisibility(View.GONE);
        }

        root.setTag(viewHolder);
        return root;
    }

    @Override
    protected void onBindItem(int position, ViewHolder holder) {
        if (null == holder) {
            return;
        }
        Coupon coupon = (Coupon) getItem(position);
        // a combined coupon with a single sub coupon is shown as that coupon
        if (coupon.isCombinedCoupon() && coupon.getSubCoupons().size() == 1) {
            coupon = (Coupon) coupon.getSubCoupons().get(0);
        }
        // Compares ids after the single-sub-coupon unwrap above, so the sub-coupon's id is the one
        // matched.
        holder.ivSelect.setSelected(null != selectedCoupon &&
                coupon.getCouponId() == selectedCoupon.getCouponId());
        // Reset what earlier binds may have shown or resized, so each bind starts from the same
        // state.
        holder.tvRemainTitle.setVisibility(View.GONE);
        holder.tvRemainUnit.setVisibility(View.GONE);
        // COMPLEX_UNIT_PX is needed because getTextSize reported pixels.
        holder.tvQuota.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.quotaTextSize);
        holder.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.statusTextSize);

        // The combinable badge shows only in the available list, and only for a plain coupon whose
        // combineAble() is true.
        if (couponType == 0 && coupon.combineAble() && !coupon.isCombinedCoupon()) {
            holder.ivCombinable.setVisibility(View.VISIBLE);
        } else {
            holder.ivCombinable.setVisibility(View.GONE);
        }

        // The lambdas need an effectively final variable, and coupon may have been reassigned by
        // the unwrap above.
        final Coupon current = coupon;
        holder.itemContainer.setOnClickListener(v -> onCouponClicked(current, v));

        // In the combined branch, the quota shows "￥" plus getLeft formatted by formatYuan, with a
        // 14sp size converted to pixels. The early return skips the validity listener reset at the
        // end, so the validity text keeps the detail-opening listener.
        if (coupon.isCombinedCoupon()) {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvQuota.setText(SpanUtils.applyAbsoluteSize(0, 1, "￥" + FormatUtils.formatYuan(coupon.getLeft()), AndroidPlatformUtil.spToPx(14, context)));
            holder.tvBrief.setTextColor(context.getResources().getColor(R.color.g));
            holder.tvBrief.setVisibility(View.VISIBLE);
            holder.tvBrief.setText(context.getString(R.string.o));
            holder.tvValidity.setTextColor(context.getResources().getColor(R.color.k));
            holder.tvValidity.setText(context.getString(R.string.y));
            holder.tvValidity.setOnClickListener(v -> openCombinedDetail(current, v));
            return;
        }

        // indexOf == 0 means the quota starts with string f0. Only then is the sized span applied;
        // otherwise the text is set as is.
        if (coupon.getQuota().indexOf(context.getString(R.string.f0)) == 0) {
            holder.tvQuota.setText(SpanUtils.applyAbsoluteSize(0,
                    1,
                    coupon.getQuota(),
                    AndroidPlatformUtil.spToPx(14, context)));
        } else {
            holder.tvQuota.setText(coupon.getQuota());
        }

        holder.tvBrief.setTextColor(context.getResources().getColor(R.color.j));
        if (TextUtils.isEmpty(coupon.getBrief())) {
            holder.tvBrief.setVisibility(View.GONE);
        } else {
            holder.tvBrief.setVisibility(View.VISIBLE);
            holder.tvBrief.setText(coupon.getBrief());
        }

        // Both availability cases set the colours and backgrounds explicitly, so a row last bound
        // for an unavailable coupon gets the available look back.
        if (couponType == 0) {
            if (coupon.available()) {
                holder.tvQuota.setTextColor(context.getResources().getColor(R.color.f));

                holder.ivBackground.setBackgroundResource(R.drawable.m);
                holder.ivSideDecor.setBackgroundResource(R.drawable.e);
                holder.ivCornerDecor.setBackgroundResource(R.drawable.i);

                // With remains present, the status shows them without "￥" at 24sp, and the quota
                // turns colour j at 14sp. For example, remains "￥30" shows as "30".
                if (TextUtils.isEmpty(coupon.getRemains())) {
                    holder.tvStatus.setVisibility(View.GONE);
                } else {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvRemainTitle.setVisibility(View.VISIBLE);
                    holder.tvRemainUnit.setVisibility(View.VISIBLE);

                    holder.tvStatus.setTextColor(ResourcesUtils.getColor(context, R.color.f));
                    // The int overload of setTextSize takes scaled pixels (sp), unlike the pixel
                    // restore above.
                    holder.tvStatus.setTextSize(24);
                    String remain = coupon.getRemains().replace("￥", "");
                    holder.tvStatus.setText(remain);

                    holder.tvQuota.setTextColor(ResourcesUtils.getColor(context, R.color.j));
                    holder.tvQuota.setTextSize(14);
                }
            } else {
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvQuota.setTextColor(context.getResources().getColor(R.color.j));

                holder.ivBackground.setBackgroundResource(R.drawable.n);
                holder.ivSideDecor.setBackgroundResource(R.drawable.c);
                holder.ivCornerDecor.setBackgroundResource(R.drawable.g);

                holder.tvStatus.setText(context.getString(R.string.w));
            }
        } else if (couponType == 1) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(context.getString(R.string.T));
        } else {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(context.getString(R.string.Q));
        }

        holder.tvValidity.setTextColor(context.getResources().getColor(R.color.j));
        if (coupon.neverExpired()) {
            holder.tvValidity.setText(context.getString(R.string.O));
        } else {
            // Create and expire times are multiplied by 1000 because TimeUtil.formatTime takes
            // milliseconds here, and the values are in seconds.
            holder.tvValidity.setText(
                    context.getString(R.string.M, TimeUtil.formatTime(coupon.getCreateTime() * 1000L, "yyyy-MM-dd"),
                            TimeUtil.formatTime(coupon.getExpireTime() * 1000L, "yyyy-MM-dd"))
            );
        }
        // Clears a detail listener that an earlier combined-coupon bind may have left on this row.
        holder.tvValidity.setOnClickListener(null);
    }

    /**
     * Stored as the row root's tag by onCreateItemView, which lets later binds reuse the looked-up
     * views.
     */
    static class ViewHolder {
        View itemContainer;
        TextView tvQuota;
        TextView tvRemainTitle;
        TextView tvRemainUnit;
        TextView tvStatus;
        TextView tvBrief;
        TextView tvValidity;
        ImageView ivCombinable;
        ImageView ivSelect;
        ImageView ivBackground;
        ImageView ivSideDecor;
        ImageView ivCornerDecor;
        float quotaTextSize;
        float statusTextSize;
    }
}
