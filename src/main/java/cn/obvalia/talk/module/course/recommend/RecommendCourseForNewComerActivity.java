/*
 * Screen for newly registered users that shows a banner header above a queried list of recommended
 * courses and a buy button whose label follows the selected course. The adapter reports each
 * selection through onCourseSelected, which relabels the button and stores the parsed full price
 * that buyCourse later sends. Buying goes through CourseTrade. When a recharge is needed, the
 * recharge page is opened for a result, and a successful return retries the purchase. A successful
 * purchase opens the teacher's schedule for that course and closes this screen. Leaving before a
 * purchase asks for confirmation in a dialog, whether the user presses the back key or the
 * navigation bar's back view.
 */
package cn.obvalia.talk.module.course.recommend;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.utils.dialog.SDAlertDlg;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.model.BuCourseParams;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.talk.baseservice.course.Channel;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Locale;

@Route(path = "/talk/recommend/course/for/fresher", name = "为新注册用户推荐课程")
public class RecommendCourseForNewComerActivity extends BaseActivity implements
        RecommendCourseAdapter.OnCourseClickListener {

    private TextView buyButton;
    private RecommendCourseAdapter adapter;
    private QueryListView courseList;
    /**
     * Set only once a purchase succeeds. When it is true, exitPage closes the screen without
     * asking.
     */
    private boolean purchased = false;
    /**
     * Holds the value last parsed in onCourseSelected, which is the full price rather than the
     * discounted one. It stays 0 until the first selection.
     */
    private float price;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend_course_for_new_comer;
    }

    @Override
    protected void getViews() {
        buyButton = (TextView) findViewById(R.id.tvBuy);
        courseList = (QueryListView) findViewById(R.id.qvRecommendCourse);

    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.onEvent(this, "Lesson_For_New", "进入该页面");
        return true;
    }

    @Override
    protected void initViews() {

        // The navigation bar's back view gets a close icon instead. The null check skips this when
        // the screen has no navigation bar.
        if (getMNavBar() != null) {
            ((ImageView) getMNavBar().getBackView()).setImageResource(R.drawable.close_question);
        }

        View header = LayoutInflater.from(this).inflate(R.layout.view_header_recommend_course, null);
        ImageView mIvBanner = (ImageView) header.findViewById(R.id.ivBanner);
        // Banner keeps a 750:309 aspect ratio across the screen width
        int height = (int) (AndroidPlatformUtil.getScreenWidth(this) * 1.0 * 309 / 750);
        // For example, a screen 1080 px wide gives 1080 * 309 / 750 = 444.96, which is truncated
        // to 444.
        mIvBanner.getLayoutParams().height = height;

        // The same list instance backs both the adapter and the query view, which keeps the
        // adapter's cast to RecommendCourseList valid. refresh starts the first load.
        XCQueryList<Course> queryList = new RecommendCourseList();
        adapter = new RecommendCourseAdapter(this, queryList);
        adapter.setOnCourseClickListener(this);
        // Header is added before setQuery so it is in place before the adapter is attached.
        courseList.getRefreshableView().addHeaderView(header);
        courseList.setQuery(queryList, adapter);
        queryList.refresh();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // 1000 is the request code used when the recharge page is opened in onRechargeAmount.
            // A successful return re-runs the purchase for the course that is still selected.
            if (requestCode == 1000) {
                buyCourse();
            }
        }
    }

    @Override
    protected void registerListeners() {
        if (getMNavBar() != null) {
            getMNavBar().getBackView().setOnClickListener(this::onBackClick);
        }
        buyButton.setOnClickListener(this::onBuyClick);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through exitPage instead of finishing directly, so it gets the same
        // confirmation as the navigation bar's back view.
        exitPage();
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        exitPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBuyClick(View v) {
        UMAnalyticsHelper.onEvent(this, "Lesson_For_New", "购买课程-点击");
        buyCourse();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void buyCourse() {
        Course course = adapter.getSelectedCourse();
        // No course is selected until the adapter binds row 0, so a tap before then does nothing.
        if (course == null) {
            return;
        }
        // The first extended price is used, so the course must have at least one or get(0) throws.
        // The price sent is the full price last stored by onCourseSelected.
        CourseTrade.buyCourse(this, new BuCourseParams(course.getCourseId(),
                        course.getCourseType(), null, price, (ExtendPrice) course.getExtendPrices().get(0), 0, 0, false),
                Channel.kNewUserRecommend, new ServicerProfile(course.getTeacher()), null,
                (httpTask) -> {
                    if (httpTask.result.success) {
                        UMAnalyticsHelper.onEvent(this, "Lesson_For_New", "购买课程-成功");
                        // Marking the purchase lets any later exit skip the confirmation dialog.
                        // The teacher's schedule for the bought course is then opened and this
                        // screen closes.
                        purchased = true;
                        OtherScheduleTableOption option = new OtherScheduleTableOption(new ServicerProfile(course.getTeacher()));
                        option.courseId = course.getCourseId();
                        option.courseType = (course.getCourseType());
                        ARouter.getInstance().build("/talk/schedule/activity/otherscheduletable").withSerializable("option", option).navigation();
                        finish();
                    }
                },
                new CourseTrade.OnBuyCourseRecharge() {
                    @Override
                    public void onRecharge() {

                    }

                    @Override
                    public void onRechargeAmount(double v) {
                        // Opens the recharge page with amount v for a result under request code
                        // 1000, which onActivityResult handles.
                        ARouter.getInstance().build("/pay/recharge/activity").withDouble("amount", v).navigation(RecommendCourseForNewComerActivity.this, 1000);
                    }
                });
    }

    private void onExitConfirmed(boolean cancel) {
        // The screen closes only when the dialog callback's flag is false.
        if (!cancel) {
            UMAnalyticsHelper.onEvent(this, "Lesson_For_New", "弹窗确认退出该页面");
            finish();
        }
    }

    private void exitPage() {
        if (purchased) {
            finish();
        } else {
            SDAlertDlg.showMessageDialog(getString(R.string.exclusive_close_tip), this, this::onExitConfirmed)
                    .setConfirmText(getString(R.string.exclusive_goon))
                    .setCancelText(getString(R.string.exclusive_close))
                    .setCancelOnBlankTouch(false);
        }
    }

    @Override
    public void onCourseSelected(String price, String priceString) {
        // For example, a discounted price of "50" makes the label the prompt text followed by
        // "(￥50)".
        buyButton.setText(String.format(Locale.getDefault(), "%s(￥%s)", getString(R.string.buy_course_confirm_prompt), price));

        // Float.valueOf throws NumberFormatException if the formatted text is not numeric. For
        // example, "150" becomes 150.0f, and this full price is what buyCourse passes to
        // BuCourseParams.
        this.price = Float.valueOf(priceString);
    }


}
