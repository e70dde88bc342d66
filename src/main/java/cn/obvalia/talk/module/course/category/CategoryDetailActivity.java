/*
 * Shows one course category as a pager with one page per subcategory, preceded by a synthetic
 * "all" entry, and a tab list kept in step with the pager. The static starters send category 6 to
 * a web page instead and log an analytics event for known categories. initData builds the
 * subCategories list, and getViews wires both directions of syncing and picks the starting page
 * from the subCategory extra. onCreate may also run a free-trial check once per install.
 */
package cn.obvalia.talk.module.course.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.api.CourseApi2;
import cn.obvalia.talk.module.course.api.FreeTrialHelper;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.SubCategory;
import cn.obvalia.talk.module.course.model.manager.CourseCategoryManager;
import cn.obvalia.talk.module.homepage.CategoryType;
import cn.obvalia.talk.module.search.SearchLessonActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;

@Route(path = "/talk/course/category/detail")
public class CategoryDetailActivity extends BaseActivity {

    private int category;
    private int subCategory;
    private CourseCategory categoryInfo;
    private ArrayList<SubCategory> subCategories = new ArrayList<>();

    private RecyclerView subCategoryList;
    private SubCategoryTabAdapter subCategoryAdapter;
    private ViewPager viewPager;
    private q pagerAdapter;

    /**
     * Passes a null title and subcategory -1, so the screen opens on the "all" page and its title
     * falls back to the category name.
     */
    public static void openCategory(Context context, int categoryID) {
        startCategoryDetail(context, null, categoryID, -1);
    }

    public static void startCategoryDetail(Context context, String title, int categoryID, int subCategoryID) {
        // Category 6 never reaches this activity; it opens a web page whose URL is read from the
        // online config key.
        if (categoryID == 6) {
            WebViewActivity.open(context, AppInstances.getOnlineConfig().getString("junior_category_official_trail_url"));
        } else {
            // The event is sent only when the manager knows the category, because its name is the
            // event label.
            if (CourseCategoryManager.getInstance().getCategory(categoryID) != null) {
                AnalyticsHelper.EventTracker.onEvent(context, "lesson_category_detail", CourseCategoryManager.getInstance().getCategory(categoryID).getName());
            }
            Intent intent = new Intent(context, CategoryDetailActivity.class);
            intent.putExtra("Category", categoryID);
            intent.putExtra("subCategory", subCategoryID);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.EventTracker.onEvent(this, "LessonListPage", "页面进入");

        final int defaultCategory = CategoryType.kDefault.value();
        // The check runs only while the preference flag is unset, the app type is 1, and the
        // category field equals kDefault's value. The callback writes the flag before looking at
        // the status, so once any response arrives the check is not repeated. A status of 0 shows
        // the free-trial prompt.
        if (!AppInstances.getPreferences().getBoolean("has_check_free_trial", false)
                && AppController.appType() == 1
                && category == defaultCategory) {
            CourseApi2.checkFreeTrial(-1, courseSelectEntity -> {
                AppInstances.getPreferences().edit().putBoolean("has_check_free_trial", true).apply();
                if (courseSelectEntity.getStatus() == 0) {
                    FreeTrialHelper.showFreeTrial(this, 0);
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected boolean initData() {
        category = getIntent().getIntExtra("Category", -1);
        subCategory = getIntent().getIntExtra("subCategory", -1);
        categoryInfo = CourseCategoryManager.getInstance().getCategory(category);
        // An unknown category returns false from initData, which is how this screen refuses to set
        // itself up.
        if (categoryInfo == null) {
            return false;
        }
        // Position 0 is a made-up "all" entry with id 0, so the server's subcategories start at
        // position 1 and page i always matches subCategories.get(i).
        subCategories.add(new SubCategory(0, getString(R.string.all)));
        subCategories.addAll(categoryInfo.getSubCategories());
        return true;
    }

    private boolean hasSubCategory() {
        return subCategory != -1;
    }

    @Override
    protected void getViews() {
        subCategoryList = (RecyclerView) findViewById(R.id.hlvSubCategories);
        subCategoryAdapter = new SubCategoryTabAdapter(this, subCategories);
        subCategoryAdapter.setOnSubCategoryClickListener(subCategoryItem -> {
            AnalyticsHelper.EventTracker.onEvent(this, "LessonListPage", "点击切换类目");
            // The tab item is turned back into a pager position with indexOf, which depends on the
            // tab passing an element of this same list.
            viewPager.setCurrentItem(subCategories.indexOf(subCategoryItem));
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(0);
        subCategoryList.setLayoutManager(layoutManager);
        subCategoryList.setAdapter(subCategoryAdapter);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new q(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return subCategories.size();
            }

            @Override
            public h getItem(int position) {
                return CategoryCourseFragment.newInstance(category, subCategories.get(position));
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The start index defaults to 0 ("all"). For example, extra 12 with entries all(0), A(5),
        // B(12) gives index 2. An id that matches no entry leaves index 0.
        int index = 0;
        if (hasSubCategory()) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategory == subCategories.get(i).getId()) {
                    index = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(index);
        subCategoryAdapter.setSelectedPosition(index);
        subCategoryList.b(index);
    }

    @Override
    protected void initViews() {
        // The local name shadows the int field. A non-empty title extra wins; otherwise the
        // category's own name is used.
        CourseCategory category = CourseCategoryManager.getInstance().getCategory(this.category);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            getMNavBar().setLeftText(category.getName());
        } else {
            getMNavBar().setLeftText(title);
        }
    }

    @Override
    protected void registerListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab selection following swipes; tab clicks drive the opposite
                // direction through setCurrentItem.
                subCategoryAdapter.setSelectedPosition(position);
                subCategoryList.b(position);
                AnalyticsHelper.EventTracker.onEvent(CategoryDetailActivity.this, "LessonListPage", "二级类目切换");
            }

            @Override public void onPageScrollStateChanged(int i) { }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Opens lesson search with an empty keyword.
        SearchLessonActivity.open(this, "", "Lesson_Search_Page");
    }
}
