/*
 * Lists teachers whose sign text matches what is typed in the navigation search bar, and shows a
 * prompt view instead of the list when there are no results. The optional starting text comes from
 * the "filter" intent extra. initData builds the sign search manager and subscribes this activity
 * to its load and data-change events before any view exists. Every text change passes one string
 * to both the manager and the adapter, so their filters never drift apart. Every load end and data
 * change calls refreshListVisibility, and onDestroy removes both subscriptions.
 */
package cn.obvalia.talk.module.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.data.list.QueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.search.model.TeacherSignSearchManager;

import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherBySignActivity extends BaseActivity implements
        DataChangeNotifier.DataChangeListener, QueryList.OnLoadListener {

    /**
     * Assigned only when the nav bar is a SearchBar. initViews and registerListeners dereference
     * it unconditionally, so the layout must provide one.
     */
    private SearchBar searchBar;
    private QueryListView listView;
    private TextView promptView;
    private SignSearchAdapter signAdapter;
    private TeacherSignSearchManager signDataManager;

    /**
     * Starting text from the intent; null if the extra was never set.
     */
    private String filter;

    /**
     * Stores the filter under the "filter" key that initData reads.
     */
    public static void start(Context context, String filter) {
        Intent intent = new Intent(context, SearchTeacherBySignActivity.class);
        intent.putExtra("filter", filter);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_search;
    }

    @Override
    protected boolean initData() {
        filter = getIntent().getStringExtra("filter");

        signDataManager = new TeacherSignSearchManager();
        // Each add here has a matching remove in onDestroy. Without the removal, callbacks would
        // reach an activity whose views are gone.
        signDataManager.addLoadListener(this);
        signDataManager.addDataChangeListener(this);
        return true;
    }

    @Override
    protected void getViews() {
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        listView = findViewById(AppResources.Id.qvSearchTeacher);
        promptView = findViewById(AppResources.Id.tvPrompt);

    }

    @Override
    protected void initViews() {
        searchBar.setSearchEnabled(true);
        searchBar.setHint(getString(AppResources.StringRes.servicer_search_teacher_sign_hint));
        // Hidden until a finished load reports zero rows.
        promptView.setVisibility(View.GONE);

        signAdapter = new SignSearchAdapter(this, signDataManager);
        signAdapter.setEmptyPrompt("search_filter", "点击搜索简介结果");
        listView.setup(signDataManager, signAdapter);
        listView.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both null and "" count as empty here, and that path resets the manager and
                // adapter filters to "".
                if (!TextUtils.isEmpty(s)) {
                    // The clear icon shows only while text is present; passing 0 in the else
                    // branch removes it.
                    searchBar.setRightImageResource(AppResources.DrawableRes2.close);
                    signDataManager.setFilter(s.toString());
                    signAdapter.setFilter(s.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    signDataManager.setFilter("");
                    signAdapter.setFilter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.track(v);
                searchBar.handleClick();
            }
        });
        // Set only after the text watcher exists, so the passed-in filter can reach the manager
        // and adapter the same way typed text does.
        searchBar.setText(filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes exactly the two subscriptions made in initData.
        signDataManager.removeLoadListener(this);
        signDataManager.removeDataChangeListener(this);
    }

    @Override
    public void onLoadFinished(boolean success, boolean hasMore, String errmsg) {
        // Called on failure too, so a failed load with nothing cached still shows the prompt.
        refreshListVisibility();
    }

    @Override
    public void refreshListVisibility() {
        // Example: count 0 hides the list and shows the prompt. Any positive count shows the list
        // and hides the prompt.
        if (signDataManager.getCount() == 0) {
            listView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.GONE);
        }
    }
}
