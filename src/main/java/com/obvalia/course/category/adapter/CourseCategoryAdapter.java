/*
 * Renders course category names as list rows, reusing convertView through a ViewHolder stored as
 * its tag. Each bind also lays out the row's divider: 1px high and full width, inset 15dp on both
 * sides on every row except the last, which runs edge to edge.
 */
package com.obvalia.course.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.course.R;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.AndroidPlatformUtil;

public class CourseCategoryAdapter extends BaseListAdapter<CourseCategory> {

    private final LayoutInflater inflater;

    public CourseCategoryAdapter(Context context, BaseList list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.X, null);
            ViewHolder.setTitleText(holder, (TextView) view.findViewById(R.id.j1));
            ViewHolder.setDivider(holder, view.findViewById(R.id.p));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        CourseCategory category = (CourseCategory) getItem(position);
        ViewHolder.getTitleText(holder).setText(category.categoryName());

        // New params on every bind let a recycled row lose or gain the margins for its new
        // position. A row last bound as the final item gets insets when reused higher up.
        LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // With 5 items, positions 0 to 3 get 15dp insets and position 4 spans the full width.
        if (position != getCount() - 1) {
            layoutParams.setMargins(AndroidPlatformUtil.dpToPx(15.0F, context), 0, AndroidPlatformUtil.dpToPx(15.0F, context), 0);
        }

        ViewHolder.getDivider(holder).setLayoutParams(layoutParams);
        return view;
    }

    private static class ViewHolder {
        static View getDivider(ViewHolder holder) {
            return holder.divider;
        }

        static TextView getTitleText(ViewHolder holder) {
            return holder.titleText;
        }

        static void setDivider(ViewHolder holder, View divider) {
            holder.divider = divider;
        }

        static void setTitleText(ViewHolder holder, TextView titleText) {
            holder.titleText = titleText;
        }

        private TextView titleText;
        private View divider;
    }
}
