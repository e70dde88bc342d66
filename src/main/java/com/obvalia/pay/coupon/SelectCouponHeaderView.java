/*
 * Builds the header row of the coupon selection list, which offers paying with no coupon. Its icon
 * shows as selected only when no coupon was chosen beforehand, and a click on the clear view
 * passes null to the registered listener.
 */
package com.obvalia.pay.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.Coupon;

public class SelectCouponHeaderView {
    private final View rootView;
    private final Coupon coupon;

    private View clearView;
    private ImageView selectedIcon;

    private CouponAdapter.OnCouponItemSelect itemSelectListener;

    SelectCouponHeaderView(Context context, Coupon coupon) {
        this.coupon = coupon;
        rootView = LayoutInflater.from(context).inflate(R.layout.p, null);
        // The view carries this object as its tag, so code holding only the view can reach it.
        rootView.setTag(this);
        bindViews();
        bindListeners();
        // Selection is set once here; the coupon is final, so the icon does not change afterwards.
        refreshSelection();
    }

    private void bindViews() {
        clearView = rootView.findViewById(R.id.J);
        selectedIcon = rootView.findViewById(R.id.y);
    }
    private void refreshSelection() {
        boolean selected = coupon == null;
        selectedIcon.setSelected(selected);
    }
    private void onClearClick(View v) {
        // A click before a listener is set does nothing.
        if (itemSelectListener != null) {
            itemSelectListener.onCouponItemSelect(null);
        }
    }
    private void bindListeners() {
        clearView.setOnClickListener(v -> onClearClick(v));
    }

    public View getView() {
        return rootView;
    }

    void setItemSelectListener(CouponAdapter.OnCouponItemSelect itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
