/*
 * Routed screen that shows a header of locked-product previews above a paged three-column grid of
 * products from an ExplainProductList built with argument 1. initData must create productList
 * before initViews binds it to the adapter. The header holder reports back through two callbacks.
 * An unlock reloads the main grid. A change in the header's content makes the adapter redraw, so
 * the grid lays out the header's new visibility.
 */
package com.alvevel.reading.product.ui.list;

import cn.cydevex.ui.widget.list.HeaderGridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.reading.R;
import com.alvevel.reading.databinding.ActivityPictureBookExplainBinding;
import com.alvevel.reading.product.model.ExplainProductList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Registered with ARouter under this path, so the screen can be opened by path rather than by
 * class.
 */
@Route(path = "/picturebook/reading/picturebook/main")
public class PictureBookExplainActivity extends BaseBindingActivity<RendaVelViewModel, ActivityPictureBookExplainBinding> implements PictureBookExplainHeaderHolder.OnUnlockPictureBook, PictureBookExplainHeaderHolder.OnHeaderUpdate {

    private ExplainProductList productList;
    /**
     * Null until initViews assigns it.
     */
    private UnlockExplainProductGridAdapter adapter;

    @Override
    public void onPictureBookUnlocked() {
        // Reloads the main grid after a book is unlocked from the header.
        productList.refresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    public void onHeaderUpdated() {
        // The header holder starts its query in its constructor, before this field is assigned, so
        // an early header update can arrive while adapter is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean initData() {
        productList = new ExplainProductList(1);
        return true;
    }

    @Override
    protected void initViews() {
        HeaderGridView headerGridView = mBindingView.gridView.getRefreshableView();

        // The header's constructor already starts its own query; both listeners are attached only
        // after that call returns.
        PictureBookExplainHeaderHolder headerHolder = new PictureBookExplainHeaderHolder(this, headerGridView);
        headerHolder.setUnlockListener(this);
        headerHolder.setHeaderUpdateListener(this);

        int padding = AndroidPlatformUtil.dpToPx(10.0F, this);
        int space = AndroidPlatformUtil.dpToPx(10.0F, this);
        int vespace = AndroidPlatformUtil.dpToPx(10.0F, this);
        headerGridView.setPadding(padding, 0, padding, 0);
        headerGridView.setNumColumns(3);
        headerGridView.setHorizontalSpacing(space);
        headerGridView.setVerticalSpacing(vespace);
        // Clipping is turned off on both the inner grid and its wrapper, so cells can draw into
        // the side padding and outside their own bounds.
        headerGridView.setClipToPadding(false);
        headerGridView.setClipChildren(false);
        mBindingView.gridView.setClipToPadding(false);
        mBindingView.gridView.setClipChildren(false);
        headerGridView.addHeaderView(headerHolder.getView());

        // Space and padding are the same values used for the grid above, so the adapter's width
        // calculation agrees with the layout.
        adapter = new UnlockExplainProductGridAdapter(this, productList, 3, space, padding);
        mBindingView.gridView.setQuery(productList, adapter);
        mBindingView.gridView.setLoadMoreOnLastItemVisible(true);
        mBindingView.gridView.setRefreshing();

        productList.refresh();
    }

    @Override
    protected void registerListeners() {
    }
}
