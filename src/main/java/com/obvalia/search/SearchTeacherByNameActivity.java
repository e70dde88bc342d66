/*
 * Search screen for teachers by display name: results come from a SearchServicerNameList and are
 * shown by a ServicerSearchNameAdapter in resultList, with an empty view in its place when no
 * items are loaded. The initial key comes from the "filter" extra set by start. Every edit sets
 * the same text as the list's key and as the adapter's filter key, which the adapter uses to
 * highlight the matching part of each name. The activity listens to the list from initData until
 * onDestroy, and it redraws the list or empty view on each update or finished query.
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
import com.obvalia.search.model.SearchServicerNameList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherByNameActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySearch2Binding>
        implements IQueryList.OnQueryFinishListener, BaseList.OnListUpdateListener {
    private SearchBar searchBar;
    private ServicerSearchNameAdapter adapter;
    private SearchServicerNameList nameList;
    /**
     * Null when the launching intent has no "filter" extra.
     */
    private String filterText;

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, SearchTeacherByNameActivity.class);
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
        filterText = getIntent().getStringExtra("filter");

        nameList = new SearchServicerNameList();
        nameList.registerOnQueryFinishListener(this);
        nameList.registerOnListUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.h));

        mBindingView.emptyView.setVisibility(View.GONE);

        adapter = new ServicerSearchNameAdapter(this, nameList);
        // Analytics key and tag for clicks on result rows.
        adapter.setAnalyticsKeys("search_filter", "点击搜索昵称结果");
        mBindingView.resultList.bindQuery(nameList, adapter);
        // Loads further pages when the last item becomes visible.
        mBindingView.resultList.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nameList.unregisterOnQueryFinishedListener(this);
        nameList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        // Checked on both list updates and finished queries, so a query that returns nothing
        // switches to the empty view.
        if (nameList.itemCount() == 0) {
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
                    searchBar.setRightImageResource(R.mipmap.a);
                    nameList.setKey(charSequence.toString());
                    // The adapter reads its key only when a row is bound, so highlighting follows
                    // on the rows bound after this call.
                    adapter.setFilterKey(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    // An empty key both resets the query and turns highlighting off, since the
                    // adapter skips empty keys.
                    nameList.setKey("");
                    adapter.setFilterKey("");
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

        // Set last, after the watcher is registered, so the watcher is already in place when the
        // starting key is entered.
        searchBar.setText(filterText);
    }
}
