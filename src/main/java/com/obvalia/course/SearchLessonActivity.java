/*
 * Search screen for lessons. It takes an optional "filter" extra as the starting text. The nav
 * bar's SearchBar drives a CourseSearchList through a text watcher, which also gives the
 * LessonAdapter the keyword. The list and the adapter are bound to a QueryListView2 that loads
 * more when the last item is visible. Both list update and query-finish callbacks swap the list
 * and the empty view. The listeners registered in initData are removed in onDestroy.
 */
package com.obvalia.course;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.list.CourseSearchList;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

@Route(path = "/course/activity/search/lesson")
public class SearchLessonActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements IQueryList.OnQueryFinishListener, BaseList.OnListUpdateListener {

    private QueryListView2 listView;
    private CourseSearchList searchList;
    private LessonAdapter lessonAdapter;
    private TextView emptyView;
    private SearchBar searchBar;

    private String filter;

    @Override
    protected int getLayoutResId() {
        return R.layout.B;
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected void getViews() {
        // initViews and registerListeners use searchBar without a null check, so they rely on this
        // nav bar being a SearchBar.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }

        listView = findViewById(R.id.L0);
        emptyView = findViewById(R.id.s2);
    }

    @Override
    protected boolean initData() {
        filter = getIntent().getStringExtra("filter");

        searchList = new CourseSearchList();
        // Registered here and removed in onDestroy, so callbacks stop reaching the destroyed
        // activity.
        searchList.registerOnQueryFinishListener(this);
        searchList.registerOnListUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.X2));

        emptyView.setVisibility(View.GONE);

        lessonAdapter = new LessonAdapter(this, searchList, Channel.kSearch);
        listView.bindQuery(searchList, lessonAdapter);
        // Reaching the last visible item triggers loading the next page of search results.
        listView.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchList.unregisterOnQueryFinishedListener(this);
        searchList.unregisterOnListUpdateListener(this);
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The same keyword goes to the list (as its key) and to the adapter. A cleared
                // field sends "" rather than null and removes the right icon by setting resource
                // 0.
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.mipmap.c);
                    searchList.setKey(s.toString());
                    lessonAdapter.setSearchKeyword(s.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    searchList.setKey("");
                    lessonAdapter.setSearchKeyword("");
                }
            }
        });
        // A click on the bar empties its text.
        searchBar.setOnClickListener(this::onSearchBarClicked);
        // Applied after the watcher is attached, so the starting filter goes through the same
        // handler as typed text; filter is null when the extra is missing.
        searchBar.setText(filter);
    }

    private void onSearchBarClicked(View view) {
        searchBar.clearText();
    }

    @Override
    public void onListUpdate() {
        // With no results, the list is hidden and the empty view is shown instead.
        if (searchList.itemCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String message) {
        // Runs whether or not the query succeeded, so a failed or empty query still updates which
        // view is visible.
        onListUpdate();
    }
}
