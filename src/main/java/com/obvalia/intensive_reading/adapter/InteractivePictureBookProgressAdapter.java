/*
 * Binds one row per progress model into a RecyclerView, inflating each row from the progress item
 * layout. The view holder uses the first entry of a model's lists as the row title. It spreads the
 * remaining entries over the InteractivePictureBookProgressItemLayout children of ll_items and
 * hides any children left over. A row is marked current, with the check icon and highlight
 * colours, when its position equals the model's weekIndex minus one.
 */
package com.obvalia.intensive_reading.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.ViewUtil;

import com.obvalia.intensive_reading.R;
import com.obvalia.intensive_reading.model.InteractivePictureBookProgressModel;
import com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemLayout;

import java.util.ArrayList;
import java.util.List;

public class InteractivePictureBookProgressAdapter extends RecyclerView.Adapter<InteractivePictureBookProgressAdapter.InteractivePictureBookViewHolder> {

    /**
     * A raw list; each element is cast to InteractivePictureBookProgressModel when it is bound.
     */
    private List items;

    public InteractivePictureBookProgressAdapter(List items) {
        super();
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList() : items;
    }

    @Override
    public void onBindViewHolder(InteractivePictureBookViewHolder holder, int position) {
        if (items == null || position < 0 || position > items.size()) {
            return;
        }
        holder.bindData((InteractivePictureBookProgressModel) items.get(position), position);
    }

    @Override
    public InteractivePictureBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the item XML take effect.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.intensive_reading_view_interactive_picturebook_progress_item, parent, false);
        InteractivePictureBookViewHolder holder = new InteractivePictureBookViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    static final class InteractivePictureBookViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        private ImageView checkView;

        private View highlightView;

        /**
         * Every child of this layout must be an InteractivePictureBookProgressItemLayout, because
         * bindData casts each one.
         */
        LinearLayout itemsLayout;

        InteractivePictureBookViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkView = itemView.findViewById(R.id.iv_check);
            highlightView = itemView.findViewById(R.id.view_highlight);
            itemsLayout = itemView.findViewById(R.id.ll_items);
        }

        void bindData(InteractivePictureBookProgressModel model, int index) {
            // Rows with no entries clear whatever the recycled holder showed before.
            if (model == null || model.lists == null || model.lists.size() <= 0) {
                titleView.setText("");
                ViewUtil.setVisible(false, checkView);
                // Colour 0 is fully transparent, which removes any current-week highlight.
                highlightView.setBackgroundColor(0);
                itemsLayout.setBackgroundColor(0);
                for (int i = 0, len = itemsLayout.getChildCount(); i < len; i++) {
                    itemsLayout.getChildAt(i).setVisibility(View.GONE);
                }
                return;
            }

            // The first entry holds the week title, the rest fill the child layouts
            InteractivePictureBookProgressModel.Item p = model.lists.get(0);
            // Example: the model at position 2 with weekIndex 3 is current; that model at any
            // other position is not.
            boolean isCur = index == (model.weekIndex - 1);
            ViewUtil.setVisible(isCur, checkView);
            // Non-current rows get 0, a transparent background, so a recycled row that was
            // highlighted is reset.
            int h = isCur ? itemView.getResources().getColor(R.color.progress_highlight) : 0;
            highlightView.setBackgroundColor(h);
            titleView.setText(p.name);
            int itemsLayoutColor = isCur ? itemView.getResources().getColor(R.color.progress_items_background) : 0;
            itemsLayout.setBackgroundColor(itemsLayoutColor);
            for (int i = 0, len = itemsLayout.getChildCount(); i < len; i++) {
                InteractivePictureBookProgressItemLayout c = (InteractivePictureBookProgressItemLayout) itemsLayout.getChildAt(i);
                // Entry 0 is the title, so child i shows entry i + 1; children without an entry
                // are hidden.
                if (i < (model.lists.size() - 1)) {
                    // Example: a lists of size 3 with four children fills children 0 and 1 with
                    // entries 1 and 2, and hides children 2 and 3.
                    c.setVisibility(View.VISIBLE);
                    c.setData(model.lists.get(i + 1));
                } else {
                    c.setVisibility(View.GONE);
                }
            }
        }

    }
}
