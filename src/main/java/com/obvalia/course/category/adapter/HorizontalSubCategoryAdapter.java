/*
 * Feeds a RecyclerView with a row of subcategory tabs, one of which is highlighted as selected.
 * The constructor copies the given items into the adapter's own list and starts with the first
 * item selected. A tap or setSelectedPosition moves the selection and rebinds every row with
 * notifyDataSetChanged. Binding sizes each tab: with five items or fewer, the screen's short side
 * is split evenly; otherwise each tab's width grows with the length of its name. A registered
 * listener hears about taps only, not about setSelectedPosition calls.
 */
package com.obvalia.course.category.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.course.R;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;

public class HorizontalSubCategoryAdapter extends RecyclerView.Adapter<HorizontalSubCategoryAdapter.ViewHolder> {

    private final Context context;
    /**
     * The adapter keeps its own list, so later adds or removes on the list passed to the
     * constructor are not seen here.
     */
    private ArrayList subCategories = new ArrayList<>();
    private OnTableSubcategoryClickListener listener;
    /**
     * Index of the highlighted tab. It starts at 0, so the first item shows as selected before any
     * tap.
     */
    private int selectedPosition;

    public HorizontalSubCategoryAdapter(Context context, ArrayList subCategories) {
        this.context = context;
        // The list passed in must not be null, since addAll reads it directly.
        this.subCategories.addAll(subCategories);
        selectedPosition = 0;
    }

    /**
     * Records the tapped position and tells the listener, if one is set. The selection still
     * changes when no listener is registered.
     */
    private void onSubCategoryClicked(int position, SubCategory subCategory, View v) {

        selectedPosition = position;
        if (listener != null) {
            listener.onSubCategoryClick(subCategory);
        }

        // A full rebind is needed because two rows change colour: the old selected row loses its
        // highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HorizontalSubCategoryAdapter.ViewHolder holder, int position) {

        final SubCategory category = (SubCategory) subCategories.get(position);

        // Each branch sets both the text colour and the background, so a recycled holder never
        // keeps the colours of the other state.
        if (position == selectedPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.f));
            holder.background.setBackgroundResource(R.color.f);
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.j));
            holder.background.setBackgroundResource(R.color.p);
        }


        // With five or fewer items the tabs share the short screen side evenly. For example, 4
        // items on a 1080 px short side give 270 px each.
        if (getItemCount() <= 5) {
            int itemCount = getItemCount();
            final int width = AndroidPlatformUtil.getScreenShortSide(context) / itemCount;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.itemContainer.getLayoutParams();

            // With no params yet, create them with the computed width and a 35 dp height.
            // Otherwise change only the width and horizontal centering, keeping the existing
            // height.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(width, AndroidPlatformUtil.dpToPx(35.0F, context));
            } else {
                layoutParams.width = width;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }

            holder.itemContainer.setLayoutParams(layoutParams);

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.itemContainer.getLayoutParams();
            int charCount = FormatUtils.getCjkAwareLength(category.getSubName());
            // Width in dp is 30 plus 6 per character as counted by getCjkAwareLength. For example,
            // a count of 4 gives 30 + 24 = 54 dp, converted to pixels below. This branch leaves
            // gravity as it was on existing params.
            int itemWidth = 30 + 6 * charCount;
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(itemWidth, context),
                        AndroidPlatformUtil.dpToPx(35.0F, context));
            } else {
                layoutParams.width = AndroidPlatformUtil.dpToPx(itemWidth, context);
            }
            holder.itemContainer.setLayoutParams(layoutParams);
        }

        holder.titleText.setText(category.getSubName());

        // A new listener replaces the old one on every bind, so a recycled view reports the
        // position and item it currently shows.
        holder.clickArea.setOnClickListener((View v) -> {
            onSubCategoryClicked(position, category, v);
        });
    }

    @Override
    public HorizontalSubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The casts in onBindViewHolder require the view with id s3 to sit directly inside a
        // FrameLayout in this layout.
        View convertView = LayoutInflater.from(context).inflate(R.layout.v0, null);
        View clickArea = convertView.findViewById(R.id.Q0);
        View itemContainer = convertView.findViewById(R.id.s3);
        View background = convertView.findViewById(R.id.i4);
        TextView titleText = convertView.findViewById(R.id.U2);

        final ViewHolder holder = new ViewHolder(convertView, itemContainer, titleText, background, clickArea);
        return holder;
    }

    public void setClickListener(OnTableSubcategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores a position equal to the current one or outside 0 to getItemCount() - 1, so there is
     * no pointless or out-of-range rebind. Unlike a tap, this does not call the listener.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition || selectedPosition >= getItemCount() || selectedPosition < 0) {
            return;
        }
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subCategories == null ? 0 : subCategories.size();
    }

    public interface OnTableSubcategoryClickListener {
        void onSubCategoryClick(SubCategory subCategory);
    }

    /**
     * Holds the four views looked up once in onCreateViewHolder, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View itemContainer;
        public View clickArea;
        public TextView titleText;
        public View background;

        public ViewHolder(View itemView, View itemContainer, TextView titleText, View background, View clickArea) {
            super(itemView);
            this.itemContainer = itemContainer;
            this.clickArea = clickArea;
            this.titleText = titleText;
            this.background = background;
        }
    }
}
