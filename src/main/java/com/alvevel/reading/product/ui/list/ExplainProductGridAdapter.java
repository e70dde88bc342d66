/*
 * Turns a product list into grid cells that show each book's cover, with an overlay mask chosen by
 * the product's lock status. Each cell's width is derived once, when the view is inflated, from
 * the screen's short side, the column count, the spacing and the side padding. Tapping an unlocked
 * product opens its pages in product mode. Tapping a locked product reports an analytics event and
 * shows an unlock alert. When the alert's callback runs, the product is marked unlocked in place
 * and the UnlockFinish listener is told the product id and the book orientation.
 */
package com.alvevel.reading.product.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter;

import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.alvevel.reading.product.model.PictureBookProduct.PictureBookLockStatus;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.alvevel.reading.widgets.PictureBookUnlockAlert;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Util;

import java.util.ArrayList;

public class ExplainProductGridAdapter extends BaseListAdapter<PictureBookProduct> {
    /**
     * May be null; in that case an unlock only changes the product's local status.
     */
    private final UnlockFinish unlockFinishListener;
    private int columns;
    private int spacing;
    private ArrayList productList;

    /**
     * Spacing and padding are pixel values and must match the grid's own settings, so that the
     * computed cell width fits the columns exactly.
     */
    public ExplainProductGridAdapter(Context context, BaseList list, UnlockFinish finish, int columns, int spacing, int padding) {
        super(context, list);
        this.columns = columns;
        this.spacing = spacing;
        this.padding = padding;
        this.unlockFinishListener = finish;
    }

    private int padding;

    private static class ViewHolder {
        BookView bookView;
    }

    // Splits the screen width into equal columns, minus the spacing between them and the side padding.
    private void measureItemWidth(ViewHolder holder) {
        // Using the short side gives the same width in either orientation. For example, a short
        // side of 1080 with spacing 30, 3 columns and padding 30 gives (1080 - 60 - 60) / 3 = 320;
        // a fractional result is truncated.
        int sw = AndroidPlatformUtil.getScreenShortSide(holder.bookView.getContext());
        int w = (int) (1.0f * (sw - spacing * (columns - 1) - padding * 2) / columns);
        holder.bookView.setWidth(w);
    }

    @Override
    protected View getItemView(int i, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        // Width is set only for a newly inflated view; a recycled view keeps the width it was
        // given when it was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.j, viewGroup, false);
            holder = new ViewHolder();
            holder.bookView = convertView.findViewById(R.id.b);
            convertView.setTag(holder);
            measureItemWidth(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns Object, and may read from productList instead of the backing list, so
        // the result is cast here.
        PictureBookProduct product = (PictureBookProduct) getItem(i);
        final PictureBook book = product.getBook();
        if (book != null) {
            holder.bookView.setBookCover(book.getCoverThumb());
            // Masks are set per status and cleared for unlock, so a recycled view does not keep
            // the mask of an earlier item.
            if (product.getStatus() == PictureBookLockStatus.signInLock) {
                holder.bookView.setMask(R.drawable.r);
            } else if (product.getStatus() == PictureBookLockStatus.shareLock) {
                holder.bookView.setMask(R.drawable.s);
            } else {
                holder.bookView.setMask(0);
            }
        } else {
            // A product with no book still gets a cell, with no cover and the share-lock mask.
            holder.bookView.setBookCover(null);
            holder.bookView.setMask(R.drawable.s);
        }

        // The listener is replaced on every bind so that a recycled view captures its current
        // product; a null book is filtered out in onItemClick.
        convertView.setOnClickListener(view -> onItemClick(book, product, viewGroup, view));
        return convertView;
    }

    private void unlockProduct(PictureBookProduct product, PictureBook book) {
        // The status is changed locally before the listener runs, so a re-bind shows the cell
        // without a mask even before any reload.
        product.setStatus(PictureBookLockStatus.unlock);
        if (unlockFinishListener != null) {
            unlockFinishListener.onUnlocked(product.getProcutId(), book.getOrientation());
        }
    }

    private void onItemClick(PictureBook book, PictureBookProduct product, ViewGroup viewGroup, View view) {
        // Cells without a book ignore taps.
        if (null == book) {
            return;
        }

        // When set, clickListener is told whether the tapped product was already unlocked, before
        // any navigation happens.
        if (clickListener != null){
            clickListener.onExplainClick(product.getStatus() == PictureBookLockStatus.unlock);
        }

        if (product.getStatus() == PictureBookLockStatus.unlock) {
            PictureBookPagesActivity.startProductMode(viewGroup.getContext(), product.getProcutId(), book.getOrientation(), 2);
        } else {
            // Both casts require the adapter's context to be an Activity; any other Context throws
            // ClassCastException when a locked cell is tapped.
            UMAnalyticsHelper.reportBuriedEvent((Activity) context, false, 1, Util.toJsonString(),
                    "1.2_A512444_page.2_Default_area.2_A512445_ele");
            // The alert gets the raw status value, and its callback is the only path shown that
            // reaches unlockProduct.
            PictureBookUnlockAlert.show((Activity) context, book, product, product.getStatus().value(), () -> unlockProduct(product, book));
        }
    }

    @Override
    public int getCount() {
        // When productList is set, it replaces the backing list for both count and item lookup;
        // getItem below follows the same rule, so the two stay consistent.
        if (null != productList) {
            return productList.size();
        }
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (null != productList) {
            return productList.get(position);
        }
        return super.getItem(position);
    }

    /**
     * Implemented by the screens and the header holder that build this adapter; they use it to
     * open pages and reload their lists.
     */
    public interface UnlockFinish {
        void onUnlocked(long productId, PictureBook.Orientation orientation);
    }

    public interface OnClickExplain {
        void onExplainClick(boolean unlocked);
    }

    private OnClickExplain clickListener;
}
