/*
 * Search screen for live casts, shown as a two-column grid, with an empty view in its place when
 * there are no results. The initial filter text arrives through ARouter: start builds the route
 * with a "filter" extra, and the inject call in initData copies it into mFilterString. Each edit
 * in the search bar is forwarded to a LiveCastListOperator obtained from the live cast service,
 * and the operator's callback refreshes which of the grid and the empty view is shown. getViews
 * must find a SearchBar before initViews and registerListeners run, since both use it without a
 * null check.
 */
package com.obvalia.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;

import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.search.databinding.ActivitySearchLiveCastBinding;
import com.obvalia.talk.baseservice.data.LiveCastListOperator;
import com.obvalia.talk.baseservice.service.LiveCastService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;
import com.obvalia.utils.AndroidPlatformUtil;

import kotlin.Unit;

@Route(path = "/search/livecast")
public class SearchLiveCastActivity extends
        BaseBindingActivity<RendaVelViewModel, ActivitySearchLiveCastBinding> {

    /**
     * Package-private rather than private because the ARouter injector in this package assigns it
     * directly; null if the launching intent had no "filter" extra.
     */
    @Autowired(name = "filter")
    String mFilterString;
    /**
     * Null when the live cast service could not be resolved; every use checks for that, so the
     * screen then only shows the empty view and ignores typed text.
     */
    private LiveCastListOperator listOperator;
    private SearchBar searchBar;

    /**
     * Callback handed to the list operator. The clicked item is ignored, and every call
     * refreshes the grid/empty-view visibility. It returns null because nothing reads the Unit
     * value.
     */
    private Unit onOperatorResult(Object item) {
        onListUpdate();
        return null;
    }

    private void onSearchClick(View view) {
        searchBar.clearText();
    }

    /**
     * Opens this screen through its route, putting the filter under the same "filter" key that the
     * injector reads back.
     */
    public static void start(Context context, String filter) {
        ARouter.getInstance().build("/search/livecast")
                .withString("filter", filter)
                .navigation();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected void getViews() {
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        return true;
    }

    @Override
    protected void initViews() {
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.a));

        mBindingView.emptyView.setVisibility(View.GONE);
        GridRecycleView listView = mBindingView.resultGrid.getRefreshableView();
        // The 15dp value is used for both gaps between cells and the left and right padding, so
        // the two columns sit 15dp from each other and from the edges.
        int spaceX = AndroidPlatformUtil.dpToPx(15, this);
        listView.setHorizontalSpacing(spaceX);
        listView.setVerticalSpacing(spaceX);
        listView.setPadding(spaceX, 0, spaceX, 0);
        listView.setNumColumns(2);

        View view = new View(this);
        // A full-width (-1), 2dp-tall header view gives a small gap above the first row of the
        // grid.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(2, this));
        view.setLayoutParams(lp);
        mBindingView.resultGrid.getRefreshableView().addHeaderView(view);
        LiveCastService service = (LiveCastService) ARouter.getInstance()
                .build("/livecast/service/live").navigation();
        if (service != null) {
            listOperator = service.createLiveCastListOperatorForGrid(this,
                    mBindingView.resultGrid, "/ugc/livecast/search",
                    "s_live_list_page",
                    "搜索结果点击", this::onOperatorResult);
        }
    }

    public void onListUpdate() {
        // Having no operator and having zero items both show the empty view instead of the grid.
        if (listOperator != null && listOperator.getCount() != 0) {
            mBindingView.resultGrid.setVisibility(View.VISIBLE);
            mBindingView.emptyView.setVisibility(View.GONE);
        } else {
            mBindingView.resultGrid.setVisibility(View.GONE);
            mBindingView.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    searchBar.setRightImageResource(R.mipmap.a);
                    if (listOperator != null) {
                        listOperator.setQuery(charSequence.toString());
                    }
                } else {
                    searchBar.setRightImageResource(0);
                    if (listOperator != null) {
                        listOperator.setQuery("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchBar.setOnClickListener(this::onSearchClick);

        // Called after the watcher is added, so the watcher is already in place when the initial
        // filter text is set.
        searchBar.setText(mFilterString);
    }
}
