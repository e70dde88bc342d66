/*
 * Shows the children of one course category in a grid, passing the category id to the adapter's
 * setSelected. The screen is opened with startActivity, so the caller gets no result from it.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.adapter.SubCategoryAdapter;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.category.CategoryManager;

public class SubCategoryListActivity extends BaseActivity {
    private CourseCategory subCategory;
    private GridView gridView;
    private int category;

    public static void start(Context context, int category) {
        Intent intent = new Intent(context, SubCategoryListActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_sub_category_more;
    }

    @Override
    protected boolean initData() {
        category = getIntent().getIntExtra("category", -1);
        subCategory = CategoryManager.getInstance().getCategory(category);

        // Setup fails when the extra is missing, which yields -1, or when CategoryManager knows no
        // such category.
        return category != -1 && subCategory != null;
    }

    @Override
    protected void getViews() {
        gridView = (GridView) findViewById(R.id.gvLessonCategory);
        gridView.setNumColumns(4);
    }

    @Override
    protected void initViews() {
        SubCategoryAdapter adapter = new SubCategoryAdapter(this, subCategory.getChildren(), 4, 0);
        gridView.setAdapter(adapter.setSelected(category));
        // Fewer than 4 children shrink the grid to one column per child, so 3 children give 3
        // columns; 4 or more keep 4.
        if (subCategory.getChildren().size() < 4) {
            gridView.setNumColumns(subCategory.getChildren().size());
        }
    }

    @Override
    protected void registerListeners() {

    }
}
