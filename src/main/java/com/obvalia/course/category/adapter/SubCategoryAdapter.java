/*
 * Fills a vertical list with subcategory names, each with a 1 px divider whose side insets depend
 * on the row's position. Every row except the last gets 15 dp margins on both sides of its
 * divider. The last row's divider has no margins. The adapter handles no clicks.
 */
package com.obvalia.course.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SubCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList subCategories;

    public SubCategoryAdapter(Context context, ArrayList subCategories) {
        this.subCategories = subCategories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return subCategories == null ? 0 : subCategories.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.X, null);
            // The holder's fields are private, so they are filled through the static setters.
            holder.setNameText(holder, convertView.findViewById(R.id.j1));
            holder.setDivider(holder, convertView.findViewById(R.id.p));

            view = convertView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final SubCategory category = (SubCategory) getItem(position);
        ViewHolder.getNameText(holder).setText(category.getSubName());

        // New params are made on every bind, so margins set for an earlier position do not stay on
        // a recycled row. The divider is 1 px tall and matches the parent's width.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // For example, with 6 items, rows 0 to 4 get dividers inset by 15 dp on each side, and row
        // 5 gets a divider with no margins.
        if (position != getCount() - 1) {
            params.setMargins(AndroidPlatformUtil.dpToPx(15.0F, context), 0, AndroidPlatformUtil.dpToPx(15.0F, context), 0);
        }
        ViewHolder.getDivider(holder).setLayoutParams(params);

        return convertView;
    }

    /**
     * Holds the name text and divider found once per inflated row. Its private fields are read and
     * written only through the static helpers.
     */
    private static class ViewHolder {

        private TextView nameText;
        private View divider;

        static View getDivider(ViewHolder holder) {
            return holder.divider;
        }

        static TextView getNameText(ViewHolder holder) {
            return holder.nameText;
        }

        static void setDivider(ViewHolder holder, View divider) {
            holder.divider = divider;
        }

        static void setNameText(ViewHolder holder, TextView nameText) {
            holder.nameText = nameText;
        }
    }
}
