/*
 * Shows a list of recommended courses for new users, with a banner header and a buy button that
 * displays the selected course's price. The adapter reports the price through onPriceLoaded, which
 * sets the button text and the price field. Buying takes the adapter's selected course and calls
 * CourseApi2.buyCourse. On success the screen opens the schedule screen and finishes. When the
 * balance is too low it opens RechargeActivity with request code 1000, and a RESULT_OK from there
 * retries the purchase. Leaving before a purchase asks for confirmation first.
 */
package cn.obvalia.talk.module.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.appointment.OtherScheduleTableActivity;
import cn.obvalia.talk.module.appointment.model.ScheduleOption;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.CoursePrice;
import cn.obvalia.talk.module.course.model.RecommendCourseList;
import cn.obvalia.talk.module.course.purchase.CourseApi2;
import cn.obvalia.talk.module.course.purchase.CoursePurchaseInfo;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.utils.stat.EventTracker;

import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.utils.DisplayUtils;

public class RecommendCourseForNewComerActivity extends BaseActivity
        implements RecommendCourseAdapter.OnPriceListener {
    /**
     * Parsed from the adapter's price value and sent with the purchase; it stays 0 until
     * onPriceLoaded has run.
     */
    private float price;
    /**
     * Set only after a successful purchase; while it is false, back navigation goes through the
     * confirmation dialog.
     */
    private boolean paid = false;

    private QueryListView listView;
    private RecommendCourseAdapter adapter;
    private TextView buyView;

    public static void start(Context context) {
        EventTracker.onEvent(context, "Lesson_For_New", "进入该页面");
        Intent intent = new Intent(context, RecommendCourseForNewComerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_recommend_course_for_new_comer;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        buyView = (TextView) findViewById(AppResources.Id.tvBuy);
        listView = (QueryListView) findViewById(AppResources.Id.qvRecommendCourse);
    }

    @Override
    protected void initViews() {
        // The nav bar may be absent, so the close icon is swapped in only when it exists.
        if (null != getMNavBar()) {
            ImageView imageView = (ImageView) getMNavBar().getBackView();
            imageView.setImageResource(AppResources.ImageRes.close_question);
        }

        View header = LayoutInflater.from(RecommendCourseForNewComerActivity.this)
                .inflate(AppResources.Layout.view_header_recommend_course, null);

        ImageView imageView = (ImageView) header.findViewById(AppResources.Id.ivBanner);
        int width = DisplayUtils.getScreenWidth(this);
        // Keeps the banner at a 750:309 ratio to the screen width; for example, a width of 1080
        // gives 1080 * 309 / 750 = 444.96, which is truncated to 444.
        int height = (int) (1.0 * width * 309 / 750);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;

        // The RecommendCourseList is the data source handed to init, and refresh() is called only
        // after the list view is wired to it.
        RecommendCourseList listAdapter = new RecommendCourseList();
        adapter = new RecommendCourseAdapter(RecommendCourseForNewComerActivity.this, listAdapter);
        adapter.setOnPriceListener(this);

        listView.disableRefresh();
        ((ListView)listView.getRefreshableView()).addHeaderView(header);
        listView.init(listAdapter, adapter);
        listAdapter.refresh();
    }

    @Override
    protected void registerListeners() {
        if (null != getMNavBar()) {
            getMNavBar().getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick(view);
                }
            });
        }

        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyClick(view);
            }
        });
    }

    void onBackClick(View view) {
        handleBack();
    }


    void onBuyClick(View view) {
        EventTracker.onEvent(RecommendCourseForNewComerActivity.this, "Lesson_For_New", "购买课程-点击");
        purchaseCourse();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Shared by the nav-bar back button and the system back key.
     */
    private void handleBack() {
        if (paid) {
            finish();
        } else {
            // The dialog cannot be cancelled, so the user has to choose. Only the cancel button,
            // labelled "close", passes false and finishes the page; the confirm button, labelled
            // "go on", keeps the user on the page.
            ConfirmDialog.show(this.getString(AppResources.StringRes.exclusive_close_tip),
                    RecommendCourseForNewComerActivity.this, confirm -> {
                if (!confirm) {
                    EventTracker.onEvent(RecommendCourseForNewComerActivity.this,
                            "Lesson_For_New",
                            "弹窗确认退出该页面");
                    finish();
                }
            }).setConfirmText(getString(AppResources.StringRes.exclusive_goon))
                    .setCancelText(getString(AppResources.StringRes.exclusive_close))
                    .setCancelable(false);
        }
    }

    @Override
    public void onPriceLoaded(String priceText, String priceValue) {
        // For a priceText of "99", the button reads the prompt followed by "(￥99)". priceValue
        // must be numeric, because Float.valueOf throws NumberFormatException on other text.
        String prompt = getString(AppResources.StringRes.buy_course_confirm_prompt);
        String priceName = "(￥" + priceText + ")";
        String buttonText = prompt + priceName;
        buyView.setText(buttonText);
        this.price = Float.valueOf(priceValue);
    }

    /**
     * Does nothing when no course is selected. It always buys at the first entry of the course's
     * price list, so a course with an empty price list would fail at get(0).
     */
    private void purchaseCourse() {
        final Course course = adapter.getSelectedCourse();
        if (null != course) {
            CourseApi2.buyCourse(RecommendCourseForNewComerActivity.this,
                    new CoursePurchaseInfo(course.getId(), course.getType(),
                    null, price,
                    (CoursePrice) course.getPrices().get(0), 0,
                            0L, false),
                    CourseChannel.kNewUserRecommend,
                    new UserProfile(course.getOwner()),
                    null,
                    task -> {
                // Only success is handled; a failed purchase leaves the page open and paid stays
                // false.
                if (task.result.success) {
                    EventTracker.onEvent(RecommendCourseForNewComerActivity.this,
                            "Lesson_For_New", "购买课程-成功");
                    paid = true;

                    ScheduleOption option = new ScheduleOption(new UserProfile(course.getOwner()));
                    option.courseType = course.getType();
                    option.courseId = course.getId();
                    OtherScheduleTableActivity.start(RecommendCourseForNewComerActivity.this, option);
                    finish();
                }
            }, new CourseApi2.RechargeListener() {
                @Override
                public void onNeedRecharge(double price) {
                    RechargeActivity.startForResult(
                            RecommendCourseForNewComerActivity.this,
                            price,
                            1000);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a recharge that returns RESULT_OK retries, and purchaseCourse() reads the currently
        // selected course again at that point.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                purchaseCourse();
            }
        }
    }
}
