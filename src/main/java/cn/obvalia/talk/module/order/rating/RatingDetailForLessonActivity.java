/*
 * Lists the ratings for one course lesson. A header built by LessonScoreAdapter shows the course
 * name, description and score list, and below it a paged RatingQuery lists ratings filtered by
 * teacher id and lesson id. initData builds the header adapter and the query from the Course
 * extra. initViews adds the header, binds a RatingListAdapter, and starts the first query.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseClassType;
import cn.obvalia.talk.module.order.model.query.RatingQuery;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.talk.profile.score.Score;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingDetailForLessonActivity extends BaseActivity {

    private LessonScoreAdapter adapter;
    private QueryListView listView;
    private RatingQuery ratingQuery;
    private Course course;
    private String title;

    /**
     * The analytics category depends on whether the app runs as a servicer, while the action label
     * stays the same.
     */
    public static void start(Context context, Course course, String title) {
        if (AppController.isServicer()) {
            AnalyticsHelper.EventTracker.track(context, "teacher_homepage", "点击进入详细评分");
        } else {
            AnalyticsHelper.EventTracker.track(context, "teacher_profile", "点击进入详细评分");
        }
        Intent intent = new Intent(context, RatingDetailForLessonActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_rating_detail_for_lesson;
    }

    @Override
    protected boolean initData() {
        Serializable extraCourse = getIntent().getSerializableExtra("course");
        title = getIntent().getStringExtra("title");
        // Only a missing course stops setup; a missing title is allowed and just leaves the
        // navigation title unchanged.
        if (null == extraCourse) {
            return false;
        }
        this.course = (Course) extraCourse;
        ArrayList<Score> scores = course.getScoreList();
        adapter = new LessonScoreAdapter(this, scores, course.getTeacher());
        adapter.setHeader(course.getName(), course.getDescription());
        // A course without a teacher queries with user id 0, so the lesson id set next is the
        // remaining filter value.
        if (course.getTeacher() == null) {
            this.ratingQuery = new RatingQuery(0);
        } else {
            this.ratingQuery = new RatingQuery(course.getTeacher().getUserId());
        }
        this.ratingQuery.setLessonId(course.getLessonId());
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(AppResources.Id.qvServicerRating);
    }

    @Override
    protected void initViews() {
        // The title is set only when it is non-empty and a navigation bar exists.
        if (!TextUtils.isEmpty(title)) {
            if (null != getMNavBar()) {
                getMNavBar().setLeftText(title);
            }
        }

        ((ListView) listView.getRefreshableView()).addHeaderView(adapter.getHeaderView());
        RatingListAdapter ratingListAdapter = new RatingListAdapter(this, ratingQuery);
        // Rows are marked official only for the kOfficial class type.
        ratingListAdapter.setOfficial(course.getClassType() == CourseClassType.kOfficial);
        // Loads the next page when the last row scrolls into view; the query is bound to the list
        // before its first query call.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.refresh();
        listView.setQuery(ratingQuery, ratingListAdapter);
        ratingQuery.query();
    }

    @Override
    protected void registerListeners() {

    }
}
