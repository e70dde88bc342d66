/*
 * Backs a grid of top-level course categories, capped at rows × columns cells. When there are more
 * categories than the cap, only maxCount cells are shown and the last one becomes a "more" cell
 * with its own icon and text. Tapping that cell logs an analytics event and opens the
 * all-categories route with the ids of every category. Tapping any other cell opens the detail
 * route for that category's id. The two-argument constructor gives a cap of zero, which turns the
 * cap off.
 */
package com.obvalia.course.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.ArrayList;

/**
 * 一级分类
 */
public class LessonCategoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is kept by reference, not copied, and hasMore is computed once. Later changes to
     * the list do not update the cap state.
     */
    private final ArrayList categories;
    /**
     * True only when the cap is positive and the list is longer than it. For example, 2 rows × 4
     * columns with 10 categories gives maxCount 8 and hasMore true.
     */
    private final boolean hasMore;
    private final int maxCount;

    public LessonCategoryAdapter(Context context, ArrayList categories, int rows, int columns) {
        this.context = context;
        this.categories = categories;
        this.maxCount = rows * columns;

        hasMore = maxCount > 0 && categories != null && categories.size() > maxCount;
    }

    public LessonCategoryAdapter(Context context, ArrayList categories) {
        this(context, categories, 0, 0);
    }

    private void onItemClick(int position, CourseCategory category, View v) {
        // With hasMore, index maxCount - 1 is the "more" cell, so its category argument is
        // ignored. The ids of the full list, hidden entries included, are sent instead.
        if (hasMore && position == maxCount - 1) {
            ArrayList list = new ArrayList();
            // Every element must be a CourseCategory, or this cast fails while iterating.
            for (CourseCategory c : (ArrayList<CourseCategory>) categories) {
                list.add(c.id());
            }
            UMAnalyticsHelper.onEvent(context, "lesson_category_detail", "点击更多");
            Param param = new Param();
            param.put("categories", list);
            RouterConstants.INSTANCE.openRoute(null, "/course/activity/category/all", param);
            return;
        }

        // An ordinary cell passes the tapped category's id under the key "Category".
        Param param = new Param();
        param.put("Category", category.id());
        RouterConstants.INSTANCE.openRoute(null, "/course/activity/category/detail", param);
    }

    @Override
    public int getCount() {
        if (categories == null) {
            return 0;
        }

        // Capping the count hides the rest of the list. The last visible slot is reused for
        // "more", so with a cap of 8 only 7 real categories appear.
        if (hasMore) {
            return maxCount;
        }

        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row inflates its views and stores the holder in its tag. A recycled row gets the
        // holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.j0, null);
            holder.itemContainer = convertView.findViewById(R.id.Q0);
            holder.avatarImage = convertView.findViewById(R.id.z0);
            holder.nameText = convertView.findViewById(R.id.j1);
            view = convertView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // This is fetched even for the "more" cell, where it is the category hidden behind that
        // cell and is not displayed.
        final CourseCategory category = (CourseCategory) getItem(position);

        if (hasMore && position == maxCount - 1) {
            holder.avatarImage.setImageResource(R.drawable.o);
            holder.nameText.setText(context.getString(R.string.J1));
        } else {
            String url = category.getAvatarStr();
            // Drawable y is passed to the loader as the default image for the avatar.
            ImageLoadUtil.instance.getImageLoader().displayImage(url, holder.avatarImage, R.drawable.y);

            holder.nameText.setText(category.categoryName());
        }

        // The listener is reset on every bind, so a recycled view opens the category at the
        // position it now shows.
        holder.itemContainer.setOnClickListener((View v2) -> {
            onItemClick(position, category, v2);
        });

        return convertView;
    }

    private static class ViewHolder {

        public View itemContainer;
        public ImageView avatarImage;
        public TextView nameText;

        public ViewHolder() {
        }
    }
}
