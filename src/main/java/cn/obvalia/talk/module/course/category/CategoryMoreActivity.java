/*
 * Shows a four-column grid of course categories chosen by the caller through a list of ids.
 * initData rejects a missing or empty id list. It then resolves each id through
 * CourseCategoryManager in the given order and builds the grid adapter before any views exist.
 * initViews only sets the column count and attaches that adapter.
 */
package cn.obvalia.talk.module.course.category;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.adapter.CategoryGridAdapter;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.manager.CourseCategoryManager;

import java.util.ArrayList;

public class CategoryMoreActivity extends BaseActivity {

    private CategoryGridAdapter categoryAdapter;
    private ArrayList<Integer> categoryIds;
    private GridView categoryGrid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_category_more;
    }

    @Override
    protected boolean initData() {
        categoryIds = getIntent().getIntegerArrayListExtra("categories");
        // A null or empty list returns false, so the screen never shows an empty grid.
        if (categoryIds == null || categoryIds.size() < 1) {
            return false;
        }
        ArrayList<CourseCategory> list = new ArrayList<>();
        // The category list keeps the same order as the ids passed to start.
        for (int id : categoryIds) {
            list.add(CourseCategoryManager.getInstance().getCategory(id));
        }
        categoryAdapter = new CategoryGridAdapter(this, list);
        return true;
    }

    @Override
    protected void getViews() {
        categoryGrid = (GridView) findViewById(R.id.gvLessonCategory);
    }

    @Override
    protected void initViews() {
        categoryGrid.setNumColumns(4);
        categoryGrid.setAdapter(categoryAdapter);
    }

    @Override
    protected void registerListeners() {
    }

    /**
     * The id list travels as an Integer ArrayList extra under "categories", the key initData
     * reads.
     */
    public static void start(Context context, ArrayList<Integer> ids) {
        Intent intent = new Intent(context, CategoryMoreActivity.class);
        intent.putExtra("categories", ids);
        context.startActivity(intent);
    }
}
