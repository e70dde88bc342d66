/*
 * Lists the live categories and returns the one the user taps to the activity that started it for
 * a result. The LiveCategoryManager made in initData feeds both the CategorySelectAdapter and the
 * item click handler. Its refresh is requested only after the adapter and the listener are in
 * place.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.model.LiveCategory;
import cn.obvalia.talk.module.directbroadcasting.model.LiveCategoryManager;

public class LiveCategorySelectActivity extends BaseActivity {

    private ListView lvCategories;
    private LiveCategoryManager categoryManager;

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, LiveCategorySelectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_course_category;
    }

    @Override
    protected boolean initData() {
        categoryManager = new LiveCategoryManager();
        return true;
    }

    @Override
    protected void getViews() {
        lvCategories = (ListView) findViewById(AppResources.Id.lvCourseCategory);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(AppResources.StringRes.direct_broadcasting_category_select_title));
        // The adapter and the click handler read the same manager, so a row's position is also its
        // index in the manager.
        CategorySelectAdapter adapter = new CategorySelectAdapter(this, categoryManager);
        lvCategories.setAdapter(adapter);

        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoClickHelper.trackItemClick(parent, view, position);
                // The list has no header views, so position needs no offset before itemAt.
                LiveCategory courseCategory = (LiveCategory) categoryManager.itemAt(position);
                Intent intent = new Intent();
                // The chosen category goes back to the caller under the "category" extra, together
                // with RESULT_OK.
                intent.putExtra("category", courseCategory);
                LiveCategorySelectActivity.this.setResult(Activity.RESULT_OK, intent);
                LiveCategorySelectActivity.this.finish();
            }
        });
        categoryManager.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
