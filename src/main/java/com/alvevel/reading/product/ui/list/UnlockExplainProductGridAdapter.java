/*
 * Adapter for a product grid that shows each book's cover and opens its pages in product mode on
 * tap, with no lock masks or unlock alerts. The cell width is computed once, when the view is
 * inflated, in the same way as ExplainProductGridAdapter. Spacing and padding must match the
 * hosting grid's settings for the cells to fit.
 */
package com.alvevel.reading.product.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter;

import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.AndroidPlatformUtil;

public class UnlockExplainProductGridAdapter extends BaseListAdapter<PictureBookProduct> {
    private int columns;
    private int spacing;
    private int padding;

    /**
     * Spacing and padding are pixel values taken from the hosting grid.
     */
    public UnlockExplainProductGridAdapter(Context context, BaseList list, int columns, int spacing, int padding) {
        super(context, list);
        this.columns = columns;
        this.padding = padding;
        this.spacing = spacing;
    }

    private static class ViewHolder {
        BookView bookView;
        View coverContainer;
    }

    // Splits the screen width into equal columns, minus the spacing between them and the side padding.
    private void measureItemWidth(ViewHolder holder) {
        // For example, a short side of 720 with spacing 20, 3 columns and padding 20 gives (720 -
        // 40 - 40) / 3 = 213.33, which is truncated to 213.
        int sw = AndroidPlatformUtil.getScreenShortSide(holder.bookView.getContext());
        int w = (int) (1.0f * (sw - spacing * (columns - 1) - padding * 2) / columns);
        holder.bookView.setWidth(w);
    }

    @Override
    protected View getItemView(int i, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        // Only new views are measured; recycled views keep their first width.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.k, viewGroup, false);
            holder = new ViewHolder();
            holder.coverContainer = convertView.findViewById(R.id.T);
            holder.bookView = convertView.findViewById(R.id.b);
            convertView.setTag(holder);
            measureItemWidth(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns Object, so the result is cast to the product type.
        PictureBookProduct product = (PictureBookProduct) getItem(i);
        final PictureBook book = product.getBook();
        if (book != null) {
            holder.bookView.setBookCover(book.getCoverThumb());
            // When book is null the cover and listener are cleared, so a recycled view does not
            // keep the cover or listener of whatever item it showed before.
            convertView.setOnClickListener(view -> {
                // The lambda captures this bind's product and book, and the listener is replaced
                // on every bind.
                PictureBookPagesActivity.startProductMode(viewGroup.getContext(), product.getProcutId(), book.getOrientation(), 2);
            });
        } else {
            holder.bookView.setBookCover(null);
            convertView.setOnClickListener(null);
        }

        return convertView;
    }
}
