/*
 * Shows one course category as a horizontal strip of sub-category tabs linked to a pager holding
 * one CategoryDetailFragment per sub-category. initData reads the category id and an optional
 * starting sub-category id from the intent and builds the shared tab list: an "all" entry with id
 * 0 first, then the category's own sub-categories. initViews builds the strip adapter and the
 * pager adapter from that one list, so a tab's index is always its page's index. A tap on a tab
 * moves the pager, and a page change moves the strip's highlight and scroll. onCreate also reports
 * page entry and may run a one-time free-trial status request.
 */
package com.obvalia.course.category;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.FreeTrialUrlProvider;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.HorizontalSubCategoryAdapter;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.course.category.operation.CategoryOperation;
import com.obvalia.course.databinding.ActivityCourseListBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;

import kotlin.Unit;

@Route(path = "/course/activity/category/detail")
public class CategoryDetailActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseListBinding> {
    /**
     * Backs both the strip and the pager, and is filled once in initData before initViews reads
     * it.
     */
    private final ArrayList<SubCategory> subCategories = new ArrayList<>();
    private int categoryId;
    private HorizontalSubCategoryAdapter subCategoryAdapter;
    private int initialSubCategoryId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected boolean initData() {
        // Both extras default to -1 when absent, which is the "not given" marker that
        // hasInitialSubCategory checks.
        categoryId = getIntent().getIntExtra("Category", -1);
        initialSubCategoryId = getIntent().getIntExtra("subCategory", -1);

        CourseCategory category = CourseCategoryManager.instance().getItem(categoryId);

        // The screen is refused only when the category is unknown and no sub-category was passed.
        // A sub-category alone still goes ahead, with just the "all" tab and no title from the
        // category.
        if (initialSubCategoryId == -1 && category == null) {
            return false;
        }

        if (null != category) {
            UMAnalyticsHelper.reportEvent(this, "lesson_category_detail", category.categoryName());
        }

        // Added before any real sub-category, so the list is never empty and index 0, the default
        // page, is always "all".
        subCategories.add(new SubCategory(0, getString(R.string.sub_category_all)));

        if (null != category) {
            subCategories.addAll(category.getSubCategories());
        }

        return true;
    }

    @Override
    protected void initViews() {
        subCategoryAdapter = new HorizontalSubCategoryAdapter(this, subCategories);
        subCategoryAdapter.setClickListener(this::onSubCategorySelected);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBindingView.rvSubCategories.setLayoutManager(linearLayoutManager);
        mBindingView.rvSubCategories.setAdapter(subCategoryAdapter);

        // The limit equals the page count, so once built no page is dropped while swiping. For
        // example, 1 "all" entry plus 4 sub-categories gives a limit of 5.
        mBindingView.viewPager.setOffscreenPageLimit(subCategories.size());
        mBindingView.viewPager.setAdapter(getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return subCategories.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page gets the category id and its own SubCategory, which that fragment uses
                // to filter its lessons.
                return CategoryDetailFragment.newInstance(categoryId, subCategories.get(position));
            }

            @Override
            public long getItemId(int position) {
                // The position works as a stable id because the list does not change after
                // initData.
                return position;
            }
        }));

        // Stays 0, the "all" page, when no starting sub-category was given or its id is not in the
        // list. For example, a starting id of 12 with ids [0, 10, 12] gives position 2.
        int position = 0;
        if (hasInitialSubCategory()) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (initialSubCategoryId == subCategories.get(i).getSubCategoryId()) {
                    position = i;
                    break;
                }
            }
        }

        // The strip highlight and scroll are set directly as well, so the strip is correct even if
        // no page-change callback fires for the starting page.
        mBindingView.viewPager.setCurrentItem(position);
        subCategoryAdapter.setSelectedPosition(position);
        mBindingView.rvSubCategories.scrollToPosition(position);

        // Looked up again because initData keeps no reference to it; it can be null when only a
        // sub-category id was passed.
        CourseCategory category = CourseCategoryManager.instance().getItem(categoryId);
        String lessonTitle = getIntent().getStringExtra("title");
        // A non-empty "title" extra wins. Otherwise the category name is used, and if neither
        // exists the bar's title is left unchanged.
        if (TextUtils.isEmpty(lessonTitle)) {
            if (null != category) {
                mBindingView.navBar.setTitle(category.categoryName());
            }
        } else {
            mBindingView.navBar.setTitle(lessonTitle);
        }
    }

    private boolean hasInitialSubCategory() {
        return initialSubCategoryId != -1;
    }

    /**
     * A tap only moves the pager; the strip highlight then follows through onPageSelected. The
     * index comes from the list's indexOf, so it depends on how SubCategory compares for equality.
     */
    private void onSubCategorySelected(SubCategory subCategory) {
        UMAnalyticsHelper.reportEvent(this, "LessonListPage", "点击切换类目");
        int position = subCategories.indexOf(subCategory);
        mBindingView.viewPager.setCurrentItem(position);
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The nav bar's right button opens lesson search with empty parameters.
        RouterConstants.INSTANCE.openRoute(this, "/course/activity/search/lesson", new Param());
    }

    @Override
    protected void registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the strip in step when the user swipes the pager instead of tapping a tab.
                subCategoryAdapter.setSelectedPosition(i);
                mBindingView.rvSubCategories.scrollToPosition(i);
                UMAnalyticsHelper.reportEvent(CategoryDetailActivity.this, "LessonListPage", "二级类目切换");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.reportEvent(this, "LessonListPage", "页面进入");
        // The free trial check runs only once, for category 6
        boolean hasCheck = AppKeyValueStore.getBooleanWithDefault("has_check_free_trial", false);
        // All three conditions must hold: the stored flag is still false, BaseApp allows the
        // check, and categoryId is 6.
        if (!hasCheck && BaseApp.canCheckFreeTrial() && categoryId == 6) {
            CategoryOperation.INSTANCE.requestAuditionStatus(-1, authStatus -> {
                // The flag is stored only once a status arrives, and before the status is read, so
                // any answered request ends future checks. A request that never answers leaves the
                // flag false, and the check runs again on the next visit.
                AppKeyValueStore.putBoolean("has_check_free_trial", true);
                // A status of 0 opens the free-trial web page built by FreeTrialUrlProvider with
                // argument 3.
                if (authStatus.getStatus() == 0) {
                    ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", FreeTrialUrlProvider.INSTANCE.getFreeTrialUrl(3))
                            .navigation();
                }
                // The callback is a Kotlin function type, so the Java lambda must return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        }
    }
}
