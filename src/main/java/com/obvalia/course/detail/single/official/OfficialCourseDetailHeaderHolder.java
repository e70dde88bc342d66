/*
 * Builds and fills the header of an official course detail screen: a cover-image pager, title,
 * student count, photo thumbnails, ratings, teacher row, level and price block. The constructor
 * inflates the layout, looks up the views, wires the listeners and then calls setCourse. setCourse
 * can be called again later and re-derives the visibility of each section from the course. The
 * teacher list, student list and rating list load asynchronously and redraw their containers from
 * callbacks. The price the user picks is held in extendPrice and read back through getExtendPrice
 * and getPrice. onClick sends taps to the student list, the photo callback or the rating detail
 * screen.
 */
package com.obvalia.course.detail.single.official;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.base.BaseApp;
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
import com.obvalia.course.base.Level;
import com.obvalia.course.buy.model.CoursePurchaseBuyOneList;
import com.obvalia.course.create.ExtendPriceVerticalShowAdapter;
import com.obvalia.course.detail.other.OfficialClassDescPhotoAdapter;
import com.obvalia.course.detail.other.OnShowPictures;
import com.obvalia.course.model.OfficialTeacherList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

public class OfficialCourseDetailHeaderHolder implements View.OnClickListener {

    private final Context context;
    private final View rootView;
    /**
     * Fallback teachers for the course, capped at 4 in the constructor; they are drawn only while
     * no single teacher is set.
     */
    private final OfficialTeacherList teacherList;
    /**
     * When non-null, only this teacher is shown, and their view opens their profile directly.
     */
    private ServicerProfile teacher;
    private BaseListAdapter ratingAdapter = null;


    //============= ui ================
    private InfiniteLoopViewPager viewPager;
    private TextView courseName, pageIndicator, talkedTitle, descTitle, photoHint, teacherHint;
    private TextView priceHint, priceText, durationText, originalPrice, priceValue;
    private TextView levelName, levelValue, levelLabel, teacherCount, ratingAction;
    private TextView photoCount, courseScore;
    private ListView priceList, classDescList;
    private LinearLayout ratingSection, photoContainer, ratingContainer;
    private ViewGroup photoArea, profileArea, teacherContainer;
    private View talkedLayout, photoLayout, ratingLayout, bottomDivider;
    private View noPriceView, classDescContainer, classDescDivider;
    private GridView studentGrid;
    private Button actionButton;

    /**
     * photoArea's visibility is controlled by setCourse, which shows it only when the course has
     * levels.
     */
    public void setPhotoClickListener(View.OnClickListener onClickListener) {
        photoArea.setOnClickListener(onClickListener);
    }

    /**
     * This handler also receives taps on teachers drawn from teacherList, because
     * openTeacherProfile forwards those with performClick.
     */
    public void setProfileClickListener(View.OnClickListener onClickListener) {
        profileArea.setOnClickListener(onClickListener);
    }

    /**
     * The order matters: teacherList must exist before bindListeners registers on it, and every
     * view must be looked up before bindListeners and setCourse touch them.
     */
    public OfficialCourseDetailHeaderHolder(Context context, Course course) {
        this.context = context;
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.T, null);
        rootView.setTag(this);

        this.teacherList = new OfficialTeacherList(course.getCourseId());
        this.teacherList.setLimit(4);

        initViews();
        bindListeners();

        // First fill with isAdmin false and updatePrice true, so the first price option is chosen
        // as the default.
        setCourse(course, false, true);
    }

    private void bindListeners() {
        descTitle.setOnClickListener(this);
        ratingAction.setOnClickListener(this);

        // The indicator reads the course field when a page is selected, so it counts the avatars
        // of the most recent setCourse call; e.g. page 0 of 3 avatars shows "1 / 3".
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setText("" + (position + 1) + " / " + course.getAvatars().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // Each update of the teacher list redraws the teacher row through refreshTeachers.
        teacherList.registerOnListUpdateListener(this::refreshTeachers);
    }

    /**
     * Expects extendPrice to be set; both callers assign it first. A period of 0 uses a fixed
     * text, and any other period is formatted into a second string.
     */
    private void refreshPriceText() {
        priceHint.setText(extendPrice.getPeriod() == 0 ?
                context.getString(R.string.y) :
                context.getString(R.string.r, extendPrice.getPeriod()));
    }

    /**
     * Each thumbnail is a 60dp image inside a LinearLayout padded by 1px with a colored
     * background, which makes a 1px frame. Tapping it opens the viewer at index i.
     */
    private void addPhotoThumbnail(final InnerPhoto pic, final int i, final boolean isAdmin) {
        LinearLayout.LayoutParams layoutParams;

        LinearLayout outlineView = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outlineView.setBackgroundResource(R.color.o);
        outlineView.setPadding(1, 1, 1, 1);
        // Only the first thumbnail sits flush; each later one gets an 8dp gap to its left.
        if (i != 0) {
            layoutParams.setMargins(AndroidPlatformUtil.dpToPx(8, context), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        outlineView.setLayoutParams(layoutParams);


        ImageView imageView = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(60, context), AndroidPlatformUtil.dpToPx(60, context));
        imageView.setLayoutParams(layoutParams);
        ImageLoadUtil.instance.getImageLoader().displayImage(pic.getTiny(), imageView);
        imageView.setOnClickListener(v -> showPhotos(isAdmin, i, v));

        outlineView.addView(imageView);

        photoContainer.addView(outlineView);
    }

    /**
     * The first price option is taken only when nothing is chosen yet or clear is true, so calling
     * setCourse with updatePrice false keeps the user's choice. With no price options, extendPrice
     * is left as it was.
     */
    private void updatePrice(boolean clear) {
        if (!course.getExtendPrices().isEmpty()
                && (extendPrice == null || clear)) {
            extendPrice = (ExtendPrice) course.getExtendPrices().get(0);
            refreshPriceText();
        }
    }

    public ExtendPrice getExtendPrice() {
        return extendPrice;
    }

    /**
     * The chosen price option, set by updatePrice or by a pick in the price list; it stays null
     * while the course has no prices.
     */
    private ExtendPrice extendPrice;

    /**
     * hasProfile decides what a tap does: true opens that teacher's profile, false forwards the
     * tap to profileArea.
     */
    private View createTeacherView(final ServicerProfile teacher, final boolean hasProfile) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.C0, null);

        FrameLayout outlineView = view.findViewById(R.id.Q0);
        ImageView teacherImageView = view.findViewById(R.id.I);
        ImageView flag = view.findViewById(R.id.O);
        StatusView serviceStatus = view.findViewById(R.id.T0);

        ImageLoadUtil.instance.getImageLoader().displayCircleImage(teacher.getAvatar(), teacherImageView, R.mipmap.d);

        serviceStatus.setData(teacher.getServicerStatus());

        // The flag stays hidden unless the teacher has a country code, that code resolves to a
        // known country, and that country has a non-empty flag URL.
        flag.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(teacher.getCountry())) {
            Country country = CountryDataManager.getInstance().getCountry(teacher.getCountry());
            if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                flag.setVisibility(View.VISIBLE);
                ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), flag);
            }
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(50, context), LinearLayout.LayoutParams.WRAP_CONTENT);
        outlineView.setLayoutParams(layoutParams);

        outlineView.setOnClickListener(v -> openTeacherProfile(hasProfile, teacher, v));
        return view;
    }

    private void loadRatings() {
        // The rating list is obtained from a service found by router path; if the route is missing
        // or no course is set, nothing loads and ratingAdapter keeps its previous value.
        RatingListService service = (RatingListService) ARouter.getInstance().build("/rating/service/list/get").navigation();
        if(course != null && service != null){
            ratingAdapter = service.createRatingListAdapter(context, 0L, course.getCourseId(), 3, true, this::onRatingsLoaded);
        }

    }

    private void initViews() {
        viewPager = rootView.findViewById(R.id.j4);
        // The cover pager scrolls on its own every 8000 ms.
        viewPager.setAutoPlay(true);
        viewPager.setIntervalMillSeconds(8000);

        //设置主要的封面大小
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.getScreenShortSide(context) * 3 / 5));
        pageIndicator = rootView.findViewById(R.id.j2);
        courseName = rootView.findViewById(R.id.s1);
        talkedTitle = rootView.findViewById(R.id.S2);
        // 照片数
        photoCount = rootView.findViewById(R.id.n2);
        // “...人已上课” 容器
        talkedLayout = rootView.findViewById(R.id.d4);
        // 照片总布局
        photoLayout = rootView.findViewById(R.id.S3);
        ratingLayout = rootView.findViewById(R.id.Y3);
        bottomDivider = rootView.findViewById(R.id.z3);
        ratingContainer = rootView.findViewById(R.id.h0);
        studentGrid = rootView.findViewById(R.id.C);
        photoContainer = rootView.findViewById(R.id.T3);
        // 均分
        courseScore = rootView.findViewById(R.id.y2);
        // 课程评价
        descTitle = rootView.findViewById(R.id.f1);

        ratingSection = rootView.findViewById(R.id.i3);
        ratingAction = rootView.findViewById(R.id.z1);
        photoArea = rootView.findViewById(R.id.N3);
        profileArea = rootView.findViewById(R.id.e4);
        teacherContainer = rootView.findViewById(R.id.U0);
        teacherCount = rootView.findViewById(R.id.V2);
        levelName = rootView.findViewById(R.id.W1);
        levelLabel = rootView.findViewById(R.id.Y1);
        levelValue = rootView.findViewById(R.id.X1);
        photoHint = rootView.findViewById(R.id.o2);
        teacherHint = rootView.findViewById(R.id.W2);
        priceList = rootView.findViewById(R.id.q0);
        priceHint = rootView.findViewById(R.id.l2);
        actionButton = rootView.findViewById(R.id.h);
        priceText = rootView.findViewById(R.id.D2);
        noPriceView = rootView.findViewById(R.id.V3);
        priceValue = rootView.findViewById(R.id.q2);
        originalPrice = rootView.findViewById(R.id.h2);
        // The original price is drawn struck through, so that it reads as the price before the
        // discount.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice.getPaint().setAntiAlias(true);
        durationText = rootView.findViewById(R.id.B1);
        classDescContainer = rootView.findViewById(R.id.A3);
        classDescDivider = rootView.findViewById(R.id.w3);
        classDescList = rootView.findViewById(R.id.p0);

        // Tapping the price hint opens the course validation page in the in-app web view.
        priceHint.setOnClickListener(v -> ARouter.getInstance().build("/webview/web/webview")
                .withString("url", RendaVelAppUrlSuffix.kCourseValidate.buildUrl())
                .navigation());
    }

    private Course course;
    private Level level;
    private OnShowPictures pictureListener;

    private void showPhotos(boolean isAdmin, int i, View v) {
        ArrayList<String> urls = new ArrayList<>();

        // Admins and accounts contained in the course see all pictures in the viewer; everyone
        // else gets at most the first 3, e.g. 5 pictures give 3 URLs. Index i comes from one of at
        // most 3 thumbnails, so it stays inside either list.
        int total = ((isAdmin || course.containsUid(AccountImpl.getImpl().getAccountIdNumber())) ? course.getPictures().size() : Math.min(3, course.getPictures().size()));

        for (int j = 0; j < total; j++) {
            urls.add(((InnerPhoto) course.getPictures().get(j)).getOrigin());
        }
        ShowBigPictureActivity.Companion.start(context, urls, i);
    }

    private void openTeacherProfile(boolean hasProfile, ServicerProfile teacher, View v) {
        if (hasProfile) {
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (service != null) {
                service.openProfile(context, teacher, true);
            }
        } else {
            // List teachers have no direct profile link here, so the tap is treated as a tap on
            // the profile area.
            profileArea.performClick();
        }
    }

    /**
     * Shows the section according to hasRatings, whatever the value of success, and then rebuilds
     * the container from scratch. Each adapter row is inflated with no recycled view, because the
     * rows go into a plain container rather than a list.
     */
    private Unit onRatingsLoaded(Boolean success, Boolean hasRatings) {
        if (hasRatings) {
            ratingSection.setVisibility(View.VISIBLE);
        } else {
            ratingSection.setVisibility(View.GONE);
        }
        ratingContainer.removeAllViews();
        for (int i = 0; i < ratingAdapter.getCount(); ++i) {
            View view = ratingAdapter.getView(i, null, null);
            ratingContainer.addView(view);
        }
        // The callback is typed to return Kotlin Unit, and null is what gets returned to it.
        return null;
    }

    /**
     * Called from the multi-price list adapter when the user picks an option.
     */
    private void onPriceSelected(ExtendPrice extendPrice) {
        this.extendPrice = extendPrice;
        refreshPriceText();
    }

    /**
     * Redraws only while no single teacher is set, so a late list update can't replace the chosen
     * teacher's view.
     */
    private void refreshTeachers() {
        if (teacher == null) {
            teacherContainer.removeAllViews();
            for (int i = 0; i < teacherList.itemCount(); ++i) {
                teacherContainer.addView(createTeacherView(teacherList.itemAt(i), false));
            }
        }
    }

    /**
     * Non-null shows one teacher with a direct profile link. Null shows the list of course
     * teachers and starts a refresh, which fills the row later through refreshTeachers.
     */
    public void setTeacher(ServicerProfile teacher) {
        this.teacher = teacher;
        if (null != teacher) {
            teacherCount.setText(context.getString(R.string.R));

            teacherContainer.removeAllViews();
            teacherContainer.addView(createTeacherView(teacher, true));

            teacherHint.setText(context.getString(R.string.H2));
        } else {
            teacherHint.setText(context.getString(R.string.I2));
            // The count label shows the course's sort order value.
            teacherCount.setText(Integer.toString(course.getSortOrder()));
            teacherList.refresh();
        }
    }

    /**
     * A null level clears the name and hides the value view, and the label switches to its other
     * text.
     */
    public void setLevel(Level level) {
        this.level = level;
        if (level != null) {
            levelName.setText(level.getName());
            levelLabel.setText(context.getString(R.string.E2));
            levelValue.setVisibility(View.VISIBLE);
        } else {
            levelName.setText("");
            levelLabel.setText(context.getString(R.string.F2));
            levelValue.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called repeatedly; a null course is ignored and leaves the previous state untouched.
     * updatePrice true resets the chosen price to the first option, and isAdmin controls the photo
     * hint and how many pictures the viewer gets.
     */
    public void setCourse(Course course, boolean isAdmin, boolean updatePrice) {
        if (null == course) {
            return;
        }

        this.course = course;

        updatePrice(updatePrice);

        //更新大头像图片滚动条
        courseName.setText(this.course.getDisplayTitle());
        ImagePageAdapter adapter = new ImagePageAdapter(this.context, this.course.getAvatars());
        viewPager.setAdapter(adapter);

        // The student avatar area and the photo layout are routed to onClick, which tells them
        // apart by view id.
        rootView.findViewById(R.id.T2).setOnClickListener(this);

        photoLayout.setOnClickListener(this);

        //更新评价
        updateRatingVisibility(this.course.getScoreCn());

        // The student list is created only once per holder, from the course id of the first call,
        // and it shows 7 students in 7 columns.
        if (studentList == null) {
            studentList = new CoursePurchaseBuyOneList(this.course.getCourseId());
            studentList.setLimit(7);
            studentGrid.setNumColumns(7);
            studentGrid.setAdapter(new TalkedStudentAdapter(context, studentList));
        }

        if (this.course.getSellCount() == 0) {
            talkedLayout.setVisibility(View.GONE);
        } else {
            talkedLayout.setVisibility(View.VISIBLE);
            // Gives the label with the sale count in parentheses, e.g. "label(12)", and reloads
            // the student avatars.
            talkedTitle.setText(String.format(Locale.getDefault(), "%s(%d)", context.getString(R.string.h2), this.course.getSellCount()));
            studentList.refresh();
        }

        updatePhotos(this.course, isAdmin);

        if (this.course.getScore() > 0) {
            // The formatted score string gets a closing ')' appended; a score of 0 or below hides
            // it.
            courseScore.setText(context.getString(R.string.W2, Float.toString(this.course.getScore())) + ')');
            courseScore.setVisibility(View.VISIBLE);
        } else {
            courseScore.setVisibility(View.GONE);
        }
        // The level is restored only when the course carries a purchase; otherwise the previous
        // level stays.
        if (this.course.getPurchase() != null) {
            setLevel(this.course.getLevelById(this.course.getPurchase().getLevelId()));
        }

        if (this.course.getLevels().isEmpty()) {
            photoArea.setVisibility(View.GONE);
        } else {
            photoArea.setVisibility(View.VISIBLE);
        }

        // Re-applies the current teacher, so the teacher row and counts follow the new course.
        setTeacher(teacher);

        // More than one price gives a selectable list; none hides both price views; exactly one
        // shows the single-price block.
        if (this.course.getExtendPrices().size() > 1) {
            noPriceView.setVisibility(View.GONE);
            priceList.setVisibility(View.VISIBLE);
            ExtendPriceVerticalShowAdapter extendPriceVerticalShowAdapter = new ExtendPriceVerticalShowAdapter(context, this.course.getExtendPrices());
            extendPriceVerticalShowAdapter.setOnExtendPriceSelected(this::onPriceSelected);
            priceList.setAdapter(extendPriceVerticalShowAdapter);
        } else if (this.course.getExtendPrices().isEmpty()) {
            noPriceView.setVisibility(View.GONE);
            priceList.setVisibility(View.GONE);
        } else {
            noPriceView.setVisibility(View.VISIBLE);
            priceList.setVisibility(View.GONE);
            // The default was already applied at the top of this method, so this only assigns when
            // a price is still missing or clear is true.
            updatePrice(updatePrice);
            if (extendPrice != null) {
                if (extendPrice.hasDiscount()) {
                    originalPrice.setText(context.getString(R.string.P2) + extendPrice.getNormalPriceText());
                } else {
                    originalPrice.setText("");
                }
                // Duration is divided by 60 with integer division, e.g. 5400 gives 90 before the
                // unit text.
                durationText.setText((extendPrice.getDuration() / 60) + context.getString(R.string.H1));
                priceValue.setText(context.getString(R.string.P2) + FormatUtils.formatYuan(extendPrice.getPrice()));
            } else {
                noPriceView.setVisibility(View.GONE);
            }
        }

        // This must run after the rating and student sections have set their visibility; the
        // divider shows if either of them is visible.
        if (ratingLayout.getVisibility() == View.VISIBLE ||
                talkedLayout.getVisibility() == View.VISIBLE) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }

        if (this.course.getPicDescs().isEmpty()) {
            classDescContainer.setVisibility(View.GONE);
            classDescDivider.setVisibility(View.GONE);
        } else {
            classDescContainer.setVisibility(View.VISIBLE);
            classDescDivider.setVisibility(View.VISIBLE);

            // The adapter is built once, from the first course's description pictures, and is
            // reused on later calls.
            if (photoAdapter == null) {
                photoAdapter = new OfficialClassDescPhotoAdapter(context, this.course.getPicDescs());
            }

            classDescList.setAdapter(photoAdapter);
        }
    }

    private CoursePurchaseBuyOneList studentList;
    private OfficialClassDescPhotoAdapter photoAdapter;

    /**
     * The listener receives taps on the photo layout; with none set, those taps do nothing.
     */
    public void setOnShowPictures(OnShowPictures pictures) {
        pictureListener = pictures;
    }

    /**
     * time is the rating count (setCourse passes getScoreCn); any non-zero value shows the section
     * and reloads the ratings on every call.
     */
    public void updateRatingVisibility(int time) {
        if (time == 0) {
            ratingLayout.setVisibility(View.GONE);
        } else {
            ratingLayout.setVisibility(View.VISIBLE);

            descTitle.setText(context.getString(R.string.U2));
            loadRatings();
        }
    }


    /**
     * The hint depends on admin or tablet mode, the count shows the full total, and the row is
     * rebuilt with at most 3 thumbnails.
     */
    public void updatePhotos(Course course, boolean isAdmin) {
        if (course.getPictures().size() > 0) {
            String hint;
            if (isAdmin || BaseApp.isTablet()) {
                hint = context.getString(R.string.f1);
            } else {
                hint = context.getString(R.string.e1);
            }
            photoHint.setText(hint);

            photoLayout.setVisibility(View.VISIBLE);

            photoCount.setText(course.getPictures().size() + "");
            photoContainer.removeAllViews();
            for (int j = 0; j < Math.min(course.getPictures().size(), 3); j++) {
                addPhotoThumbnail((InnerPhoto) course.getPictures().get(j), j, isAdmin);
            }
        } else {
            photoLayout.setVisibility(View.GONE);
        }
    }

    public Button getBuyButton() {
        return actionButton;
    }

    public Level getLevel() {
        return level;
    }

    public ServicerProfile getTeacher() {
        return teacher;
    }

    /**
     * Expects a chosen price; returns the stored price divided by 100, e.g. 12900 gives 129.0.
     */
    public float getPrice() {
        return extendPrice.getPrice() / 100.0f;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Avatar area: logs an analytics event and opens the course's student list.
        if (R.id.T2 == id) {
            UMAnalyticsHelper.onEvent(context, "lesson_detail",
                    "点击学过的人的头像");
            CourseStudentActivity.launch(context, course);
        } else if (R.id.S3 == id) {
            if (pictureListener != null) {
                pictureListener.onPicturesRequested();
            }
        } else if (R.id.f1 == id || R.id.z1 == id) {
            UMAnalyticsHelper.onEvent(context, "lesson_detail", "点击进入课程分项评分");

            Param properties = new Param();
            properties.put("isofficial", course.getCourseType() == CourseType.kOfficial);
            properties.put("ownerid", course.getTeacher().getId());
            properties.put("courseid", course.getCourseId());
            properties.put("commitcount", course.getScoreCn());
            properties.put("coursescore", course.getScore());
            properties.put("teacherscore", course.getSepScores());
            properties.put("title", context.getString(R.string.O2));
            // 课程评价
            RouterConstants.INSTANCE.openRoute(null, "/rating/activity/detail/lesson", properties);
        }
    }

    public TextView getPriceText() {
        return priceText;
    }
}
