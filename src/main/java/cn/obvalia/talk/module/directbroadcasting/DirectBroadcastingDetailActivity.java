/*
 * Shows the detail page of one live broadcast room: cover, title, price, status, a join, buy or
 * playback button, and a pager with a comment tab and, for non-single rooms, a schedule tab. The
 * room arrives either as a serialized RoomInfo or only as an id, and onCreate calls queryDetail,
 * whose response fills or refreshes roomInfo, enrollStatus and the user profiles before
 * refreshViews pushes them into the views and fragments. The join button, the playback icon, the
 * click handlers and the pay callbacks all branch on the same shared state: roomInfo,
 * enrollStatus, isOwner and needPay. A successful purchase sets enrollStatus to 1 and marks the
 * room bought locally before playback or sharing starts. Comments are typed in the CommentView and
 * handed to the comment fragment, and bus events drive comment input, deletion, lesson playback
 * and live-state changes of the button.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.network.upload.UploadCallback;
import cn.cydevex.ui.widget.MessageDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.core.comment.Comment;
import cn.weldalor.core.upload.ImageUploader;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.coupon.model.Coupon;
import cn.obvalia.talk.module.coupon.model.CouponManager;
import cn.obvalia.talk.module.directbroadcasting.api.DirectBroadcastingApi;
import cn.obvalia.talk.module.directbroadcasting.dialog.BuyDirectBroadcastingDialog;
import cn.obvalia.talk.module.directbroadcasting.model.DirectBroadcastingLesson;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import cn.obvalia.talk.module.directbroadcasting.model.event.BroadcastEventType;
import cn.obvalia.talk.module.directbroadcasting.model.order.DirectBroadcastingOrder;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.Account;
import com.obvalia.talk.baseui.constants.ContentUrl;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.select.PictureSelectOptions;
import com.obvalia.talk.baseui.utils.comment.CommentView;
import com.obvalia.talk.baseui.utils.comment.api.CommentApi;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routed detail screen that also serves as click listener, data-change listener, order and pay
 * callback, and comment input listener, so purchase and comment results all come back to this one
 * instance and update its fields directly.
 */
@Route(
    path = "/talk/directbroadcasting/detail"
)
public class DirectBroadcastingDetailActivity extends BaseActivity implements View.OnClickListener, DataChangeNotifier.DataChangeListener, DirectBroadcastingOrder.OrderCallback, DirectBroadcastingApi.PayListener, CommentView.CommentViewListener {
    private ViewPagerFixed viewPager;
    private ViewPagerIndicator indicator;
    private View indicatorDivider;
    /**
     * Two tab titles, filled in initData; fragments starts with the same length, but updateTabs
     * may later replace that array with a one-element one.
     */
    private String[] titles = new String[2];
    private Fragment[] fragments = new Fragment[titles.length];
    private android.support.v4.app.q pagerAdapter;
    private QueryListView qlComments;
    private CommentView commentView;
    /**
     * Set when a comment submit succeeds and cleared by onDataChanged, so the comment list scrolls
     * only once per submitted comment.
     */
    private boolean scrollToComment = false;
    /**
     * Created with the activity, so posted runnables run on the thread that built it, which lets
     * onDataChanged touch the list view.
     */
    private Handler handler = new Handler();
    /**
     * Null when the screen was opened by id only, until queryDetail's response creates it; most
     * helpers guard on null for that reason.
     */
    private RoomInfo roomInfo;
    /**
     * When true, updateJoinButton keeps the join button hidden for rooms without a playback.
     */
    private boolean hidePanel = false;
    private ImageView imvPreface;
    private View vgStartTime;
    private TextView tvStartTime;
    private TextView tvEnrolled;
    private ImageView imvPlayBack;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvDuration;
    private TextView tvStartTime2;
    private Button btnShare;
    private DirectBroadcastingOrder orderManager;
    private Account account;
    private Button btJoinRoom;
    private TextView tvPrompt;
    /**
     * Enroll value from the detail response: 1 is treated as enrolled and 0 as able to enroll; the
     * buy callbacks set it to 1 on success.
     */
    private int enrollStatus;
    /**
     * Lesson chosen in invokeStartPlayback, kept so paySuccess can launch the same lesson once the
     * asynchronous order completes.
     */
    private long playbackLessonId;
    private long roomId;
    /**
     * Passed on to every buy call; it is only set by the id-based open, so it stays 0 when the
     * screen is opened with a RoomInfo.
     */
    private long referId;
    /**
     * Makes the page-enter analytics event fire once per activity instance, even though
     * queryDetail can run again after editing.
     */
    private boolean pageEnterReported = false;

    /**
     * Opens the page with only an id, so the header is blank until queryDetail returns; hidePanel
     * is always false on this path.
     */
    public static void open(Context context, long roomId, long referId) {
        Intent intent = new Intent(context, DirectBroadcastingDetailActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("hidePanel", false);
        intent.putExtra("refer_id", referId);
        context.startActivity(intent);
    }

    public static void open(Context context, RoomInfo roomInfo) {
        open(context, roomInfo, false);
    }

    /**
     * Sends the full RoomInfo as a serializable extra so the header can be drawn before the detail
     * request returns.
     */
    public static void open(Context context, RoomInfo roomInfo, boolean hidePanel) {
        if (roomInfo.hasPlayback()) {
            AnalyticsHelper.EventTracker.onEvent(context, "playback", "有回放的直播详情页面进入");
        }

        Intent intent = new Intent(context, DirectBroadcastingDetailActivity.class);
        intent.putExtra("broadcasting_info", roomInfo);
        intent.putExtra("hidePanel", hidePanel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch fetches fresh details even when a RoomInfo came with the intent, since that
        // copy may be stale.
        this.queryDetail();
    }

    /**
     * Requests the room detail by the RoomInfo id when present, else by the intent id. The "ent"
     * block supplies enrollStatus, the room info and the enroller ids; the "ext" block supplies
     * user profiles keyed by user id, and the owner's profile gets the course count and becomes
     * the room owner. A failed request only shows the error toast and leaves the current views.
     */
    private void queryDetail() {
        DirectBroadcastingApi.queryRoomDetail(this, this.roomInfo == null ? this.roomId : this.roomInfo.getRoomId(), (task) -> {
            if (task.result.success) {
                ArrayList<Long> enrollUsers = new ArrayList<>();
                HashMap<Long, UserProfile> userProfile = new HashMap<>();
                JSONObject entJson;
                int i;
                if (task.result.data.has("ent")) {
                    entJson = task.result.data.optJSONObject("ent");
                    this.enrollStatus = entJson.optInt("enroll");
                    // On the id-only path this is where roomInfo first exists, so the playback
                    // analytics event that open(Context, RoomInfo, boolean) fires up front is
                    // fired here instead.
                    if (this.roomInfo == null) {
                        this.roomInfo = new RoomInfo();
                        this.roomInfo.parse(entJson.optJSONObject("info"));
                        if (this.roomInfo.hasPlayback()) {
                            AnalyticsHelper.EventTracker.onEvent(this, "playback", "有回放的直播详情页面进入");
                        }
                    } else {
                        this.roomInfo.parse(entJson.optJSONObject("info"));
                    }

                    if (entJson.has("enrollers")) {
                        JSONArray enrollersJson = entJson.optJSONArray("enrollers");
                        if (enrollersJson != null && enrollersJson.length() > 0) {
                            // Enroller ids are copied in response order and handed to the comment
                            // fragment through refreshViews.
                            for(i = 0; i < enrollersJson.length(); ++i) {
                                enrollUsers.add(enrollersJson.optLong(i));
                            }
                        }
                    }
                }

                if (task.result.data.has("ext")) {
                    entJson = task.result.data.optJSONObject("ext");
                    if (entJson != null && entJson.has("users")) {
                        JSONArray usersArray = entJson.optJSONArray("users");
                        if (usersArray != null && usersArray.length() > 0) {
                            for(i = 0; i < usersArray.length(); ++i) {
                                UserProfile profile = (new UserProfile()).parse(usersArray.optJSONObject(i));
                                userProfile.put(profile.getUserId(), profile);
                            }
                        }
                    }

                    // Looks up the owner among the returned profiles; if the owner is absent,
                    // setOwner receives null and the curriculum count is skipped.
                    UserProfile profile = (UserProfile)userProfile.get(this.roomInfo.getOwnerId());
                    if (profile != null) {
                        profile.setCurriculumCount(entJson.optInt("curriculumcn"));
                    }

                    this.roomInfo.setOwner(profile);
                }

                // refreshViews runs even when neither block was present, and it does nothing while
                // roomInfo is still null.
                this.refreshViews(userProfile, enrollUsers);
                if (!this.pageEnterReported) {
                    this.pageEnterReported = true;
                    // Type 1 rooms are reported under the series-class event, every other type
                    // under the single-cast event.
                    if (this.roomInfo.getType() == 1) {
                        AnalyticsHelper.EventTracker.onEvent(this, "Series_Live_Class", "页面进入");
                    } else {
                        AnalyticsHelper.EventTracker.onEvent(this, "tab_live_cast_detail", "页面进入");
                    }
                }
            } else {
                ToastUtil.show(task.result.errorMessage());
            }

        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_direct_broadcasting_detail;
    }

    /**
     * Reads the intent extras and returns false when neither a RoomInfo nor a nonzero room id was
     * given, since queryDetail would then have no room to fetch.
     */
    @Override
    protected boolean initData() {
        this.hidePanel = this.getIntent().getBooleanExtra("hidePanel", false);
        this.roomInfo = (RoomInfo)this.getIntent().getSerializableExtra("broadcasting_info");
        this.roomId = this.getIntent().getLongExtra("room_id", 0L);
        this.referId = this.getIntent().getLongExtra("refer_id", 0L);
        if (this.roomInfo == null && this.roomId == 0L) {
            return false;
        } else {
            this.pageEnterReported = false;
            this.orderManager = AppInstances.getDirectBroadcastingOrder();
            this.account = AppInstances.getAccount();
            this.playbackLessonId = 0L;
            this.titles[0] = this.getString(R.string.live_schedule_detail);
            this.titles[1] = this.getString(R.string.live_schedule_title);
            return true;
        }
    }

    @Override
    protected void getViews() {
        this.qlComments = (QueryListView)this.findViewById(R.id.qlComments);
        this.commentView = (CommentView)this.findViewById(R.id.cvComment);
        this.viewPager = (ViewPagerFixed)this.findViewById(R.id.id_stickynavlayout_viewpager);
        this.indicator = (ViewPagerIndicator)this.findViewById(R.id.id_stickynavlayout_indicator);
        this.indicatorDivider = this.findViewById(R.id.viewIndicatorDivider);
        // The comment fragment receives both the possibly null RoomInfo and the id, and later gets
        // the full info through updateCommentFragment.
        this.fragments[0] = DirectBroadcastingCommentFragment.newInstance(this.roomInfo, this.roomId);
        this.fragments[1] = DirectBroadcastingIntroFragment.newInstance();
        this.btJoinRoom = (Button)this.findViewById(R.id.btJoinRoom);
        this.tvPrompt = (TextView)this.findViewById(R.id.tvPrompt);
        this.tvStartTime = (TextView)this.findViewById(R.id.tvStartTime);
        this.tvStartTime2 = (TextView)this.findViewById(R.id.tvStartTime2);
        this.tvTitle = (TextView)this.findViewById(R.id.tvTitle);
        this.imvPreface = (ImageView)this.findViewById(R.id.imvPreface);
        this.tvDuration = (TextView)this.findViewById(R.id.tvDuration);
        this.tvPrice = (TextView)this.findViewById(R.id.tvPrice);
        this.tvEnrolled = (TextView)this.findViewById(R.id.tvEnrolled);
        this.vgStartTime = this.findViewById(R.id.vgStartTime);
        this.imvPlayBack = (ImageView)this.findViewById(R.id.imvPlayBack);
        this.btnShare = (Button)this.findViewById(R.id.btnShare);
    }

    @Override
    protected void initViews() {
        // 8 is View.GONE; the prompt text stays hidden on this screen.
        this.tvPrompt.setVisibility(8);
        // Draws whatever RoomInfo came with the intent; on the id-only path this does nothing
        // until queryDetail calls it again.
        this.refreshViews((HashMap)null, (ArrayList)null);
        // The photo button is hidden, so comments are posted with text or voice only.
        this.commentView.setAddPhotoVisible(false);
        this.indicator.setTitles(this.titles);
        this.indicator.setIndicatorColor(this.getResources().getColor(R.color.main_yellow));
        // The adapter reads the fragments field on every call, so after updateTabs shrinks the
        // array to one element the count drops to 1 and the schedule tab disappears.
        this.pagerAdapter = new android.support.v4.app.q(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return DirectBroadcastingDetailActivity.this.fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return DirectBroadcastingDetailActivity.this.fragments[position];
            }
        };
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0, true);
        this.commentView.setVisibility(View.VISIBLE);
        this.updateRoomViews((HashMap)null, (ArrayList)null);
    }

    /**
     * Fills the header views from roomInfo and then updates status, playback icon, tabs and the
     * comment fragment; with a null roomInfo nothing changes. The users and enroller list may be
     * null, as in the calls from initViews.
     */
    private void updateRoomViews(HashMap<Long, UserProfile> users, ArrayList<Long> enrollUsers) {
        if (this.roomInfo != null) {
            // 8 is View.GONE and 0 is View.VISIBLE; free rooms hide the share button.
            if (this.roomInfo.isFree()) {
                this.btnShare.setVisibility(8);
            } else {
                this.btnShare.setVisibility(0);
            }

            AppInstances.getImageLoader().loadImage(this.roomInfo.getCoverUrl(), this.imvPreface);
            this.tvTitle.setText(this.roomInfo.getTitle());
            // Type 1 rooms show lesson count plus duration, for example 5 lessons and the duration
            // value in one formatted string; other types show the duration followed by the minutes
            // unit.
            if (this.roomInfo.getType() == 1) {
                this.tvDuration.setText(this.getString(R.string.live_schedule_lesson_count2, new Object[]{this.roomInfo.getLessonCount(), this.roomInfo.getDuration()}));
            } else {
                this.tvDuration.setText(this.roomInfo.getDuration() + this.getString(R.string.mins_unit));
            }

            if (this.roomInfo.isFree()) {
                this.tvPrice.setText(this.getString(R.string.free));
                this.tvPrice.setTextColor(this.getResources().getColor(R.color.main_green));
            } else {
                this.tvPrice.setText(this.getString(R.string.rmb_unit) + this.roomInfo.getPrice());
                this.tvPrice.setTextColor(this.getResources().getColor(R.color.main_yellow));
            }

            this.tvEnrolled.setShadowLayer(1.0F, 0.0F, 2.0F, this.getResources().getColor(R.color.black_40));
            if (this.roomInfo.isEnrolled()) {
                this.tvEnrolled.setVisibility(View.VISIBLE);
            } else {
                this.tvEnrolled.setVisibility(View.GONE);
            }

            if (this.roomInfo.hasPlayback()) {
                this.tvStartTime2.setVisibility(View.VISIBLE);
            } else {
                this.tvStartTime2.setVisibility(View.GONE);
            }

            this.updateStatusViews();
            this.updatePlaybackIcon();
            this.updateTabs();
            this.updateCommentFragment(users, enrollUsers);
        }
    }

    /**
     * Forwards the room state to the comment fragment only while slot 0 still holds that fragment
     * type, passing enrollStatus == 1 as the enrolled flag.
     */
    private void updateCommentFragment(HashMap<Long, UserProfile> users, ArrayList<Long> enrollUsers) {
        if (this.fragments != null && this.fragments[0] != null && this.fragments[0] instanceof DirectBroadcastingCommentFragment) {
            ((DirectBroadcastingCommentFragment)this.fragments[0]).updateRoomInfo(this.roomInfo, users, enrollUsers, this.enrollStatus == 1);
        }

    }

    /**
     * Type 0 keeps only the comment fragment and hides the indicator; any other type shows both
     * tabs and gives the schedule fragment the current RoomInfo.
     */
    private void updateTabs() {
        if (this.roomInfo.getType() == 0) {
            // A single lesson has no schedule tab
            this.indicatorDivider.setVisibility(8);
            this.indicator.setVisibility(8);
            Fragment[] fragment = new Fragment[]{this.fragments[0]};
            this.fragments = fragment;
            // The adapter is still null on the first call from initViews, so the notify is skipped
            // and the adapter simply starts with the shortened array.
            if (this.pagerAdapter != null) {
                this.pagerAdapter.notifyDataSetChanged();
            }
        } else {
            this.indicatorDivider.setVisibility(View.VISIBLE);
            this.indicator.setVisibility(View.VISIBLE);
            if (this.fragments != null && this.fragments[1] != null && this.fragments[1] instanceof DirectBroadcastingIntroFragment) {
                ((DirectBroadcastingIntroFragment)this.fragments[1]).setRoomInfo(this.roomInfo);
            }
        }

    }

    @Override
    protected void registerListeners() {
        this.commentView.setCommentViewListener(this);
        this.btnShare.setOnClickListener(this);
        // onPageSelected on the schedule tab hides the keyboard and the comment input, since
        // typing only applies to the comment tab; selecting the first tab only logs an event.
        this.viewPager.setOnPageChangeListener(new ViewPager.b_2() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DirectBroadcastingDetailActivity.this.indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int index) {
                if (index == 0) {
                    AnalyticsHelper.EventTracker.onEvent(DirectBroadcastingDetailActivity.this, "Series_Live_Class", "课程信息按钮点击");
                } else if (index == 1) {
                    DisplayUtils.hideSoftInput(DirectBroadcastingDetailActivity.this);
                    DirectBroadcastingDetailActivity.this.commentView.setVisibility(8);
                    AnalyticsHelper.EventTracker.onEvent(DirectBroadcastingDetailActivity.this, "Series_Live_Class", "课程安排TAB点击");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Taps on indicator titles beyond the adapter count are ignored, which matters once a type
        // 0 room leaves only one page.
        this.indicator.setOnItemClick((position) -> {
            if (this.pagerAdapter.getCount() > position) {
                this.viewPager.setCurrentItem(position, true);
            }

        });
        this.btJoinRoom.setOnClickListener(this);
        this.imvPlayBack.setOnClickListener(this);
    }

    /**
     * Compares the account id with the owner id, using 0 when roomInfo is null, so a missing room
     * never counts as owned unless the user id is also 0.
     */
    private boolean isOwner() {
        return this.account.getUserId() == (this.roomInfo != null ? this.roomInfo.getOwnerId() : 0L);
    }

    // Paid playback is not offered on the Google Play channel
    private boolean isPlaybackAvailable() {
        // Playback counts as available whenever no payment is needed; for example an owner or an
        // enrolled user always passes, and only a paying viewer on the checked channel is refused.
        return !this.needPay() || !"googleplay".equals(AppInstances.getAppConfig().getChannel());
    }

    /**
     * Payment is needed only for a viewer who is not the owner, not enrolled and facing a non-free
     * room; roomInfo must be non-null here.
     */
    private boolean needPay() {
        return !this.isOwner() && !this.roomInfo.isEnrolled() && !this.roomInfo.isFree();
    }

    /**
     * Shows the icon for a room-level or a lesson-level playback; refreshViews then applies the
     * availability check on top.
     */
    private void updatePlaybackIcon() {
        if (!this.roomInfo.hasPlayback() && !this.roomInfo.hasLessonPlayback()) {
            this.imvPlayBack.setVisibility(View.GONE);
        } else {
            this.imvPlayBack.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses the status badge by precedence: video processing first, then live, then upcoming
     * with its start time, then finished with a playback, and finally ended. A room that is live
     * and still processing video therefore shows the processing badge.
     */
    private void updateStatusViews() {
        this.tvStartTime2.setText(this.getString(R.string.direct_start_at, new Object[]{this.roomInfo.getStartTimeText()}));
        if (this.roomInfo.isVideoProcessing()) {
            this.vgStartTime.setBackgroundResource(R.drawable.bg_direct_broadcasting_status_gray);
            this.tvStartTime.setTextColor(this.getResources().getColor(R.color.color_d0));
            this.tvStartTime.setText(this.getString(R.string.direct_broadcasting_video_processing));
        } else if (this.roomInfo.getStatus() == RoomInfo.RoomStatus.kLive) {
            this.vgStartTime.setBackgroundResource(R.drawable.bg_direct_broadcasting_status_orange);
            this.tvStartTime.setTextColor(this.getResources().getColor(R.color.white));
            this.tvStartTime.setText(this.getString(R.string.direct_broadcasting_live));
        } else if (this.roomInfo.getStatus() != RoomInfo.RoomStatus.kStopped && !this.roomInfo.isFinished()) {
            this.vgStartTime.setBackgroundResource(R.drawable.bg_direct_broadcasting_status_white);
            this.tvStartTime.setTextColor(this.getResources().getColor(R.color.main_yellow));
            this.tvStartTime.setText(this.getString(R.string.direct_start_at, new Object[]{this.roomInfo.getStartTimeText()}));
        } else if (this.roomInfo.hasPlayback()) {
            this.vgStartTime.setBackgroundResource(R.drawable.bg_corner_rb_rt_blue_12d5);
            this.tvStartTime.setTextColor(this.getResources().getColor(R.color.white));
            this.tvStartTime.setText(this.getString(R.string.playback_replay));
        } else {
            this.vgStartTime.setBackgroundResource(R.drawable.bg_direct_broadcasting_status_gray);
            this.tvStartTime.setTextColor(this.getResources().getColor(R.color.color_d0));
            this.tvStartTime.setText(this.getString(R.string.direct_broadcasting_end_btn));
        }

    }

    /**
     * Redraws the header, switches the nav bar image between the owner's more menu and the share
     * icon, and recomputes the join button; it returns early while roomInfo is null.
     */
    private void refreshViews(HashMap<Long, UserProfile> users, ArrayList<Long> enrollUsers) {
        if (this.roomInfo != null) {
            this.updateRoomViews(users, enrollUsers);
            if (this.isOwner()) {
                this.getMNavBar().setRightImageResource(R.mipmap.more);
            } else {
                this.getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
            }

            this.updateJoinButton();
            // This runs after updatePlaybackIcon and overrides its result, so the icon shows only
            // when a playback exists and is available.
            if (this.isPlaybackAvailable() && (this.roomInfo.hasPlayback() || this.roomInfo.hasLessonPlayback())) {
                this.imvPlayBack.setVisibility(View.VISIBLE);
            } else {
                this.imvPlayBack.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rooms with a playback show a buy-playback or start-playback label when playback is
     * available. Otherwise the button is shown only for rooms not stopped, with the panel not
     * hidden, and either not finished or owned by this user. Live rooms or enrollStatus 1 get the
     * enter label, enrollStatus 0 gets the free or paid signup label, and any other value leaves
     * the previous text in place.
     */
    private void updateJoinButton() {
        if (this.roomInfo != null) {
            if (this.roomInfo.hasPlayback()) {
                if (this.isPlaybackAvailable()) {
                    this.btJoinRoom.setVisibility(View.VISIBLE);
                    if (this.needPay()) {
                        this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_buy_playback));
                    } else {
                        this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_start_playback));
                    }
                } else {
                    this.btJoinRoom.setVisibility(View.GONE);
                }
            } else if (this.roomInfo.getStatus() != RoomInfo.RoomStatus.kStopped && !this.hidePanel && (!this.roomInfo.isFinished() || this.isOwner())) {
                this.btJoinRoom.setVisibility(View.VISIBLE);
                if (this.roomInfo.getStatus() != RoomInfo.RoomStatus.kLive && this.enrollStatus != 1) {
                    if (this.enrollStatus == 0) {
                        if (this.roomInfo.isFree()) {
                            this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_buy_free_btn));
                        } else {
                            this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_buy_btn));
                        }
                    }
                } else {
                    this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_enter_btn));
                }
            } else {
                this.btJoinRoom.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; 1000 is the code the edit screen is started with, so a saved
        // edit reloads the detail.
        if (requestCode == 1000 && resultCode == -1) {
            this.queryDetail();
        } else if (-1 == resultCode && requestCode == 1001) {
            // 1001 is the code onRechargeClick passes to the recharge screen, so a finished top-up
            // repeats the join click to retry the purchase.
            this.btJoinRoom.performClick();
        }

    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.track(v);
        int id = v.getId();
        // Playback is checked before ownership, so an owner of a room with a playback opens the
        // playback instead of the host screen.
        if (R.id.btJoinRoom == id) {
            if (this.roomInfo != null) {
                if (this.roomInfo.hasPlayback()) {
                    this.invokeStartPlayback(this.roomInfo.getPlaybackLessonId());
                } else if (this.isOwner()) {
                    DirectBroadcastingActivity.start(this, this.roomInfo);
                } else if (this.roomInfo.getStatus() == RoomInfo.RoomStatus.kLive || this.enrollStatus == 1) {
                    DirectBroadcastingPlayerActivity.start(this, this.roomInfo);
                } else if (this.enrollStatus == 0) {
                    AnalyticsHelper.EventTracker.onEvent(this, "tab_live_cast_detail", "点击立即报名");
                    // Signs up through the room purchase API with the room price, free flag, refer
                    // id and coupon scene; on success the button switches to enter and the share
                    // screen opens without a second query.
                    DirectBroadcastingApi.buyRoom(this, this.roomInfo.getPayAmount(), this.roomInfo.isFree(), this.referId, this.roomInfo.getRoomId(), this.roomInfo.getOwnerId(), CouponManager.CouponScene.kBuyDirectBroadcasting, this, (task) -> {
                        if (task.result.success) {
                            if (this.roomInfo.getType() == 1) {
                                AnalyticsHelper.EventTracker.onEvent(this, "Series_Live_Class", "直接点击底部购买");
                            } else {
                                AnalyticsHelper.EventTracker.onEvent(this, "tab_live_cast_detail", "报名成功");
                            }

                            this.enrollStatus = 1;
                            this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_enter_btn));
                            this.openShare();
                        } else {
                            ToastUtil.show(task.result.errorMessage());
                        }

                    });
                }
            }
        } else if (R.id.imvPlayBack == id) {
            // Uses the room's playback lesson, the same one the join button uses for rooms with a
            // playback.
            this.invokeStartPlayback(this.roomInfo.getPlaybackLessonId());
        } else if (R.id.btnShare == id) {
            AnalyticsHelper.EventTracker.onEvent(this, "tab_live_cast_detail", "分享有礼按钮点击");
            DirectBroadcastingShareActivity.start(this, this.roomInfo, 0);
        }

    }

    /**
     * Refuses playback during a call or while this user is broadcasting live. Otherwise it stores
     * the lesson id and either launches playback directly, opens the playback purchase dialog for
     * rooms with a room-level playback, or buys the whole room first when only lesson playbacks
     * exist.
     */
    private void invokeStartPlayback(long lessonId) {
        AnalyticsHelper.EventTracker.onEvent(this, "playback", "点击观看回放");
        if (AppInstances.getCallManager().getCurrentCall() != null) {
            ToastUtil.show(R.string.playback_denied_when_calling);
        } else if (AppInstances.getLiveManager().isLiving()) {
            ToastUtil.show(R.string.playback_denied_when_living);
        } else {
            this.playbackLessonId = lessonId;
            if (this.needPay()) {
                AnalyticsHelper.EventTracker.onEvent(this, "playback", "付费弹窗弹出");
                String refundPrivacy;
                if (this.roomInfo.hasPlayback()) {
                    refundPrivacy = this.getString(R.string.cancel_lesson_tip_1);
                    String refundPrivacyAll = this.getString(R.string.buy_lesson_tip_1, new Object[]{refundPrivacy});
                    BuyDirectBroadcastingDialog.BuyDialogCallback callback = new BuyDirectBroadcastingDialog.BuyDialogCallback() {
                        @Override
                        public void onResult(boolean buy, Coupon selectedCoupon) {
                            if (buy) {
                                // A selected coupon with sub-coupons contributes each sub-coupon
                                // id instead of its own; with no coupon the list stays empty and
                                // the order is placed without discounts.
                                ArrayList<Long> couponIds = new ArrayList<>();
                                if (selectedCoupon != null) {
                                    if (selectedCoupon.hasSubCoupons()) {
                                        for (Coupon itCoupon : selectedCoupon.getSubCoupons()) {
                                            couponIds.add(itCoupon.getCouponId());
                                        }
                                    } else {
                                        couponIds.add(selectedCoupon.getCouponId());
                                    }
                                }
                                // The result comes back through paySuccess, payFailure or
                                // needRecharge on this activity.
                                DirectBroadcastingDetailActivity.this.orderManager.buyPlayback(DirectBroadcastingDetailActivity.this.roomInfo.getRoomId(), DirectBroadcastingDetailActivity.this.referId, couponIds, DirectBroadcastingDetailActivity.this);
                            }

                        }

                        @Override
                        public void onPay(double price) {
                            // Opens recharge for the given price with request code 1001, so the
                            // return path retries the join click.
                            DirectBroadcastingDetailActivity.this.onRechargeClick(price);
                        }

                        @Override
                        public void onTopUp() {
                            // The top-up callback is routed to onRechargeCancel, which only
                            // records an analytics event.
                            DirectBroadcastingDetailActivity.this.onRechargeCancel();
                        }
                    };
                    // The clickable span starts where the refund phrase sits inside the formatted
                    // tip and spans its length, so only that phrase opens onRefundClick.
                    BuyDirectBroadcastingDialog.show(AppController.instance().getString(R.string.playback_pay_title), this.roomInfo.getPayAmount(), true, this.roomInfo.getOwnerId(), this, CouponManager.CouponScene.kBuyDirectBroadcastingPlayback, callback).setButtonColor(R.color.main_green).setTip(true, false, SpanBuilder.buildClickableSpan(refundPrivacyAll.indexOf(refundPrivacy), refundPrivacy.length(), refundPrivacyAll, this.getResources().getColor(R.color.text_color_clickable), true, this::onRefundClick));
                } else {
                    DirectBroadcastingApi.buyRoom(this, this.roomInfo.getPayAmount(), this.roomInfo.isFree(), this.referId, this.roomInfo.getRoomId(), this.roomInfo.getOwnerId(), CouponManager.CouponScene.kBuyDirectBroadcasting, this, (task) -> {
                        if (task.result.success) {
                            AnalyticsHelper.EventTracker.onEvent(this, "Series_Live_Class", "点击观看回放后购买（成功才算）");
                            this.enrollStatus = 1;
                            this.btJoinRoom.setText(this.getString(R.string.direct_broadcasting_enter_btn));
                            // The retry happens once the buy succeeds; the room is marked bought
                            // locally so needPay lets the chosen lesson play.
                            this.roomInfo.markBought();
                            // Retries with the same lesson id after the room has been marked
                            // bought.
                            this.invokeStartPlayback(lessonId);
                        } else {
                            ToastUtil.show(task.result.errorMessage());
                        }

                    });
                }
            } else {
                // Nothing to pay, so the chosen lesson opens at once.
                DirectBroadcastingPlaybackActivity.launch(this, this.roomInfo, lessonId);
            }

        }
    }

    /**
     * Opens the refund rules page in the in-app web view; used as the click handler of the refund
     * phrase in the purchase dialog.
     */
    final void onRefundClick(View view) {
        WebViewActivity.open(this, ContentUrl.kRefundRoleUrl.value());
    }

    /**
     * Dispatches bus events by type; types handled here never reach the base class, and any
     * unmatched type is passed to super.
     */
    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        if (PhotoEventTypes.kInnerPhotoSelected == eventMessage.getType()) {
            ArrayList<String> images = (ArrayList)eventMessage.getData();
            this.commentView.setImage(images);
        } else if (eventMessage.getType() == DirectBroadcastingEventType.kStartComment) {
            Comment comment = (Comment)eventMessage.getData();
            if (comment != null) {
                this.commentView.setCurrentComment(comment);
            }

            this.btJoinRoom.setVisibility(8);
            this.commentView.setVisibility(0);
            this.commentView.showInputKeyboard(this);
        } else if (eventMessage.getType() == DirectBroadcastingEventType.kDeleteComment) {
            Comment comment2 = (Comment)eventMessage.getData();
            if (comment2 != null) {
                this.showDeleteCommentDialog(comment2);
            }
        } else {
            long lessonId;
            if (eventMessage.getType() != DirectBroadcastingEventType.kStartPlayback) {
                // While the user's own live broadcast is running or closing the join button is
                // disabled; once closed it is enabled again with the enter label.
                if (eventMessage.getType() == DirectBroadcastingEventType.kLivePlaying) {
                    this.btJoinRoom.setEnabled(false);
                    this.btJoinRoom.setText(R.string.direct_broadcasting_playing);
                    Logger.log("直播进行中。。。");
                } else if (eventMessage.getType() == DirectBroadcastingEventType.kLiveClosing) {
                    this.btJoinRoom.setEnabled(false);
                    this.btJoinRoom.setText(R.string.direct_broadcasting_closing);
                    Logger.log("直播关闭中。。。");
                } else if (eventMessage.getType() == DirectBroadcastingEventType.kLiveClosed) {
                    this.btJoinRoom.setEnabled(true);
                    this.btJoinRoom.setText(R.string.direct_broadcasting_enter_btn);
                    Logger.log("直播已关闭。。。");
                } else {
                    super.onEventMainThread(eventMessage);
                }
            } else {
                // The event data must be a Long lesson id.
                lessonId = (Long)eventMessage.getData();
                // Only start playback for a lesson that belongs to this room
                if (this.roomInfo.getLessons() != null) {
                    Iterator<DirectBroadcastingLesson> iterator = this.roomInfo.getLessons().iterator();

                    while(true) {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        DirectBroadcastingLesson lesson = (DirectBroadcastingLesson)iterator.next();
                        if (lesson.getLessonId() == lessonId) {
                            this.invokeStartPlayback(lessonId);
                            break;
                        }
                    }
                }

                // This event is logged even when the lesson id matched none of the room's lessons
                // and no playback started.
                AnalyticsHelper.EventTracker.onEvent(this, "Series_Live_Class", "观看回放按钮点击（课程安排内）");
            }
        }

    }

    @Override
    public void onRechargeClick(double price) {
        AnalyticsHelper.EventTracker.onEvent(this, "tab_live_cast_detail", "去充值按钮点击");
        RechargeActivity.startForResult(this, price, 1001);
    }

    @Override
    public void onRechargeCancel() {
        AnalyticsHelper.EventTracker.onEvent(this, "tab_live_cast_detail", "去充值情况下取消按钮点击");
    }

    /**
     * The owner gets share, edit and delete options matched by their localized labels; everyone
     * else goes straight to sharing.
     */
    @Override
    protected void onNavBarRightViewClick() {
        if (this.isOwner()) {
            ArrayList<String> arrayActionSheetItems = new ArrayList<>();

            String share = this.getString(R.string.direct_broadcasting_share);
            String edit = this.getString(R.string.direct_broadcasting_edit);
            String delete = this.getString(R.string.delete);
            arrayActionSheetItems.add(share);
            arrayActionSheetItems.add(edit);
            arrayActionSheetItems.add(delete);

            XCActionSheet.show(this, arrayActionSheetItems, (item) -> {
                if (item.equals(share)) {
                    this.openShare();
                } else if (item.equals(edit)) {
                    // The edit screen returns with request code 1000, which triggers queryDetail
                    // in onActivityResult.
                    DirectBroadcastingEditActivity.start(this, this.roomInfo, 1000);
                } else if (item.equals(delete)) {
                    MessageDialog.show(this.getString(R.string.prompt), this.getString(R.string.direct_broadcasting_delete_confirm), this, (confirmed) -> {
                        if (confirmed) {
                            ProgressDialog.show(this);
                            // The progress dialog is dismissed on both outcomes; on success the
                            // delete event is posted before this screen finishes.
                            DirectBroadcastingApi.deleteRoom(this.roomInfo.getRoomId(), new DirectBroadcastingApi.DeleteListener() {
                                @Override
                                public void onSuccess() {
                                    ProgressDialog.dismiss(DirectBroadcastingDetailActivity.this);
                                    b.a.a.c_2.a().d(new EventMessage(BroadcastEventType.kDirectBroadcastingDelete));
                                    DirectBroadcastingDetailActivity.this.finish();
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    ProgressDialog.dismiss(DirectBroadcastingDetailActivity.this);
                                    ToastUtil.show(errorMsg);
                                }
                            });
                        }

                    });
                }

            }).setSupportImmersion(StatusBarHelper.isSupported());
        } else {
            this.openShare();
        }

    }

    /**
     * Does nothing until roomInfo exists, for example while an id-only page is still loading.
     */
    private void openShare() {
        if (this.roomInfo != null) {
            DirectBroadcastingShareActivity.start(this, this.roomInfo, 0);
        }

    }

    /**
     * Called once a playback order succeeds: the room is marked bought locally, the join button is
     * hidden and the lesson saved in playbackLessonId is launched.
     */
    @Override
    public void paySuccess(long courseId) {
        AnalyticsHelper.EventTracker.onEvent(this, "playback", "付费成功");
        this.enrollStatus = 1;
        this.roomInfo.markBought();
        this.btJoinRoom.setVisibility(8);
        DirectBroadcastingPlaybackActivity.launch(this, this.roomInfo, this.playbackLessonId);
    }

    @Override
    public void payFailure(long courseId, String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    /**
     * Confirming opens the recharge screen with a plain start rather than for a result, so unlike
     * onRechargeClick no purchase retry follows the top-up.
     */
    @Override
    public void needRecharge(long courseId, String title) {
        MessageDialog.show(title, this, (confirmed) -> {
            if (confirmed) {
                RechargeActivity.start(this);
            }

        }).setCancelText(this.getString(R.string.cancel)).setConfirmText(this.getString(R.string.top_up)).setConfirmColor(R.color.main_green);
    }

    /**
     * Offers a single delete item with id 1; choosing it deletes the comment on the server and,
     * only on success, removes it from the comment fragment.
     */
    protected void showDeleteCommentDialog(final Comment comment) {
        ArrayList<XCEditSheet.Item> arrayActionSheetItems = new ArrayList<>();
        arrayActionSheetItems.add(new XCEditSheet.Item(1, this.getString(R.string.delete)));
        XCEditSheet.show(this, null, arrayActionSheetItems, (way) -> {
            if (1 == way) {
                CommentApi.deleteComment(this.getBroadcastingId(), comment.getCommentId(), new CommentApi.DeleteCommentCallback() {
                    @Override
                    public void onSuccess() {
                        DirectBroadcastingDetailActivity.this.removeComment(comment);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });
            }

        });
    }

    /**
     * Uses the RoomInfo id when known, otherwise the id from the intent, so comments work before
     * the detail has loaded.
     */
    protected long getBroadcastingId() {
        return this.roomInfo != null ? this.roomInfo.getRoomId() : this.roomId;
    }

    /**
     * Removal is skipped if slot 0 no longer holds the comment fragment.
     */
    protected void removeComment(Comment comment) {
        if (this.fragments != null && this.fragments[0] != null && this.fragments[0] instanceof DirectBroadcastingCommentFragment) {
            DirectBroadcastingCommentFragment commentFragment = (DirectBroadcastingCommentFragment)this.fragments[0];
            commentFragment.removeComment(comment);
        }

    }

    /**
     * After the fragment shows the new comment, the input is hidden and updateJoinButton restores
     * the button that kStartComment hid.
     */
    protected void onCommentAdded(Comment comment) {
        if (this.fragments != null && this.fragments[0] != null && this.fragments[0] instanceof DirectBroadcastingCommentFragment) {
            DirectBroadcastingCommentFragment commentFragment = (DirectBroadcastingCommentFragment)this.fragments[0];
            commentFragment.addComment(comment);
        }

        this.commentView.setVisibility(8);
        this.updateJoinButton();
    }

    /**
     * The flag is cleared before posting, so later data changes do not scroll again; the post
     * defers setSelection(2) until the list has taken in the new rows.
     */
    @Override
    public void onDataChanged() {
        if (this.scrollToComment) {
            this.scrollToComment = false;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ListView listView = (ListView)DirectBroadcastingDetailActivity.this.qlComments.getRefreshableView();
                    listView.setSelection(2);
                }
            });
        }

    }

    /**
     * Hides the keyboard and shows progress while the comment is sent for the current room id; on
     * success the list is flagged to scroll, the comment is added and the input cleared, and on
     * failure only a toast is shown.
     */
    @Override
    public void onCommentSubmit(Comment comment, String content, int score, String allowWarnInfo, ArrayList<String> images) {
        DisplayUtils.hideSoftInput(this);
        ProgressDialog.show(this);
        CommentApi.submitComment(this.getBroadcastingId(), comment, content, score, allowWarnInfo, new CommentApi.SubmitCommentCallback() {
            @Override
            public void onSuccess(Comment comment) {
                ProgressDialog.dismiss(DirectBroadcastingDetailActivity.this);
                DirectBroadcastingDetailActivity.this.scrollToComment = true;
                DirectBroadcastingDetailActivity.this.onCommentAdded(comment);
                DirectBroadcastingDetailActivity.this.commentView.clearInput();
            }

            @Override
            public void onFailure(String message) {
                ProgressDialog.dismiss(DirectBroadcastingDetailActivity.this);
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Limits the picker to one inner photo without the camera, using request code 1001.
     */
    @Override
    public void onAddPhotoClicked() {
        DisplayUtils.hideSoftInput(this);
        PictureSelectOptions options = new PictureSelectOptions();
        options.maxSelectCount = 1;
        options.showCamera = false;
        options.sourceType = PictureSelectOptions.SourceType.kInnerPhoto;
        SelectLocalPicturesActivity.start(this, options, 1001);
    }

    /**
     * The recorded voice file goes through the image uploader, and only the returned URL is sent
     * as a comment; a failed upload only shows a toast.
     */
    @Override
    public void onVoiceRecorded(String voicePath) {
        ImageUploader.upload(voicePath, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                DirectBroadcastingDetailActivity.this.commentView.sendVoice(url);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    protected boolean needMonitorKeyboard() {
        // Opts in to keyboard monitoring so that onKeyboardStateChange can collapse the comment
        // input.
        return true;
    }

    /**
     * When the keyboard closes, empty input is reset; unless the voice recorder is showing, the
     * comment view is hidden and the join button comes back.
     */
    @Override
    public void onKeyboardStateChange(boolean visible) {
        super.onKeyboardStateChange(visible);
        if (!visible) {
            this.commentView.resetIfEmpty();
            if (!this.commentView.isRecordVisible()) {
                this.commentView.setVisibility(8);
                this.updateJoinButton();
            }
        }

    }
}
