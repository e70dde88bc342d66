/*
 * Shows the student home screen: a three-column grid of recommended teachers backed by one
 * ServicerRecommendList, with a profile header, a sort selector, a filter entry and a
 * foreign-teachers-only checkbox. initData creates the list and the sort labels, and initViews
 * later binds them to the grid adapter, so initData must run first. Sort, filter and checkbox
 * changes each write their choice into the list and then call refreshList, whose loading indicator
 * onQueryFinish hides. A second query listener counts non-empty loads to prompt for a market
 * rating. A scroll listener shows the pinned filter bar once the grid scrolls past the header
 * offset.
 */
package cn.obvalia.talk.module.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homepage.filter.HomePageFilter;
import cn.obvalia.talk.module.homepage.operation.HomePageDataPreloader;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.tencent.bugly.crashreport.CrashReport;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.account.Account;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.search.SearchTeacherByNameActivity;
import com.obvalia.talk.baseui.utils.device.DeviceChecker;
import com.obvalia.talk.profile.range.TeacherRange;
import com.obvalia.utils.DisplayUtils;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.weldalor.im.chat.ChatManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.belrano.baselogic.utils.HomeListener;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.model.ServicerRecommendList;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click, query-finish and account listeners are registered in registerListeners, and the query
 * and account ones are removed again in onDestroy.
 */
public class CustomerHomePageActivity extends BaseActivity implements
        View.OnClickListener, IQueryList.OnQueryFinishListener,
        HomePageHeader.OnHeaderLayoutListener, HomePageHeader.OnForeignerFilterListener,
        Account.OnMemberInfoUpdateListener {

    private QueryGridView2 recommendGrid;
    private TextView headerRangeView;
    private TextView filterView;
    private TextView rangeView;
    private TextView headerFilterView;
    private ServicerRecommendList teacherList;
    private HomePageHeader recommendHelper;
    private CheckBox foreignerCheckBox;
    private View searchView;
    private View filterBar;
    /**
     * Sort labels loaded from resources; a label's position, not its text, picks the sort type
     * through mapSortIndex.
     */
    final ArrayList<String> sortMethods = new ArrayList<>();
    /**
     * Set when a non-empty filter arrives while the stored first_perform_filter flag is still
     * true, so that onQueryFinish reports those labels once.
     */
    private boolean firstPerformFilter = false;
    /**
     * Current sort type value, starting at general sort to match the first label that initViews
     * shows.
     */
    private int sortType = ServicerRecommendList.SortType.kGeneralSort.value();
    /**
     * Grid adapter that holds the header view; it is also told the new sort type on each change.
     */
    private ServicerGridAdapter sortTracker = null;
    /**
     * Scroll offset in pixels that the grid must reach before the pinned filter bar shows; the
     * value comes from onHeaderLayout.
     */
    private int filterBarOffset = 0;
    private final HomeListener homeListener = new HomeListener();
    /**
     * When the Home key last left the app; 0 until it is pressed.
     */
    private long homePressTime = 0;
    /**
     * Runs on every query finish, not only at login. Each successful load with at least one
     * teacher adds one to login_times in preferences. On the 20th, 50th and 100th such load it
     * asks for a market rating after 500 ms, passing the first teacher so that cancel becomes a
     * complaint.
     */
    private IQueryList.OnQueryFinishListener loginListener = (success, loaded, errorMsg) -> {
        if (success && loaded) {
            //has servicer
            if (teacherList.itemCount() > 0) {
                int loginTimes = AppInstances.getPreferences().getInt("login_times", 0) + 1;
                AppInstances.getPreferences().edit().putInt("login_times", loginTimes).apply();
                if (loginTimes == 20 || loginTimes == 50 || loginTimes == 100) {
                    ServicerProfile servicer = teacherList.itemAt(0);
                    showOpenMarketDialog(500, servicer, null);
                }
            }
        }
    };

    /**
     * Refreshes only when this screen is the top activity; otherwise it does nothing.
     */
    public static void refreshCurrent() {
        Activity activity = AppLifeMgr.getInstance().getTopActivity();
        if (activity instanceof CustomerHomePageActivity) {
            CustomerHomePageActivity pageActivity = (CustomerHomePageActivity) activity;
            pageActivity.refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the background time is recorded; onResume uses it to decide whether the list has
        // gone stale.
        homeListener.setListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onForeground() {
            }

            @Override
            public void onBackground() {
                homePressTime = System.currentTimeMillis();
            }
        });
        homeListener.startWatch(this);
        HomePageDataPreloader.Companion.preload(null);
    }

    @Override
    protected void onResume() {
        AppInstances.getStatusChecker().check();
        // Integer division means the app must have been away at least four whole minutes: 239999
        // ms gives 3 and no refresh, while 240000 ms gives 4. While homePressTime is 0 nothing
        // refreshes. It is never reset, so every later resume compares against the most recent
        // background time.
        if (getHomePressDuration() > 0
                && (System.currentTimeMillis() - getHomePressDuration()) / 60000 > 3) {
            refreshList();
        }
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_customer_home_page;
    }

    @Override
    protected boolean initData() {
        AppInstances.getRangeManager().load();
        // The labels must exist before initViews reads sortMethods.get(0).
        Collections.addAll(sortMethods,
                getResources().getStringArray(AppResources.ArrayRes.teacher_order_methods));
        teacherList = new ServicerRecommendList();
        teacherList.setLimit(24);
        return true;
    }

    @Override
    protected void getViews() {
        recommendGrid = (QueryGridView2) findViewById(AppResources.Id.qvServicerRecommend);
        searchView = findViewById(AppResources.Id.vgSearch);
        filterBar = findViewById(AppResources.Id.vgFilter);
        foreignerCheckBox = (CheckBox) findViewById(AppResources.Id.cbFilterForeigner);
        rangeView = (TextView) findViewById(AppResources.Id.tvRange);
        filterView = (TextView) findViewById(AppResources.Id.tvFilter);
    }

    @Override
    protected void initViews() {
        GridRecycleView grid = recommendGrid.getRefreshableView();
        grid.setNumColumns(3);

        recommendHelper = new HomePageHeader(this);
        recommendHelper.setOnForeignerFilterListener((HomePageHeader.OnForeignerFilterListener) this);
        recommendHelper.setOnHeaderLayoutListener((HomePageHeader.OnHeaderLayoutListener) this);

        // Binds the account nickname and avatar into the header before its views are read.
        reloadRecommend();
        headerRangeView = recommendHelper.getHeaderRangeView();
        headerFilterView = recommendHelper.getHeaderFilterView();
        // Both sort labels start at the first entry, which mapSortIndex maps to general sort, the
        // initial sortType.
        headerFilterView.setText(sortMethods.get(0));
        rangeView.setText(sortMethods.get(0));

        sortTracker = new ServicerGridAdapter(this, teacherList);
        sortTracker.addHeaderView(recommendHelper.getHeaderView());
        // Paired with unregister in onDestroy.
        sortTracker.register();
        sortTracker.setEventInfo("teacher_tab", "点击老师");

        recommendGrid.bindQuery(teacherList, sortTracker);
        recommendGrid.setLoadMoreOnLastItemVisible(true);

        // Starts with no filter labels, so updateFilterState sees a length of 0 until a filter is
        // applied.
        teacherList.setLabels(new JSONArray());

        checkDeviceStatus();
    }

    @Override
    public void onHeaderLayout(int loadDirection) {
        // The header passes this value once laid out, and it becomes the threshold the scroll
        // listener compares against. The list is then refreshed without showing the loading
        // indicator.
        filterBarOffset = loadDirection;
        teacherList.refresh();
    }

    public void onFilterResult(JSONArray filterResult, long startTime, long endTime) {
        // Only a non-empty result reads the stored flag, which defaults to true; an empty one
        // leaves firstPerformFilter as it was.
        if (null != filterResult && filterResult.length() > 0) {
            firstPerformFilter = AppInstances.getPreferences().getBoolean("first_perform_filter", true);
        }

        if (teacherList == null) {
            return;
        }

        // A null result is treated as no labels.
        teacherList.setLabels(filterResult == null ? new JSONArray() : filterResult, startTime, endTime);

        if (recommendHelper != null) {
            // The flag is read back from the list after setLabels and mirrored into the header and
            // the checkbox. setChecked fires onForeignerChecked only when the state actually
            // changes.
            boolean foreign = teacherList.isForeignerOnly();
            recommendHelper.setForeignerOnly(foreign);

            if (foreignerCheckBox != null) {
                foreignerCheckBox.setChecked(foreign);
            }
        }

        updateFilterColors(filterResult != null && filterResult.length() > 0);

    }

    /**
     * Turns the filter entry and the header's range view green with a green icon while labels are
     * set, and grey otherwise.
     */
    private void updateFilterColors(boolean filtered) {
        if (filtered) {
            filterView.setTextColor(getResources().getColor(AppResources.Color2.main_green));
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    AppResources.ImageRes.filter_teacher_green, 0);
            headerRangeView.setTextColor(getResources().getColor(AppResources.Color2.main_green));
            headerRangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    AppResources.ImageRes.filter_teacher_green, 0);
        } else {
            filterView.setTextColor(getResources().getColor(AppResources.Color2.text_color_50));
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    AppResources.ImageRes.filter_teacher, 0);
            headerRangeView.setTextColor(getResources().getColor(AppResources.Color2.text_color_50));
            headerRangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    AppResources.ImageRes.filter_teacher, 0);
        }
    }


    @Override
    public void onQueryFinish(boolean success, boolean loaded, String errorMsg) {
        // Hides the loading indicator on every finish, successful or not; the toast also appears
        // after a failed query that left the list empty.
        hideLoading();
        if (loaded) {
            recommendHelper.refresh();
        }

        if (teacherList.itemCount() < 1) {
            ToastUtil.showMessage(DisplayUtils.isChinese() ? "没有符合条件的老师" : "No teacher matches");
        }

        // Clears the flag both in memory and in preferences before posting, so the labels of the
        // first filtering are reported only once.
        if (firstPerformFilter) {
            firstPerformFilter = false;
            AppInstances.getPreferences().edit().putBoolean("first_perform_filter", false).apply();

            JSONObject ext = new JSONObject();
            try {
                ext.put("labels", teacherList.labels());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post("/recommend/filtlabels/first", ext, null);
        }
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        int id = view.getId();
        if (AppResources.Id.tvHeaderRange == id || AppResources.Id.tvRange == id) {
            EventTracker.onEvent(this, "teacher_tab", "点击展开排序项");

            // Anchors the 178 dp sheet at the top right, 25 dp below the tapped view's on-screen
            // top and 15 dp from the right edge.
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(178, this),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.TOP;
            lp.topMargin = locations[1] + DisplayUtils.dpToPx(25, this);
            lp.rightMargin = DisplayUtils.dpToPx(15, this);

            // Up arrows are shown while the sheet is open: black for general sort and green for
            // any other sort.
            if (sortType == ServicerRecommendList.SortType.kGeneralSort.value()) {
                rangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        AppResources.ImageRes.filter_up_black, 0);
                headerFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        AppResources.ImageRes.filter_up_black, 0);
            } else {
                rangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        AppResources.ImageRes.filter_up_green, 0);
                headerFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        AppResources.ImageRes.filter_up_green, 0);
            }
            XCActionSheet sheet = XCActionSheet.showWithParams(this, sortMethods, true, selectedString -> {
                // The label's index picks the sort type, and nothing changes if that maps to the
                // current type. A label not found gives index -1, which mapSortIndex maps to
                // general sort.
                if (null != selectedString && !TextUtils.isEmpty(selectedString)) {
                    int indexFound = sortMethods.indexOf(selectedString);
                    int selectedSortType = mapSortIndex(indexFound);
                    if (sortType != selectedSortType) {

                    sortType = selectedSortType;
                    rangeView.setText(selectedString);
                    headerFilterView.setText(selectedString);
                    // The list, the adapter and both labels are updated before refreshList
                    // reloads.
                    teacherList.setRankMode(sortType);
                    sortTracker.setSortType(sortType);

                    String sortTypeStr = "";
                    if (sortType == ServicerRecommendList.SortType.kGeneralSort.value()) {
                        sortTypeStr = "选择“综合排序”";
                    } else if (sortType == ServicerRecommendList.SortType.kPriceSort.value()) {
                        sortTypeStr = "选择“价格排序”";
                    } else if (sortType == ServicerRecommendList.SortType.kRateSort.value()) {
                        sortTypeStr = "选择“学生好评”";
                    } else if (sortType == ServicerRecommendList.SortType.kDurationSort.value()) {
                        sortTypeStr = "选择“授课时长”";
                    }

                    EventTracker.onEvent(this, "teacher_tab", sortTypeStr);
                    refreshList();
                    }
                }

                // Runs for every callback, including one with no selection; it resets the arrows
                // to point down and colors both labels by the resulting sort type.
                if (sortType == ServicerRecommendList.SortType.kGeneralSort.value()) {
                    rangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            AppResources.ImageRes.filter_down_black, 0);
                    rangeView.setTextColor(getResources().getColor(AppResources.Color2.text_color_50));
                    headerFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            AppResources.ImageRes.filter_down_black, 0);
                    headerFilterView
                            .setTextColor(getResources().getColor(AppResources.Color2.text_color_50));
                } else {
                    rangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            AppResources.ImageRes.filter_down_green, 0);
                    rangeView.setTextColor(getResources().getColor(AppResources.Color2.main_green));
                    headerFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            AppResources.ImageRes.filter_down_green, 0);
                    headerFilterView
                            .setTextColor(getResources().getColor(AppResources.Color2.main_green));
                }
            }, lp);

            if (null != sheet) {
                sheet.setItemTextColor(sortType, getResources().getColor(AppResources.Color2.main_green));
            }
        } else if (AppResources.Id.vgSearch == id) {
            SearchTeacherByNameActivity.start(this, "");
        } else if (AppResources.Id.tvFilter == id || AppResources.Id.tvHeaderFilter == id) {
            // Request code 1000 is matched in onActivityResult.
            ServicerFilterActivity.start(this, 1000);
        }
    }

    private void checkDeviceStatus() {
        // On a failure that carries a message, shows an alert that touching outside cannot dismiss
        // and that has only a confirm button.
        DeviceChecker.check((success, error) -> {
            if (!success && !TextUtils.isEmpty(error)) {
                SDAlertDlg dialog = SDAlertDlg.createAndShow(getString(AppResources.StringRes.device_check_title_student),
                        error, this, null);
                if (null != dialog) {
                    dialog.setCancelOnBlankTouch(false);
                    dialog.setConfirmText(getString(AppResources.StringRes.device_check_title_student_confirm));
                    dialog.setConfirmTextColor(getResources().getColor(AppResources.Color2.main_green));
                    dialog.setCancelVisible(false);
                }
            }
        });
    }

    /**
     * Maps a sort label's position to a sort type: 1 to price, 2 to followers, 3 to duration, and
     * 0, -1 or any other value to general.
     */
    private int mapSortIndex(int sort) {
        if (1 == sort) {
            return ServicerRecommendList.SortType.kPriceSort.value();
        } else if (2 == sort) {
            return ServicerRecommendList.SortType.kFollowersSort.value();
        } else if (3 == sort) {
            return ServicerRecommendList.SortType.kDurationSort.value();
        }

        return ServicerRecommendList.SortType.kGeneralSort.value();
    }

    public void reloadRecommend() {
        // Does nothing until initViews has created the header, for example when account info
        // updates earlier.
        if (recommendHelper != null) {
            recommendHelper.bindProfile(AppInstances.getAccount().getNickName(), AppInstances.getAccount().getAvatar());
        }
    }

    public void refreshList() {
        // Does nothing before getViews has run; otherwise it shows the loading indicator that
        // onQueryFinish later hides.
        if (recommendGrid != null) {
            showLoading();
            teacherList.refresh();
        }
    }

    @Override
    protected void registerListeners() {
        // Both query listeners are removed again in onDestroy.
        teacherList.registerOnQueryFinishListener(loginListener);
        AppInstances.getAccount().addMemberInfoUpdateListener((Account.OnMemberInfoUpdateListener) this);
        teacherList.registerOnQueryFinishListener(this);
        rangeView.setOnClickListener(this);
        headerFilterView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        filterView.setOnClickListener(this);

        // Guarded because the header may supply a null range view.
        if (headerRangeView != null) {
            headerRangeView.setOnClickListener(this);
        }

        // Checkbox changes go through onForeignerChecked, which also refreshes the list.
        foreignerCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onForeignerChecked(compoundButton, b));

        recommendGrid.setOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

                    }

                    // Last seen height and top for each adapter position that has been the first
                    // visible child; positions never seen there add nothing to the offset.
                    private SparseArray<ItemBounds> map =
                            new SparseArray<>(0);
                    private int firstVisibleItem = 0;

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        View firstChild = view.getChildAt(0);
                        // An empty grid has no child, so there is nothing to record.
                        if (firstChild == null) {
                            return;
                        }
                        int firstVisibleItem = view.getChildAdapterPosition(firstChild);
                        this.firstVisibleItem = firstVisibleItem;
                        ItemBounds bounds = map.get(firstVisibleItem);
                        if (bounds == null) {
                            bounds = new ItemBounds();
                        }
                        bounds.height = firstChild.getHeight();
                        bounds.top = firstChild.getTop();
                        map.append(firstVisibleItem, bounds);
                        // Posted so that the visibility change runs after the scroll callback
                        // returns.
                        if (getScrollOffset() >= filterBarOffset) {
                            filterBar.post(() -> filterBar.setVisibility(View.VISIBLE));
                        } else {
                            filterBar.post(() -> filterBar.setVisibility(View.GONE));
                        }
                    }

                    // Estimates the pixels scrolled as the summed heights of earlier recorded
                    // positions minus the first child's top. For example, heights of 300 and 200
                    // at positions 0 and 1, with position 2 first visible at top -50, give 500 +
                    // 50 = 550.
                    private int getScrollOffset() {
                        int offset = 0;
                        for (int i = 0; i < firstVisibleItem; ++i) {
                            ItemBounds itemBounds = map.get(i);
                            if (itemBounds != null) {
                                offset += itemBounds.height;
                            }
                        }
                        ItemBounds bounds = map.get(firstVisibleItem);
                        if (bounds == null) {
                            bounds = new ItemBounds();
                        }
                        offset -= bounds.top;

                        return offset;
                    }

                    class ItemBounds {
                        int height = 0;
                        int top = 0;
                    }
                }
        );
    }

    final void onForeignerChecked(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box is tracked as an event; unchecking is not.
        if (isChecked) {
            EventTracker.onEvent(this, "teacher_tab", "仅外教按钮点击");
            foreignerCheckBox.setTextColor(getResources().getColor(AppResources.Color2.main_green));
        } else {
            foreignerCheckBox.setTextColor(getResources().getColor(AppResources.Color2.text_color_50));
        }
        if (recommendHelper != null) {
            recommendHelper.setForeignerOnly(isChecked);
        }

        // Writes the flag into the list, saves the range mode and refreshes.
        updateFilterState(isChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from registerListeners, the home watch started in onCreate, and
        // the adapter registration from initViews.
        AppInstances.getAccount().removeMemberInfoUpdateListener((Account.OnMemberInfoUpdateListener) this);
        teacherList.unregisterOnQueryFinishedListener(loginListener);
        teacherList.unregisterOnQueryFinishedListener(this);
        homeListener.stopWatch(this);
        if (recommendHelper != null) {
            recommendHelper.release();
        }

        if (null != sortTracker) {
            sortTracker.unregister();
        }
    }

    @Override
    public void onMemberInfoUpdated() {
        Account account = AppInstances.getAccount();
        if (account != null) {
            // Tags crash reports with the current user id.
            CrashReport.setUserId(account.getUserId());
        }
        reloadRecommend();
    }

    @Override
    public void onForeignerFilterChanged(boolean foreignerOnly) {
        // Mirrors the header's toggle into the checkbox.
        if (foreignerCheckBox != null) {
            foreignerCheckBox.setChecked(foreignerOnly);
        }

        updateFilterState(foreignerOnly);
    }

    private void updateFilterState(boolean foreignerOnly) {
        // There is nothing to update before initData has created the list.
        if (teacherList == null) {
            return;
        }

        teacherList.setForeignerOnly(foreignerOnly);
        // The filter colors follow the label count, not the foreigner flag.
        updateFilterColors(teacherList.labels().length() > 0);

        TeacherRange rang = AppInstances.getRangeManager().getCurrentRange();
        if (null != rang) {
            // Saves the current range bounds under whichever mode the list now holds.
            if (teacherList.isForeignerOnly()) {
                HomePageFilter.saveForeignerOnly(rang.getUpperBound(), rang.getLowerBound());
            } else {
                HomePageFilter.saveAllTeachers(rang.getUpperBound(), rang.getLowerBound());
            }
        }

        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the filter screen opened from onClick. Its labels arrive as a JSON
        // string in the array extra, and the start and end times default to 0.
        if (RESULT_OK == resultCode && requestCode == 1000) {
            EventTracker.onEvent(this, "teacher_tab", "点击确定筛选");

            String array = data.getStringExtra("array");
            long startTime = data.getLongExtra("starttime", 0);
            long endTime = data.getLongExtra("endtime", 0);

            // A malformed array string throws before onFilterResult runs, so nothing is applied or
            // refreshed.
            try {
                onFilterResult(new JSONArray(array), startTime, endTime);
                refreshList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (RESULT_OK == resultCode && requestCode == 1001) {
            // Request 1001 only refreshes the header.
            if (null != recommendHelper) {
                recommendHelper.refresh();
            }
        }
    }
    /**
     * Returns the background timestamp itself, not an elapsed time; onResume subtracts it from the
     * current time.
     */
    private long getHomePressDuration() {
        return homePressTime;
    }

    /**
     * After the delay asks the student to rate the app in the market; with a teacher, cancel
     * becomes a complaint that opens the chat with that teacher.
     */
    private void showOpenMarketDialog(long delay, ServicerProfile member, SimpleAlert.OnSimpleAlert callback) {
        // Cancel reads as a complaint only when a teacher is passed.
        String cancel = getString(member == null ? AppResources.StringRes.love_rendavel_later
                : AppResources.StringRes.love_rendavel_complain);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The activity may have started closing during the delay.
            if (isFinishing()) {
                return;
            }
            // The title is filled with the app's label, and a callback that is passed in replaces
            // the default handling below.
            new SimpleAlert.Builder(this)
                    .setTitle(getString(AppResources.StringRes.love_rendavel,
                            getApplicationInfo().loadLabel(getPackageManager()).toString()))
                    .setConfirmText(getString(AppResources.StringRes.love_rendavel_comment))
                    .setNegativeText(cancel)
                    .setListener(callback != null ? callback : status -> {
                        // Confirm opens this package's market page; cancel, when a teacher was
                        // passed, opens the chat with that teacher.
                        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                            EventTracker.onEvent(this, "Open_Market", "老师列表打开市场去评论");
                            AndroidPlatformUtil.openMarketDetail(this, getPackageName());
                        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel && member != null) {
                            ARouter.getInstance().build("/message/activity/chat")
                                    .withSerializable("chat_info", ChatManager.getInstance().getChatInfo(member))
                                    .navigation();
                        }
                    })
                    .show();
        }, delay);
    }
}
