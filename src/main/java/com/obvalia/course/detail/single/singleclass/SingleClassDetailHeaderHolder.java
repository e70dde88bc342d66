/*
 * Builds and fills the header view of a single-class course detail screen. The constructor
 * inflates the layout, looks up its child views, wires listeners and binds the course once,
 * forcing a price reset and hiding the buy area. bindCourse can be called again later to refresh
 * the title, banner, learner and score rows, buy area, teacher area and description photos from a
 * new Course. The teacher area shows either the servicer given to setServicer, which opens its
 * profile directly, or the entries of a teacher list that redraw on each list update and forward
 * taps to the buy container. Ratings load through a routed service whenever the learner count is
 * non-zero.
 */
package com.obvalia.course.detail.single.singleclass;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.widgets.StatusView;
import com.obvalia.course.CourseStudentActivity;
import com.obvalia.course.ImagePageAdapter;
import com.obvalia.course.R;
import com.obvalia.course.TalkedStudentAdapter;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.buy.model.CoursePurchaseBuyOneList;
import com.obvalia.course.detail.other.OfficialClassDescPhotoAdapter;
import com.obvalia.course.model.OfficialTeacherList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Locale;

/**
 * 详情页顶部
 */
public class SingleClassDetailHeaderHolder implements View.OnClickListener {

    private final Context context;
    /**
     * Tagged with this holder in the constructor, so code that holds only the view can get the
     * holder back through getTag.
     */
    private final View rootView;

    private View studentHeaderLayout;
    private View learnerCountLayout;
    private View dividerView;
    private InfiniteLoopViewPager bannerPager;
    private ListView descPhotoList;
    private OfficialClassDescPhotoAdapter descPhotoAdapter;
    private TextView pageIndicator;

    private TextView titleView;
    private TextView studentCountView;
    private GridView studentGrid;
    private LinearLayout learnerAvatarContainer;
    private TextView scoreText;
    private TextView learnersEntry;
    private LinearLayout ratingPanel;
    private TextView ratingEntry;
    private TextView validateLink;
    private ViewGroup buyContainer;
    private ViewGroup bottomContainer;
    private ViewGroup teacherContainer;
    private TextView teacherTitle;

    private Course course;
    private ExtendPrice selectedPrice;
    private ServicerProfile servicer;

    private CoursePurchaseBuyOneList studentList;
    private final OfficialTeacherList teacherList;

    private View teacherHeader;
    private View descHeader;

    /**
     * Stays null until loadRatings finds the rating service; each later call replaces it, and its
     * callback reads this field to rebuild the avatar rows.
     */
    private BaseListAdapter ratingAdapter = null;

    public SingleClassDetailHeaderHolder(Context context, Course course) {
        this.context = context;
        // Inflated with a null parent, so no parent layout params are applied to the root.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.W, null);
        this.rootView.setTag(this);
        // Teacher list for this course with a limit of 4; its update listener is registered in
        // bindListeners.
        this.teacherList = new OfficialTeacherList(course.getCourseId());
        teacherList.setLimit(4L);

        // Order matters: bindListeners and bindCourse dereference the fields that initViews fills,
        // and bindCourse here passes showBuyAction false and updatePrice true.
        initViews();
        bindListeners();
        bindCourse(course, false,true);
    }

    /**
     * With openDirect true a tap opens the teacher's profile through the routed ProfileService;
     * with false it calls performClick on buyContainer, which runs whatever listener
     * setBuyClickListener installed.
     */
    private View createTeacherView(ServicerProfile serviceTeacher, final boolean openDirect) {
        View view = LayoutInflater.from(context).inflate(R.layout.C0, null);
        FrameLayout frameLayout = view.findViewById(R.id.Q0);
        ImageView avatarIv = view.findViewById(R.id.I);
        ImageView flagIv = view.findViewById(R.id.O);
        StatusView statusView = view.findViewById(R.id.T0);

        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(serviceTeacher.getAvatar(), avatarIv, R.mipmap.d);
        statusView.setData(serviceTeacher.getServicerStatus());
        // The flag stays hidden unless the country code resolves to a Country that has a non-empty
        // flag URL.
        flagIv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(serviceTeacher.getCountry())) {
            Country country = CountryDataManager.getInstance().getCountry(serviceTeacher.getCountry());
            if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                flagIv.setVisibility(View.VISIBLE);
                ImageLoadUtil.INSTANCE.getImageLoader().displayImage(country.countryFlagUrl(), flagIv);
            }
        }

        // Each teacher cell is a fixed 50dp wide and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(50, context), LinearLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.setOnClickListener(v -> {
            if (openDirect) {
                ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                // The route lookup can return null, in which case the tap does nothing.
                if (profileService != null) {
                    profileService.openProfile(context, serviceTeacher, true);
                }
            } else {
                buyContainer.performClick();
            }
        });

        return view;
    }

    /**
     * Selects the first extend price when none is selected yet or when a reset is forced. An empty
     * price list leaves selectedPrice unchanged, possibly null, and skips updatePriceText.
     */
    private void updatePrice(boolean updatePrice) {
        if (!course.getExtendPrices().isEmpty() &&
                (selectedPrice == null || updatePrice)
        ) {
            selectedPrice = course.getExtendPrices().get(0);
            updatePriceText();
        }
    }

    private void loadRatings() {
        // The service is resolved by route; if it is missing or no course is bound yet, the method
        // returns without touching the views.
        RatingListService ratingListService = (RatingListService) ARouter.getInstance().build("/rating/service/list/get").navigation();
        if (course == null
                || ratingListService == null) {
            return;
        }

        ratingAdapter = ratingListService.createRatingListAdapter(context,
                0, course.getCourseId(), 3, true, (adapter, showRatingPanel) -> {
                    if (showRatingPanel) {
                        ratingPanel.setVisibility(View.VISIBLE);
                    } else {
                        ratingPanel.setVisibility(View.GONE);
                    }

                    learnerAvatarContainer.removeAllViews();
                    for (int i = 0; i < ratingAdapter.getCount(); ++i) {
                        learnerAvatarContainer.addView(ratingAdapter.getView(i, null, null));
                    }
                    return null;
                });
    }

    private void initViews() {
        bannerPager = rootView.findViewById(R.id.j4);
        bannerPager.setAutoPlay(true);
        bannerPager.setIntervalMillSeconds(8 * 1000);
        // The banner height is 3/5 of the screen's short side; for example, a 1080 px short side
        // gives 648 px.
        bannerPager.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.getScreenShortSide(context) * 3 / 5));

        pageIndicator = rootView.findViewById(R.id.j2);

        titleView = rootView.findViewById(R.id.s1);

        studentCountView = rootView.findViewById(R.id.S2);
        studentHeaderLayout = rootView.findViewById(R.id.d4);
        learnerCountLayout = rootView.findViewById(R.id.Y3);
        dividerView = rootView.findViewById(R.id.z3);
        learnerAvatarContainer = rootView.findViewById(R.id.h0);
        studentGrid = rootView.findViewById(R.id.C);
        scoreText = rootView.findViewById(R.id.y2);
        learnersEntry = rootView.findViewById(R.id.f1);
        ratingPanel = rootView.findViewById(R.id.i3);
        ratingEntry = rootView.findViewById(R.id.z1);

        validateLink = rootView.findViewById(R.id.l2);
        // Opens the web view route with the course-validation URL as its "url" extra.
        validateLink.setOnClickListener(v -> ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", RendaVelAppUrlSuffix.kCourseValidate.buildUrl())
                .navigation());


        buyContainer = rootView.findViewById(R.id.e4);
        bottomContainer = rootView.findViewById(R.id.y3);

        teacherContainer = rootView.findViewById(R.id.U0);
        teacherTitle = rootView.findViewById(R.id.V2);
        teacherHeader = rootView.findViewById(R.id.A3);

        descHeader = rootView.findViewById(R.id.w3);
        descPhotoList = rootView.findViewById(R.id.p0);
    }

    private void bindListeners() {
        learnersEntry.setOnClickListener(this);
        ratingEntry.setOnClickListener(this);

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based and reads course when the callback runs, so with 5
                // avatars, position 0 shows "1 / 5" for the most recently bound course.
                pageIndicator.setText(position + 1 + " / " + course.getAvatars().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Every teacher-list update redraws the teacher area through refreshTeachers.
        teacherList.registerOnListUpdateListener(() -> refreshTeachers());
    }

    /**
     * Acts only when no servicer is set; otherwise the single servicer view stays in place and
     * list updates are ignored.
     */
    private void refreshTeachers() {
        if (servicer == null) {
            teacherContainer.removeAllViews();
            for (int i = 0; i < teacherList.itemCount(); i++) {
                View line = createTeacherView(teacherList.itemAt(i), false);
                teacherContainer.addView(line);
            }
        }
    }

    private void updatePriceText() {
        // A period of 0 selects one fixed string; any other period is formatted into a second
        // string. Requires selectedPrice to be non-null, which updatePrice ensures before calling
        // this.
        validateLink.setText(selectedPrice.getPeriod() == 0 ? context.getString(R.string.y) : context.getString(R.string.r, selectedPrice.getPeriod()));
    }

    public ServicerProfile getServicer() {
        return servicer;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: T2 is registered in bindCourse, and f1 and z1 are the
        // learnersEntry and ratingEntry views wired in bindListeners.
        if (R.id.T2 == v.getId()) {
            UMAnalyticsHelper.onEvent(context, "lesson_detail", "点击学过的人的头像");
            CourseStudentActivity.launch(context, course);
        } else if (R.id.f1 == v.getId()
                || R.id.z1 == v.getId()) {
            UMAnalyticsHelper.onEvent(context,
                    "lesson_detail",
                    "点击进入课程分项评分");
            // Passes the course type, owner id, course id, rating count and scores to the lesson
            // rating detail route.
            Param param = new Param();
            param.put("isofficial", course.getCourseType() == CourseType.kOfficial);
            param.put("ownerid", course.getTeacher().getId());
            param.put("courseid", course.getCourseId());
            param.put("commitcount", course.getScoreCn());
            param.put("coursescore", course.getScore());
            param.put("teacherscore", course.getSepScores());
            param.put("title", context.getString(R.string.O2));
            RouterConstants.INSTANCE.openRoute(null,
                    "/rating/activity/detail/lesson", param);
        }
    }

    /**
     * A non-null servicer replaces the teacher area with one direct-profile view. A null servicer
     * refreshes teacherList, whose update listener then fills the area through refreshTeachers.
     */
    public void setServicer(ServicerProfile servicer) {
        this.servicer = servicer;
        if (this.servicer != null) {
            teacherTitle.setText(context.getString(R.string.R));
            teacherContainer.removeAllViews();
            teacherContainer.addView(createTeacherView(servicer, true));
        } else {
            teacherTitle.setText(R.string.Q2);
            teacherList.refresh();
        }
    }

    public void bindCourse(Course course, boolean showBuyAction,
                           boolean updatePrice) {
        // A null course is ignored, and the previously bound state stays on screen.
        if (null == course) {
            return;
        }

        this.course = course;
        titleView.setText(this.course.getDisplayTitle());
        updatePrice(updatePrice);

        // A new banner adapter is set on every bind, so the banner always reflects the current
        // avatar list.
        bannerPager.setAdapter(new ImagePageAdapter(context, this.course.getAvatars()));

        rootView.findViewById(R.id.T2).setOnClickListener(this);
        updateStudentCount(this.course.getScoreCn());
        // The student list is created only on the first bind, with that course's id, and is reused
        // on later binds. A limit of 7 and 7 columns keep it to a single grid row.
        if (studentList == null) {
            studentList = new CoursePurchaseBuyOneList(this.course.getCourseId());
            studentList.setLimit(7);
            studentGrid.setNumColumns(7);
            studentGrid.setAdapter(new TalkedStudentAdapter(context, studentList));
        }

        if (this.course.getSellCount() == 0) {
            studentHeaderLayout.setVisibility(View.GONE);
        } else {
            studentHeaderLayout.setVisibility(View.GONE);
            // Formats the label and sell count as, for example, "label(12)", then refreshes the
            // student list; a sell count of 0 skips the refresh.
            studentCountView.setText(String.format(Locale.getDefault(),
                    "%s(%d)", context.getString(R.string.h2), this.course.getSellCount()));
            studentList.refresh();
        }

        if (this.course.getScore() > 0) {
            // The score is printed with Float.toString, so 4.5 becomes "4.5", and a closing
            // parenthesis is appended after the formatted string.
            scoreText.setText(context.getString(R.string.W2, Float.toString(this.course.getScore())) + ")");
            scoreText.setVisibility(View.VISIBLE);
        } else {
            scoreText.setVisibility(View.GONE);
        }

        if (showBuyAction) {
            buyContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            teacherHeader.setVisibility(View.VISIBLE);
        } else {
            buyContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            teacherHeader.setVisibility(View.GONE);
        }

        // Re-applies the current servicer, so each bind redraws the teacher area and re-fetches
        // the teacher list when no servicer is set.
        setServicer(servicer);

        // Must run after updateStudentCount and the sell-count branch have set both layouts; the
        // divider is hidden only when neither layout is visible.
        if (learnerCountLayout.getVisibility() != View.VISIBLE &&
                studentHeaderLayout.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        if (this.course.getPicDescs().isEmpty()) {
            descHeader.setVisibility(View.GONE);
        } else {
            descHeader.setVisibility(View.VISIBLE);
            // The adapter is built once from the first non-empty picDescs and is reused on later
            // binds.
            if (descPhotoAdapter == null) {
                descPhotoAdapter = new OfficialClassDescPhotoAdapter(context, this.course.getPicDescs());
            }
            descPhotoList.setAdapter(descPhotoAdapter);
        }
    }

    public void setBuyClickListener(View.OnClickListener onClickListener) {
        // This listener also receives taps from teacher cells created with openDirect false,
        // through performClick.
        buyContainer.setOnClickListener(onClickListener);
    }

    /**
     * A count of 0 hides the learner row; any other count shows it and calls loadRatings again,
     * which builds a new rating adapter each time.
     */
    public void updateStudentCount(int studentCount) {
        if (studentCount == 0) {
            learnerCountLayout.setVisibility(View.GONE);
        } else {
            learnerCountLayout.setVisibility(View.VISIBLE);
            learnersEntry.setText(context.getString(R.string.U2));
            loadRatings();
        }
    }
}
