/*
 * Builds a header view holding a one-row preview grid of products from an ExplainProductList built
 * with argument 2 and a limit of 3, plus a "more" link that opens
 * LockedPictureBookProductActivity. The constructor inflates, binds the views, sets up the grid,
 * adds listeners and starts the first load, in that order, because each step uses fields set by
 * the one before. Each successful query toggles the preview's visibility and the link, then
 * notifies the header-update listener. The holder is also its adapter's UnlockFinish: an unlock
 * opens the book's pages, reloads the preview and tells the unlock listener.
 */
package com.alvevel.reading.product.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.model.ExplainProductList;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.utils.AndroidPlatformUtil;

public class PictureBookExplainHeaderHolder implements IQueryList.OnQueryFinishListener, ExplainProductGridAdapter.UnlockFinish {
    private View view;
    private LinearLayout container;
    private TextView moreView;
    private GridView gridView;
    private ExplainProductList productList;
    private Context context;
    private OnUnlockPictureBook unlockListener;
    private OnHeaderUpdate headerUpdateListener;

    /**
     * roView is used only as the parent for layout parameters; the header is not attached to it
     * here.
     */
    public PictureBookExplainHeaderHolder(Context context, AbsListView roView){
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.i, roView, false);
        // Makes the holder reachable from its view through getTag.
        view.setTag(this);
        bindViews();
        setupGrid();
        setupListeners();
        refresh();
    }

    private void bindViews() {
        container = view.findViewById(R.id.z);
        gridView = view.findViewById(R.id.n);
        moreView = view.findViewById(R.id.D);
    }

    private void setupGrid() {
        productList = new ExplainProductList(2);
        // A limit of 3 matches the three columns, keeping the preview to a single row.
        productList.setLimit(3);
        // Registered before the constructor's refresh call, so the first result reaches
        // onQueryFinish.
        productList.registerOnQueryFinishListener(this);
        int space = AndroidPlatformUtil.dpToPx(10.0F, context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(space);
        // The holder itself is the unlock listener; 10dp is the side padding used in the width
        // calculation.
        ExplainProductGridAdapter adapter = new ExplainProductGridAdapter(context, productList, this, 3, space,
                AndroidPlatformUtil.dpToPx(10.0F, context));
        gridView.setAdapter(adapter);
    }

    private void setupListeners() {
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LockedPictureBookProductActivity.start(context);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void refresh() {
        productList.refresh();
    }

    public void setHeaderUpdateListener(OnHeaderUpdate headerUpdateListener) {
        this.headerUpdateListener = headerUpdateListener;
    }

    @Override
    public void onUnlocked(long id, PictureBook.Orientation orientation) {
        // The pages open only when a context is present, but the preview reloads and the unlock
        // listener is notified either way.
        if (context != null) {
            PictureBookPagesActivity.startProductMode(context, id, orientation, 2);
        }
        productList.refresh();

        if (unlockListener != null) {
            unlockListener.onPictureBookUnlocked();
        }
    }

    public void setUnlockListener(OnUnlockPictureBook unlockListener) {
        this.unlockListener = unlockListener;
    }

    @Override
    public void onQueryFinish(boolean success, boolean isCache, String msg) {
        // A failed query leaves every visibility as it was.
        if (success) {
            // With no items, the preview grid and its container are both hidden.
            if (0 == productList.itemCount()) {
                gridView.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the link's space, so the header's height does not change when paging
            // runs out.
            moreView.setVisibility(productList.hasMore() ? View.VISIBLE : View.INVISIBLE);

            if (headerUpdateListener != null) {
                // Lets the owning screen refresh its grid so that the header's changed size is
                // laid out.
                headerUpdateListener.onHeaderUpdated();
            }
        }
    }

    interface OnUnlockPictureBook {
        void onPictureBookUnlocked();
    }

    interface OnHeaderUpdate {
        void onHeaderUpdated();
    }
}
