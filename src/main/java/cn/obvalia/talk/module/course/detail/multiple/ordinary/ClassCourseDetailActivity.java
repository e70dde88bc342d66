/*
 * Shows the detail screen of a multi-student class course and drives its purchase, group-buy,
 * sharing and management actions. initData reads the intent extras that start writes, and onCreate
 * then calls refreshCourse. That response is parsed by applyCourseDetail and applyCourseScore into
 * the shared fields course, classInfo, selectedLesson, groupBuyInfo and servicerProfile, and then
 * the update methods redraw the header, prices, teacher, ratings, pictures and students. Tapping a
 * class calls onClassSelected, which feeds updateEnterButtons; that method picks the
 * enter-classroom button, no button, the group-buy panel (settled through checkInvitation or
 * fetchGroupBuy) or a plain buy button. Clicks reach buyCourse, purchaseCourse or startGroupBuy
 * through onClick, and results from the recharge, edit and group-buy share screens come back
 * through onActivityResult.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.social.share.ShareListener;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.classroom.launch.ClassRoomLauncher;
import cn.obvalia.talk.module.course.CourseGroupBuyShareActivity;
import cn.obvalia.talk.module.course.CoursePhotoActivity;
import cn.obvalia.talk.module.course.CoursePhotoPagerAdapter;
import cn.obvalia.talk.module.course.CourseStudentActivity;
import cn.obvalia.talk.module.course.CourseStudentAdapter;
import cn.obvalia.talk.module.course.api.BuyCourseParam;
import cn.obvalia.talk.module.course.api.CourseApi2;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.create.CourseCreateActivity;
import cn.obvalia.talk.module.course.detail.CourseEntry;
import cn.obvalia.talk.module.course.dialog.BuyCourseDialog;
import cn.obvalia.talk.module.course.dialog.CourseClassDetailDialog;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.Course2;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.CourseClass;
import cn.obvalia.talk.module.course.model.CourseClassType;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.module.course.model.CourseLevel2;
import cn.obvalia.talk.module.course.model.GroupBuyInfo;
import cn.obvalia.talk.module.course.model.LessonInfo;
import cn.obvalia.talk.module.course.model.LessonList;
import cn.obvalia.talk.module.course.model.category.CourseCategoryManager;
import cn.obvalia.talk.module.course.model.list.ClassCourseQuery;
import cn.obvalia.talk.module.course.model.list.CourseStudentList;
import cn.obvalia.talk.module.my.accountsettings.ModifyEnglishNameActivity;
import cn.obvalia.talk.module.order.model.rating.RatingQuery;
import cn.obvalia.talk.module.order.rating.LessonRatingAdapter;
import cn.obvalia.talk.module.order.rating.RatingDetailForLessonActivity;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.module.profile.widgets.StatusView;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.picture.ShowBigPictureActivity;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.data.ClassRoomUser;
import com.obvalia.data.GroupAvatarUpload;
import com.obvalia.data.PicturePath;
import com.obvalia.share.SocialConfig;
import com.obvalia.talk.baseui.country.model.Country;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.baseui.widgets.CopyableTextView;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.model.OnlineStatus;
import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多人课程详情页(老师填表的小班课)
 */
public class ClassCourseDetailActivity extends BaseActivity
    implements View.OnClickListener, DataChangeNotifier.DataChangeListener,
    CourseClassAdapter.OnClassSelectedListener {

    /**
     * Request code given to CourseCreateActivity when editing; onActivityResult reloads the course
     * when that screen returns -1 (RESULT_OK) under this code.
     */
    private static final int kRequestCodeUpdateCourse = 1002;
    /**
     * Request code handed to RechargeActivity when purchaseCourse reports that the balance is too
     * low.
     */
    private static final int kRequestCodeBuyCourse = 1001;
    /**
     * Request code for CourseGroupBuyShareActivity opened after a successful join; its return
     * triggers the English-name prompt in onActivityResult.
     */
    private static final int kRequestCodeStartGroupBuy = 1003;
    /**
     * Request code for the recharge screen opened from startGroupBuy; a RESULT_OK return retries
     * startGroupBuy with the current group-buy id.
     */
    private static final int kRequestCodeRecharge = 1004;

    /**
     * Created in getViews and set up again by shareCourse with the course and the current
     * group-buy id before each share.
     */
    private ShareHelper shareHelper;

    private View enterPanel;
    private View groupBuyPanel;
    private View directBuyPanel;
    private View startGroupBuyPanel;
    private TextView directPriceText;
    private TextView groupBuyPriceText;
    private TextView groupBuyTipText;
    private TextView promptText;
    private TextView enterText;
    private CopyableTextView signLongText;
    private TextView pictureTitleText;
    private LinearLayout picturesLayout;
    private TextView pictureCountText;
    private View dividerPanel;
    private GridView studentsGrid;
    private TextView studentCountText;
    private TextView reviewsScoreText;
    private TextView detailText;
    private TextView allCommentTextView;
    private LinearLayout ratingList;
    private LinearLayout allCommentText;
    private TextView priceText;
    private TextView sellCountText;
    private TextView actionText;
    private TextView originalPriceText;
    private TextView durationText;
    private ListView classList;
    private PictureView avatarView;
    private TextView nicknameText;
    private TextView scoreText;
    private TextView ownerSignText;
    private TextView timeLengthText;
    private View infoPanel;
    private ImageView flagImage;
    private PictureView frameView;

    /**
     * Adapter over classListData; it reports taps through onClassSelected and is locked with
     * setSelectable(false) once a group buy is stored.
     */
    private CourseClassAdapter classListAdapter;
    private TextView selectClassText;

    /**
     * Student preview query, created once by updateStudents with a limit of 7 so it fills one row
     * of the 7-column grid.
     */
    private CourseStudentList studentsAdapter;
    private LessonRatingAdapter ratingAdapter;
    /**
     * Rebuilt on every updateRating call with a limit of 3; its update listener redraws
     * ratingList.
     */
    private RatingQuery ratingRequest;
    /**
     * Courseware parsed from the detail response; it is null, never an empty list, when the
     * response has none, and onClick relies on that.
     */
    private ArrayList<CourseWare> courseWares;

    /**
     * Set true in refreshCourse for a servicer account once a class is known; together with
     * isPurchased it makes updateEnterButtons show the enter-classroom button.
     */
    private boolean isServicerOwner = false;
    /**
     * Becomes true when a detail response carries a group buy with a nonzero id and is never
     * reset. While it is false, onClassSelected drops groupBuyInfo so each newly selected class
     * looks up its own group buy.
     */
    private boolean hasGroupBuy;
    /**
     * Current group buy. It comes from the detail response, from fetchGroupBuy or checkInvitation,
     * or from a successful join in startGroupBuy. Any id above zero makes updateEnterButtons show
     * the invite variant of the panel.
     */
    private GroupBuyInfo groupBuyInfo;
    /**
     * Invitation id from the intent extra. checkInvitation consumes it and most paths reset it to
     * 0. fetchGroupBuy sets it to a found group's id, which makes the start button join that group
     * rather than share it.
     */
    private long groupBuyId;
    /**
     * Id of the class from the last detail response; the enter button launches the classroom with
     * this value, not with classInfo.
     */
    private long classId;

    private Course course;
    private CourseClass classInfo;
    /**
     * Record info whose courseware id picks the default courseware when the picture panel is
     * tapped.
     */
    private LessonList recordInfo;
    /**
     * Lesson whose prices drive the price panel and every purchase; it is matched to
     * classInfo.lessonId() or defaults to the first lesson.
     */
    private LessonInfo selectedLesson;
    /**
     * Teacher profile built once from course.owner() in applyCourseScore; later refreshes update
     * its status, score and duration.
     */
    private UserProfile servicerProfile;
    /**
     * Class list query for this course; its lesson id follows selectedLesson, and its updates
     * reach onListUpdate.
     */
    private ClassCourseQuery classListData;
    private CourseChannel channel;

    private FollowManager followManager;

    /**
     * Set by checkInvitation just before it selects the invited class in the list, and cleared by
     * the next onListUpdate.
     */
    private boolean classSelectedFromInvite;
    /**
     * Referrer id from the intent, sent with collect and buy requests; it is 0 when the extra is
     * absent.
     */
    private long referId = 0;

    /**
     * Builds the intent with the extra keys that initData reads back ("Course", "channel",
     * "group_buy_id", "refer"). The channel travels as its int value and is turned back into a
     * CourseChannel with fromValue.
     */
    public static void start(Context context, Course course, CourseEntry courseEntry) {
        Intent intent = new Intent(context, ClassCourseDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("has_purchased", courseEntry.hasPurchased);
        intent.putExtra("channel", courseEntry.channel.value());
        intent.putExtra("group_buy_id", courseEntry.groupBuyId);
        intent.putExtra("refer", courseEntry.referId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // course is assigned only in initData; when it is null no detail request is made.
        if (course != null) {
            refreshCourse();
        }
    }

    /**
     * Loads the course detail and redraws the page. It sends the level of the current class, or 0
     * when there is none, so clearing classInfo before a reload requests level 0. A blocking
     * loading dialog is shown and then dismissed in the callback whatever the result.
     */
    private void refreshCourse() {
        ProgressDialog.showLoading(this, true);
        CourseApi2.getCourseDetail(this, 0, channel,
                course.id(), classInfo == null ? 0 : classInfo.level(), (response) -> {
                    ProgressDialog.dismiss(ClassCourseDetailActivity.this);

                    if (response.result.success) {
                        promptText.setVisibility(View.GONE);
                        // applyCourseDetail must run before applyCourseScore, because on the first
                        // load applyCourseScore builds servicerProfile from the owner set here.
                        applyCourseDetail(course, response.result.data);
                        applyCourseScore(course, response.result.data);

                        // classInfo is the class parsed from the response's classinfo, or the
                        // previous one if the response had no such key. Its lesson becomes
                        // selectedLesson so the prices match the class; if no lesson matches,
                        // selectedLesson keeps its old value.
                        if (classInfo != null) {
                            for (LessonInfo lessonInfo : course.lessons()) {
                                if (lessonInfo.id() == classInfo.lessonId()) {
                                    selectedLesson = lessonInfo;
                                    break;
                                }
                            }

                            // A student account gets the class highlighted in the list, while a
                            // servicer account gets isServicerOwner instead, which shows the enter
                            // button.
                            if (!AppController.isServicer()) {
                                classListAdapter.setSelectedClassId(classInfo.id());
                            }
                            if (AppController.isServicer()) {
                                isServicerOwner = true;
                            }
                        }

                        // Copies the server's follow flag into the shared FollowManager, because
                        // updateFollowButton reads only the manager.
                        if (course.isFollowed()) {
                            followManager.addFollowed(course.ownerId());
                        } else {
                            followManager.removeFollowed(course.ownerId());
                        }

                        // updateCourseDetail may default selectedLesson to the first lesson and
                        // also sets the class list's lesson id.
                        updateCourseDetail();
                        updateRating();

                        showSignText(course.description());

                        updatePictures();
                        updateStudents();

                        updateFollowButton();

                        // Relies on updateRating and updateStudents having already set the score
                        // and student panel visibility above. Example: no ratings and no buyers
                        // leave both GONE, so the divider is hidden too.
                        if (scorePanel.getVisibility() != View.VISIBLE &&
                                studentsPanel.getVisibility() != View.VISIBLE) { //评论和学生都没有就隐藏掉这个
                            dividerPanel.setVisibility(View.GONE);
                        } else {
                            dividerPanel.setVisibility(View.VISIBLE);
                        }
                    } else if (response.result.errorCode == 2) {
                        // Error code 2 keeps a message on the page instead of a toast, and passes
                        // resource 0 to the nav bar so the share or more icon disappears.
                        if (getMNavBar() != null) {
                            getMNavBar().setRightImageResource(0);
                        }
                        promptText.setVisibility(View.VISIBLE);
                        promptText.setText(response.result.errorMessage());
                    } else {
                        // Any other failure hides the prompt and shows the server message as a
                        // long toast; the page keeps whatever it showed before.
                        promptText.setVisibility(View.GONE);
                        ToastUtil.showLong(response.result.errorMessage());
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_course_detail;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        referId = intent.getLongExtra("refer", 0L);
        // A missing channel extra falls back to the value of kUnKnown before it is converted.
        channel = CourseChannel.fromValue(intent.getIntExtra("channel",
                CourseChannel.kUnKnown.value()));
        course = (Course) intent.getSerializableExtra("Course");

        if (course == null) {
            return false;
        }

        groupBuyId = getIntent().getLongExtra("group_buy_id", 0);

        classListData = new ClassCourseQuery("/ugc/curriculum/class/list",
                course.id(), 0, 0);
        classListData.setLimit(0);
        followManager = AppInstances.getFollowManager();
        return true;
    }

    @Override
    protected void getViews() {
        shareHelper = new ShareHelper(this);

        enterPanel = findViewById(R.id.vgEnter);
        groupBuyPanel = findViewById(R.id.vgGroupBuy);
        directBuyPanel = findViewById(R.id.vgDirectBuy);
        startGroupBuyPanel = findViewById(R.id.vgStartGroupBuy);
        directPriceText = (TextView) findViewById(R.id.tvDirectPrice);
        groupBuyPriceText = (TextView) findViewById(R.id.tvGroupBuyPrice);
        groupBuyTipText = (TextView) findViewById(R.id.tvGroupBuyPriceTip);
        promptText = (TextView) findViewById(R.id.tvPrompt);
        enterText = (TextView) findViewById(R.id.tvEnter);

        // The course photo pager plays by itself every 8000 ms and is sized to two thirds of the
        // screen width; a 1080 px wide screen gives a 720 px tall pager.
        coursePager = (InfiniteLoopViewPager) findViewById(R.id.viewPager);
        coursePager.setAutoPlay(true);
        coursePager.setIntervalMillSeconds(8000);
        coursePager.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.screenWidth(this) * 2 / 3));

        pagePositionText = (TextView) findViewById(R.id.tvPagePosition);
        courseNameText = (TextView) findViewById(R.id.tvCourseName);
        signPanel = (FrameLayout) findViewById(R.id.vgSign);
        signText = (TextView) findViewById(R.id.tvSign);
        moreText = (TextView) findViewById(R.id.tvMore);
        signLongText = (CopyableTextView) findViewById(R.id.tvSignLong);
        picturePanel = findViewById(R.id.vgPicture);
        picturesLayout = (LinearLayout) findViewById(R.id.vgPictures);
        pictureTitleText = (TextView) findViewById(R.id.tvPictureTitle);
        pictureCountText = (TextView) findViewById(R.id.tvPictureCount);
        dividerPanel = findViewById(R.id.vgDivider3);
        studentsPanel = findViewById(R.id.vgStudents);
        studentsGrid = (GridView) findViewById(R.id.gvTalkedStudents);
        studentCountText = (TextView) findViewById(R.id.tvStudentCount);
        scorePanel = findViewById(R.id.vgScore);
        reviewsScoreText = (TextView) findViewById(R.id.tvReviewsScore);
        detailText = (TextView) findViewById(R.id.tvDetail);
        allCommentTextView = (TextView) findViewById(R.id.tvAllComment);
        ratingList = (LinearLayout) findViewById(R.id.lisRating);
        allCommentText = (LinearLayout) findViewById(R.id.vgAllComment);
        pricePanel = findViewById(R.id.vgPrice);
        priceText = (TextView) findViewById(R.id.tvPrice);
        sellCountText = (TextView) findViewById(R.id.tvSellCount);
        actionText = (TextView) findViewById(R.id.tvAction);
        originalPriceText = (TextView) findViewById(R.id.tvOriginalPrice);
        // Paint.setFlags replaces all of the paint's flags with strike-through alone, which is why
        // anti-aliasing is turned back on in the next line.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.getPaint().setAntiAlias(true);
        durationText = (TextView) findViewById(R.id.tvDuration);
        classList = (ListView) findViewById(R.id.lvCourseClass);
        frameView = (PictureView) findViewById(R.id.imvFrame);
        avatarView = (PictureView) findViewById(R.id.pvAvatar);
        flagImage = (ImageView) findViewById(R.id.imvFlag);
        statusView = (StatusView) findViewById(R.id.vStatus);
        nicknameText = (TextView) findViewById(R.id.tvNickname);
        scoreText = (TextView) findViewById(R.id.tvScore);
        timeLengthText = (TextView) findViewById(R.id.tvTimeLength);
        ownerSignText = (TextView) findViewById(R.id.tvOwnerSign);
        followText = (TextView) findViewById(R.id.tvFollow);
        selectClassText = (TextView) findViewById(R.id.tvSelectClass);
        scoreAndTimePanel = findViewById(R.id.vgScoreAndTimeLength);
        infoPanel = findViewById(R.id.vgInfo);
    }

    @Override
    protected void initViews() {
        // Seven columns match the limit of 7 that updateStudents gives the student query, so the
        // preview is a single row.
        studentsGrid.setNumColumns(7);
        // Both bottom panels start INVISIBLE, which keeps their space in the layout, until
        // updateEnterButtons picks one.
        enterPanel.setVisibility(View.INVISIBLE);
        groupBuyPanel.setVisibility(View.INVISIBLE);
        if (getMNavBar() != null) {
            // The icon choice follows the same test as onNavBarRightViewClick: a servicer viewing
            // someone else's course gets a direct share, and everyone else gets a menu.
            if (AppController.isServicer() && course.ownerId() !=
                AppInstances.getAccount().getUserId()) {
                getMNavBar().setRightImageResource(
                        R.mipmap.img_navbar_share);
            } else {
                getMNavBar().setRightImageResource(R.mipmap.more);
            }
        }

        classListAdapter = new CourseClassAdapter(this, classListData);
        classListAdapter.setOnClassSelectedListener(this);
        classList.setAdapter(classListAdapter);
    }

    @Override
    public void onClassSelected(CourseClass classInfo) {
        this.classInfo = classInfo;
        EventTracker.onEvent(this, "Mini_Class", "点击选择班级（老师小班课）");
        if (!hasGroupBuy) {
            groupBuyInfo = null;
        }
        updateEnterButtons();
    }

    @Override
    public void onListUpdate() {
        // Runs whenever classListData reloads. An empty list hides the ListView and turns the
        // header into a no-class message with 15 dp bottom padding; otherwise the header joins two
        // strings and the padding is removed.
        if (classListData.itemCount() == 0) {
            classList.setVisibility(View.GONE);
            selectClassText.setText(getString(R.string.course_class_no_class_available));
            selectClassText.setPadding(0, 0, 0, DisplayUtils.dpToPx(15, this));
        } else {
            classList.setVisibility(View.VISIBLE);
            selectClassText.setText(String.format(Locale.getDefault(), "%s%s",
                    getString(R.string.class_course_select_class_title), getString(R.string.course_class_student_total)));
            selectClassText.setPadding(0, 0, 0, 0);
        }

        // Clears the invite flag set by checkInvitation once the list update caused by selecting
        // the invited class has arrived.
        if (classSelectedFromInvite) {
            classSelectedFromInvite = false;
        }
    }

    /**
     * Sets up the share helper with the course and the current group-buy id, or 0 when there is
     * none. The listener logs a success event only when onShareReturn reports true; taps on a
     * platform are ignored.
     */
    private void shareCourse() {
        EventTracker.onEvent(this, "Mini_Class", "右上角点击分享");

        ShareUtils.setCourseShare(shareHelper, getString(R.string.my_course_share_course), course,
                groupBuyInfo == null ? 0 : groupBuyInfo.id());

        shareHelper.setShareListener(new ShareListener() {
            @Override
            public void onShareReturn(boolean url, SocialConfig.SharePlatform platform) {
                if (url) {
                    EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "右上角分享成功");
                }
            }

            @Override
            public void onShareClick(SocialConfig.SharePlatform platform) {
                //do nothing
            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (AppController.isServicer() && course.ownerId() != AppInstances.getAccount().getUserId()) {
            shareCourse();
        } else {
            final String shareCourseString = getString(R.string.my_course_share_course);
            String collectString;
            // The collect label follows the current state: an already collected course offers the
            // cancel text instead.
            if (course.isCollected()) {
                collectString = getString(R.string.cancel_collect);
            } else {
                collectString = getString(R.string.course_collect);
            }
            final String collectionCourseString = collectString;

            final String updateCourseString = getString(R.string.my_course_update_course);
            final String deleteCourseString = getString(R.string.my_course_delete_course);
            ArrayList<String> items = new ArrayList<>();
            items.add(shareCourseString);
            if (AppController.isServicer()) {
                items.add(updateCourseString);

                // Pin to top is offered only when the course is neither pinned already nor marked
                // as unavailable for pinning.
                if (!course.isTop() && !course.isTopUnavailable()) {
                    items.add(getString(R.string.top));
                }
                items.add(deleteCourseString);
            } else {
                items.add(collectionCourseString);
            }
            XCActionSheet.show(this, items,
                    (value) -> {
                        if (value.equals(shareCourseString)) {
                            // 点击分享
                            shareCourse();
                        } else if (value.equals(collectionCourseString)) {
                            // 点击收藏内容
                            final boolean isCancelCollected = course.isCollected();
                            // The state is read before the request so the callback flips exactly
                            // that value. Sending !isCancelCollected asks to collect an
                            // uncollected course and to uncollect a collected one.
                            CourseApi2.collectCourse(this, course.id(), !isCancelCollected,
                                    referId, channel, response -> {
                                if (response.result.success) {
                                    course.setCollected(!isCancelCollected);
                                    ToastUtil.showRes(R.string.course_collect_success);
                                } else {
                                    ToastUtil.show(response.result.errorMessage());
                                }
                            });
                        } else if (updateCourseString.equals(value)) {
                            //点击编辑内容
                            CourseCreateActivity.open(this, course, CourseCreateActivity.CourseCreateType.kClassCourse, kRequestCodeUpdateCourse);
                        } else if (deleteCourseString.equals(value)) {
                            // 点击删除内容
                            ConfirmDialog.show(getString(R.string.my_course_update_action_delete_prompt),
                                    ClassCourseDetailActivity.this, result -> {
                                        if (result) {
                                            ProgressDialog.showLoading(this, true);
                                            // After a successful delete the course is removed from
                                            // the local course manager, the account profile is
                                            // refreshed when one exists, and the screen closes. On
                                            // failure the page stays open and shows a long toast.
                                            CourseApi2.deleteCourse(this,
                                                    course.id(), response1 -> {
                                                        ProgressDialog.dismiss(ClassCourseDetailActivity.this);
                                                        if (response1.result.success) {
                                                            AppInstances.getMyCourseManager().removeCourse(course.id());
                                                            ServerAccountProfile profile = AppInstances.getServerAccountProfile();
                                                            if (profile != null) {
                                                                profile.refresh();
                                                            }
                                                            finish();
                                                        } else {
                                                            ToastUtil.showLong(response1.result.errorMessage());
                                                        }
                                                    });
                                        }
                                    });
                        } else if (value.equals(getString(R.string.top))) {
                            //置顶课程
                            CourseApi2.topCourse(this, course,
                                    response1 -> {
                                        if (response1.result.success) {
                                            EventTracker.onEvent(this, "lesson_detail", "点击_置顶");
                                            // A successful pin refreshes the local course list so
                                            // other screens see the new order.
                                            AppInstances.getMyCourseManager().refresh();
                                            ToastUtil.show(AppController.instance().getString(R.string.topped_successfully));
                                        } else {
                                            ToastUtil.show(response1.result.errorMessage());
                                        }
                                    });
                        } else if (value.equals(getString(R.string.my_course_shut))) {
                            //暂停售卖
                            CourseApi2.setCourseSaleStopped(this, course.id(), true,
                                    response -> {
                                        if (response.result.success) {
                                            course.setSaleStopped(true);
                                            EventTracker.onEvent(this, "lesson_detail", "暂停售卖");
                                            AppInstances.getMyCourseManager().updateCourse(course);
                                            ToastUtil.show(DisplayUtils.isChinese() ? "已暂停售卖，学生不能购买" : "Stopped selling, students can‘t purchase anymore");
                                        } else {
                                            ToastUtil.show(response.result.errorMessage());
                                        }
                                    });
                        } else if (value.equals(getString(R.string.my_course_unshut))) {
                            //开始售卖
                            CourseApi2.setCourseSaleStopped(this, course.id(), false,
                                    response -> {
                                        if (response.result.success) {
                                            course.setSaleStopped(false);
                                            EventTracker.onEvent(this, "lesson_detail", "开始售卖");
                                            AppInstances.getMyCourseManager().updateCourse(course);
                                            ToastUtil.show(DisplayUtils.isChinese() ? "已开始售卖，学生可以购买了" : "Started to sell, student can purchase now");
                                        } else {
                                            ToastUtil.show(response.result.errorMessage());
                                        }
                                    });
                        }
                    }).setSupportImmersion(StatusBarHelper.instance.isSupportImmersion());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (classListData != null) {
            classListData.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Each dialog helper is asked in turn, and the first one that reports true consumes the
        // key. The activity closes only when none of them did.
        if (ConfirmDialog.handleBackPressed(this) || BuyCourseDialog.handleBackPressed(this)
            || CourseClassDetailDialog.handleBackPressed(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void registerListeners() {
        // Class list updates feed onListUpdate, and onDestroy removes this registration.
        classListData.registerOnListUpdateListener(this);
        detailText.setOnClickListener(this);
        allCommentTextView.setOnClickListener(this);
        picturePanel.setOnClickListener(this);
        infoPanel.setOnClickListener(this);
        findViewById(R.id.tvStudentMore).setOnClickListener(this);
        enterPanel.setOnClickListener(this);
        directBuyPanel.setOnClickListener(this);
        startGroupBuyPanel.setOnClickListener(this);

        //如果简介显示不完整，显示展开按钮
        signPanel.getViewTreeObserver().addOnPreDrawListener(
            () -> {
                // Measures the introduction on each pre-draw while signExpanded is true, which
                // showSignText sets with both texts visible. If the full text is at least one text
                // size taller than the short one, the short view keeps a view-all link and
                // signOverflowing is set. Example: a text size of 42 px, full 300 px and short 126
                // px gives 174 ≥ 42, so the text overflows.
                if (signExpanded) {
                    int allHeight = signLongText.getMeasuredHeight();
                    int signHeight = signText.getMeasuredHeight();
                    signLongText.setVisibility(View.GONE);
                    signText.setVisibility(View.VISIBLE);
                    if (allHeight - signHeight >= signText.getTextSize()) {
                        moreText.setVisibility(View.VISIBLE);
                        moreText.setText(getString(R.string.view_all));
                        signOverflowing = true;
                    } else {
                        moreText.setVisibility(View.GONE);
                        signOverflowing = false;
                    }
                }
                // Returning true lets the frame draw. The listener is never removed, so it runs on
                // every frame but does nothing once signExpanded is false.
                return true;
            });
        // The view-all link and the short text both open the full text, and tapping the full text
        // goes back to the short text with its link.
        moreText.setOnClickListener(
            view -> onSignCollapse(view));
        signText.setOnClickListener(
            view -> onSignExpand(view));
        signLongText.setOnClickListener(
            view -> onSignShowAll(view));

        followText.setOnClickListener(view -> onFollowClick(view));
    }

    /**
     * True from showSignText until the user first opens the full text; it gates the measuring done
     * in the pre-draw listener.
     */
    private boolean signExpanded;
    /**
     * Whether the short introduction hides part of the text; only then does tapping it open the
     * full version.
     */
    private boolean signOverflowing;
    private TextView signText;
    private FrameLayout signPanel;
    private InfiniteLoopViewPager coursePager;
    private TextView pagePositionText;
    private TextView courseNameText;
    private TextView moreText;

    private View scorePanel;
    private TextView followText;
    private View studentsPanel;
    private View pricePanel;
    private View picturePanel;


    /**
     * Toggles the follow state of the course owner. The old state is read before the request. On
     * success the local FollowManager set is updated from that old state and the button is
     * redrawn; on failure only a toast is shown and the state stays as it was.
     */
    final void onFollowClick(View view) {
        EventTracker.onEvent(this, "Mini_Class", "点击关注（老师小班课）");
        final boolean followed = followManager.isFollowed(course.ownerId());
        ProgressDialog.show(ClassCourseDetailActivity.this);
        followManager.follow(!followed, course.ownerId(),
                new FollowManager.FollowCallback() {
                    @Override
                    public void onFollowSuccess(long userId, boolean follow) {
                        ProgressDialog.dismiss(ClassCourseDetailActivity.this);
                        if (followed) {
                            followManager.removeFollowed(course.ownerId());
                        } else {
                            followManager.addFollowed(course.ownerId());
                        }
                        updateFollowButton();
                    }

                    @Override
                    public void onFollowFailed(long userId, boolean follow, String error) {
                        ProgressDialog.dismiss(ClassCourseDetailActivity.this);
                        ToastUtil.showLong(error);
                    }
                });
    }

    /**
     * Shows the full introduction in place of the short one, and clears signExpanded so the
     * pre-draw listener stops measuring.
     */
    final void onSignCollapse(View view) {
        EventTracker.onEvent(this, "Mini_Class", "课程简介展开");

        signExpanded = false;
        signLongText.setVisibility(View.VISIBLE);
        signText.setVisibility(View.GONE);
        moreText.setVisibility(View.GONE);
    }

    final void onSignExpand(View view) {
        // Does nothing when the short text already shows the whole introduction.
        if (signOverflowing) {
            EventTracker.onEvent(this, "Mini_Class", "课程简介展开");

            signExpanded = false;
            signText.setVisibility(View.GONE);
            signLongText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
        }
    }

    final void onSignShowAll(View view) {
        // Goes back to the short text and its view-all link. signExpanded stays false, so the
        // pre-draw measuring does not run again.
        signText.setVisibility(View.VISIBLE);
        signLongText.setVisibility(View.GONE);
        moreText.setVisibility(View.VISIBLE);
        moreText.setText(getString(R.string.view_all));
    }

    private StatusView statusView;
    private View scoreAndTimePanel;

    /**
     * Parses the detail response into course and into the screen's fields. The response must
     * contain ent and ext objects and an ext users array. Users are keyed by id, and the first
     * occurrence of an id is kept.
     */
    private void applyCourseDetail(Course course, JSONObject result) {
        JSONObject entObj = result.optJSONObject("ent");
        JSONObject extObj = result.optJSONObject("ext");

        course.parse(entObj.optJSONObject("info"));
        JSONArray usersObj = extObj.optJSONArray("users");
        HashMap<Long, ClassRoomUser> userMap = new HashMap<>();
        for (int i = 0; i < usersObj.length(); i++) {
            ClassRoomUser user = new ClassRoomUser().parse(usersObj.optJSONObject(i));

            if (!userMap.containsKey(user.id())) {
                userMap.put(user.id(), user);
            }
        }

        // If the course has no owner id, or that id is not among the users, the first user in the
        // array becomes the owner. Example: owner id 0 with users [7, 12] makes user 7 the owner.
        if (course.ownerId() == 0 || !userMap.containsKey(course.ownerId())) {
            course.setOwner(new ClassRoomUser().parse(usersObj.optJSONObject(0)));
        } else {
            course.setOwner(userMap.get(course.ownerId()));
        }

        CourseCategoryManager.instance().add(new CourseCategory().parse(entObj.optJSONObject("category")));
        course.setBuyInfo(new Course2().parse(entObj.optJSONObject("buyinfo")));
        course.parseScore(entObj.optJSONObject("score"));
        course.setPriceInfo(new Course.CoursePriceInfo(entObj.optInt("price")));
        // The collected flag defaults to false when the key is missing.
        course.setCollected(entObj.optBoolean("collect", false));
        course.setTeacherCount(entObj.optInt("teachercount"));

        recordInfo = new LessonList().parse(extObj.optJSONObject("recordinfo"));

        parseCourseWares(extObj.optJSONArray("coursewareinfos"));

        // hasGroupBuy is only ever switched on here; a later response without a group buy leaves
        // it true.
        groupBuyInfo = new GroupBuyInfo().parse(entObj.optJSONObject("groupbuyinfo"));
        if (groupBuyInfo.id() != 0) {
            hasGroupBuy = true;
        }

        // A classinfo with id 0 means no class and clears classInfo, while a missing key leaves
        // the previous classInfo in place. A real class gets its teachers from
        // buildServicerProfiles and its id copied to classId for the enter button.
        if (extObj.has("classinfo")) {
            classInfo = new CourseClass().parse(extObj.optJSONObject("classinfo"));
            if (classInfo.id() == 0) {
                classInfo = null;
            } else {
                classInfo.setServicers(buildServicerProfiles(classInfo.servicerIds(), result));
                classId = classInfo.id();
            }
        }

        // Every user in the array, duplicates included, is parsed again and added to the shared
        // user cache.
        for (int i = 0; i < usersObj.length(); i++) {
            ClassRoomUser user = new ClassRoomUser().parse(usersObj.optJSONObject(i));
            AppInstances.getUserCache().addUser(user);
        }
    }

    /**
     * Null or empty input yields null rather than an empty list, which matches the null check in
     * onClick.
     */
    private void parseCourseWares(JSONArray wares) {
        if (wares == null || wares.length() == 0) {
            courseWares = null;
            return;
        }
        courseWares = new ArrayList<>();
        for (int i = 0; i < wares.length(); ++i) {
            courseWares.add(new CourseWare().parse(wares.optJSONObject(i)));
        }
    }

    /**
     * Fills the teacher profile from the response. The profile is built from course.owner() only
     * on the first call, so applyCourseDetail must set the owner first; later calls only update
     * status, score and duration. The score entry whose uid equals the profile id supplies the
     * score, and without one the old score stays.
     */
    private void applyCourseScore(Course course, JSONObject result) {
        if (servicerProfile == null) {
            servicerProfile = new UserProfile(course.owner());
        }
        JSONObject entObj = result.optJSONObject("ent");
        servicerProfile.setStatus(entObj.optInt("status"));

        JSONObject extObj = result.optJSONObject("ext");
        JSONArray score = extObj.optJSONArray("userscore");

        for (int i = 0; i < score.length(); ++i) {
            JSONObject userScore = score.optJSONObject(i);
            if (userScore.optLong("uid") == servicerProfile.id()) {
                servicerProfile.setScore((float) userScore.optDouble("score"));
                servicerProfile.setScoreInfo(userScore);
                break;
            }
        }

        // Durations are keyed by user id, so a later entry for the same user replaces an earlier
        // one; only the teacher's entry is used.
        HashMap<Long, Course.CoursePriceInfo> durationMap = new HashMap<>();
        JSONArray duration = extObj.optJSONArray("durs");
        if (duration != null && duration.length() > 0) {
            for (int i = 0; i < duration.length(); ++i) {
                Course.CoursePriceInfo info = new Course.CoursePriceInfo().parse(duration.optJSONObject(i));
                durationMap.put(info.userId(), info);
            }
        }

        Course.CoursePriceInfo myDuration = durationMap.get(servicerProfile.id());
        if (myDuration != null) {
            servicerProfile.setDuration(myDuration.duration());
        }
    }

    /**
     * Builds a profile with its matching score entry for every user in the response, then returns
     * them in the order of serviceIds, skipping ids that have no user. Example: ids [5, 9] with
     * users only for 9 and 12 gives a one-element list holding user 9.
     */
    private ArrayList<UserProfile> buildServicerProfiles(ArrayList<Long> serviceIds, JSONObject result) {
        ArrayList<UserProfile> servicers = new ArrayList<>();

        JSONObject extObj = result.optJSONObject("ext");
        JSONArray scoreArray = extObj.optJSONArray("userscore");
        JSONArray usersArray = extObj.optJSONArray("users");

        HashMap<Long, JSONObject> rateMap = new HashMap<>();
        HashMap<Long, UserProfile> servicerMap = new HashMap<>();

        for (int i = 0; i < scoreArray.length(); ++i) {
            JSONObject scoreObj = scoreArray.optJSONObject(i);
            // When uids repeat, the last score object for that uid is kept.
            rateMap.put(scoreObj.optLong("uid"), scoreObj);
        }

        for (int i = 0; i < usersArray.length(); ++i) {
            ClassRoomUser classUser = new ClassRoomUser().parse(usersArray.optJSONObject(i));
            UserProfile profile = new UserProfile(classUser);
            // Score info is set even when it is null; only a found entry sets a numeric score.
            profile.setScoreInfo(rateMap.get(profile.id()));
            JSONObject scoreObj = rateMap.get(profile.id());
            if (scoreObj != null) {
                profile.setScore((float) scoreObj.optDouble("score"));
            }
            servicerMap.put(profile.id(), profile);
        }

        for (Long serviceId : serviceIds) {
            UserProfile profile = servicerMap.get(serviceId.longValue());
            if (profile != null) {
                servicers.add(profile);
            }
        }

        return servicers;
    }

    private void updateFollowButton() {
        // Reads the follow state only from FollowManager, so callers must update the manager
        // first. A followed owner gets a grey label, and an unfollowed one a yellow label.
        if (followManager.isFollowed(course.ownerId())) {
            followText.setText(getString(R.string.already_followed));
            followText.setTextColor(getResources().getColor(R.color.text_color_92));
            followText.setBackgroundResource(R.drawable.bg_multiline_edit_selector);
        } else {
            followText.setText(getString(R.string.favourite));
            followText.setTextColor(getResources().getColor(R.color.main_yellow));
            followText.setBackgroundResource(R.drawable.bg_multiline_edit_selector_yellow);
        }
    }

    private boolean isPurchased() {
        // The course counts as bought only when buy info exists, is valid, has status 0 and has a
        // nonzero bought count; any other status reads as not bought.
        return course.buyInfo() != null &&
            course.buyInfo().isValid() &&
            course.buyInfo().status() == 0 && course.buyInfo().boughtCount() != 0;
    }

    private void updateCourseDetail() {
        // Redraws the name, photo pager, price panel and teacher block from the current course and
        // selectedLesson.
        courseNameText.setText(course.name());

        final ArrayList list = new ArrayList<>();
        // With no photos, the cover photo becomes the pager's only page.
        if (course.photos().isEmpty()) {
            list.add(course.coverPhoto());
        } else {
            list.addAll(course.photos());
        }

        coursePager.setAdapter(new CoursePhotoPagerAdapter(this, list));
        coursePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is 0-based, so the first of three photos shows "1 / 3".
                if (!list.isEmpty()) {
                    pagePositionText.setText(String.format(Locale.getDefault(), "%d / %d", position + 1, list.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The class list is also filtered to that default lesson.
        if (selectedLesson == null && !course.lessons().isEmpty()) {
            //此处在完全没有选中课程的时候，默认选中第一个
            selectedLesson = course.lessons().get(0);
            classListData.setLessonId(selectedLesson.id());
        }

        // A course with no lessons leaves selectedLesson null and hides the price panel.
        if (selectedLesson == null) {
            pricePanel.setVisibility(View.GONE);
        } else {
            pricePanel.setVisibility(View.VISIBLE);
            // Lesson prices are integers that purchaseCourse divides by 100 before sending. An
            // original price above zero is also the test that updateEnterButtons uses to offer the
            // group-buy panel; here it shows the action label.
            if (selectedLesson.originalPrice() > 0) {
                actionText.setVisibility(View.VISIBLE);
            } else {
                actionText.setVisibility(View.GONE);
            }

            // When there is an original price, the struck-through text shows it. A lesson flagged
            // hasOriginalPrice with 0 falls back to priceText(), and without the flag the text is
            // blank.
            if (selectedLesson.hasOriginalPrice()) {
                if (selectedLesson.originalPrice() > 0) {
                    originalPriceText.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.rmb_unit), PriceUtils.format(selectedLesson.originalPrice())));
                } else {
                    originalPriceText.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.rmb_unit), selectedLesson.priceText()));
                }
            } else {
                originalPriceText.setText("");
            }

            // Formats the class count and duration()/60. The plural suffix "es" is added only in a
            // non-Chinese locale with two or more class times, so 3 times in English get "es" and
            // 1 time gets none.
            durationText.setText(getString(R.string.course_class_duration, course.classTimes().length(),
                    (course.duration() / 60), ((DisplayUtils.isChinese() || course.classTimes().length() < 2) ? "" : "es")));
            priceText.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.rmb_unit), PriceUtils.format(selectedLesson.price())));
            if (course.buyerCount() > 0) {
                sellCountText.setVisibility(View.VISIBLE);
                sellCountText.setText(getString(R.string.hand_pick_lesson_buyer_count, course.buyerCount()));
            } else {
                sellCountText.setVisibility(View.GONE);
            }
            // Keeps the class list tied to the lesson shown in the price panel.
            classListData.setLessonId(selectedLesson.id());
        }

        updateServicerProfile();
    }

    public void updateServicerProfile() {
        // Does nothing until applyCourseScore has created servicerProfile.
        if (servicerProfile != null) {
            if (!TextUtils.isEmpty(servicerProfile.sign())) {
                ownerSignText.setText(servicerProfile.sign());
            } else {
                ownerSignText.setText("");
            }

            // A rate at or below 0.001 hides the score and time row. Otherwise the shown value is
            // the rate × 1000, rounded, divided by 100: a rate of 9.87 gives 9870 / 100 = 98.7,
            // shown as 98.7%.
            if (servicerProfile.goodRatingRate() > 0.001) {
                scoreAndTimePanel.setVisibility(View.VISIBLE);
                scoreText.setText(getString(R.string.good_rating_rate2, Math.round(servicerProfile.goodRatingRate() * 1000) / 100f + "%"));
                timeLengthText.setText(getString(R.string.servicer_search_item_time2, servicerProfile.serviceDuration()));
            } else {
                scoreAndTimePanel.setVisibility(View.GONE);
            }

            AppInstances.getImageLoader().loadAvatar(servicerProfile.avatarUrl(),
                    avatarView,
                    R.mipmap.default_avatar);

            avatarView.setOnClickListener(
                v -> onTeacherAvatarClick(v));

            // A teacher with a frame shows the frame view with that frame's picture; otherwise the
            // view is hidden.
            if (servicerProfile.hasFrame()) {
                frameView.setVisibility(View.VISIBLE);
                frameView.setData(servicerProfile.framePicture(this, AppInstances.getFrameManager().getFrame(1, servicerProfile.frameId())));
            } else {
                frameView.setVisibility(View.GONE);
            }

            // The flag is found by an exact country-code match. The loop stops at the first match,
            // and the flag view is made visible only when that country has a flag bitmap.
            if (!TextUtils.isEmpty(servicerProfile.countryCode())) {
                for (final Country country : AppInstances.getCountryManager().countries()) {
                    if (country.code().equals(servicerProfile.countryCode())) {
                        if (country.flag() != null) {
                            flagImage.setVisibility(View.VISIBLE);
                            flagImage.setImageBitmap(country.flag().bitmap());
                        }
                        break;
                    }
                }
            }

            nicknameText.setText(servicerProfile.nickname());
            // Official teachers get a badge drawable to the left of the nickname; for others the
            // compound drawables are cleared.
            if (course.owner().isOfficialTeacher()) {
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rendavel_teacher, 0,
                        0, 0);
            } else {
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
            }
            setStatusData(servicerProfile.status());
        }
    }

    final void onTeacherAvatarClick(View view) {
        EventTracker.onEvent(this, "Mini_Class", "点击老师头像（老师小班课）");
        MemberProfileNavigator.open(this, servicerProfile);
    }

    public void setStatusData(OnlineStatus status) {
        statusView.setData(status);
    }

    private void updateRating() {
        // Shows the course score when it is positive. When there are ratings, it starts a 3-item
        // rating query whose update listener redraws the list.
        if (course.score() > 0) {
            reviewsScoreText.setText(String.format(Locale.getDefault(), "%s)", getString(
                        R.string.servicer_profile_format_rating_point2, Float.toString(course.score()))));
            reviewsScoreText.setVisibility(View.VISIBLE);
        } else {
            reviewsScoreText.setVisibility(View.GONE);
        }

        if (course.ratingCount() == 0) {
            scorePanel.setVisibility(View.GONE);
        } else {
            scorePanel.setVisibility(View.VISIBLE);
            allCommentTextView.setText(getString(R.string.servicer_profile_all_comment2));
            if (course != null) {
                ratingRequest = new RatingQuery(0);
                ratingRequest.setCourseId(course.id());
                ratingRequest.setLimit(3);

                ratingAdapter = new LessonRatingAdapter(this, ratingRequest);
                ratingAdapter.setAnalyticsEvent("Mini_Class", "评价详情点击");

                ratingRequest.registerOnListUpdateListener(
                    () -> {
                        // Each update rebuilds all rows by asking the adapter for fresh views. The
                        // all-comments row shows only when the query reports more items than it
                        // loaded.
                        if (ratingRequest.hasMore()) {
                            allCommentText.setVisibility(View.VISIBLE);
                        } else {
                            allCommentText.setVisibility(View.GONE);
                        }
                        ratingList.removeAllViews();
                        for (int i = 0; i < ratingAdapter.getCount(); i++) {
                            ratingList.addView(ratingAdapter.getView(i, null, null));
                        }
                    });
                // The listener is registered before refresh so the first result is drawn.
                ratingRequest.refresh();
            }
        }
    }

    private void showSignText(String content) {
        // Puts the text in both views and makes both visible so the pre-draw listener can measure
        // them; setting signExpanded to true starts that measurement.
        signExpanded = true;
        signText.setVisibility(View.VISIBLE);
        signLongText.setVisibility(View.VISIBLE);
        signLongText.setText(content);
        signText.setText(content);
    }

    private void updatePictures() {
        // Shows the total picture count but at most three 60 dp thumbnails. Old thumbnails are
        // removed first so repeated refreshes do not stack them.
        if (course.pictures().size() > 0) {
            pictureTitleText.setText(getString(R.string.course_pic_title));
            picturePanel.setVisibility(View.VISIBLE);
            pictureCountText.setText(String.format(Locale.getDefault(), "%d", course.pictures().size()));
            picturesLayout.removeAllViews();
            for (int i = 0; i < Math.min(course.pictures().size(), 3); i++) {
                addPictureView(course.pictures().get(i), i);
            }
        } else {
            picturePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each thumbnail in a layout with 1 px padding over a colored background, which appears
     * as a border. Every thumbnail after the first gets an 8 dp left margin.
     */
    private void addPictureView(final GroupAvatarUpload image, final int position) {
        LinearLayout wrapper = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        int borderWidth = 1;
        wrapper.setBackgroundResource(R.color.text_color_e5);
        wrapper.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        if (position == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(DisplayUtils.dpToPx(8, this), 0, 0, 0);
        }
        wrapper.setLayoutParams(layoutParams);
        PictureView pictureView = new PictureView(this);
        int pictureSize = DisplayUtils.dpToPx(60, this);
        pictureView.setLayoutParams(new LinearLayout.LayoutParams(pictureSize, pictureSize));
        pictureView.setData(image.toPicture(this));
        pictureView.setOnClickListener(
            v -> onPictureClick(position, v));
        wrapper.addView(pictureView);
        picturesLayout.addView(wrapper);
    }

    /**
     * Opens the viewer on the same first three pictures as the thumbnails, so the tapped index
     * points to the same picture.
     */
    final void onPictureClick(int position, View view) {
        EventTracker.onEvent(this, "Mini_Class", "点击课程图片（老师小班课）");
        ArrayList<PicturePath> pictures = new ArrayList<>();
        for (int i = 0; i < Math.min(3, course.pictures().size()); i++) {
            pictures.add(course.pictures().get(i).toPicturePath(this));
        }
        ShowBigPictureActivity.open(this, pictures, position);
    }

    private void updateStudents() {
        // The query and grid adapter are created only on the first call, and later calls just
        // refresh. The panel is hidden when there are no buyers; otherwise the header shows the
        // buyer count, for example "(12)".
        if (studentsAdapter == null) {
            studentsAdapter = new CourseStudentList(course.id());
            studentsAdapter.setLimit(7);
            studentsGrid.setAdapter(new CourseStudentAdapter(this, studentsAdapter));
        }

        if (course.buyerCount() == 0) {
            studentsPanel.setVisibility(View.GONE);
        } else {
            studentsPanel.setVisibility(View.VISIBLE);
            studentCountText.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.my_favourite_title_student), course.buyerCount()));
            studentsAdapter.refresh();
        }
    }

    private void updateEnterButtons() {
        // Chooses the bottom bar, in this order. An owner or buyer gets the enter-classroom
        // button; another servicer or a full class gets no button; a lesson with an original price
        // above zero gets the group-buy panel; anything else gets a single buy button. The
        // group-buy case reads selectedLesson, so a lesson must be selected by then.
        if (isServicerOwner || isPurchased()) {
            enterPanel.setVisibility(View.VISIBLE);
            groupBuyPanel.setVisibility(View.INVISIBLE);
            enterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.enter_classsroom_white, 0, 0, 0);
            enterText.setText(getString(R.string.go_in_class_room));
        } else if (AppController.isServicer() || (classInfo != null && classInfo.isFull())) {
            enterPanel.setVisibility(View.INVISIBLE);
            groupBuyPanel.setVisibility(View.INVISIBLE);
        } else if (selectedLesson.originalPrice() > 0) {
            groupBuyPanel.setVisibility(View.VISIBLE);
            enterPanel.setVisibility(View.INVISIBLE);
            // A group is already stored, so groupBuyId is cleared to make the start button open
            // the share screen in onClick. Direct buy is hidden and the class choice is locked.
            // The tip shows how many people are still needed, or a generic text when none are
            // missing.
            if (groupBuyInfo != null && groupBuyInfo.id() > 0) {
                groupBuyId = 0;
                directBuyPanel.setVisibility(View.GONE);
                classListAdapter.setSelectable(false);
                startGroupBuyPanel.setBackgroundResource(R.drawable.bg_green_selector);
                groupBuyPriceText.setVisibility(View.GONE);

                if (groupBuyInfo.lackCount() > 0) {
                    groupBuyTipText.setText(getString(R.string.course_group_invite_button, groupBuyInfo.lackCount()));
                } else {
                    groupBuyTipText.setText(getString(R.string.course_group_invite_button2));
                }
            } else if (groupBuyId > 0) {
                // An invitation id from the intent is checked first; without one, the group buy of
                // the selected class is fetched.
                checkInvitation();
            } else {
                fetchGroupBuy();
            }
        } else {
            enterPanel.setVisibility(View.VISIBLE);
            groupBuyPanel.setVisibility(View.INVISIBLE);
            enterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            enterText.setText(getString(R.string.servicer_profile_activity_purchase2));
        }
    }

    private void fetchGroupBuy() {
        // Looks up a group buy for the course and the selected class, so classInfo must be set.
        // When one is found, its id goes into groupBuyId so the start button joins it. No group,
        // or a failed request, shows the lesson's own prices.
        CourseApi2.getGroupBuyInfo(course.id(), classInfo.id(),
                new CourseApi2.GroupBuyInfoListener() {
                    @Override
                    public void onSuccess(GroupBuyInfo groupBuyInfo) {
                        if (groupBuyInfo == null || groupBuyInfo.id() == 0) {
                            showOrdinaryPrice();
                        } else {
                            groupBuyId = groupBuyInfo.id();
                            ClassCourseDetailActivity.this.groupBuyInfo = groupBuyInfo;
                            showGroupBuyPrice();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        showOrdinaryPrice();
                    }
                });
    }

    private void showOrdinaryPrice() {
        // Direct buy shows the original price and group buy shows the lesson price. SpanBuilder
        // enlarges only the number to 18 sp, finding it with indexOf inside the formatted string.
        String price = PriceUtils.format(selectedLesson.originalPrice());
        String allText = getString(R.string.money_unit, price);
        directPriceText.setText(SpanBuilder.sizeSpan(allText.indexOf(price), price.length(),
                allText, DisplayUtils.spToPx(18, this)));

        price = PriceUtils.format(selectedLesson.price());
        allText = getString(R.string.money_unit, price);
        groupBuyPriceText.setText(SpanBuilder.sizeSpan(allText.indexOf(price), price.length(),
                allText, DisplayUtils.spToPx(18, this)));

        // A positive group size is shown in the tip; otherwise a generic text is used.
        if (selectedLesson.groupBuyCount() > 0) {
            groupBuyTipText.setText(getString(R.string.course_group_buy_text, selectedLesson.groupBuyCount()));
        } else {
            groupBuyTipText.setText(getString(R.string.course_group_buy_text2));
        }
    }

    private void showGroupBuyPrice() {
        // Same layout as showOrdinaryPrice, but priced from groupBuyInfo, with the tip giving the
        // number of members still missing.
        String price = PriceUtils.format(groupBuyInfo.originalPrice());
        String allText = getString(R.string.money_unit, price);
        directPriceText.setText(SpanBuilder.sizeSpan(allText.indexOf(price), price.length(),
                allText, DisplayUtils.spToPx(18, this)));

        price = PriceUtils.format(groupBuyInfo.groupPrice());
        allText = getString(R.string.money_unit, price);
        groupBuyPriceText.setText(SpanBuilder.sizeSpan(allText.indexOf(price), price.length(),
                allText, DisplayUtils.spToPx(18, this)));

        if (groupBuyInfo.lackCount() > 0) {
            groupBuyTipText.setText(getString(R.string.course_group_buy_text, groupBuyInfo.lackCount()));
        } else {
            groupBuyTipText.setText(getString(R.string.course_group_buy_text2));
        }
    }

    private void checkInvitation() {
        // Settles the invitation id from the intent. If the group's class is in the loaded class
        // list, that group becomes groupBuyInfo, the class is selected and the group price is
        // shown. An unknown class or no group clears groupBuyId and falls back to fetchGroupBuy; a
        // failed request clears it and shows ordinary prices. Clearing groupBuyId stops a later
        // updateEnterButtons from checking again.
        ProgressDialog.show(this);
        CourseApi2.getGroupBuyById(groupBuyId,
                new CourseApi2.GroupBuyInfoListener() {
                    @Override
                    public void onSuccess(GroupBuyInfo groupBuyInfo) {
                        ProgressDialog.dismiss(ClassCourseDetailActivity.this);
                        if (groupBuyInfo != null) {
                            // Only classes already loaded into classListData can match the invited
                            // class.
                            for (int i = 0; i < classListData.itemCount(); ++i) {
                                CourseClass classInfo = (CourseClass)
                                        classListData.itemAt(i);
                                if (classInfo.id() == groupBuyInfo.classId()) {
                                    ClassCourseDetailActivity.this.groupBuyInfo = groupBuyInfo;
                                    classSelectedFromInvite = true;
                                    classListData.selectClass(classInfo);
                                    showGroupBuyPrice();
                                    EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "有效邀请下的页面进入");
                                    return;
                                }
                            }
                            EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "无效邀请下的页面进入");
                            groupBuyId = 0;
                            fetchGroupBuy();
                        } else {
                            groupBuyId = 0;
                            fetchGroupBuy();
                            EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "无效邀请下的页面进入");
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        ProgressDialog.dismiss(ClassCourseDetailActivity.this);
                        groupBuyId = 0;
                        showOrdinaryPrice();
                        ToastUtil.show(message);
                    }
                });
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // Passes the view to AutoClickHelper first, then dispatches the tap by view id.
        AutoClickHelper.onClick(v);
        int id = v.getId();
        if (R.id.tvAllComment == id || R.id.tvDetail == id) {
            EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "查看全部评价点击");
            RatingDetailForLessonActivity.open(this, course, getString(R.string.rating_lesson_detail_title));
        } else if (R.id.vgPicture == id) {
            // The picture screens are open to servicers and to accounts with a nonzero bought
            // count. This test does not look at the buy status that isPurchased also checks.
            if (AppController.isServicer() ||
                    (course.buyInfo() != null && course.buyInfo().boughtCount() != 0)) {
                EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "点击课程图片更多（老师小班课）");
                // Without recorded courseware, or with fewer than two coursewares, the plain photo
                // screen opens. Otherwise the recorded courseware is searched from index 1, with
                // the first one as the fallback.
                if (recordInfo == null || recordInfo.coursewareId() == 0 ||
                        courseWares == null || courseWares.size() <= 1) {
                    CoursePhotoActivity.open(ClassCourseDetailActivity.this, course.pictures());
                    return;
                }
                CourseWare defaultCourseWare = courseWares.get(0);
                for (int i = 1; i < courseWares.size(); ++i) {
                    if (courseWares.get(i).id() == recordInfo.coursewareId()) {
                        defaultCourseWare = courseWares.get(i);
                        break;
                    }
                }
                SelectCourseWareActivity.open(this, courseWares, defaultCourseWare,
                        0, false, false);

            } else {
                ToastUtil.show(getString(R.string.buy_course_prompt));
            }
        } else if (R.id.tvStudentMore == id) {
            CourseStudentActivity.open(this, course);
        } else if (R.id.vgInfo == id) {
            if (servicerProfile != null) {
                MemberProfileNavigator.open(this, servicerProfile);
            }
        } else if (R.id.vgEnter == id) {
            // Entering needs purchase or ownership and also a known class; otherwise the same
            // button starts a purchase.
            if ((isPurchased() || isServicerOwner) && classInfo != null) {
                EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "进入教室点击");
                ClassRoomLauncher enterRoom = new ClassRoomLauncher(
                        this, classId);
                enterRoom.launch();
            } else {
                buyCourse();
            }
        } else if (R.id.vgDirectBuy == id) {
            EventTracker.onEvent(this, "Mini_Class", "原价购买点击");
            buyCourse();
        } else if (R.id.vgStartGroupBuy == id) {
            // With a stored group and no pending id, the button shares that group. Otherwise it
            // joins the group in groupBuyInfo, or passes 0 when there is none.
            if (groupBuyInfo != null && groupBuyInfo.id() != 0 && groupBuyId == 0) {
                EventTracker.onEvent(this, "Mini_Class", "底部按钮点击分享");
                CourseGroupBuyShareActivity.open(this, course, groupBuyInfo, 0);
            } else {
                startGroupBuy(groupBuyInfo == null ? 0 : groupBuyInfo.id());
            }
        }
    }

    private void buyCourse() {
        // Requires a selected class. startTime is in seconds and is compared in milliseconds, so a
        // start time of 100 becomes 100000 ms. A class that has already started asks for
        // confirmation before purchaseCourse runs.
        if (classInfo == null) {
            ToastUtil.showRes(R.string.class_course_select_class_tip);
            return;
        }

        long current = System.currentTimeMillis();
        if (classInfo.startTime() * 1000 < current) {
            ConfirmDialog.show(getString(R.string.class_course_buy_course_dialog_message),
                    ClassCourseDetailActivity.this, result -> {
                        if (result) {
                            purchaseCourse();
                        }
                    });
        } else {
            purchaseCourse();
        }
    }

    private void purchaseCourse() {
        // Buys the selected class at the original price when it is above zero, otherwise at the
        // lesson price, each divided by 100: an original price of 9900 is sent as 99.0. On success
        // it posts a buy-lesson event message, reloads the page and, if the account has no English
        // name, offers to set one. A short balance opens the recharge screen with the missing
        // amount.
        EventTracker.onEvent(this, "Mini_Class", "点击购买按钮（老师小班课）");
        CourseApi2.buyCourse(this,
                new BuyCourseParam(course.id(),
                        CourseClassType.kOrdinaryClass,
                        new CourseLevel2(classInfo.level()),
                        selectedLesson.originalPrice() > 0 ? selectedLesson.originalPrice() / 100f : selectedLesson.price() / 100f, selectedLesson,
                        0, referId, false),
                channel, null, classInfo,
                response -> {
                    if (response.result.success) {
                        if (selectedLesson.originalPrice() > 0) {
                            EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "原价购买成功");
                        } else {
                            EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "购买成功（老师小班课）");
                        }
                        b.a.a.c_2.a().d(new EventMessage(CourseEvent2.kEventBuyLesson));
                        refreshCourse();
                        if (TextUtils.isEmpty(AppInstances.getAccount().getEnglishName())) {
                            ConfirmDialog.show(getString(R.string.class_course_buy_course_english_name_tip),
                                    ClassCourseDetailActivity.this,
                                    (result1) -> {
                                        if (result1) {
                                            ModifyEnglishNameActivity.open(ClassCourseDetailActivity.this,
                                                    "", 0);
                                        }
                                    });
                        }
                    } else {
                        ToastUtil.show(response.result.errorMessage());
                    }
                }, new CourseApi2.RechargeListener() {
                    @Override
                    public void onRecharge(double lackPrice) {
                        EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "去充值按钮点击（老师小班课）");
                        RechargeActivity.open(ClassCourseDetailActivity.this, lackPrice, kRequestCodeBuyCourse);
                    }

                    @Override
                    public void onCancel() {
                        EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "去充值情况下取消按钮点击（老师小班课）");
                    }
                });
    }
    private void startGroupBuy(final long groupBuyId) {
        // Joins the given group for the selected class at the lesson price divided by 100; the id
        // is 0 when no group is known. Success stores the returned group and opens its share
        // screen for a result. Either way the groupBuyId field is cleared and the buttons are
        // recomputed, so a stored group turns the panel into the invite variant. A short balance
        // opens recharge, and its OK result retries this call.
        if (classInfo == null) {
            ToastUtil.showRes(R.string.class_course_select_class_tip);
        } else {
            if (groupBuyId > 0) {
                EventTracker.onEvent(this, "Mini_Class", "有效邀请下的参团点击");
            }
            CourseApi2.joinGroupBuy(this, groupBuyId, course.id(),
                    selectedLesson.price() / 100f, null, selectedLesson, 0,
                    classInfo == null ? 0 : classInfo.id(), (result) -> {
                        if (result.result.success) {
                            EventTracker.onEvent(ClassCourseDetailActivity.this, "Mini_Class", "有效邀请下的参团成功");
                            groupBuyInfo = new GroupBuyInfo().parse(result.result.data
                                    .optJSONObject("ent").optJSONObject("info"));
                            CourseGroupBuyShareActivity.open(ClassCourseDetailActivity.this, course,
                                    groupBuyInfo, kRequestCodeStartGroupBuy);
                        } else {
                            ToastUtil.show(result.result.errorMessage());
                        }
                        // this.groupBuyId is the field, because the parameter of the same name
                        // shadows it.
                        this.groupBuyId = 0;
                        updateEnterButtons();
                    },
                    new CourseApi2.RechargeListener() {
                        @Override
                        public void onRecharge(double lackPrice) {
                            RechargeActivity.open(ClassCourseDetailActivity.this, lackPrice, kRequestCodeRecharge);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. After an edit, classInfo is cleared so the reload requests
        // level 0 and takes its class from the response.
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the share screen prompts for an English name if the account has none,
        // whatever the result code.
        if (requestCode == kRequestCodeStartGroupBuy) {
            if (TextUtils.isEmpty(AppInstances.getAccount().getEnglishName())) {
                ConfirmDialog.show(getString(R.string.class_course_buy_course_english_name_tip),
                        ClassCourseDetailActivity.this,
                        (result1) -> {
                            if (result1) {
                                ModifyEnglishNameActivity.open(ClassCourseDetailActivity.this,
                                        "", 0);
                            }
                        });
            }
        } else if (requestCode == kRequestCodeUpdateCourse) {
            if (-1 == resultCode) {
                classInfo = null;
                refreshCourse();
            }
        } else if (requestCode == kRequestCodeRecharge) {
            if (-1 == resultCode) {
                startGroupBuy(groupBuyInfo == null ? 0 : groupBuyInfo.id());
            }
        }
    }
}
