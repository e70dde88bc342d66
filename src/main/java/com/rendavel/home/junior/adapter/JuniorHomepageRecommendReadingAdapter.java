/*
 * Shows picture-book products in a fixed-width row, each with its cover and a lock mask, and the
 * last position doubles as a "more" entry. getCount and getItem read productList when it is set
 * and fall back to the base adapter's data otherwise, so rendering and clicks use the same source.
 * A tap on the last item opens the picture-book main route. Any other tap reports the lock state
 * to the explain listener, then either opens the book pages or shows the unlock alert, whose
 * callback marks the product unlocked and notifies the unlock listener.
 */
package com.rendavel.home.junior.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.alvevel.reading.widgets.PictureBookUnlockAlert;
import com.rendavel.home.R;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Util;

import java.util.ArrayList;

public class JuniorHomepageRecommendReadingAdapter extends BaseListAdapter<PictureBookProduct> {

    /**
     * Number of columns that share the screen's short side; setItemWidth divides by it.
     */
    private int spanCount;
    //布局间隔、左右padding
    private int horizontalSpacing;
    private int horizontalPadding;
    private OnClickExplain explainListener;
    private UnlockFinish unlockFinishListener;

    /**
     * Raw list whose elements are cast to PictureBookProduct in getItemView, so any other element
     * type fails there.
     */
    private ArrayList productList;

    protected JuniorHomepageRecommendReadingAdapter() {
        super(null, null);
    }

    private static class ViewHolder {
        BookView bookView;
        View moreMark;
    }

    /**
     * 横向布局,重新单个View的宽度
     */
    private void setItemWidth(ViewHolder holder) {
        int width = AndroidPlatformUtil.getScreenShortSide(holder.bookView.getContext());
        // The width left after the gaps and the side padding is split evenly: short side 1080,
        // spacing 20, padding 30 and 4 columns give (1080 - 60 - 60) / 4 = 240.
        width = (int) ((float) (width - horizontalSpacing * (spanCount - 1) - 2 * horizontalPadding) / spanCount);
        holder.bookView.setWidth(width);
    }

    private void unlockProduct(PictureBookProduct product, PictureBook book) {
        // The status changes only on this in-memory product, so the next bind of this item draws
        // no lock mask.
        product.setStatus(PictureBookProduct.PictureBookLockStatus.unlock);
        if (unlockFinishListener != null) {
            unlockFinishListener.onUnlocked(product.getProcutId(), book.getOrientation());
        }
    }

    private void onItemClicked(PictureBook book, int position, PictureBookProduct product, ViewGroup parent, View view) {
        if (null == book) {
            return;
        }
        trackItemEvent(position);
        // The last position is the "more" entry whatever product it holds, so it never opens its
        // own book.
        if (position == getCount() - 1) {
            UMAnalyticsHelper.onEvent(context, "Home_Kid_Page", "晨星绘本更多");
            ARouter.getInstance().build("/picturebook/reading/picturebook/main").navigation();
        } else {
            if (explainListener != null) {
                explainListener.onExplain(product.getStatus() == PictureBookProduct.PictureBookLockStatus.unlock);
            }
            if (product.getStatus() == PictureBookProduct.PictureBookLockStatus.unlock) {
                PictureBookPagesActivity.open(parent.getContext(), product.getProcutId(), book.getOrientation(), 2);
            } else {
                // Requires the adapter's context to be an Activity, or the cast throws.
                PictureBookUnlockAlert.show((Activity) context, book, product, product.getStatus().value(), () -> {
                    unlockProduct(product, book);
                });
            }
        }
    }

    private void trackItemEvent(int position) {
        String uuid = null;
        // Only positions 0 to 4 get an event id of their own.
        switch (position) {
            case 0:
                uuid = "1.2_Homepage_page.2_Default_area.2_A608475_ele";
                break;
            case 1:
                uuid = "1.2_Homepage_page.2_Default_area.2_A608476_ele";
                break;
            case 2:
                uuid = "1.2_Homepage_page.2_Default_area.2_A608477_ele";
                break;
            case 3:
                uuid = "1.2_Homepage_page.2_Default_area.2_A608478_ele";
                break;
            case 4:
                uuid = "1.2_Homepage_page.2_Default_area.2_A608479_ele";
                break;
            default:
                break;
        }
        // The last position takes the "more" id even when it is one of 0 to 4; with three items,
        // position 2 reports the "more" id.
        if (position == getCount() - 1) {
            uuid = "1.2_Homepage_page.2_Default_area.2_A608480_ele";
        }
        // Positions past 4 that are not the last have no id and report nothing.
        if (!TextUtils.isEmpty(uuid) && context != null) {
            UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), uuid);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.z, parent, false);
            holder = new ViewHolder();
            holder.bookView = convertView.findViewById(R.id.c);
            holder.moreMark = convertView.findViewById(R.id.w);
            convertView.setTag(holder);
            // Width is set only when a view is created, since it depends on the screen and the
            // spacing, not on the item.
            setItemWidth(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PictureBookProduct product = (PictureBookProduct) getItem((position));
        PictureBook book = product.getBook();
        if (book != null) {
            holder.bookView.setBookCover(book.getCoverThumb());
            // Sign-in and share locks each get their own mask; any other status, unlocked
            // included, clears the mask with 0.
            if (product.getStatus() == PictureBookProduct.PictureBookLockStatus.signInLock) {
                holder.bookView.setMask(R.mipmap.a);
            } else if (product.getStatus() == PictureBookProduct.PictureBookLockStatus.shareLock) {
                holder.bookView.setMask(R.drawable.v);
            } else {
                holder.bookView.setMask(0);
            }
        } else {
            // A missing book still shows the share-lock mask, with no cover.
            holder.bookView.setBookCover(null);
            holder.bookView.setMask(R.drawable.v);
        }
        // Set both ways because a recycled view may come from the last position.
        if (position == getCount() - 1) {
            holder.moreMark.setVisibility(View.VISIBLE);
        } else {
            holder.moreMark.setVisibility(View.GONE);
        }
        // Reattached on every call so a recycled view acts on this position's book and product,
        // not the ones it last showed.
        convertView.setOnClickListener(view -> onItemClicked(book, position, product, parent, view));
        return convertView;
    }

    @Override
    public int getCount() {
        if (productList != null) {
            return productList.size();
        }
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (productList != null) {
            return productList.get(position);
        }
        return super.getItem(position);
    }

    public interface OnClickExplain {
        void onExplain(boolean isUnlocked);
    }

    public interface UnlockFinish {
        void onUnlocked(long id, PictureBook.Orientation orientation);
    }
}
