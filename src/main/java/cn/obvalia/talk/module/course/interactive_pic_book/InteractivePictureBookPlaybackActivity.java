/*
 * Lists interactive picture-book playback entries in a paged query list fed by a list model.
 * initData creates the model, and initViews binds the model to the list with an adapter and
 * triggers the first refresh. Further pages load when the last item becomes visible. The activity
 * registers as the model's query-finish listener in registerListeners and unregisters in
 * onDestroy.
 */
package cn.obvalia.talk.module.course.interactive_pic_book;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.interactive_pic_book.adapter.PictureBookPlaybackAdapter;

import com.obvalia.intensive_reading.model.InteractivePictureBookPlaybackList;
import com.obvalia.network.data.list.IQueryList.OnQueryFinishListener;

public class InteractivePictureBookPlaybackActivity extends PictureBookBaseActivity implements
        OnQueryFinishListener {

    private QueryListView listView;
    /**
     * Created in initData and handed to both the list view and the adapter, so both read the same
     * data.
     */
    private InteractivePictureBookPlaybackList model;

    public static void start(Context context) {
        Intent intent = new Intent(context, InteractivePictureBookPlaybackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_interactive_picture_book_playback;
    }

    @Override
    protected boolean initData() {
        model = new InteractivePictureBookPlaybackList();

        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.recyclerView);
    }

    /**
     * The list loads by itself once the last item is visible; refresh starts the first load here.
     */
    @Override
    protected void initViews() {
        listView.setLoadMoreOnLastItemVisible(true);
        listView.setQuery(model, new PictureBookPlaybackAdapter(this, model));
        model.refresh();
    }

    @Override
    protected void registerListeners() {
        // The back arrow simply finishes the activity.
        findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        model.registerOnQueryFinishListener(this);
    }

    final void onBackClick(View view) {
        finish();
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the model never having been created before the activity is destroyed.
        if (model != null) {
            model.unregisterOnQueryFinishedListener(this);
        }
    }

    /**
     * Query results, including failures and errorMessage, get no extra handling here.
     */
    @Override
    public void onQueryFinish(boolean succeed, boolean needUpdate, String errorMessage) {

    }
}
