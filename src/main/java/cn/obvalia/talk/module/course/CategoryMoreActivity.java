/*
 * Shows a four-column grid of course categories whose ids arrive as an integer list extra.
 * initData turns each id into its category through CategoryManager and builds the grid adapter,
 * and initViews attaches that adapter to the grid.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.adapter.CategoryGridAdapter;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.manager.CategoryManager;

import java.util.ArrayList;

/**
 * 类别列表
 */
public class CategoryMoreActivity extends BaseActivity {

    /**
     * Ids in the order the caller supplied them; the grid keeps this order.
     */
    private ArrayList<Integer> categoryIds;

    private GridView categoryGrid;
    private CategoryGridAdapter categoryAdapter;

    public static void start(Context caller, ArrayList<Integer> category) {
        Intent intent = new Intent(caller, CategoryMoreActivity.class);
        intent.putExtra("categories", category);
        caller.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_category_more;
    }

    @Override
    protected boolean initData() {

        categoryIds = getIntent().getIntegerArrayListExtra("categories");
        // A missing or empty id list makes initData return false, so there is nothing to show.
        if (categoryIds == null || categoryIds.size() < 1) {
            return false;
        }

        ArrayList<CourseCategory> categories = new ArrayList<>();
        // Each id is looked up one by one, and the result is added even when the lookup finds
        // nothing.
        for (int id : categoryIds) {
            categories.add(CategoryManager.getInstance().getCategory(id));
        }
        categoryAdapter = new CategoryGridAdapter(this, categories);
        return true;
    }

    @Override
    protected void getViews() {
        categoryGrid = (GridView) findViewById(R.id.gvLessonCategory);
    }

    @Override
    protected void initViews() {
        // The column count is fixed in code rather than taken from the layout.
        categoryGrid.setNumColumns(4);
        categoryGrid.setAdapter(categoryAdapter);
    }

    @Override
    protected void registerListeners() {

    }
}
