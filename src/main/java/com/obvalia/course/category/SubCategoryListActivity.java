/*
 * Shows all subcategories of one category in a grid. The category is looked up in
 * CourseCategoryManager by the "category" int extra, and initData fails when the extra is missing
 * (-1) or unknown, so initViews can rely on a non-null category.
 */
package com.obvalia.course.category;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.LessonSubCategoryAdapter;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.databinding.ActivityCourseSubCategoryMoreBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/course/activity/subcategory/list")
public class SubCategoryListActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseSubCategoryMoreBinding> {

    private int categoryId;
    private CourseCategory category;

    @Override
    protected int getLayoutResId() {
        return R.layout.p;
    }

    @Override
    protected boolean initData() {
        categoryId = getIntent().getIntExtra("category", -1);
        category = CourseCategoryManager.instance().getItem(categoryId);

        return categoryId != -1 && category != null;
    }

    @Override
    protected void initViews() {
        // Four columns by default. With fewer subcategories the column count drops to their
        // number, so 3 items give 3 columns that span the width. The adapter also receives 4, 0
        // and the category id.
        mBindingView.gridView.setNumColumns(4);
        mBindingView.gridView.setAdapter(new LessonSubCategoryAdapter(this, category.getSubCategories(), 4, 0)
                .setCategoryId(categoryId));
        if (category.getSubCategories().size() < 4) {
            mBindingView.gridView.setNumColumns(category.getSubCategories().size());
        }
    }

    @Override
    protected void registerListeners() {
    }

}
