/*
 * Lets the user pick one sub category of a course category and hands its id back to the calling
 * activity. start launches the screen for a result with the parent category id as an extra.
 * initData looks that category up through CategoryManager and keeps its sub category list. The
 * inner adapter renders that list, and the click listener indexes into the same list by position.
 * Choosing a row puts the chosen tab's id in the result intent under "sub_category", sets
 * RESULT_OK and closes the screen.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CategoryTab;
import cn.obvalia.talk.module.course.model.manager.CategoryManager;
import cn.cydevex.util.DeviceUtil;

import java.util.ArrayList;

public class SubCategorySelectActivity extends BaseActivity {
    private ArrayList<CategoryTab> categories;
    private ListView listView;

    public SubCategorySelectActivity() {
    }

    /**
     * The caller receives the choice in its onActivityResult under requestCode; categoryId is read
     * back in initData under the same "category_id" key.
     */
    public static void start(Activity activity, int requestCode, int categoryId) {
        Intent intent = new Intent(activity, SubCategorySelectActivity.class);
        intent.putExtra("category_id", categoryId);
        activity.startActivityForResult(intent, requestCode);
    }

    protected int getLayoutResId() {
        return R.LayoutRes.activity_sub_category;
    }

    // The screen is only shown when the category has sub categories.
    protected boolean initData() {
        // A missing extra falls back to -1, which is passed to getCategory like any other id; a
        // null lookup result leaves categories null.
        CourseCategory category = CategoryManager.instance().getCategory(this.getIntent().getIntExtra("category_id", -1));
        if (category == null) {
            this.categories = null;
        } else {
            this.categories = category.getSubCategories();
        }

        return this.categories != null && !this.categories.isEmpty();
    }

    protected void getViews() {
        this.listView = (ListView) this.findViewById(R.IdRes.lvGoals);
    }

    protected void initViews() {
        // The nav bar title is set only on channels where AppChannel enables it.
        if (AppChannel.isNavTitleEnabled()) {
            this.getMNavBar().setLeftText(this.getString(R.StringRes.my_course_subcategory));
        }

        this.listView.setAdapter(new SubCategorySelectActivity.CategoryAdapter(this));
    }

    protected void registerListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position maps straight into categories because the adapter's getItem reads the
                // same list in the same order.
                CategoryTab categoryTab = categories.get(position);
                Intent result = new Intent();
                result.putExtra("sub_category", categoryTab.getId());
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    private class CategoryAdapter extends BaseAdapter {
        Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // The null check lets the list be laid out with zero rows even if categories was never
            // filled.
            return categories == null ? 0 : categories.size();
        }

        public Object getItem(int i) {
            return categories.get(i);
        }

        public long getItemId(int i) {
            // Every row reports id 0, so the click listener relies on position and not on id.
            return 0L;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            SubCategorySelectActivity.CategoryAdapter.ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated, and its child views are cached in a
            // ViewHolder tag, only when the ListView supplies no old view.
            if (view == null) {
                viewHolder = new SubCategorySelectActivity.CategoryAdapter.ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.LayoutRes.view_item_category, (ViewGroup) null);
                viewHolder.titleView = (TextView) view.findViewById(R.IdRes.tvCategory);
                viewHolder.divider = view.findViewById(R.IdRes.divider);
                view.setTag(viewHolder);
            } else {
                viewHolder = (SubCategorySelectActivity.CategoryAdapter.ViewHolder) view.getTag();
            }

            CategoryTab item = (CategoryTab) this.getItem(i);
            viewHolder.titleView.setText(item.getName());
            // Fresh params are made on every bind because a recycled row may still carry the
            // margins of an earlier position; -1 is MATCH_PARENT and the height is 1 pixel. With
            // three items, rows 0 and 1 get 15dp side insets and row 2 gets a full-width divider.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
            // Every divider except the last one is inset on both sides.
            if (i != this.getCount() - 1) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(DeviceUtil.dpToPx(15.0F, this.context), 0,
                        DeviceUtil.dpToPx(15.0F, this.context), 0);
            }

            viewHolder.divider.setLayoutParams(layoutParams);
            return view;
        }

        private class ViewHolder {
            private TextView titleView;
            private View divider;

            private ViewHolder() {
            }
        }
    }
}
