/*
 * Header widget that summarizes the signed-in user's courses and appointments. It shows or hides
 * itself from the account's course and reserve counts, and fills in subtitles from the first
 * loaded course (its expiry) and the first loaded appointment (its start time). The constructor
 * runs a fixed order: inflate, create the models and subscribe to profile updates, look up views,
 * attach listeners, then load one item from each model. The titles are written both by
 * updateViews, called at setup and on every profile update, and by the two data-change callbacks;
 * both paths build the same strings from the account counts. Owners must call release to
 * unsubscribe from the account.
 */
package cn.obvalia.talk.module.profile.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.util.DateFormatter;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.model.Appointment;
import cn.obvalia.talk.module.appointment.model.AppointmentListModel;
import cn.obvalia.talk.module.course.MyConcernedCourseActivity;
import cn.obvalia.talk.module.course.model.Course2;
import cn.obvalia.talk.module.course.model.CourseItem;
import cn.obvalia.talk.module.course.model.list.CourseListModel;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.navigation.PageRouter;
import com.obvalia.talk.profile.account.Account;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.utils.TimeUtils;

public class HeaderCourseView2 extends FrameLayout implements View.OnClickListener,
        AccountEvents.ProfileUpdateListener {

    private CourseListModel lessonList;
    private AppointmentListModel appointmentModel;
    private View appointmentLayout;
    private View lessonLayout;
    private TextView expiredTimeView;
    private Account account;
    private TextView lessonTitle;
    private VisibilityChangedListener visibilityListener;
    private TextView scheduleTitle;
    private TextView scheduleSetting;

    /**
     * Called at the end of every updateViews run, whether or not the visibility actually changed.
     */
    public interface VisibilityChangedListener {
        void onVisibilityChanged();
    }

    /**
     * An expiry of 0 returns the buy-course prompt. Under one day left, hours are shown as a
     * fraction, for example 90 minutes gives 1.5. Otherwise the text shows whole days.
     */
    private static String formatExpiredTime(long expiredTime) {
        long now = System.currentTimeMillis();

        // The method is static and has no view, so it takes strings from the application context.
        Context context = AppController.instance();
        if (expiredTime == 0) {
            return context.getString(AppResources.StringRes.course_go_to_buy_course);
        }
        // less than a day left: show the remaining time in hours
        if (TimeUtils.daysBetween(now, expiredTime) < 1) {
            long remainMin = TimeUtils.minutesBetween(now, expiredTime);
            return context.getString(AppResources.StringRes.buy_course_expired_in_hours3,
                    remainMin / 60.0f);
        } else {
            int remainDay = TimeUtils.daysBetween(now, expiredTime);
            return context.getString(AppResources.StringRes.buy_course_expired_in_days3, remainDay);
        }
    }

    private void initModels() {
        lessonList = new CourseListModel(AppInstances.getUserInfo().getUserId(), 3);
        // Page size 1 because the change listener only reads the first course.
        lessonList.setPageSize(1);
        lessonList.setOnlyValid(true);

        appointmentModel = new AppointmentListModel("/reserve/my");
        appointmentModel.setPageSize(1);
        account = AppInstances.getAccount();
        // The listener is registered before refreshProfile, so an update that call produces
        // reaches onProfileUpdate.
        account.addProfileUpdateListener(this);
        account.refreshProfile();
    }

    private void getViews() {
        appointmentLayout = findViewById(AppResources.Id.vgAppointment);
        lessonLayout = findViewById(AppResources.Id.vgLesson);
        lessonTitle = (TextView) findViewById(AppResources.Id.tvLessonTitle);
        expiredTimeView = (TextView) findViewById(AppResources.Id.tvExpiredTime);
        scheduleTitle = (TextView) findViewById(AppResources.Id.tvScheduleTitle);
        scheduleSetting = (TextView) findViewById(AppResources.Id.tvScheduleSetting);
    }

    private void bindListeners() {
        // Stays hidden until updateViews decides from the account counts.
        setVisibility(GONE);
        lessonLayout.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);

        lessonList.addDataChangeListener(new DataChangeNotifier.DataChangeListener() {
            @Override
            public void onDataChanged() {
                // With no course loaded, the title has no count, and the subtitle asks the user to
                // call if the account has courses or to buy one if it has none.
                if (lessonList.itemCount() == 0) {
                    lessonTitle.setText(getContext()
                            .getString(AppResources.StringRes.my_course));
                    if (account.getCourseCount() > 0) {
                        expiredTimeView.setText(
                                getContext().getString(
                                        AppResources.StringRes.course_go_to_call)
                        );
                    } else {
                        expiredTimeView.setText(
                                getContext().getString(
                                        AppResources.StringRes.course_go_to_buy_course)
                        );
                    }
                } else {
                    if (account.getCourseCount() > 0) {
                        // The count is appended in parentheses, for example 2 courses gives the
                        // my_course text followed by "(2)".
                        lessonTitle.setText(getContext().getString(
                                AppResources.StringRes.my_course)
                                + (account.getCourseCount() > 0 ? "(" + account.getCourseCount() + ")" : ""));
                    } else {
                        lessonTitle.setText(
                                getContext().getString(AppResources.StringRes.my_course));
                    }
                    // The first item must be a CourseItem wrapping a Course2; any other type
                    // throws ClassCastException.
                    Course2 course = (Course2) ((CourseItem) lessonList.itemAt(0)).getCourse();
                    expiredTimeView.setText(formatExpiredTime(course.getExpireTime()));
                }
            }
        });

        appointmentModel.addDataChangeListener(new DataChangeNotifier.DataChangeListener() {
            @Override
            public void onDataChanged() {
                // With no appointment loaded, the subtitle points the user to the app and the
                // title has no count.
                if (appointmentModel.itemCount() == 0) {
                    scheduleSetting.setText(getContext()
                            .getString(AppResources.StringRes.appointment_go_to_app));
                    scheduleTitle.setText(getContext()
                            .getString(AppResources.StringRes.my_reserve));
                } else {
                    if (account.getReserveCount() > 0) {
                        scheduleTitle.setText(getContext().
                                getString(AppResources.StringRes.my_reserve)
                                + (account.getReserveCount() > 0 ? "(" + account.getReserveCount() + ")" : ""));
                    } else {
                        scheduleTitle.setText(getContext().
                                getString(AppResources.StringRes.my_reserve));
                    }
                    // start time is in seconds
                    scheduleSetting.setText(DateFormatter
                            .formatTime(getContext(),
                                    ((Appointment) appointmentModel.itemAt(0)).getStartTime() * 1000L));
                }
            }
        });
        // First pass from the account's current counts; the subtitles fill in later through the
        // callbacks above.
        updateViews();

        // For app type 3, both icons are replaced with the junior variants.
        if (AppController.appType() == 3) {
            ((ImageView) findViewById(AppResources.Id.imvLessonIcon))
                    .setImageResource(AppResources.ImageRes.home_page_lesson_junior);
            ((ImageView) findViewById(AppResources.Id.imvAppointmentIcon))
                    .setImageResource(AppResources.ImageRes.home_page_appointment_junior);
        }
    }

    private void updateViews() {
        // The view is visible only when an account exists and its counts sum above zero. For
        // example, 0 courses and 1 reserve shows the view with "(1)" after the reserve title and
        // no count on the course title. When hidden, both titles are reset to their plain text.
        if (null != account && account.getCourseCount() + account.getReserveCount() > 0) {
            setVisibility(VISIBLE);
            if (account.getCourseCount() > 0) {
                lessonTitle.setText(getContext().getString(AppResources.StringRes.my_course)
                        + (account.getCourseCount() > 0 ?
                        "(" + account.getCourseCount() + ")" : ""));
            } else {
                lessonTitle.setText(getContext().getString(AppResources.StringRes.my_course));
            }

            if (account.getReserveCount() > 0) {
                scheduleTitle.setText(getContext().getString(AppResources.StringRes.my_reserve) +
                        (account.getReserveCount() > 0 ?
                                "(" + account.getReserveCount() + ")" : ""));
            } else {
                scheduleTitle.setText(getContext().getString(AppResources.StringRes.my_reserve));
            }
        } else {
            setVisibility(GONE);
            lessonTitle.setText(getContext().getString(AppResources.StringRes.my_course));
            scheduleTitle.setText(getContext().getString(AppResources.StringRes.my_reserve));
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged();
        }
    }

    public HeaderCourseView2(Context context) {
        this(context, null, 0);
    }

    public HeaderCourseView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before getViews so findViewById finds the children. initModels must come
     * before bindListeners, which attaches to the models. The loads run last so their callbacks
     * find views and listeners in place.
     */
    public HeaderCourseView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(AppResources.Layout.view_header_course2, this);
        initModels();
        getViews();
        bindListeners();
        lessonList.refresh();
        appointmentModel.refresh();
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null stops
     * notifications.
     */
    public void setOnVisibilityChanged(VisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        // Each tap logs an analytics event whose label depends on whether the account has any
        // courses or reserves, then navigates.
        AutoClickHelper.track(v);

        int id = v.getId();
        if (AppResources.Id.vgLesson == id) {
            if (account.getCourseCount() > 0) {
                AnalyticsHelper.EventTracker.onEvent(getContext(), "teacher_tab", "有课程时我的课程按钮点击");
            } else {
                AnalyticsHelper.EventTracker.onEvent(getContext(), "teacher_tab", "无课程时我的课程按钮点击");
            }
            MyConcernedCourseActivity.launch(getContext(), "");
        } else if (AppResources.Id.vgAppointment == id) {
            if (account.getReserveCount() > 0) {
                AnalyticsHelper.EventTracker.onEvent(getContext(), "teacher_tab", "有预约时我的预约按钮点击");
            } else {
                AnalyticsHelper.EventTracker.onEvent(getContext(), "teacher_tab", "无预约时我的预约按钮点击");
            }
            // Routing needs an Activity; when the view's context is not one, the tap is logged but
            // nothing opens.
            if (null != getContext() && getContext() instanceof Activity) {
                PageRouter.getInstance().openUrl((Activity) getContext(), "/reserve/list/0");
            }
        }
    }

    @Override
    public void onProfileUpdate() {
        updateViews();
    }

    /**
     * Reloads both models; the subtitles and titles update through the data-change callbacks.
     */
    public void refresh() {
        lessonList.refresh();
        appointmentModel.refresh();
    }

    /**
     * Must be called when the view is discarded; otherwise the account keeps a reference to this
     * view and keeps calling onProfileUpdate.
     */
    public void release() {
        if (account != null) {
            account.removeProfileUpdateListener(this);
        }
    }
}
