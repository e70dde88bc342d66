/*
 * Shows the subcategories of one category in a grid. initData rejects a missing extra (-1) and any
 * id the manager does not know. initViews builds the grid adapter, tags it with the category id,
 * and narrows the column count when there are fewer than four entries.
 */
package cn.obvalia.talk.module.course.category;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.adapter.SubCategoryGridAdapter;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.manager.CourseCategoryManager;

public class SubCategoryListActivity extends BaseActivity {

    private int categoryId;
    private CourseCategory categoryInfo;
    private GridView gridView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_sub_category_more;
    }

    @Override
    protected boolean initData() {
        categoryId = getIntent().getIntExtra("category", -1);
        categoryInfo = CourseCategoryManager.getInstance().getCategory(categoryId);
        // Either a missing extra or an unknown category makes initData return false.
        if (categoryId == -1 || categoryInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void getViews() {
        gridView = (GridView) findViewById(R.id.gvLessonCategory);
        // The grid starts with four columns; initViews may lower this once the subcategory count
        // is known.
        gridView.setNumColumns(4);
    }

    @Override
    protected void initViews() {
        SubCategoryGridAdapter adapter = new SubCategoryGridAdapter(this,categoryInfo.getSubCategories(), 4, 0);
        // The grid gets whatever setCategoryId returns, so the category id is set before the
        // adapter is attached.
        gridView.setAdapter(adapter.setCategoryId(categoryId));
        // Fewer than four entries lower the column count to match. For example, two subcategories
        // give two columns.
        if (categoryInfo.getSubCategories().size() < 4) {
            gridView.setNumColumns(categoryInfo.getSubCategories().size());
        }
    }

    @Override
    protected void registerListeners() {

    }

    public static void start(Context context, int categoryId) {
        Intent intent = new Intent(context, SubCategoryListActivity.class);
        intent.putExtra("category", categoryId);
        context.startActivity(intent);
    }
}
