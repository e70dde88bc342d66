/*
 * Backs a grid of subcategories within one parent category, set with setCategoryId, using the same
 * rows × columns cap as the top-level grid. When capped, the last cell becomes a "more" cell that
 * opens the subcategory list route for the parent category. Other cells open the category detail
 * route with the parent id, the subcategory id and the name as the title. Subcategories with id 0
 * show the fixed drawable G instead of a loaded image.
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
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.ArrayList;

public class LessonSubCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList subCategories;
    private final boolean hasMore;
    private final int maxCount;
    /**
     * Defaults to 0 until setCategoryId is called. It must be set before any tap for the routes to
     * receive the right parent category.
     */
    private int categoryId;

    public LessonSubCategoryAdapter(Context context, ArrayList subCategories, int rows, int columns) {
        this.context = context;
        this.subCategories = subCategories;
        this.maxCount = rows * columns;

        // Computed once from the list size at construction. For example, 1 row × 4 columns with 6
        // items shows 4 cells, and the fourth is "more".
        hasMore = maxCount > 0 && subCategories != null && subCategories.size() > maxCount;
    }

    private void onItemClick(int position, SubCategory category, View v) {
        // The "more" cell ignores its category argument and opens the full subcategory list for
        // categoryId.
        if (hasMore && position == maxCount - 1) {
            Param param = new Param();
            param.put("category", categoryId);
            RouterConstants.INSTANCE.openRoute(null, "/course/activity/subcategory/list", param);
            return;
        }

        Param param = new Param();
        param.put("Category", categoryId);
        param.put("subCategory", category.getSubCategoryId());
        param.put("title", category.getSubName());
        RouterConstants.INSTANCE.openRoute(null, "/course/activity/category/detail", param);
    }

    /**
     * Returns this so it can be chained onto the constructor call.
     */
    public LessonSubCategoryAdapter setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public int getCount() {
        if (subCategories == null) {
            return 0;
        }

        if (hasMore) {
            return maxCount;
        }

        return subCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return subCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.j0, null);
            holder.itemContainer = convertView.findViewById(R.id.Q0);
            holder.avatarImage = convertView.findViewById(R.id.z0);
            holder.nameText = convertView.findViewById(R.id.j1);
            // Set only when the row is created. Recycled rows keep FIT_CENTER because nothing
            // changes it later.
            holder.avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            view = convertView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final SubCategory category = (SubCategory) getItem(position);

        // The "more" cell shares drawable G with subcategories whose id is 0.
        if (hasMore && position == maxCount - 1) {
            holder.avatarImage.setImageResource(R.drawable.G);
            holder.nameText.setText(context.getString(R.string.J1));
        } else {
            String url = category.getAvatarStr();

            // A subcategory id of 0 gets the fixed drawable G, and its avatar URL is not loaded.
            if (category.getSubCategoryId() == 0) {
                holder.avatarImage.setImageResource(R.drawable.G);
            } else {
                ImageLoadUtil.instance.getImageLoader().displayImage(url, holder.avatarImage, R.drawable.y);
            }
            holder.nameText.setText(category.getSubName());
        }

        // The listener is reset on every bind, so a recycled view routes to the item at its
        // current position.
        holder.itemContainer.setOnClickListener((View v2) -> {
            onItemClick(position, category, v2);
        });

        return convertView;
    }

    private static class ViewHolder {

        public View itemContainer;
        public ImageView avatarImage;
        public TextView nameText;
    }
}
