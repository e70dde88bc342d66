/*
 * Search screen that queries a SearchServicerSignList with the typed text and shows the results
 * through a ServicerSearchSignAdapter in resultList, or an empty view when nothing is loaded. The
 * initial key is the "filter" extra placed by start. Edits are sent to the list as its key and to
 * the adapter as its search keyword; clearing the text sends an empty string to both. The list
 * update and query-finish callbacks, registered in initData and removed in onDestroy, choose
 * between the list and the empty view.
 */
package com.obvalia.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.search.databinding.ActivitySearch2Binding;
import com.obvalia.search.model.SearchServicerSignList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherBySignActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySearch2Binding>
        implements IQueryList.OnQueryFinishListener, BaseList.OnListUpdateListener {
    private SearchBar searchBar;
    private ServicerSearchSignAdapter adapter;
    private SearchServicerSignList signList;
    private String filterText;

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, SearchTeacherBySignActivity.class);
        intent.putExtra("filter", key);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void getViews() {
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
    }

    @Override
    protected boolean initData() {
        // Read before the list exists, and applied only later in registerListeners, through
        // setText.
        filterText = getIntent().getStringExtra("filter");
        signList = new SearchServicerSignList();
        signList.registerOnQueryFinishListener(this);
        signList.registerOnListUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.i));

        mBindingView.emptyView.setVisibility(View.GONE);

        adapter = new ServicerSearchSignAdapter(this, signList);
        // Analytics key and tag handed to the adapter for result clicks; the key is the same one
        // the name search uses.
        adapter.setAnalyticsKeys("search_filter", "点击搜索简介结果");
        mBindingView.resultList.bindQuery(signList, adapter);
        // Scrolling to the last item triggers loading of the next page.
        mBindingView.resultList.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two listeners added in initData, so the list stops calling back into this
        // activity.
        signList.unregisterOnQueryFinishedListener(this);
        signList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        if (signList.itemCount() == 0) {
            mBindingView.resultList.setVisibility(View.GONE);
            mBindingView.emptyView.setVisibility(View.VISIBLE);

        } else {
            mBindingView.resultList.setVisibility(View.VISIBLE);
            mBindingView.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryFinish(boolean succeed, boolean hasMore, String msg) {
        onListUpdate();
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
                    // A right-hand image is shown only while there is text; 0 passes no image
                    // resource.
                    searchBar.setRightImageResource(R.mipmap.a);
                    signList.setKey(charSequence.toString());
                    adapter.setSearchKeyword(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    signList.setKey("");
                    adapter.setSearchKeyword("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBar.clearText();
            }
        });

        // Set after the watcher is registered, so the watcher already exists when the starting key
        // is set.
        searchBar.setText(filterText);
    }
}
