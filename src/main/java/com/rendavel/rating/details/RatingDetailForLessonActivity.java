/*
 * Shows a course's ratings as a header of per-teacher score cards and a course summary, placed
 * above a paging list of individual ratings. initData reads every value from the launching Intent
 * and builds the header holder and the RatingQueryList. initViews depends on both of those
 * objects: it attaches the header, wires the adapter and starts the first load.
 */
package com.rendavel.rating.details;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.rating.R;
import com.rendavel.rating.databinding.ActivityRatingDetailForLessonBinding;
import com.rendavel.rating.student.RatingAdapter;
import com.rendavel.rating.student.model.RatingQueryList;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

/**
 * Registered under this router path, so a caller opens it by path and must supply the extras that
 * initData reads.
 */
@Route(path = "/rating/activity/detail/lesson")
public class RatingDetailForLessonActivity extends BaseBindingActivity<RendaVelViewModel, ActivityRatingDetailForLessonBinding> {

    private RatingDetailForLessonHeaderHolder headerHolder;

    private RatingQueryList queryList;
    private String title;
    private boolean isOfficial;

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected void getViews() {

    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean initData() {
        title = getIntent().getStringExtra("title");
        isOfficial = getIntent().getBooleanExtra("isofficial", false);
        ArrayList<ScoreTeacher> teacherScores = (ArrayList<ScoreTeacher>) getIntent().getSerializableExtra("teacherscore");
        // Each extra has a default when absent: numbers fall back to 0, isofficial to false, and
        // title and teacherscore to null. A courseid of 0 stops setup here.
        long id = getIntent().getLongExtra("courseid", 0);
        int commitCount = getIntent().getIntExtra("commitcount", 0);
        float courseScore = getIntent().getFloatExtra("coursescore", 0);
        long ownerId = getIntent().getLongExtra("ownerid", 0);

        if (id == 0) {
            return false;
        }

        // The header is built here, ahead of initViews, because initViews adds headerHolder's root
        // view to the list.
        headerHolder = new RatingDetailForLessonHeaderHolder(this, teacherScores, ownerId);
        headerHolder.bindScore(commitCount, courseScore);

        queryList = new RatingQueryList(ownerId);
        queryList.setCourseId(id);
        return true;
    }

    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(title)) {
            mBindingView.navigationBar.setTitle(title);
        }

        // Adds the header to the list's inner view. Header refresh is disabled, so further pages
        // load only when the last item becomes visible.
        mBindingView.queryListView.getRefreshableView().addHeaderView(headerHolder.getRootView());
        RatingAdapter adapter = new RatingAdapter(this, queryList);
        adapter.setShowReceiverInfo(isOfficial);
        mBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        mBindingView.queryListView.disableHeaderRefresh();
        mBindingView.queryListView.setQuery(queryList, adapter);
        queryList.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
