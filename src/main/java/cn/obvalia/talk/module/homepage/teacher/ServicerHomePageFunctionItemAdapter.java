/*
 * Feeds a grid of function entries on the servicer home page. Each FunctionItem carries a title,
 * an icon, a badge count and an optional time. It also has either a route url with params or a
 * target class. getView builds cells a third of the screen wide. It picks each cell's prompt badge
 * and red dot by comparing the item title with string resources, combined with remind flags whose
 * setters redraw the grid. onItemClicked then dispatches by url or by target class. Two
 * SharedPreferences flags, "apply_official" and "course_red_point", record that a red marker was
 * clicked away, and they persist across launches.
 */
package cn.obvalia.talk.module.homepage.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.moments.list.MyPodcastActivity;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import com.rendavel.profile.students.TalkedStudentsActivity;
import com.rendavel.profile.follow.FollowingsActivity;
import com.obvalia.data.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.teacher.afterclass.order.ServicerOrderActivity;
import com.obvalia.baselogic.PackageDownload;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.account.PronounceTestState;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.web.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ServicerHomePageFunctionItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FunctionItem> items;
    private ServerAccountProfile account;
    /**
     * The remind flags change only through their setters, and each setter redraws the grid. All
     * start false, so no reminder shows until a caller turns one on.
     */
    private boolean reserveRemind = false;
    private boolean studentsRemind = false;
    private boolean distributeRemind = false;

    /**
     * account supplies the pronounce test state, privilege, course count, teacher type and follow
     * counts used while binding and on clicks.
     */
    ServicerHomePageFunctionItemAdapter(Context context, ArrayList<FunctionItem> items,
                                        ServerAccountProfile account) {
        this.context = context;
        this.items = items;
        this.account = account;
    }

    /**
     * The list may be null, because getCount then reports zero cells.
     */
    public void setItems(ArrayList<FunctionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    void setStudentsRemind(boolean studentsRemind) {
        this.studentsRemind = studentsRemind;
        notifyDataSetChanged();
    }

    void setDistributeRemind(boolean distributeRemind) {
        this.distributeRemind = distributeRemind;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0. Clicks go through each cell's own listener, not through
        // item ids.
        return 0;
    }

    /**
     * Caches a cell's subviews on the convertView tag, so recycled cells skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        View rootView;
        TextView titleText;
        TextView timeText;
        TextView promptText;
        ImageView iconView;
        ImageView redPointView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout's root layout params, hence the lint
            // suppression. The cell size is then set by hand below.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_function_item, null);
            viewHolder.rootView = convertView.findViewById(R.id.rootView);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvItem);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.promptText = (TextView) convertView.findViewById(R.id.tvPrompt);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imvIcon);
            viewHolder.redPointView = (ImageView) convertView.findViewById(R.id.imvRedPoint);
            // initialize size of cell
            int displayWidth = AndroidPlatformUtil.getScreenWidth(context);
            // Worked example: on a 1080 px wide screen, side is 360, height is 360*3/4 = 270, and
            // the cell gets 359 x 270.
            int side = displayWidth/3;
            int height = side * 3 / 4;
            // The size is set only when a cell is created. Recycled cells keep it.
            viewHolder.rootView.setLayoutParams(new AbsListView.LayoutParams(side - 1, height));

            convertView.setTag(viewHolder);
        }

        // Both new and recycled cells read their holder back from the tag.
        viewHolder = (ViewHolder) convertView.getTag();

        // Positions past the end of the list only hide the time text and keep whatever else the
        // recycled cell showed.
        if (position < items.size()) {
            // 赋值
            FunctionItem item = (FunctionItem) getItem(position);
            // Only the first matching branch applies, and all of them share one prompt view.
            // Titles are matched against localized strings, so items must be built from the same
            // resources. The final else hides the prompt.
            if (item.getTitle().equals(context.getString(R.string.my_reserve_time_manage))
                    && reserveRemind
            ) {
                viewHolder.promptText.setVisibility(View.VISIBLE);
                viewHolder.promptText.setText(context.getString(R.string.open_schedule));
                viewHolder.promptText.setBackgroundResource(R.drawable.bg_corner_red_15);
            } else if (item.getTitle().equals(context.getString(R.string.pron_test))){
                // Visibility for this case is left entirely to bindPronounceState.
                bindPronounceState(context, account.getPronounceTestState(), viewHolder.promptText);
            } else if (item.getTitle().equals(context.getString(R.string.order_lesson_record))
                    && item.getBadgeCount() > 0) {
                viewHolder.promptText.setVisibility(View.VISIBLE);
                viewHolder.promptText.setText(context.getString(R.string.order_lesson_record_wait));
                viewHolder.promptText.setBackgroundResource(R.drawable.bg_corner_red_15);
            } else if (item.getTitle().equals(context.getString(R.string.official_teacher))
                    && isApplyOfficialPending()) {
                viewHolder.promptText.setVisibility(View.VISIBLE);
                viewHolder.promptText.setText(R.string.apply);
                viewHolder.promptText.setBackgroundResource(R.drawable.bg_corner_red_15);
            } else if (item.getTitle().equals(context.getString(R.string.my_activity_students2)) && studentsRemind) {
                viewHolder.promptText.setVisibility(View.VISIBLE);
                viewHolder.promptText.setText(R.string.my_students_remind_padding);
                viewHolder.promptText.setBackgroundResource(R.drawable.bg_corner_red_15);
            } else if (item.getTitle().equals(context.getString(R.string.teacher_school)) && item.getBadgeCount() > 0) {
                viewHolder.promptText.setVisibility(View.VISIBLE);
                viewHolder.promptText.setText(String.format(Locale.getDefault(), "%d", item.getBadgeCount()));
                viewHolder.promptText.setBackgroundResource(R.drawable.bg_corner_red_15);
            }
            else {
                viewHolder.promptText.setVisibility(View.GONE);
            }

            // When countVisible is true, the count is appended in parentheses, so a title
            // "Students" with badge 12 reads "Students(12)". Otherwise the title is shown alone.
            String number = "";
            if (item.isCountVisible()) {
                number = "(" + item.getBadgeCount() + ")";
            }
            viewHolder.titleText.setText(String.format(Locale.getDefault(), "%s%s",
                    item.getTitle(), number));

            viewHolder.iconView.setImageResource(item.getIconRes());
            // A time of 0 means no time and hides the text. Other values are seconds and are
            // turned into milliseconds, so 1600000000 becomes 1600000000000. The long arithmetic
            // avoids int overflow.
            if (item.getTime() == 0) {
                viewHolder.timeText.setVisibility(View.GONE);
            } else {
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(
                        GeneralTimeUtil.formatDateTime(item.getTime() * 1000));
            }

            // The course dot needs a non-null account, audited privilege, zero courses and a
            // course_red_point flag that is still unset. Clicking the course item sets that flag.
            if (item.getTitle().equals(context.getString(R.string.my_course_item)) && account != null
                    && account.getPrivilege() == Privilege.kAuditThrough && account.getCourseCount() == 0 && !SPUtil.getBoolean("course_red_point", false)) {
                viewHolder.redPointView.setVisibility(View.VISIBLE);
            } else if (item.getTitle().equals(context.getString(R.string.appointment_distribute))
                    && distributeRemind) {
                viewHolder.redPointView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redPointView.setVisibility(View.GONE);
            }


            // The listener is reassigned on every bind, so a recycled cell always acts on its
            // current item.
            viewHolder.rootView.setOnClickListener(v -> onItemClicked(item, v));

        } else {
            viewHolder.timeText.setVisibility(View.GONE);
        }
        return convertView;
    }

    @SensorsDataInstrumented
    private void onItemClicked(ServicerHomePageFunctionItemAdapter.FunctionItem item, View v) {
        // A non-empty url takes precedence. The url constructor leaves targetClass null, and the
        // class constructor leaves url null.
        if (!TextUtils.isEmpty(item.getUrl())) {
            // The context is cast to Activity here and for the FAQ and rank pages, so url items
            // need an Activity context.
            RouterConstants.INSTANCE.openRoute((Activity) context,
                    item.getUrl(), item.param);

            if (item.getTitle().equals(context.getString(R.string.official_teacher))) {
                UMAnalyticsHelper.onEvent(context, "teacher_homepage", "申请官方课点击");
                if (isApplyOfficialPending()) {
                    // This marks the apply badge as seen, and it disappears the next time the grid
                    // rebinds.
                    SPUtil.putBoolean("apply_official", true);
                }
            } else if (item.getTitle().equals(context.getString(R.string.direct_broadcasting_square))) {
                UMAnalyticsHelper.onEvent(context, "teacher_homepage", "点击“看直播入口”");
            } else if (item.getTitle().equals(context.getString(R.string.my_direct_broadcasting_title2))) {
                UMAnalyticsHelper.onEvent(context, "teacher_homepage", "点击“我的直播”");
            } else if (item.getTitle().equals(context.getString(R.string.teacher_school))) {
                UMAnalyticsHelper.onEvent(context, "teacher_homepage", "伴鱼学堂点击");
            } else if (item.getTitle().equals(context.getString(R.string.my_course_item))) {
                // The flag is persisted and the grid redrawn, so the course dot goes away at once.
                SPUtil.putBoolean("course_red_point", true);
                notifyDataSetChanged();
            }
        } else if (item.getTargetClass() != null) {
            // The target class only serves as a key compared by identity. Each branch opens its
            // page through a route or helper, not by starting that class directly.
            if (item.getTargetClass() == MyPodcastActivity.class) {
                ARouter.getInstance().build("/moments/teacher/pod/activity")
                        .withInt("count", item.getBadgeCount()).navigation(context);
            } else if (item.getTargetClass() == FollowingsActivity.class) {
                // The follow page receives the student and teacher following counts from account.
                ARouter.getInstance().build("/kids/my/focus")
                        .withInt("followingstu", account.getFollowingStudentCount())
                        .withInt("followingtea", account.getFollowingTeacherCount())
                        .navigation();
            } else if (item.getTargetClass() == WebViewActivity.class) {
                // WebView items are split further by title. A title with no matching branch does
                // nothing beyond tracking.
                if (item.getTitle().equals(context.getString(R.string.my_ranking_list))) {
                    UMAnalyticsHelper.onEvent(context, "ranking_list_teacher", "页面进入");
                    // The format fills the ranking URL template with the app type, platform type,
                    // current user id, language code and 2.
                    ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", String.format(RendaVelAppUrlSuffix.kRankingList.buildUrl(),
                                    AppInstanceHelper.getAppHelper().getAppType(), BaseApp.getPlatformType(),
                                    AppInstances.getAccount().getUserId(),
                                    Locale.getDefault().getLanguage(), 2))
                            .withString("right_data_url", RendaVelAppUrlSuffix.kKnowRankingList.buildUrl())
                            .withInt("right_data_res", R.drawable.icon_know_ranking)
                            .navigation();
                } else if (item.getTitle().equals(context.getString(R.string.download_customer_app))) {
                    UMAnalyticsHelper.onEvent(context, "teacher_homepage", "下载学生版点击");
                    PackageDownload.INSTANCE.openOrDownload(context, "cn.obvalia.talk_customer");
                } else if (item.getTitle().equals(context.getString(R.string.download_reading_app))) {
                    PackageDownload.INSTANCE.openReadingApp(context);
                } else if (item.getTitle().equals(context.getString(R.string.official_teacher_faq))) {
                    // The FAQ and rank URLs end with the account's teacher type.
                    RouterConstants.INSTANCE.openWebUrl(((Activity) context),
                            RendaVelAppUrlSuffix.kBeOfficialTeacherFAQ.buildUrl() + account.getTeacherType(),
                            new Param());
                } else if (item.getTitle().equals(context.getString(R.string.official_course_teacher_rank))) {
                    RouterConstants.INSTANCE.openWebUrl(((Activity) context),
                            RendaVelAppUrlSuffix.kOfficialCourseTeacherRank.buildUrl() + account.getTeacherType(),
                            new Param());
                }
            } else if (item.getTargetClass() == ServicerOrderActivity.class) {
                UMAnalyticsHelper.onEvent(context, "teacher_homepage", "课后图标点击");
                ServicerOrderActivity.Companion.start(context, item.getBadgeCount());
            } else if (item.getTargetClass() == TalkedStudentsActivity.class) {
                UMAnalyticsHelper.onEvent(context, "teacher_homepage", "我的学生按钮点击");
                TalkedStudentsActivity.start(context, AppInstances.getAccount().getAccountIdNumber(), item.getBadgeCount());
            }
        }
        // Tracking runs for every click, including clicks that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //是否显示申请官方课webView，未点击过显示红点
    private boolean isApplyOfficialPending() {
        // Returns true until the official entry has been clicked once on this install.
        return !SPUtil.getBoolean("apply_official", false);
    }

    /**
     * A null state is treated as DoNotShow, which hides the view. Each other state sets its own
     * text and background colour.
     */
    private static void bindPronounceState(Context context, PronounceTestState state, TextView tvPronounceState) {
        if (state == null) state = PronounceTestState.DoNotShow;
        switch (state) {
            case DoNotShow:
                tvPronounceState.setVisibility(View.GONE);
                break;
            case WaitingRecord:
                tvPronounceState.setVisibility(View.VISIBLE);
                tvPronounceState.setText(context.getString(R.string.read_task_state_waiting_record));
                tvPronounceState.setBackgroundResource(R.drawable.bg_corner_yellow_15);
                break;
            case WaitingReview:
                tvPronounceState.setVisibility(View.VISIBLE);
                tvPronounceState.setText(context.getString(R.string.read_task_state_waiting_review));
                tvPronounceState.setBackgroundResource(R.drawable.bg_corner_80_15);
                break;
            case ReviewPass:
                tvPronounceState.setVisibility(View.VISIBLE);
                tvPronounceState.setText(context.getString(R.string.read_task_state_review_pass));
                tvPronounceState.setBackgroundResource(R.drawable.bg_corner_green_15);
                break;
            case ReviewFail:
                tvPronounceState.setVisibility(View.VISIBLE);
                tvPronounceState.setText(context.getString(R.string.read_task_state_review_fail2));
                tvPronounceState.setBackgroundResource(R.drawable.bg_corner_red_15);
                break;
        }
    }

    /**
     * One entry of the grid. Time defaults to 0, so no time is shown, and param defaults to an
     * empty Param, so routes always get a non-null value.
     */
    public static class FunctionItem {
        private String title;
        private long time;
        private int badgeCount;
        private int iconRes;
        private boolean countVisible;
        private Class targetClass;
        private String url;
        private Param param = new Param();


        /**
         * This constructor builds a class-dispatched item and leaves url null.
         */
        FunctionItem(String title, int badgeCount, int iconRes,
                     boolean countVisible, Class target) {
            this.title = title;
            this.iconRes = iconRes;
            this.badgeCount = badgeCount;
            this.targetClass = target;
            this.countVisible = countVisible;
        }

        public int getBadgeCount() {
            return badgeCount;
        }
        int getIconRes() {
            return iconRes;
        }
        long getTime() {
            return time;
        }
        Class getTargetClass() {
            return targetClass;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }
        void setTime(long time) {
            this.time = time;
        }

        /**
         * A null param is ignored and the previous one is kept. Otherwise the given param's values
         * go into a new Param.
         */
        void setParam(Param param) {
            if (null == param) {
                return;
            }
            this.param = new Param(param.getValues());
        }

        boolean isCountVisible() {
            return countVisible;
        }

        /**
         * This constructor builds a url-routed item and leaves targetClass null.
         */
        FunctionItem (String title, int badgeCount, int iconRes, boolean countVisible,
                      String url) {
            this.title = title;
            this.iconRes = iconRes;
            this.badgeCount = badgeCount;
            this.url = url;
            this.countVisible = countVisible;
        }
    }

    /**
     * Drives the "open schedule" prompt on the reserve-time item and redraws the grid.
     */
    void setReserveRemind(boolean reserveRemind) {
        this.reserveRemind = reserveRemind;
        notifyDataSetChanged();
    }
}
