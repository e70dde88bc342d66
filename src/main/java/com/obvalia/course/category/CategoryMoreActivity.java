/*
 * Shows a four-column grid of course categories whose ids arrive in the "categories" intent extra.
 * initData refuses a missing or empty extra, resolves each id through CourseCategoryManager in the
 * order given, and builds the adapter that initViews attaches to the grid.
 */
package com.obvalia.course.category;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.LessonCategoryAdapter;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.databinding.ActivityCourseCategoryMoreBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

@Route(path = "/course/activity/category/all")
public class CategoryMoreActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseCategoryMoreBinding> {
  private LessonCategoryAdapter adapter;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_course_category_more;
  }

  @Override
  protected boolean initData() {
    // A null or empty extra makes initData return false.
    ArrayList<Integer> categoryIds = getIntent().getIntegerArrayListExtra("categories");
    if (null == categoryIds || categoryIds.size() < 1) {
      return false;
    }

    ArrayList<CourseCategory> categories = new ArrayList<>();
    // Grid cells follow the order of the ids in the extra.
    for (int categoryId : categoryIds) {
      categories.add(CourseCategoryManager.instance().getItem(categoryId));
    }

    adapter = new LessonCategoryAdapter(this, categories);

    return true;
  }

  @Override
  protected void initViews() {
    // The grid's column count is fixed at 4, whatever the screen width.
    mBindingView.gridView.setNumColumns(4);
    mBindingView.gridView.setAdapter(adapter);
  }

  @Override
  protected void registerListeners() {

  }
}
