/*
 * One page of the category screen: a lesson list for one category and sub-category, topped by a
 * header with banners, a "foreigner" filter checkbox and a sort label. onViewCreated sets the
 * order. loadArguments builds the sort options and the lesson query; initViews needs both to build
 * the header and bind the list; registerListeners needs the sort label from initViews; then
 * banners are requested and the first load starts. Filter and sort changes are written into the
 * single OffPriceLessonList that the list view is bound to.
 */
package com.obvalia.course.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.baselogic.banner.Banner;
import com.obvalia.baselogic.banner.BannerOperation;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.CategoryLessonAdapter;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.course.list.OffPriceLessonList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryDetailFragment extends Fragment implements View.OnClickListener, CategoryDetailHeaderHolder.OnForeignerChecked {
    /**
     * A name's index here is the rank mode given to setRankMode, so the order of the
     * lesson_rank_modes array decides which mode each name selects.
     */
    private final ArrayList<String> sortOptions = new ArrayList<>();
    private int categoryId;
    private SubCategory subCategory;
    private CategoryDetailHeaderHolder headerHolder;
    /**
     * Index 0 is the default sort, and the sort label's arrow and colour treat it as "not
     * selected".
     */
    private int sortMode = 0;
    private TextView sortTextView;
    private QueryListView2 listView;
    private OffPriceLessonList lessonList;

    /**
     * Values travel in the arguments bundle. The category id is stored as a serializable Integer,
     * which getInt reads back.
     */
    public static CategoryDetailFragment newInstance(int categoryId, SubCategory subCategory) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable("category", categoryId);
        fragment.getArguments().putSerializable("sub_category", subCategory);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_detail, container, false);

        // Only the list view is looked up here; the header and the query are built later in
        // onViewCreated.
        listView = rootView.findViewById(R.id.query_list_view);
        return rootView;
    }

    private void loadArguments() {
        categoryId = getArguments().getInt("category");
        subCategory = (SubCategory) getArguments().getSerializable("sub_category");

        String[] rankModes = getResources().getStringArray(R.array.lesson_rank_modes);
        sortOptions.clear();
        Collections.addAll(sortOptions, rankModes);

        // Filter 0 is the unchecked state of the foreigner checkbox, matching onForeignerChecked.
        lessonList = new OffPriceLessonList("/ugc/curriculum/banner", true);
        lessonList.setFilter(0);
        lessonList.setCategory(categoryId);
        lessonList.setSubcategory(subCategory.getSubCategoryId());
    }

    private void registerListeners() {
        sortTextView.setOnClickListener(this);
    }

    /**
     * Banners are requested for the category id, or 0 if it is unknown, and the sub-category id.
     * On failure the message is toasted and setBanners(null) hides the banner area.
     */
    private void loadBanners() {
        CourseCategory category = CourseCategoryManager.instance().getItem(categoryId);

        BannerOperation.loadBanners(getActivity(), null == category ? 0 : category.id(), null != subCategory ? subCategory.getSubCategoryId() : 0, new BannerOperation.OnGetBanner() {
            @Override
            public void onSuccess(ArrayList<Banner> banners) {
                if (null != headerHolder) {
                    headerHolder.setBanners(banners);
                }
            }

            @Override
            public void onFail(String msg) {
                RendavelToastUtils.INSTANCE.showShortToast(msg);
                if (null != headerHolder) {
                    headerHolder.setBanners(null);
                }
            }
        });
    }

    private void initViews() {
        // Built per fragment. Its root is added as a list header before bindQuery attaches the
        // adapter.
        headerHolder = new CategoryDetailHeaderHolder(getActivity());
        headerHolder.setForeignerListener(this);
        sortTextView = headerHolder.getSortTextView();
        // The label starts with the name for the current sortMode, which is 0 on first creation.
        sortTextView.setText(sortOptions.get(sortMode));

        listView.getRefreshableView().addHeaderView(headerHolder.getRootView());
        // The next page is requested when the last item becomes visible.
        listView.setLoadMoreOnLastItemVisible(true);
        CategoryLessonAdapter adapter = new CategoryLessonAdapter(getActivity(), lessonList, Channel.kCourseCategory);
        listView.bindQuery(lessonList, adapter);

        lessonList.setSubcategory(subCategory.getSubCategoryId());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadArguments();
        initViews();
        registerListeners();
        loadBanners();
        // setRankMode also starts the load, with the mode the sort label shows.
        lessonList.setRankMode(sortMode);
    }

    @Override
    public void onForeignerChecked(boolean checked) {
        if (null != lessonList) {
            if (checked) {
                lessonList.setFilter(1);
            } else {
                lessonList.setFilter(0);
            }
            listView.scrollToTop();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_sort == id) {
            int[] location = new int[2];
            sortTextView.getLocationOnScreen(location);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(178,
                    getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = GravityCompat.END | Gravity.TOP;
            layoutParams.topMargin = location[1] + AndroidPlatformUtil.dpToPx(25, getActivity());
            layoutParams.rightMargin = AndroidPlatformUtil.dpToPx(15, getActivity());

            // Switches to the "expanded" arrow, using the selected variant when a non-default sort
            // is active.
            if (sortMode == 0) {
                sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_expanded_normal, 0);
            } else {
                sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_expanded_selected, 0);
            }

            // The current mode's entry is highlighted, and the chosen name is passed to
            // applySortOption.
            XCActionSheet.showWithParams(getActivity(), sortOptions, true, this::applySortOption, layoutParams).setItemTextColor(sortMode, getResources().getColor(R.color.text_color_highlight));
        }
    }

    /**
     * Maps the chosen name back to its mode through sortOptions. Picking the mode already active
     * returns at once. An empty name changes no mode and only resets the arrow and colour. For
     * example, picking the second option gives mode 1, relabels the text, reloads with
     * setRankMode(1), shows the highlighted arrow and colour, and reports the mode-1 event.
     */
    private void applySortOption(String rankName) {
        if (!TextUtils.isEmpty(rankName)) {
            int rankMode = sortOptions.indexOf(rankName);
            if (sortMode == rankMode) {
                return;
            }

            sortMode = rankMode;
            sortTextView.setText(rankName);
            lessonList.setRankMode(sortMode);
        }


        // Restores a collapsed arrow: the plain style for mode 0, the highlighted style otherwise.
        if (sortMode == 0) {
            sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
            sortTextView.setTextColor(getResources().getColor(R.color.text_color_normal));
        } else {
            sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_selected, 0);
            sortTextView.setTextColor(getResources().getColor(R.color.text_color_highlight));
        }

        if (TextUtils.isEmpty(rankName)) {
            return;
        }

        // Modes 0 to 2 each report their own analytics event; any other mode reports none.
        if (sortMode == 0) {
            UMAnalyticsHelper.reportEvent(getActivity(), "LessonListPage", "综合排序点击");
        } else if (sortMode == 1) {
            UMAnalyticsHelper.reportEvent(getActivity(), "LessonListPage", "价格排序点击");
        } else if (sortMode == 2) {
            UMAnalyticsHelper.reportEvent(getActivity(), "LessonListPage", "销量排序点击");
        }
    }
}
