/*
 * Supplies a horizontal RecyclerView of category cards, each set to a fixed width. A card shows
 * the category avatar and name and opens the category detail route with the id under "Category".
 * An item whose id is -100 is shown instead as a fixed entry opening the multi-category route.
 * Items come from a raw list and are cast to CourseCategory on bind.
 */
package com.obvalia.course.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.course.R;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.ArrayList;

public class HorizontalLessonCategoryAdapter extends RecyclerView.Adapter<HorizontalLessonCategoryAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0.
     */
    private ArrayList categories;
    private Context context;
    /**
     * Width in pixels given to every card.
     */
    private int itemWidth;

    public HorizontalLessonCategoryAdapter(Context context, ArrayList categories, int itemWidth) {
        this.context = context;
        this.categories = categories;
        this.itemWidth = itemWidth;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View cardView;
        public TextView titleText;
        public ImageView avatarImage;

        ViewHolder(View itemView, View cardView, TextView titleText, ImageView avatarImage) {
            super(itemView);
            this.cardView = cardView;
            this.titleText = titleText;
            this.avatarImage = avatarImage;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.h0, null);
        View cardView = rootView.findViewById(R.id.Q0);
        ImageView avatarImage = (ImageView) rootView.findViewById(R.id.z0);
        TextView titleText = (TextView) rootView.findViewById(R.id.j1);
        // Existing params are cast to AbsListView.LayoutParams and only their width is changed.
        // Without params, new ones use itemWidth and a wrap_content height.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) cardView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = itemWidth;
        } else {
            layoutParams = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        cardView.setLayoutParams(layoutParams);

        return new ViewHolder(rootView, cardView, titleText, avatarImage);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseCategory category = (CourseCategory) getItem(position);
        // Id -100 marks the fixed entry: a built-in icon and string, with no image load.
        if (category.id() == -100) {
            holder.avatarImage.setImageResource(R.drawable.n);
            holder.titleText.setText(R.string.f0);
            holder.cardView.setOnClickListener(v -> {
                // Both routes are opened with a null activity.
                RouterConstants.INSTANCE.openRoute(null, "/course/activity/category/detail/multi", new Param());
            });
        } else {
            // R.drawable.y is passed to displayImage with the avatar URL.
            ImageLoadUtil.instance.getImageLoader().displayImage(category.getAvatarStr(), holder.avatarImage, R.drawable.y);
            holder.titleText.setText(category.categoryName());
            holder.cardView.setOnClickListener(v -> {
                Param param = new Param();
                param.put("Category", category.id());

                RouterConstants.INSTANCE.openRoute(null, "/course/activity/category/detail", param);
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * No bounds check, so position must be below getItemCount.
     */
    public Object getItem(int position) {
        return categories.get(position);
    }
}
