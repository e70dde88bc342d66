/*
 * Builds the combined search result page that shows one keyword's matches for names, signs
 * (profile text), students, courses and live casts, each in its own section. The constructor
 * inflates the layout, looks up every view, creates the list models, and then attaches adapters
 * and click handlers; initViews must run before setupAdapters, because the adapters are built over
 * the lists and recyclers that initViews creates. setKeyword gives the keyword to every adapter
 * and then starts one combined request. The request's callback fills the shared list models and
 * sets which sections, dividers, "more" buttons and empty or error views are visible. onClick
 * sends each "more" button or ranking entry to its own screen or web page, passing along the
 * current keyword.
 */
package com.obvalia.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.search.model.SearchServicerNameList;
import com.obvalia.search.model.SearchServicerSignList;
import com.obvalia.search.model.TalkedStudentsList;
import com.obvalia.search.operation.SearchOperation;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.data.LiveCastListOperator;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.service.CourseService;
import com.obvalia.talk.baseservice.service.LiveCastService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 老师搜索结果布局视图
 */
public class ServicerSearchResultViewHolder implements View.OnClickListener {
    private final View rootView;
    private final Context context;
    /**
     * Last keyword passed to setKeyword; onClick reads it when it opens the detail search screens.
     */
    private String keyword;
    /**
     * The only in-flight combined search; performSearch cancels it before replacing it.
     */
    private PostTask searchTask;
    private ServicerSearchNameAdapter nameAdapter;
    private ServicerSearchSignAdapter signAdapter;
    private StudentSearchSignAdapter studentAdapter;
    private final CourseService courseService;
    /**
     * Course results model returned by courseService; stays null when the course service cannot be
     * resolved, so every read of it checks for null.
     */
    private QueryList courseQueryList;
    private BaseListAdapter2 courseAdapter;
    private TalkedStudentsList studentList;

    /**
     * Wraps the live cast grid; null when the live cast service is missing, and in that case the
     * live cast section is treated as empty.
     */
    private LiveCastListOperator liveCastOperator;

    /**
     * Package-private, so only classes in this package create the holder.
     */
    ServicerSearchResultViewHolder(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so the caller attaches getRootView() itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.e, null);
        // Storing the holder as the root view's tag lets code that only has the view get this
        // instance back.
        rootView.setTag(this);
        // The course service is looked up by route path and may be null, so the course parts are
        // optional.
        courseService = (CourseService) ARouter.getInstance().build("/course/service/course").navigation();
        initViews();

        setupAdapters();
        bindClickListeners();
    }

    private SearchServicerNameList nameList;
    private SearchServicerSignList signList;

    /**
     * Starts in the idle state with only noResultView shown, then connects each recycler to its
     * adapter. The name, sign and student adapters wrap the list objects that initViews created.
     * The search callback later fills those same objects, which is how results reach the screen.
     */
    private void setupAdapters() {
        errorText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);
        if (courseService != null) {
            // The service returns a two-element array: index 0 is the QueryList that holds the
            // course data and index 1 is the adapter bound to courseRecycler.
            Object[] courseAdapters = courseService.createCourseItems(context, courseRecycler, Channel.kSearch, "search_filter", "点击搜索课程结果");
            courseQueryList = (QueryList) courseAdapters[0];
            courseAdapter = (BaseListAdapter2) courseAdapters[1];
        }

        nameAdapter = new ServicerSearchNameAdapter(context, nameList, false);
        nameAdapter.setAnalyticsKeys("search_filter", "点击搜索昵称结果");
        nameRecycler.setAdapter(nameAdapter);

        signAdapter = new ServicerSearchSignAdapter(context, signList, false);
        signAdapter.setAnalyticsKeys("search_filter", "点击搜索简介结果");
        signRecycler.setAdapter(signAdapter);

        // The live cast grid is set up only when its service resolves; otherwise liveCastOperator
        // stays null.
        LiveCastService liveCastService = (LiveCastService) ARouter.getInstance().build("/livecast/service/live").navigation();
        if (liveCastService != null) {
            liveCastRecycler.setNumColumns(2);
            // The 15dp spacing is converted to pixels once and used for both the horizontal and
            // vertical gaps of the two-column grid.
            int spaceScale = AndroidPlatformUtil.dpToPx(15.f, context);
            liveCastRecycler.setHorizontalSpacing(spaceScale);
            liveCastRecycler.setVerticalSpacing(spaceScale);
            liveCastOperator =
                    liveCastService.createLiveCastListOperator(context, liveCastRecycler, "", "search_filter", "点击直播");
        }

        studentAdapter = new StudentSearchSignAdapter(context, studentList, false);
        studentAdapter.setAnalyticsKeys("search_filter", "点击学生");
        studentRecycler.setAdapter(studentAdapter);
    }

    /**
     * A single listener (this) serves all seven clickable views; onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        courseMoreButton.setOnClickListener(this);
        signMoreButton.setOnClickListener(this);
        nameMoreButton.setOnClickListener(this);
        teacherRankText.setOnClickListener(this);
        courseRankText.setOnClickListener(this);
        liveCastMoreButton.setOnClickListener(this);
        studentMoreButton.setOnClickListener(this);
    }

    private LinearRecycleView nameRecycler;
    private LinearRecycleView signRecycler;
    private LinearRecycleView courseRecycler;
    private LinearRecycleView studentRecycler;
    private GridRecycleView liveCastRecycler;
    private RelativeLayout resultLayout;
    private TextView errorText;
    private LinearLayout nameSection;
    private LinearLayout signSection;
    private LinearLayout courseSection;
    private LinearLayout liveCastSection;
    private LinearLayout studentSection;
    private LinearLayout nameMoreButton;
    private LinearLayout signMoreButton;
    private LinearLayout courseMoreButton;
    private LinearLayout liveCastMoreButton;
    private LinearLayout studentMoreButton;
    private TextView teacherRankText;
    private TextView courseRankText;
    private View headerDivider;
    private View nameDivider;
    private View courseDivider;
    private View studentDivider;
    private View noResultView;

    /**
     * Creates the three list models before setupAdapters builds adapters over them, then caches
     * every view this holder changes later.
     */
    private void initViews() {
        // The student list is created with an empty string argument, unlike the two no-argument
        // lists.
        studentList = new TalkedStudentsList("");
        nameList = new SearchServicerNameList();
        signList = new SearchServicerSignList();

        // 获取排行榜入口视图
        courseRankText = rootView.findViewById(R.id.v);
        teacherRankText = rootView.findViewById(R.id.w);

        // 获取结果显示视图
        errorText = rootView.findViewById(R.id.u);
        resultLayout = rootView.findViewById(R.id.r);

        // 获取更多按钮
        nameMoreButton = rootView.findViewById(R.id.G);
        signMoreButton = rootView.findViewById(R.id.I);
        courseMoreButton = rootView.findViewById(R.id.C);
        liveCastMoreButton = rootView.findViewById(R.id.F);
        studentMoreButton = rootView.findViewById(R.id.K);

        // 获取各个区域的布局
        nameSection = rootView.findViewById(R.id.y);
        signSection = rootView.findViewById(R.id.z);
        courseSection = rootView.findViewById(R.id.B);
        liveCastSection = rootView.findViewById(R.id.E);
        studentSection = rootView.findViewById(R.id.J);

        //获取各个区域的RecycleView
        nameRecycler = rootView.findViewById(R.id.g);
        signRecycler = rootView.findViewById(R.id.h);
        courseRecycler = rootView.findViewById(R.id.f);
        studentRecycler = rootView.findViewById(R.id.i);
        liveCastRecycler = rootView.findViewById(R.id.b);

        //上方的线分割
        headerDivider = rootView.findViewById(R.id.a);
        nameDivider = rootView.findViewById(R.id.p);
        courseDivider = rootView.findViewById(R.id.e);
        studentDivider = rootView.findViewById(R.id.q);
        noResultView = rootView.findViewById(R.id.L);
    }

    /**
     * 设置搜索关键词并触发搜索
     */
    public void setKeyword(String keyword) {
        // Saved before the search starts so that a "more" click during the request still opens the
        // detail screen with this keyword.
        this.keyword = keyword;
        
        // Each adapter gets the keyword before the request, so rows drawn from the new results use
        // the current keyword.
        if (signAdapter != null) {
            signAdapter.setSearchKeyword(keyword);
        }
        if (nameAdapter != null) {
            nameAdapter.setFilterKey(keyword);
        }
        // Both checks are needed: courseAdapter is set only when courseService resolved, but the
        // service is called here directly.
        if (courseAdapter != null) {
            if (courseService != null) {
                courseService.bindAdapter(courseAdapter, keyword);
            }
        }
        if (liveCastOperator != null) {
            liveCastOperator.setQuery(keyword);
        }
        if (studentAdapter != null) {
            studentAdapter.setSearchKeyword(keyword);
        }
        // The search always runs last, after every adapter has been updated.
        performSearch(keyword);
        
    }
    /**
     * Sends one request that returns JSON for all five sections together. Its callback either
     * shows the error state or fills each model and sets section visibility.
     */
    private void performSearch(String keyword) {
        // Cancelling first means a fast change of keyword leaves only the newest request held in
        // searchTask.
        if (searchTask != null) {
            searchTask.cancel();
        }

        searchTask = SearchOperation.searchCombined(context, keyword,  new SearchOperation.OnSearchTeacherResult() {
            @Override
            public void onSearchFailed(String error) {
                // A failure shows the error as a long toast and also shows errorText, hiding both
                // the results and the idle view.
                RendavelToastUtils.instance.showLongToast(error);
                resultLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
            }

            @Override
            public void onSearchSucceeded(JSONObject courseJson, JSONObject nameJson, JSONObject signJson, JSONObject liveCastJson, JSONObject studentJson) {
                LogEx.error("聚合搜索解析过程");
                // A null JSON object for a section clears that section's model, so results from an
                // earlier keyword do not stay on screen. Courses are the exception: they are
                // filled only when JSON is present, and nothing clears them otherwise.
                if (courseJson != null && courseService != null) {
                    courseService.fillQueryParams(courseQueryList, courseJson);
                }

                if (nameJson != null) {
                    nameList.handleOutSideQueryResult(nameJson);
                } else {
                    nameList.clear();
                }

                if (signJson != null) {
                    signList.handleOutSideQueryResult(signJson);
                } else {
                    signList.clear();
                }

                // When the operator is missing, the live cast JSON is ignored completely.
                if (liveCastOperator != null){
                    if (liveCastJson != null){
                        liveCastOperator.addItems(liveCastJson);
                    }else{
                        liveCastOperator.clear();
                    }
                }

                if (studentJson != null) {
                    studentList.handleOutSideQueryResult(studentJson);
                } else {
                    studentList.clear();
                }

                // 检查是否有搜索结果
                boolean hasResults = (courseQueryList != null && courseQueryList.itemCount() > 0)
                        || nameList.itemCount() > 0
                        || signList.itemCount() > 0
                        || (liveCastOperator != null && liveCastOperator.getCount() > 0)
                        || studentList.itemCount() > 0;

                // hasResults is true if any section has at least one item. For example, three
                // students and nothing else still show resultLayout, with only the student section
                // visible.
                if (hasResults) {
                    resultLayout.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);

                    // 更新每个区域的显示状态
                    if (nameList.itemCount() == 0) {
                        // Sections are handled in the order name, sign, student, course, live
                        // cast. A divider before a section is shown only when some earlier section
                        // in that order has items, so the first visible section never has a line
                        // above it.
                        nameSection.setVisibility(View.GONE);
                    } else {
                        nameSection.setVisibility(View.VISIBLE);
                        if (nameList.hasMore()) {
                            nameMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            nameMoreButton.setVisibility(View.GONE);
                        }
                    }
                    if (signList.itemCount() == 0) {
                        signSection.setVisibility(View.GONE);
                    } else {
                        signSection.setVisibility(View.VISIBLE);
                        // The divider above the sign section depends only on name results. For
                        // example, names 0 and signs 4 gives a visible sign section with no
                        // divider.
                        if (nameList.itemCount() > 0){
                            nameDivider.setVisibility(View.VISIBLE);
                        }else{
                            nameDivider.setVisibility(View.GONE);
                        }
                        if (signList.hasMore()) {
                            signMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            signMoreButton.setVisibility(View.GONE);
                        }
                    }
                    if (studentList.itemCount() == 0) {
                        studentSection.setVisibility(View.GONE);
                    } else {
                        studentSection.setVisibility(View.VISIBLE);
                        // Student section: the divider shows if names or signs have items. With
                        // names 0, signs 2 and students 1, it is visible.
                        if (nameList.itemCount() > 0 || signList.itemCount() > 0){
                            studentDivider.setVisibility(View.VISIBLE);
                        }else{
                            studentDivider.setVisibility(View.GONE);
                        }
                        if (studentList.hasMore()) {
                            studentMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            studentMoreButton.setVisibility(View.GONE);
                        }
                    }
                    if (courseQueryList == null || courseQueryList.itemCount() == 0) {
                        courseSection.setVisibility(View.GONE);
                    } else {
                        courseSection.setVisibility(View.VISIBLE);
                        // Course section: the divider shows if any of name, sign or student has
                        // items.
                        if (nameList.itemCount() > 0 || signList.itemCount() > 0 || studentList.itemCount() > 0){
                            headerDivider.setVisibility(View.VISIBLE);
                        }else{
                            headerDivider.setVisibility(View.GONE);
                        }
                        if (courseQueryList.hasMore()) {
                            courseMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            courseMoreButton.setVisibility(View.GONE);
                        }
                    }
                    // A null operator is treated the same as an empty one, so the section is
                    // hidden.
                    if (liveCastOperator == null || liveCastOperator.getCount() == 0) {
                        liveCastSection.setVisibility(View.GONE);
                    } else {
                        liveCastSection.setVisibility(View.VISIBLE);
                        // Live cast section: the divider checks all four earlier sections, so live
                        // casts alone show no divider.
                        if (nameList.itemCount() > 0 || signList.itemCount() > 0 || studentList.itemCount() > 0
                                || (courseQueryList != null && courseQueryList.itemCount() > 0)){
                            courseDivider.setVisibility(View.VISIBLE);
                        }else{
                            courseDivider.setVisibility(View.GONE);
                        }
                        if (liveCastOperator.hasMore()) {
                            liveCastMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            liveCastMoreButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    resultLayout.setVisibility(View.GONE);
                    // With no results at all, a non-empty keyword shows errorText, the same view
                    // used for a failed request. An empty keyword returns to the idle
                    // noResultView.
                    if (!TextUtils.isEmpty(keyword)) {
                        errorText.setVisibility(View.VISIBLE);
                        noResultView.setVisibility(View.GONE);
                    } else {
                        errorText.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Matches the clicked view's id against the ids used in initViews. Four of the branches
        // start a detail screen with the current keyword, which may be null if setKeyword was
        // never called.
        int i = view.getId();
        if (R.id.G == i) {
            SearchTeacherByNameActivity.start(context, keyword);
        } else if (R.id.I == i) {
            SearchTeacherBySignActivity.start(context, keyword);
        } else if (R.id.C == i) {
            ARouter.getInstance().build("/course/activity/search/lesson")
                    .withString("filter", keyword)
                    .navigation();
        } else if (R.id.w == i) {
            UMAnalyticsHelper.onEvent(context,"teacher_tab", "点击老师排行榜");
            // The ranking URL template is filled in order with app type, platform type, the
            // account's user id, the device language and the literal 2. getAccount() is
            // dereferenced directly.
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", String.format(RendaVelAppUrlSuffix.kRankingList.buildUrl(),
                            AppInstanceHelper.getAppHelper().getAppType(), BaseApp.getPlatformType(),
                            AccountHelper.instance.getAccount().getUserId(),
                            Locale.getDefault().getLanguage(),
                            2))
                    .withString("right_data_url", RendaVelAppUrlSuffix.kKnowRankingList.buildUrl())
                    .withInt("right_data_res", com.obvalia.search.R.drawable.b)
                    .navigation();
        } else if (R.id.F == i) {
            SearchLiveCastActivity.start(context, keyword);
        } else if (R.id.K == i) {
            SearchStudentActivity.start(context, keyword);
        } else if (R.id.v == i) {
            UMAnalyticsHelper.onEvent(context,"teacher_tab", "点击课程排行榜");
            // The course ranking page opens with a fixed URL and no format arguments.
            ARouter.getInstance().build("/webview/web/webview").withString("url", RendaVelAppUrlSuffix.kCourseRankingList.buildUrl()).navigation();
        }
    }
    
    /**
     * The caller attaches this inflated, parentless view to its own container.
     */
    public View getRootView() {
        return rootView;
    }
}
