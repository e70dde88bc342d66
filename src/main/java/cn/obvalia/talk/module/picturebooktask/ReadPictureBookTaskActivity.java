/*
 * Shows the picture-book reading tasks in a paged list and keeps each task's state current when a
 * submission succeeds. The activity builds a PictureBookTaskModel, which serves both as the
 * adapter's data and as the list's loader, then triggers the first load. A TaskSubmitSuccess
 * event, delivered on the main thread, carries a task's long value; the model sets that task's
 * state to WaitingReview.
 */
package cn.obvalia.talk.module.picturebooktask;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.picturebooktask.model.PictureBookTaskModel;
import cn.obvalia.talk.module.picturebooktask.model.PictureBookTaskState;

import com.alvevel.reading.product.model.ProductEvents;
import com.obvalia.utils.EventMessage;

public class ReadPictureBookTaskActivity extends BaseActivity {

    private PictureBookTaskModel model;
    private QueryListView listView;
    private PictureBookTaskAdapter taskAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReadPictureBookTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_read_picture_book_task_list;
    }

    @Override
    protected boolean initData() {
        // The model is created here because the adapter and the list loader set up in initViews
        // both take it.
        model = new PictureBookTaskModel();
        return true;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(AppResources.Id.lvTask);
    }

    @Override
    protected void initViews() {
        taskAdapter = new PictureBookTaskAdapter(this, model);
        // The same model feeds the adapter and acts as the list's loader, so loaded pages show up
        // through the adapter without a separate copy.
        listView.setLoaderAdapter(model, taskAdapter);
        listView.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);

        // a submitted task now waits for review
        if (ProductEvents.EventType.TaskSubmitSuccess == eventMessage.getType()) {
            // Skips the update while the model has not been created yet.
            if (null != model) {
                // The event data must be a boxed Long: any other type throws ClassCastException,
                // and null throws NullPointerException on unboxing.
                model.updateTaskState((long) eventMessage.getData(), PictureBookTaskState.TaskState.WaitingReview);
            }
        }
    }
}
