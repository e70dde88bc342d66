/*
 * Search screen for students: a paged list queried from the "/account/search/student" endpoint,
 * shown in resultList, or replaced by an empty view when it has no items. The initial keyword
 * comes from the "filter" intent extra that start puts in. Each search bar edit updates both the
 * list's filter and the adapter's keyword. The activity listens to the list for finished queries
 * and content changes so it can switch between the list and the empty view; these listeners are
 * registered in initData and removed in onDestroy.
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
import com.obvalia.search.model.SearchStudentsList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchStudentActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySearch2Binding>
        implements IQueryList.OnQueryFinishListener, BaseList.OnListUpdateListener {

    private SearchBar searchBar;
    private StudentSearchSignAdapter adapter;
    private SearchStudentsList studentsList;
    /**
     * Keyword from the launching intent; null when the intent carries no "filter" extra.
     */
    private String filterText;

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, SearchStudentActivity.class);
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
        studentsList = new SearchStudentsList("/account/search/student");
        studentsList.registerOnQueryFinishListener(this);
        studentsList.registerOnListUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.g));

        // Hidden until the first list update decides whether there are results.
        mBindingView.emptyView.setVisibility(View.GONE);

        adapter = new StudentSearchSignAdapter(this, studentsList, true);
        // Binds the list and adapter to resultList; with load-more on last item visible, scrolling
        // to the end asks for the next page.
        mBindingView.resultList.bindQuery(studentsList, adapter);
        mBindingView.resultList.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered in initData, so the list no longer calls back into
        // this finished activity.
        studentsList.unregisterOnQueryFinishedListener(this);
        studentsList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        if (studentsList.itemCount() == 0) {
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
                    // The filter and the keyword get the same text, keeping the adapter's keyword
                    // in step with the query being run.
                    studentsList.setFilter(charSequence.toString());
                    adapter.setSearchKeyword(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    studentsList.setFilter("");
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

        searchBar.setText(filterText);
    }
}
