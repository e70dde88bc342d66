/*
 * Full-screen three-column grid of products from an ExplainProductList built with argument 2,
 * which loads more items when the last one becomes visible. The activity is its own UnlockFinish.
 * After an unlock in the grid it opens the book's pages and then reloads the list. Grid spacing
 * and padding are computed once, and the same values are passed to the adapter so that cell widths
 * match the grid layout.
 */
package com.alvevel.reading.product.ui.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.widget.list.HeaderGridView;

import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.databinding.ActivityLockedPicturebookProductBinding;
import com.alvevel.reading.product.model.ExplainProductList;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

public class LockedPictureBookProductActivity extends BaseBindingActivity<RendaVelViewModel, ActivityLockedPicturebookProductBinding> implements ExplainProductGridAdapter.UnlockFinish {
    public static void start(Context context) {
        context.startActivity(new Intent(context, LockedPictureBookProductActivity.class));
    }

    /**
     * Assigned in initViews; onUnlocked relies on initViews having already run.
     */
    private ExplainProductList productList ;

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void initViews() {
        HeaderGridView headerGridView = mBindingView.gridView.getRefreshableView();
        // All three gaps are 10dp converted to pixels for this display.
        int space = AndroidPlatformUtil.dpToPx(10.0F, this);
        int vespace = AndroidPlatformUtil.dpToPx(10.0F, this);
        int padding = AndroidPlatformUtil.dpToPx(10.0F, this);
        headerGridView.setPadding(padding, 0, padding, 0);
        headerGridView.setNumColumns(3);
        headerGridView.setHorizontalSpacing(space);
        headerGridView.setVerticalSpacing(vespace);

        View headerView = new View(this);
        headerGridView.addHeaderView(headerView);

        productList = new ExplainProductList(2);
        // The activity is passed as the context, which meets the adapter's need for an Activity,
        // and also as the unlock listener.
        ExplainProductGridAdapter adapter = new ExplainProductGridAdapter(this, productList, this, 3, space, padding);
        // After the list and adapter are bound, the refresh indicator is shown and then the first
        // load is started.
        mBindingView.gridView.setQuery(productList, adapter);
        mBindingView.gridView.setLoadMoreOnLastItemVisible(true);
        mBindingView.gridView.setRefreshing();

        productList.refresh();
    }

    @Override
    public void onUnlocked(long productId, PictureBook.Orientation orientation) {
        // Opens the pages first, then reloads so the grid reflects the new lock status.
        PictureBookPagesActivity.startProductMode(this, productId, orientation, 2);
        productList.refresh();
    }
}
