/*
 * Shows the invite screen after a group purchase, using the course and group-buy info passed as
 * serializable extras, and offers several share channels through one ShareHelper. When invitations
 * are still open it shows how many remain and a countdown that a Runnable refreshes every 500 ms
 * from the expiry time. When none remain it shows the completed state and starts no countdown. The
 * nav bar's right action opens the group-buy rules page.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.GroupBuyInfo;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.talk.baseui.config.ContentUrl;
import com.obvalia.utils.TimeUtils;

public class CourseGroupBuyShareActivity extends BaseActivity implements View.OnClickListener {

    private GroupBuyInfo groupBuyInfo;
    private ShareHelper shareHelper;
    private Course course;
    private TextView rendaVelShareButton;

    private TextView titleView;
    private TextView tipView;
    private TextView inviteCountView;
    private TextView timeView;

    /**
     * Redraws the countdown, then removes any pending copy of itself before reposting, so each run
     * leaves exactly one pending refresh. It is posted on timeView the first time and on
     * inviteCountView after that, so both views must be attached.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            timeView.setText(getString(R.string.course_group_invite_time, formatCountdown()));
            inviteCountView.removeCallbacks(countdownTask);
            inviteCountView.postDelayed(countdownTask, 500);
        }
    };

    /**
     * Logs page entry before launching, and opens the screen for a result with the caller's
     * request code.
     */
    public static void start(Activity activity, Course course, GroupBuyInfo groupBuyInfo, int requestCode) {
        EventTracker.onEvent(activity, "Group_Invite", "页面进入");
        Intent intent = new Intent(activity, CourseGroupBuyShareActivity.class);
        intent.putExtra("group_buy_info", groupBuyInfo);
        intent.putExtra("course", course);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_course_group_buy;
    }

    /**
     * Either extra being null makes initData report failure, and the ShareHelper is not created in
     * that case.
     */
    @Override
    protected boolean initData() {
        course = (Course) getIntent().getSerializableExtra("course");
        if (course == null) {
            return false;
        }
        groupBuyInfo = (GroupBuyInfo) getIntent().getSerializableExtra("group_buy_info");
        if (groupBuyInfo == null) {
            return false;
        }
        shareHelper = new ShareHelper(this);
        return true;
    }

    @Override
    protected void getViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        tipView = (TextView) findViewById(R.id.tvTip);
        inviteCountView = (TextView) findViewById(R.id.tvCount);
        timeView = (TextView) findViewById(R.id.tvTime);
        rendaVelShareButton = (TextView) findViewById(R.id.tvShareRendaVel);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.course_group_title));
        getMNavBar().setRightTextColor(getResources().getColor(R.color.text_color_clickable));

        // A left count of 0 means the group is full: the timer and count are hidden and the
        // countdown is never posted.
        if (groupBuyInfo.getLeftCount() == 0) {
            titleView.setText(getString(R.string.course_group_success));
            tipView.setText(getString(R.string.course_group_success_tip));
            timeView.setVisibility(View.GONE);
            inviteCountView.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.course_group_buy_success));
            tipView.setText(getString(R.string.course_group_invite_tip));
            timeView.setVisibility(View.VISIBLE);
            inviteCountView.setVisibility(View.VISIBLE);
            inviteCountView.setText(getString(R.string.course_group_invite_left, groupBuyInfo.getLeftCount()));
            timeView.post(countdownTask);
        }

        // The copy-link entry stays INVISIBLE, which keeps its space in the layout.
        findViewById(R.id.tvShareCopyLink).setVisibility(View.INVISIBLE);
        ShareUtils.setGroupBuyShareContent(shareHelper, "", course, groupBuyInfo == null ? 0 : groupBuyInfo.getGroupId());
        // The RendaVel share button's top icon comes from AppController's round share logo.
        rendaVelShareButton.setCompoundDrawablesWithIntrinsicBounds(0,
                AppController.controller().appShareLogoRoundResId(), 0, 0);
    }

    /**
     * Builds the remaining-time text: an optional day part from TimeUtils.daysBetween (plural unit
     * above 1, singular unit at 1, omitted below 1), then hours, minutes and seconds. Expiry is
     * treated as seconds and scaled by 1000 to compare with the current time in milliseconds.
     */
    private String formatCountdown() {
        String who = "";
        long nowTime = System.currentTimeMillis();

        int day_far_now = TimeUtils.daysBetween(groupBuyInfo.getExpireTime() * 1000L,
                nowTime);
        if (day_far_now > 1) {
            who += " " + day_far_now + getString(R.string.days_unit);
        } else if (day_far_now > 0) {
            who += " " + day_far_now + getString(R.string.day_unit);
        }

        // Remaining time to expiry (zero once passed), reduced modulo one day and turned into
        // seconds: 90061 s gives 3661 s, shown as 01:01:01 after the day part.
        long timeleft = Math.max(0L, groupBuyInfo.getExpireTime() * 1000L - nowTime) % (1
                * 24 * 3600000) / 1000;
        // Hours appear only from 3600 s on and are zero-padded below 10. For 125 s they are
        // skipped, giving minutes 02 and seconds 05, so "02:05".
        if (timeleft >= 3600) {
            if ((timeleft / 3600) > 9) {
                who += (timeleft / 3600) + ":";
            } else {
                who += "0" + (timeleft / 3600) + ":";
            }
        }

        // Minutes are always written, with "00:" below 60 seconds, so 59 s gives "00:59".
        timeleft = timeleft % 3600;
        if (timeleft >= 60) {
            if (timeleft / 60 > 9) {
                who += (timeleft / 60) + ":";
            } else {
                who += "0" + (timeleft / 60) + ":";
            }
        } else {
            who += "00:";
        }

        // Seconds are padded to two digits: 7 gives "07".
        timeleft = timeleft % 60;
        if (timeleft > 9) {
            who += timeleft;
        } else {
            who += "0" + timeleft;
        }
        return who;
    }

    /**
     * Every share view, including the RendaVel button already held in a field, routes to onClick.
     */
    @Override
    protected void registerListeners() {
        findViewById(R.id.tvShareRendaVel).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatCircle).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatFriend).setOnClickListener(this);
        findViewById(R.id.tvShareSina).setOnClickListener(this);
        findViewById(R.id.tvShareQQZone).setOnClickListener(this);
        findViewById(R.id.tvShareQQFriend).setOnClickListener(this);
    }

    @Override
    protected void onNavBarRightViewClick() {
        EventTracker.onEvent(this, "Group_Invite", "团购规则点击");
        WebViewActivity.open(this, ContentUrl.kGroupBuyRule.url());
    }

    /**
     * The share-channel event is logged for any click before dispatch. Each share view sends its
     * own channel code to shareHelper.onEditItemSelected, and an id that matches no share view
     * only logs the event.
     */
    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();

        EventTracker.onEvent(this, "Group_Invite", "点击所有分享渠道");
        if (R.id.tvShareRendaVel == id) {
            this.shareHelper.onEditItemSelected(7);
        } else if (R.id.tvShareWeChatCircle == id) {
            this.shareHelper.onEditItemSelected(2);
        } else if (R.id.tvShareWeChatFriend == id) {
            this.shareHelper.onEditItemSelected(1);
        } else if (R.id.tvShareSina == id) {
            this.shareHelper.onEditItemSelected(3);
        } else if (R.id.tvShareQQZone == id) {
            this.shareHelper.onEditItemSelected(4);
        } else if (R.id.tvShareQQFriend == id) {
            this.shareHelper.onEditItemSelected(5);
        }
    }

}
