/*
 * Shows a list of teachers matching the text in the navigation search bar, and shows a prompt view
 * instead of the list whenever the current result set is empty. initData reads the optional
 * starting text from the "filter" extra, creates the search manager and subscribes this activity
 * to its load and data-change events. Each text change hands the same string to both the manager
 * and the adapter, so the two always hold the same filter. Load-finished and data-change callbacks
 * both end in refreshListVisibility, and onDestroy unsubscribes the activity.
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
import cn.obvalia.talk.module.search.model.TeacherNameSearchManager;

import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherByNameActivity extends BaseActivity implements
        DataChangeNotifier.DataChangeListener, QueryList.OnLoadListener {

    /**
     * Stays null when the nav bar is not a SearchBar, yet initViews and registerListeners call it
     * with no check, so the layout must supply a SearchBar.
     */
    private SearchBar searchBar;
    private QueryListView listView;
    private TextView promptView;
    private NameSearchAdapter nameAdapter;
    private TeacherNameSearchManager nameDataManager;
    /**
     * Starting search text; null when the launching intent carried no "filter" extra.
     */
    private String filter;

    /**
     * The filter goes under the same "filter" key that initData reads back.
     */
    public static void start(Context context, String filter) {
        Intent intent = new Intent(context, SearchTeacherByNameActivity.class);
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

        nameDataManager = new TeacherNameSearchManager();
        // Paired with the removals in onDestroy; left registered, the manager would keep calling
        // back into a destroyed activity.
        nameDataManager.addLoadListener(this);
        nameDataManager.addDataChangeListener(this);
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
        searchBar.setHint(getString(AppResources.StringRes.servicer_search_teacher_hint));
        // The prompt stays hidden until a load finishes with no rows.
        promptView.setVisibility(View.GONE);

        nameAdapter = new NameSearchAdapter(this, nameDataManager);
        nameAdapter.setEmptyPrompt("search_filter", "点击搜索昵称结果");
        listView.setup(nameDataManager, nameAdapter);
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
                // TextUtils.isEmpty is true for null as well as "", so clearing the box takes the
                // else branch and resets both filters to "".
                if (!TextUtils.isEmpty(s)) {
                    // The close icon appears only while there is text; resource 0 in the else
                    // branch takes it away.
                    searchBar.setRightImageResource(AppResources.DrawableRes2.close);
                    nameDataManager.setFilter(s.toString());
                    nameAdapter.setFilter(s.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    nameDataManager.setFilter("");
                    nameAdapter.setFilter("");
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
        // Runs after the watcher is attached, so the starting filter can take the same
        // onTextChanged path as typed text.
        searchBar.setText(filter);
    }

    @Override
    protected void onDestroy() {
        // The activity unsubscribes after super.onDestroy, so each listener added in initData is
        // removed exactly once.
        super.onDestroy();
        nameDataManager.removeLoadListener(this);
        nameDataManager.removeDataChangeListener(this);
    }

    @Override
    public void onLoadFinished(boolean success, boolean hasMore, String errmsg) {
        // Runs whether or not the load succeeded, so a failed first load that leaves zero rows
        // still swaps in the prompt.
        refreshListVisibility();
    }

    @Override
    public void refreshListVisibility() {
        // Example: a filter that matches nothing gives count 0, so the list becomes GONE and the
        // prompt VISIBLE. A count of 3 reverses both.
        if (nameDataManager.getCount() == 0) {
            listView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.GONE);
        }
    }
}
