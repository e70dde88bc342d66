/*
 * Adapts a BaseList of Rating items to list rows, with an optional cap on how many rows are shown
 * and a switch for showing who received each rating. Each row is drawn by a RatingItemHolder that
 * is reused through the row view's tag.
 */
package com.rendavel.rating.student;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter;

import com.rendavel.rating.student.model.Rating;
import com.obvalia.network.data.list.BaseList;

public class RatingAdapter extends BaseListAdapter<Rating> {

    private final int maxCount;
    private boolean showReceiverInfo;

    public RatingAdapter(Context context, BaseList list) {
        this(context, list, 0);
    }

    public RatingAdapter(Context context, BaseList list, int maxCount) {
        super(context, list);
        this.maxCount = maxCount;
        showReceiverInfo = false;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RatingItemHolder h;
        // RatingItemHolder stores itself as the tag of the view it inflates, so a recycled
        // convertView yields its holder. prefixKey and prefixValue pass through as the row's
        // analytics page and action.
        if (convertView != null) {
            h = (RatingItemHolder) convertView.getTag();
        } else {
            h = new RatingItemHolder(context);
        }
        h.bind((Rating) list.itemAt(position), showReceiverInfo, prefixKey, prefixValue);
        return h.getItemView();
    }

    /**
     * Takes effect for rows bound after the call, so rows already visible change only when they
     * are redrawn.
     */
    public void setShowReceiverInfo(boolean showReceiverInfo) {
        this.showReceiverInfo = showReceiverInfo;
    }

    /**
     * A cap of 0 or less means no cap. With 10 items and maxCount 3 this returns 3; with 2 items
     * it returns 2.
     */
    @Override
    public int getCount() {
        if (maxCount > 0) {
            return Math.min(super.getCount(), maxCount);
        }
        return super.getCount();
    }
}
