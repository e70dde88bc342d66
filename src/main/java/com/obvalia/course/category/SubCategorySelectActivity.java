/*
 * Lets the user pick one subcategory of a category and returns its id to the caller. start
 * launches it for a result with the "category_id" extra. initData loads that category's
 * subcategories and fails when the category is unknown or has none. A tapped row puts the chosen
 * subcategory's id in the "sub_category" extra, sets RESULT_OK and finishes the activity.
 */
package com.obvalia.course.category;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.SubCategoryAdapter;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.course.databinding.ActivitySubCategoryBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

public class SubCategorySelectActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySubCategoryBinding> {

    /**
     * Raw list of SubCategory items, indexed directly by the list view's click position. The
     * adapter must therefore show them in the same order.
     */
    private ArrayList subCategories;

    @Override
    protected int getLayoutResId() {
        return R.layout.H;
    }

    @Override
    protected boolean initData() {
        int categoryId = getIntent().getIntExtra("category_id", -1);
        CourseCategory category = CourseCategoryManager.instance().getItem(categoryId);
        if (null != category) {
            subCategories = category.getSubCategories();
        } else {
            subCategories = null;
        }

        return subCategories != null && !subCategories.isEmpty();
    }

    @Override
    protected void initViews() {
        // The title is set only on tablets.
        if (BaseApp.isTablet()) {
            mBindingView.navigationBar.setTitle(getString(R.string.a2));
        }


        mBindingView.listView.setAdapter(new SubCategoryAdapter(this, subCategories));
    }

    @Override
    protected void registerListeners() {
        mBindingView.listView.setOnItemClickListener((parent, view, position, id) -> onSubCategoryPicked(parent, view, position, id));
    }

    /**
     * The caller reads the picked id from the "sub_category" extra of the returned intent.
     */
    private void onSubCategoryPicked(AdapterView<?> parent, View view, int position, long id) {
        SubCategory subCategory = (SubCategory) subCategories.get(position);
        Intent intent = new Intent();
        intent.putExtra("sub_category", subCategory.getSubCategoryId());
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * requestCode lets the caller match this result in its onActivityResult.
     */
    public static void start(Activity from, int requestCode, int category) {
        Intent intent = new Intent(from, SubCategorySelectActivity.class);
        intent.putExtra("category_id", category);

        from.startActivityForResult(intent, requestCode);
    }

}
