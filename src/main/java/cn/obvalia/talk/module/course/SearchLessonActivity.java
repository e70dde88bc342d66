/*
 * Shows a searchable list of lessons: text typed in the nav bar's search field becomes the keyword
 * of a CourseSearchList, and the list view pages its results through a LessonAdapter. initData
 * creates the list and subscribes this activity to its update and query-finish events, initViews
 * binds the list to the view, and registerListeners attaches the text watcher before setting the
 * "filter" extra as the starting text. Both callbacks switch between the result list and a prompt
 * view depending on whether the list is empty. The subscriptions are removed in onDestroy.
 */
package cn.obvalia.talk.module.course;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.list.CourseSearchList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseui.widgets.SearchBar;

@Route(path = "/talk/course/search/lesson")
public class SearchLessonActivity extends BaseActivity implements IQueryList.OnQueryFinishListener, BaseList.OnListUpdateListener {

    private CourseSearchList courseSearchList;
    private SearchBar searchBar;
    private String filter;
    private QueryListView queryListView;
    private LessonAdapter lessonAdapter;
    private TextView promptView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void getViews() {
        // searchBar is assigned only when the nav bar is a SearchBar, and initViews and
        // registerListeners use it without a null check, so the layout has to supply one.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        queryListView = findViewById(R.id.qvSearchTeacher);
        promptView = findViewById(R.id.tvPrompt);
    }

    @Override
    protected boolean initData() {
        filter = getIntent().getStringExtra("filter");
        courseSearchList = new CourseSearchList();
        courseSearchList.addQueryFinishListener(this);
        courseSearchList.addListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        // The prompt starts hidden, and onListUpdate decides when to show it.
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.servicer_search_course));
        promptView.setVisibility(View.GONE);
        lessonAdapter = new LessonAdapter(this, courseSearchList, Channel.kSearch);
        queryListView.setLoaderAdapter(courseSearchList, lessonAdapter);
        queryListView.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        courseSearchList.removeQueryFinishListener(this);
        courseSearchList.removeListener(this);
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text shows the close icon and passes the same text to both the list
                // keyword and the adapter's highlight. Empty text sets the icon to resource id 0
                // and resets both to "".
                if (!TextUtils.isEmpty(charSequence)) {
                    searchBar.setRightImageResource(R.mipmap.close);
                    courseSearchList.setKeyword(charSequence.toString());
                    lessonAdapter.setSearchText(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    courseSearchList.setKeyword("");
                    lessonAdapter.setSearchText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A click on the bar clears its text, which the watcher turns into an empty keyword.
        searchBar.setOnClickListener((view) -> onSearchClicked(view));
        // This runs after the watcher is attached, so the starting filter goes through the same
        // keyword path as typed text.
        searchBar.setText(filter);
    }

    @SensorsDataInstrumented
    private void onSearchClicked(View view) {
        searchBar.clearText();
        // The click is reported to the tracker after the text is cleared.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onListUpdate() {
        // An empty result, including the empty list after the keyword is cleared, hides the list
        // and shows the prompt. One or more items does the reverse.
        if (courseSearchList.getCount() == 0) {
            queryListView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
        } else {
            queryListView.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryFinish(boolean succeeded, boolean hasMore, String errorMessage) {
        // The outcome, error message and hasMore flag are ignored. Only the item count decides
        // what is shown.
        onListUpdate();
    }
}
