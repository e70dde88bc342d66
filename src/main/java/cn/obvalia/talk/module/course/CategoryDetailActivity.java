/*
 * Shows one course category as a horizontal strip of sub-category tabs over a swipeable pager of
 * lesson lists. start checks the category id first: 6 opens a configured web page, and any other
 * id launches this screen with the category, sub-category and title as extras. initData builds the
 * shared tabs list, with an "all" tab first and then the category's sub-categories. getViews binds
 * both the tab strip and the pager to that same list, so a tab index and a page index always
 * match. A tab click moves the pager, and a page change updates the tab selection.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.z;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CategoryTab;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.TrialStatus;
import cn.obvalia.talk.module.course.model.manager.CategoryManager;
import cn.obvalia.talk.module.course.operation.CourseBuyService;
import cn.obvalia.talk.module.course.operation.CourseNavigator;
import cn.obvalia.talk.module.search.SearchLessonActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.web.WebViewActivity;

import java.util.ArrayList;

public class CategoryDetailActivity extends BaseActivity {

    private int categoryId;
    private int subCategoryId;

    private RecyclerView tabList;
    private ViewPager viewPager;

    private CategoryTabAdapter tabAdapter;

    private ArrayList<CategoryTab> tabs = new ArrayList<>();

    private CourseCategory currentCategory;
    private z pagerAdapter;

    /**
     * Passes -1 as the sub-category, which later means no preselection, so the "all" tab opens
     * first.
     */
    public static void startWithCategory(Context context, int category) {
        start(context, null, category, -1);
    }

    public static void start(Context context, String title, int category, int subCategory) {
        // category 6 is shown as a web page instead of a lesson list
        if (category == 6) {
            WebViewActivity.open(context,
                    Account.getConfigs().getString("junior_category_official_trail_url"));
            return;
        }

        // The analytics event is sent only when the category is known, because its label is the
        // category name.
        if (CategoryManager.getInstance().getCategory(category) != null) {
            EventTracker.onEvent(context, "lesson_category_detail",
                    CategoryManager.getInstance().getCategory(category).getName());
        }
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("Category", category);
        intent.putExtra("subCategory", subCategory);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(this, "LessonListPage", "页面进入");

        // The free-trial check runs only for channel type 1 and category 6, and only until a
        // result has come back once. The stored flag is set before the status is read, so the
        // trial page is offered at most once.
        if (!Account.getSharedPreferences().getBoolean("has_check_free_trial", false) && AppChannel.getChannelType() == 1 && categoryId == 6) {
            CourseBuyService.loadCategories(-1, new CourseBuyService.OnCategoryLoadedListener() {
                @Override
                public void onCategoryLoaded(TrialStatus trialStatus) {

                    Account.getSharedPreferences().edit().putBoolean("has_check_free_trial", true).apply();
                    if (trialStatus.getStatus() == 0) {
                        CourseNavigator.openFreeTrialPage(CategoryDetailActivity.this, 0);
                    }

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
        categoryId = getIntent().getIntExtra("Category", -1);
        subCategoryId = getIntent().getIntExtra("subCategory", -1);

        currentCategory = CategoryManager.getInstance().getCategory(categoryId);
        // Returning false stops setup when the category is unknown and no subCategory was passed.
        // With a subCategory, an unknown category shows only the "all" tab.
        if (subCategoryId == -1 && currentCategory == null) {
            return false;
        }
        //初始化tab页
        tabs.add(new CategoryTab(0, getString(R.string.all)));
        // Sub-category tabs follow the "all" tab, so a sub-category's page index is its list
        // position plus one.
        if (currentCategory != null) {
            tabs.addAll(currentCategory.getSubCategories());
        }
        return true;
    }

    /**
     * -1 is the default used both by getIntExtra and by startWithCategory, so it means no
     * sub-category was requested.
     */
    private boolean hasSubCategory() {
        return subCategoryId != -1;
    }

    @Override
    protected void getViews() {
        tabList = (RecyclerView) findViewById(R.id.hlvSubCategories);
        tabAdapter = new CategoryTabAdapter(this, tabs);
        tabAdapter.setOnCategoryTabClickListener(new CategoryTabAdapter.OnCategoryTabClickListener() {
            @Override
            public void onCategoryTabClick(CategoryTab tab) {

                EventTracker.onEvent(CategoryDetailActivity.this, "LessonListPage", "点击切换类目");
                // Both adapters share tabs, so the clicked tab's index in that list is also the
                // index of its page.
                viewPager.setCurrentItem(tabs.indexOf(tab));
            }
        });

        LinearLayoutManager ln = new LinearLayoutManager(this);
        ln.b(LinearLayoutManager.HORIZONTAL);
        tabList.setLayoutManager(ln);
        tabList.setAdapter(tabAdapter);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The page count and each page come from tabs, which keeps the pager and the tab strip the
        // same length.
        pagerAdapter = new z(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public android.support.v4.app.q a(int position) {
                // Each page gets the parent categoryId together with its own tab; the first page
                // gets the "all" tab, whose id is 0.
                return LessonListFragmentFactory.create(categoryId, tabs.get(position));
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // The first tab whose id equals the requested sub-category is selected, and the method
        // returns. For example, with tabs [all(0), 5, 12] and subCategory 12, index 2 is chosen.
        // If nothing matches, control falls through to index 0.
        if (hasSubCategory()) {
            for (int i = 0; i < tabs.size(); i++) {
                if (subCategoryId == tabs.get(i).getId()) {
                    viewPager.setCurrentItem(i);
                    tabAdapter.setSelected(i);
                    tabList.a(i);
                    return;
                }
            }
        }
        // Default selection, used when no sub-category was passed or when the passed id matches no
        // tab.
        viewPager.setCurrentItem(0);
        tabAdapter.setSelected(0);
        tabList.a(0);
    }

    @Override
    protected void initViews() {
        CourseCategory category = CategoryManager.getInstance().getCategory(categoryId);

        String title = getIntent().getStringExtra("title");
        // A null or empty title extra falls back to the category's own name as the nav-bar text.
        if (TextUtils.isEmpty(title)) {
            getMNavBar().setLeftText(category.getName());
        }else {
            getMNavBar().setLeftText(title);
        }
    }

    @Override
    protected void registerListeners() {

        viewPager.addOnPageChangeListener(new ViewPager.b_2() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab strip in step when the user swipes pages rather than tapping a
                // tab.
                tabAdapter.setSelected(position);
                tabList.a(position);
                EventTracker.onEvent(CategoryDetailActivity.this, "LessonListPage", "二级类目切换");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The right nav-bar button opens lesson search with an empty query and a page tag.
        SearchLessonActivity.start(this, "", "Lesson_Search_Page");
    }

}
