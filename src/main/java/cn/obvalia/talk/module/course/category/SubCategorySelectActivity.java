/*
 * Lets the user pick a subcategory of one category and returns its id as an activity result.
 * initData loads the subcategories from CourseCategoryManager and returns false when the category
 * is unknown or has none. The inner adapter draws each name with a divider. registerListeners
 * installs a SubCategoryClickListener built with this activity, and onSubCategoryClick turns a
 * position into the result and closes the screen.
 */
package cn.obvalia.talk.module.course.category;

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
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.SubCategory;
import cn.obvalia.talk.module.course.model.manager.CourseCategoryManager;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

public class SubCategorySelectActivity extends BaseActivity {
    private ListView listView;
    /**
     * Stays null when the category is unknown; initData then returns false, and the adapter's
     * getCount guards against null.
     */
    private ArrayList<SubCategory> subCategories;

    public static void start(Activity activity, int request, int category) {
        Intent intent = new Intent(activity, SubCategorySelectActivity.class);
        intent.putExtra("category_id", category);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sub_category;
    }

    @Override
    protected boolean initData() {
        int category = getIntent().getIntExtra("category_id", -1);
        CourseCategory courseCategory = CourseCategoryManager.getInstance().getCategory(category);
        if (courseCategory == null) {
            subCategories = null;
        } else {
            subCategories = courseCategory.getSubCategories();
        }
        // Only a non-empty list lets the screen continue, so positions handed to
        // onSubCategoryClick refer to real entries.
        return (subCategories != null && !subCategories.isEmpty());
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvGoals);
    }

    @Override
    protected void initViews() {
        if (AppController.isServicer()) {
            getMNavBar().setLeftText(getString(R.string.my_course_subcategory));
        }
        listView.setAdapter(new SubCategoryAdapter(this));
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new SubCategoryClickListener(this));
    }

    /**
     * Package-visible and final so code in this package can reach it. The position indexes
     * subCategories directly, and the chosen id is returned under "sub_category".
     */
    final void onSubCategoryClick(AdapterView parent, View view, int position, long id) {
        SubCategory subCategory = subCategories.get(position);
        Intent intent = new Intent();
        intent.putExtra("sub_category", subCategory.getId());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * A non-static inner class, so it reads the activity's subCategories field directly instead of
     * holding its own copy.
     */
    private class SubCategoryAdapter extends BaseAdapter {
        Context context;

        public SubCategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return subCategories == null ? 0 : subCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return subCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; selection relies on the position, never on this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_item_category, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tvCategory);
                holder.divider = convertView.findViewById(R.id.divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubCategory category = (SubCategory) getItem(position);

            holder.textView.setText(category.getName());

            // Each bind builds new 1px-high params so a recycled row never keeps another row's
            // margins. Every row except the last gets 15dp side insets, so with three items
            // positions 0 and 1 are inset and position 2 spans the full width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (position != getCount() - 1) {
                lp.setMargins(DisplayUtils.dpToPx(15, context), 0,
                        DisplayUtils.dpToPx(15, context), 0);
            }
            holder.divider.setLayoutParams(lp);

            return convertView;
        }

        private class ViewHolder {
            private TextView textView;
            private View divider;
        }
    }
}
