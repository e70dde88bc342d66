/*
 * Shows a homework list, driven by a HomeworkQuery bound to a QueryListView, and reloads it each
 * time the screen resumes. The adapter reports item status changes back through a listener. That
 * listener stores the latest status in a flag and logs which kind of item was tapped, and while
 * the flag is true, resuming skips the reload.
 */
package cn.obvalia.talk.module.homework;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;

public class HomeworkActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeworkActivity.class));
    }

    private QueryListView homeworkList;
    private HomeworkQuery homeworkQuery;
    private HomeworkAdapter adapter;
    /**
     * Holds the last status reported by the adapter listener; initData sets it to false, so the
     * first resume always refreshes.
     */
    private boolean finished;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework;
    }

    @Override
    protected boolean initData() {
        homeworkQuery = new HomeworkQuery(false);
        finished = false;

        AnalyticsHelper.track(this, "Tasks_Page", "页面进入");

        return true;
    }

    @Override
    protected void getViews() {
        homeworkList = findViewById(R.id.lvHomework);
    }

    @Override
    protected void initViews() {
        adapter = new HomeworkAdapter(this, homeworkQuery);
        // The list view and the adapter receive the same query instance, so both work from the
        // same results.
        homeworkList.setQueryAdapter(homeworkQuery, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the most recent status reported was finished, which keeps the current list
        // without reloading it.
        if (!finished) {
            homeworkList.refresh();
        }
    }

    @Override
    protected void registerListeners() {
        adapter.setStatusListener(new HomeworkAdapter.OnHomeworkStatusListener() {
            @Override
            public void onStatusChanged(boolean finished) {
                // The qualified name is needed because the callback parameter shadows the field.
                HomeworkActivity.this.finished = finished;
                if (finished) {
                    AnalyticsHelper.track(AppController.instance(), "Tasks_Page", "点击已完成作业");
                } else {
                    AnalyticsHelper.track(AppController.instance(), "Tasks_Page", "点击去完成作业");
                }
            }
        });
    }
}
