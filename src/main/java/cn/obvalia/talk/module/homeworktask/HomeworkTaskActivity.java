/*
 * Shows the current account's homework tasks in a query list and passes a record-audio permission
 * answer on to the task adapter. In initViews an injection component is built from the account id
 * with this activity as the view. The presenter is then injected and asked to load. The loaded
 * list comes back through onTaskListLoaded, which builds a fresh adapter and hands both the list
 * and the adapter to the list view.
 */
package cn.obvalia.talk.module.homeworktask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homeworktask.component.HomeworkTaskComponent;
import cn.obvalia.talk.module.homeworktask.component.HomeworkTaskComponentBuilder;
import cn.obvalia.talk.module.homeworktask.model.HomeworkTaskList;
import cn.obvalia.talk.module.homeworktask.module.HomeworkTaskModule;
import cn.obvalia.talk.module.homeworktask.presenter.HomeworkTaskPresenter;
import cn.obvalia.talk.module.homeworktask.view.HomeworkTaskView;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class HomeworkTaskActivity extends BaseActivity implements HomeworkTaskView {

    @Inject
    HomeworkTaskPresenter presenter;
    private HomeworkTaskComponent component;
    private QueryListView taskList;
    private HomeworkTaskAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeworkTaskActivity.class));
    }

    @Override
    public void onTaskListLoaded(@NotNull HomeworkTaskList list) {
        // Each loaded list replaces the adapter, so the permission callback below reaches the
        // adapter of the most recently loaded list.
        adapter = new HomeworkTaskAdapter(this, list);
        taskList.setQueryList(list, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_task;
    }

    @Override
    protected void getViews() {
        taskList = (QueryListView) findViewById(R.id.lvTask);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        component = HomeworkTaskComponentBuilder.builder().homeworkTaskModule(new HomeworkTaskModule(Account.instance().getId(),
                this)).build();
        // Injection has to come before presenter.load, because the presenter field stays null
        // until the component fills it. taskList must already have been found by getViews, since
        // refresh is called on it right after.
        component.inject(this);
        presenter.load();
        taskList.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // request code 1 is the record audio permission request
        if (requestCode == 1) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a denial and shows the tip.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The adapter is null until the first list has loaded; a grant that arrives before
                // then is dropped.
                if (adapter != null) {
                    adapter.onRecordAudioPermissionGranted();
                }
            } else {
                ToastHelper.show(R.string.record_audio_permission_tip_content);
            }
        }
    }
}
