/*
 * Shows picture-book products in a three-column grid whose data comes from a ProductAdapter, with
 * loading driven by ProductGridHelper. When a book is picked through the helper's callback, the
 * activity opens its pages, raises an unlock event and reloads the grid.
 */
package cn.obvalia.talk.module.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.cydevex.BusEvent;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.cydevex.util.DeviceUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.alvevel.reading.book.model.PictureBook.BookItem;
import com.alvevel.reading.product.data.ProductAdapter;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;

public class LockedPictureBookProductActivity extends BaseActivity implements ProductGridHelper.Listener {

    public static void start(Context context) {
        Intent starter = new Intent(context, LockedPictureBookProductActivity.class);
        context.startActivity(starter);
    }

    private QueryGridView productGridView;
    private ProductAdapter productAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_locked_picturebook_product;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        this.productGridView = (QueryGridView) findViewById(R.id.gridView);
    }

    @Override
    protected void initViews() {
        HeaderGridView view = (HeaderGridView) this.productGridView.getRefreshableView();
        // The 20dp value is used for the side padding, the column gap and the helper's spacing
        // argument, and 3 is both the column count and the helper's column argument, so these must
        // change together.
        int spaceX = DeviceUtil.dp2px(20.0F, this), spaceY = DeviceUtil.dp2px(25.0F, this);
        view.setPadding(spaceX, 0, spaceX, 0);
        view.setNumColumns(3);
        view.setHorizontalSpacing(spaceX);
        view.setVerticalSpacing(spaceY);
        view.addHeaderView(new View(this));
        // The same 2 is passed to PictureBookPagesActivity.start in onPictureBookSelected.
        this.productAdapter = new ProductAdapter(2);
        ProductGridHelper helper = new ProductGridHelper(this, this.productAdapter, this, 3, spaceX);
        this.productGridView.init(this.productAdapter, helper);
        // More items are requested when the last grid item becomes visible. refresh then starts
        // the first load.
        this.productGridView.setLoadMoreOnLastItemVisible(true);
        this.productGridView.setup();
        this.productAdapter.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onPictureBookSelected(long productId, BookItem pictureBook) {
        // Opens the pages screen, hands a new BusEvent of type HomeEvent.UnlockPictureBook to
        // a.a.a.c.a().d, and then reloads the grid data through productAdapter.refresh.
        PictureBookPagesActivity.start(this, productId, pictureBook, 2);
        a.a.a.c.a().d(new BusEvent(HomeEvent.UnlockPictureBook));
        this.productAdapter.refresh();
    }
}
