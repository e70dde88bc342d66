/*
 * Binds picture-book products into a grid of BookView cells and handles taps on them. Items come
 * from the base list unless setItems supplies a replacement, which getCount and getItem then
 * prefer. The last position is a "more" cell: its mask is shown, and a tap opens the full
 * picture-book list. A tap on any other cell with a book opens the pages screen if the product is
 * unlocked, or shows the unlock alert, whose callback marks the product unlocked and reports it to
 * UnlockFinish.
 */
package com.rendavel.junior;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.alvevel.reading.widgets.PictureBookUnlockAlert;
import com.rendavel.junior.home.R;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class JuniorHomepageRecommendReadingAdapter extends BaseListAdapter<PictureBookProduct> {

    /**
     * When non-null, this list replaces the base list for the count, for item lookup and for every
     * last-position check.
     */
    private ArrayList<PictureBookProduct> items;

    /**
     * The constructor overwrites these defaults; together they size each cell in adjustItemWidth.
     */
    private int columns = 3;
    private int spacing = 0;
    private int padding = 0;

    private UnlockFinish unlockFinish;
    public JuniorHomepageRecommendReadingAdapter(Context context, BaseList<? extends PictureBookProduct> list, UnlockFinish unlockFinish, int columns, int spacing, int padding) {

        super(context, list);

        this.unlockFinish = unlockFinish;

        this.columns = columns;
        this.spacing = spacing;
        this.padding = padding;

    }

    private static class ViewHolder {
        BookView bookView;
        View loadMoreMask;
    }

    /**
     * Splits what is left of screenWidth after the column gaps and both side paddings evenly
     * across the columns, truncating toward zero. Example: 1080 wide, 3 columns, spacing 20 and
     * padding 30 give (1080 - 40 - 60) / 3 = 326.
     */
    private void adjustItemWidth(ViewHolder holder) {
        int screenWidth = AndroidPlatformUtil.l(holder.bookView.getContext());
        int width = (int) ((screenWidth - spacing * (columns - 1) - padding * 2) / ((float) columns));
        holder.bookView.setWidth(width);
    }

    /**
     * Reuses the ViewHolder kept in the view's tag. The width is set only when a view is inflated,
     * because a recycled view already carries it.
     */
    @Override
    protected View b(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(c).inflate(R.layout.view_item_junior_homepage_recommend_reading, parent, false);
            holder = new ViewHolder();
            holder.bookView = convertView.findViewById(R.id.bookView);
            holder.loadMoreMask = convertView.findViewById(R.id.flLoadMoreMast);
            convertView.setTag(holder);
            adjustItemWidth(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PictureBookProduct product = (PictureBookProduct) getItem(position);

        PictureBook book = product.c();

        // Every branch sets a mask, so a recycled cell never keeps the previous item's overlay. A
        // null book gets no cover and the share-lock drawable.
        if (null != book) {
            holder.bookView.setBookCover(book.c());
            if (product.m() == PictureBookProduct.PictureBookLockStatus.signInLock) {
                holder.bookView.setMask(R.mipmap.icon_lock_sign);
            } else if (product.m() == PictureBookProduct.PictureBookLockStatus.shareLock) {
                holder.bookView.setMask(R.drawable.junior_picbook_picture_book_lock);
            } else {
                holder.bookView.setMask(0);
            }
        } else {
            holder.bookView.setBookCover(null);
            holder.bookView.setMask(R.drawable.junior_picbook_picture_book_lock);
        }

        // Both branches set the visibility because views are recycled. With 6 items, only position
        // 5 shows the mask.
        if (position == getCount() - 1) {
            holder.loadMoreMask.setVisibility(View.VISIBLE);
        } else {
            holder.loadMoreMask.setVisibility(View.GONE);
        }

        // The listener is bound again on each bind, so it captures this position's book and
        // product.
        convertView.setOnClickListener(v -> onItemClick(book, position, product, parent, v));

        return convertView;
    }

    /**
     * getItem makes the same choice, so both methods read from one source.
     */
    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        } else {
            return super.getCount();
        }
    }

    @Override
    public Object getItem(int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return super.getItem(position);
    }

    public void setItems(@NonNull ArrayList<PictureBookProduct> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null book only passes through F(view) and returns. Every other path runs trackPosition
     * first, and every path, early returns included, ends with F(view).
     */
    @SensorsDataInstrumented
    private void onItemClick(PictureBook book, int position, PictureBookProduct product, ViewGroup parent, View view) {
        if (null == book) {
            SensorsDataAutoTrackHelper.F(view);
            return;
        }

        trackPosition(position);

        // The last item opens the full picture book list
        if (position == getCount() - 1) {
            {
                UMAnalyticsHelper.f(c, "Home_Kid_Page", "小鲸绘本更多");
            }
            ARouter.d().a("/picturebook/reading/picturebook/main").navigation();
            SensorsDataAutoTrackHelper.F(view);
            return;
        }
        if (onClickExplain != null) {
            onClickExplain.onExplainChanged(product.m() == PictureBookProduct.PictureBookLockStatus.unlock);
        }
        if (product.m() == PictureBookProduct.PictureBookLockStatus.unlock) {
            PictureBookPagesActivity.K5(parent.getContext(), product.i(), book.d(), 2);
        } else {
            // The adapter's c field is cast to Activity here, so a locked item can only be tapped
            // when c is an Activity. The alert's callback runs unlockProduct.
            PictureBookUnlockAlert.o((Activity) c, book, product, product.m().b(), () -> unlockProduct(product, book));
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Passes the unlock status to the product's s method, then reports product.i() and book.d() to
     * UnlockFinish if one is set. Nothing here redraws the list.
     */
    private void  unlockProduct(PictureBookProduct pictureBookProduct, PictureBook book)  {
        pictureBookProduct.s(PictureBookProduct.PictureBookLockStatus.unlock);
        if (unlockFinish != null) {
            unlockFinish.onUnlockFinished(pictureBookProduct.i(), book.d());
        }
    }

    public interface UnlockFinish {
        void onUnlockFinished(long productId, PictureBook.Orientation orientation);

    }

    /**
     * Positions 0 to 4 get fixed codes, and then the last position overrides whatever was chosen.
     * Example: with 5 items, position 4 is last, so it reports the A608480 code rather than
     * A608479. Any position from 5 up that is not last leaves code null, and no event is sent.
     */
    private void trackPosition(int position) {
        String code = null;
        switch (position) {

            case 0:
                code = "1.2_Homepage_page.2_Default_area.2_A608475_ele";
                break;
            case 1:
                code = "1.2_Homepage_page.2_Default_area.2_A608476_ele";
                break;
            case 2:
                code = "1.2_Homepage_page.2_Default_area.2_A608477_ele";
                break;
            case 3:
                code = "1.2_Homepage_page.2_Default_area.2_A608478_ele";
                break;
            case 4:
                code = "1.2_Homepage_page.2_Default_area.2_A608479_ele";
                break;
        }
        if (position == getCount() - 1) {
            code = "1.2_Homepage_page.2_Default_area.2_A608480_ele";
        }
        if (!TextUtils.isEmpty(code) && c != null) {
            UMAnalyticsHelper.c(c, false, 2, Util.b(), code);
        }
    }

    /**
     * Called on each tap of a non-last cell that has a book, before the pages screen opens or the
     * alert shows. The flag is true when the product is unlocked.
     */
    private OnClickExplain onClickExplain;
    public void setOnClickExplain(OnClickExplain onClickExplain) {
        this.onClickExplain = onClickExplain;
    }

    public interface OnClickExplain {
        void onExplainChanged(boolean isExplan);
    }

}
