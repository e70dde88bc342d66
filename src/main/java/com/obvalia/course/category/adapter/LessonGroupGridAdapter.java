/*
 * Binds course groups from a BaseList into rows through the BaseListAdapter2 hooks
 * onCreateItemView and onBindItem. Each row shows a cover, a title and an optional description,
 * and the divider is hidden on the last row. Tapping a row logs an analytics event and opens the
 * group detail route, passing the group's type.
 */
package com.obvalia.course.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;

import com.obvalia.course.R;
import com.obvalia.course.category.model.CourseGroup;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.route.RouterConstants;

public class LessonGroupGridAdapter extends BaseListAdapter2<LessonGroupGridAdapter.ViewHolder, CourseGroup> {
    public LessonGroupGridAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // The holder is stored as the view's tag. That tag is the only link this class makes
        // between a row view and its holder.
        View convertView = LayoutInflater.from(context).inflate(R.layout.k0, null);

        holder.cover = convertView.findViewById(R.id.Q);
        holder.titleText = convertView.findViewById(R.id.a3);
        holder.descriptionText = convertView.findViewById(R.id.x1);
        // The divider and click area are private holder fields, so they are set through the static
        // helpers.
        ViewHolder.setClickArea(holder, convertView.findViewById(R.id.Q0));
        ViewHolder.setDivider(holder, convertView.findViewById(R.id.h4));

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Only the group's type is passed to the detail route, under the key "type".
     */
    private void onGroupClick(CourseGroup group, View v) {
        UMAnalyticsHelper.onEvent(context, "More_Subject_List", "点击专题");
        Param param = new Param();
        param.put("type", group.type());
        RouterConstants.INSTANCE.openRoute(null, "/course/activity/lesson_group_detail", param);
    }

    @Override
    protected void onBindItem(int position, ViewHolder holder) {

        // With no holder, nothing is bound.
        if (holder == null) {
            return;
        }

        final CourseGroup group = (CourseGroup) getItem(position);

        ImageLoadUtil.instance.getImageLoader().displayImage(group.getAvatarStr(), holder.cover);

        // Only the final row loses its divider. For example, with 5 groups, rows 0 to 3 show it
        // and row 4 hides it.
        if (position == getItemCount() - 1) {
            ViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }


        holder.titleText.setText(group.groupName());
        String description = group.description();
        // A null or empty description hides the view entirely, so a recycled row shows no blank or
        // stale description.
        if (!TextUtils.isEmpty(description)) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(description);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        ViewHolder.getClickArea(holder).setOnClickListener((View v2) -> {
            onGroupClick(group, v2);
        });

    }

    /**
     * Reached by outer code through static helpers for the private divider and click area, and
     * directly for the public views.
     */
    static class ViewHolder {

        private View divider, clickArea;
        public ImageView cover;
        public TextView titleText, descriptionText;

        static void setDivider(ViewHolder holder, View divider) {
            holder.divider = divider;
        }

        static void setClickArea(ViewHolder holder, View clickArea) {
            holder.clickArea = clickArea;
        }

        static View getDivider(ViewHolder holder) {
            return holder.divider;
        }

        static View getClickArea(ViewHolder holder) {
            return holder.clickArea;
        }
    }
}
