/*
 * Builds and fills the top part of a course detail screen from one Course: cover image, title,
 * intro, price options, teacher card, follow button, rating list, learner avatars and up to three
 * photo thumbnails. The constructor inflates the layout, looks up every view, wires the listeners
 * and then runs updateViews; setCourse and bindServicer refill parts of it later from outside. The
 * selected ExtendPrice is shared state. updateViews picks it, the price grid callback changes it,
 * and updatePriceViews, getPrice and getSelectedExtendPrice read it. Two flags, shared by a
 * pre-draw listener and the intro click handlers, decide whether the course intro shows collapsed
 * with a "more" button.
 */
package com.obvalia.course.detail.single.oridinary;

import android.app.Activity;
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
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.baselogic.widgets.StatusView;
import com.obvalia.course.CourseStudentActivity;
import com.obvalia.course.R;
import com.obvalia.course.TalkedStudentAdapter;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.buy.model.CoursePurchaseBuyOneList;
import com.obvalia.course.create.ExtendPriceShowAdapter;
import com.obvalia.course.detail.other.OnShowPictures;
import com.obvalia.course.model.LessonEvent;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

/**
 * 课程详情头部控制器（海报图，老师信息，简介，评论)
 */
public class CourseDetailHeaderHolder implements View.OnClickListener {
    private final View rootView;
    private final Context context;
    private Course course;
    private ServicerProfile servicerProfile;
    private ImageView coverImage;
    private TextView titleText;
    private TextView originalPriceText;
    private TextView priceText;
    private TextView discountTag;
    private TextView durationText;
    private TextView validateLinkText;
    private TextView teacherName;
    private ImageView teacherAvatar;
    private ImageView certifiedBadge;
    private ImageView countryFlagImage;
    private Button purchaseButton;
    private TextView priceTipText;
    private TextView moreIntroButton;
    private StatusView servicerStatusView;
    private TextView commentCountText;
    private TextView photoCountText;
    private View commentSection;
    private View photoSection;
    private View sectionDivider;
    private View teacherSection;
    private TextView followButton;
    private LinearLayout ratingSection;
    private GridView studentGrid;
    private CoursePurchaseBuyOneList studentList;
    private LinearLayout photoContainer;

    private TextView ratingEntryText;
    private LinearLayout ratingListContainer;
    private TextView ratingDetailText;
    /**
     * True while the intro should be checked for overflow. setIntroText sets it and the expand
     * handlers clear it, so checkIntroOverflow stops changing visibility once the user has
     * expanded the text.
     */
    private boolean introCollapsed;
    /**
     * Set by checkIntroOverflow when the full intro is at least one text line taller than the
     * collapsed one. It lets a tap on the collapsed text expand it only when there is something
     * hidden.
     */
    private boolean introOverflowing;
    private CopyableTextView shortIntroText;
    private TextView expandedIntroText;
    private TextView teacherBioText;
    private View ratingLayout;
    private TextView ratingPercentText;
    private TextView ratingCountText;
    private FrameLayout contentContainer;
    private TextView courseScoreText;
    /**
     * Filled by loadRatings and read by onRatingsLoaded to build the rating rows; it stays null
     * when no rating service or teacher is available.
     */
    private BaseListAdapter ratingAdapter = null;
    private OnShowPictures pictureListener;
    private final FollowManager followManager;
    private GridView extendPriceGrid;
    /**
     * Currently chosen price option. It is null until a course with at least one extend price is
     * shown with price updating on, and getPrice dereferences it without a check.
     */
    private ExtendPrice selectedExtendPrice;

    public CourseDetailHeaderHolder(Context context, Course course, Channel channel) {
        this.context = context;
        // Inflated without a parent, so the caller must attach getRootView to its own container;
        // the tag lets code holding only the view get back to this holder.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.R, null);
        this.rootView.setTag(this);
        this.course = course;
        // The teacher profile is built only when a teacher exists, so the teacher click in onClick
        // does nothing for courses without one.
        if (this.course != null && this.course.getTeacher() != null) {
            this.servicerProfile = new ServicerProfile(this.course.getTeacher());
        }
        followManager = FollowManager.getInstance();
        // Order matters: listeners and updateViews use the view fields, which only findViews
        // assigns.
        findViews();
        bindClickListeners();
        updateViews(true);
    }

    /**
     * 绑定控件点击事件
     */
    private void bindClickListeners() {
        // 检查简介是否需要折叠显示
        contentContainer.getViewTreeObserver().addOnPreDrawListener(this::checkIntroOverflow);

        // 展开/收起简介
        moreIntroButton.setOnClickListener(this::onExpandIntro);
        // The collapsed intro view expands only when overflow was detected, while the "more"
        // button expands unconditionally.
        expandedIntroText.setOnClickListener(this::onExpandIntroIfOverflow);
        shortIntroText.setOnClickListener(this::onCollapseIntro);

        ratingEntryText.setOnClickListener(this);
        ratingDetailText.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        // Clicks on this view and on the two wired in updateViews all go to onClick, which
        // dispatches by view id.
        rootView.findViewById(R.id.P3).setOnClickListener(this);

        validateLinkText.setOnClickListener(view -> {
            ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kCourseValidate.buildUrl())
                    .navigation();
        });
        followButton.setOnClickListener(this::onFollowClick);
    }

    private void onFollowClick(View view) {
        UMAnalyticsHelper.onEvent(context,"lesson_detail","关注按钮点击");
        // Casting the context to Activity means this holder must be created with an Activity
        // context whenever the follow button can be tapped.
        XCProgressHUD.show((Activity) context);
        followManager.toggleFollow(context, course.getTeacherId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onFailure(long userId, boolean follow, String errorMessage) {
                // Both outcomes dismiss the progress HUD, so it never stays up after the follow
                // request returns.
                XCProgressHUD.dismiss((Activity) getContext(CourseDetailHeaderHolder.this));
                RendavelToastUtils.instance.showShortToast(errorMessage);
            }

            @Override
            public void onSuccess(long userId, boolean follow) {
                XCProgressHUD.dismiss((Activity) getContext(CourseDetailHeaderHolder.this));
                // On success the button is redrawn from FollowManager's state rather than from the
                // callback's follow flag.
                updateFollowButton();
            }
        });
    }

    /**
     * 设置课程简介文本
     */
    private void setIntroText(String plainIntro) {
        // Re-arming the collapse check and making both views visible lets the next pre-draw pass
        // measure both heights with the new text.
        introCollapsed = true;
        expandedIntroText.setVisibility(View.VISIBLE);
        shortIntroText.setVisibility(View.VISIBLE);
        shortIntroText.setText(plainIntro);
        expandedIntroText.setText(plainIntro);
    }

        /**
         * 更新界面所有内容
         */
        private void updateViews (boolean updatePrice){
            // A null course leaves every view untouched; updateFollowButton below needs a non-null
            // course.
            if (course == null) {
                return;
            }
            updateFollowButton();
            // The first price option is chosen only when updatePrice is true, so setCourse(course,
            // false) keeps the option the user already picked.
            if (!course.getExtendPrices().isEmpty() && updatePrice){
                selectedExtendPrice = course.getExtendPrices().get(0);
            }

            titleText.setText(course.getDisplayTitle());
            setIntroText(course.getBrief());
            // Runs after the selection above so the price texts match the option just chosen.
            updatePriceViews();
            if (course.getTeacher() != null) {
                ImageLoadUtil.instance.getImageLoader().displayCircleImage(course.getTeacher().getAvatar(), teacherAvatar, R.mipmap.d);
                if (course.getTeacher().hasGovLevel()) {
                    certifiedBadge.setVisibility(View.VISIBLE);
                    ImageLoadUtil.instance.getImageLoader().displayImage(OnlineConfig.getInstance()
                                    .getGovLogoUrl(1, course.getTeacher().getGovLevel()),
                            certifiedBadge);
                } else {
                    certifiedBadge.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(course.getTeacher().getCountry())) {
                    Country country = CountryDataManager.getInstance().getCountry(course.getTeacher().getCountry());
                    if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                        countryFlagImage.setVisibility(View.VISIBLE);
                        ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), countryFlagImage);
                    }
                }
                teacherName.setText(course.getTeacher().getDisplayName());
                if (course.getTeacher().isGovVerified()) {
                    teacherName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.E, 0, 0, 0);
                } else {
                    teacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Rebuilt on every update so the teacher click opens the profile of the course now
                // shown.
                servicerProfile = new ServicerProfile(course.getTeacher());

            }
            rootView.findViewById(R.id.T2).setOnClickListener(this);
            rootView.findViewById(R.id.S3).setOnClickListener(this);
            // This call sets teacherSection's visibility, which the divider check further down
            // reads, so it must stay before that check.
            updateRatingSection(course.getScoreCn());
            // The learner list is created once, on the first update, for that course id. Its limit
            // of 7 matches the grid's 7 columns, so the avatars fill a single row.
            if (studentList == null) {
                studentList = new CoursePurchaseBuyOneList(course.getCourseId());
                studentList.setLimit(7);
                studentGrid.setNumColumns(7);
                studentGrid.setAdapter(new TalkedStudentAdapter(context, studentList));
            }
            // With no sales the section is hidden and the learner list is not refreshed.
            if (course.getSellCount() == 0) {
                commentSection.setVisibility(View.GONE);
            } else {
                commentSection.setVisibility(View.VISIBLE);
                commentCountText.setText(String.format(Locale.getDefault(), "%s(%d)",
                        context.getString(R.string.h2), course.getSellCount()));
                studentList.refresh();
            }
            // The divider is shown when either the teacher section or the comment section is
            // visible, and hidden only when both are gone.
            if (teacherSection.getVisibility() == View.VISIBLE || commentSection.getVisibility() == View.VISIBLE) {
                sectionDivider.setVisibility(View.VISIBLE);
            } else {
                sectionDivider.setVisibility(View.GONE);
            }

            // 课程配图
            if (!course.getPictures().isEmpty()){
                photoSection.setVisibility(View.VISIBLE);
                // The count shows the total number of pictures, even though at most three
                // thumbnails are added below.
                photoCountText.setText(course.getPictures().size()+"");
                // Clearing first stops repeated updates from piling up duplicate thumbnails.
                photoContainer.removeAllViews();
                // For 5 pictures this adds indices 0, 1 and 2; for 2 pictures it adds 0 and 1.
                for (int i = 0; i < Math.min(course.getPictures().size(), 3); i++) {
                    addPhotoThumb(course.getPictures().get(i), i);
                }
            } else {
                photoSection.setVisibility(View.GONE);
            }

            if (course.getScore() > 0) {
                // The formatted score string gets a closing parenthesis appended in code rather
                // than from the string resource.
                courseScoreText.setText(context.getString(R.string.W2, Float.toString(course.getScore())) + ")");
                courseScoreText.setVisibility(View.VISIBLE);
            } else {
                courseScoreText.setVisibility(View.GONE);
            }

            // The option grid appears only with two or more price options; with one, that option
            // is shown through the price texts alone.
            if (course.getExtendPrices().size() > 1){
                extendPriceGrid.setVisibility(View.VISIBLE);
                ExtendPriceShowAdapter extendPriceShowAdapter = new ExtendPriceShowAdapter(context, course.getExtendPrices());
                extendPriceShowAdapter.setOnExtendPriceSelected(this::onExtendPriceSelected);
                extendPriceGrid.setAdapter(extendPriceShowAdapter);
            } else {
                extendPriceGrid.setVisibility(View.GONE);
            }

            // The cover loads last and expects getCoverPhoto to be non-null.
            ImageLoadUtil.instance.getImageLoader().displayImage(course.getCoverPhoto().getOrigin(), coverImage);
        }

        /**
         * Static accessor used by the follow callbacks to reach the holder's context from the
         * anonymous listener.
         */
        static Context getContext (CourseDetailHeaderHolder holder){
            return holder.context;
        }

        /**
         * 添加课程配图缩略图
         */
        private void addPhotoThumb (InnerPhoto innerPhoto, int ii){
            LinearLayout photoFrame = new LinearLayout(context);
            LinearLayout.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 1-pixel padding over the background colour leaves a thin coloured border around
            // each 60dp thumbnail.
            photoFrame.setBackgroundResource(R.color.o);
            photoFrame.setPadding(1, 1,1,1);
            // Only the first thumbnail gets no left margin, so thumbnails after it are spaced 8dp
            // apart and the row starts flush.
            if (ii == 0) {
                lp.setMargins(0, 0,0,0);
            } else {
                lp.setMargins(AndroidPlatformUtil.dpToPx(8, context), 0, 0, 0);
            }
            photoFrame.setLayoutParams(lp);

            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(
                    AndroidPlatformUtil.dpToPx(60, context),
                    AndroidPlatformUtil.dpToPx(60, context)));
            ImageLoadUtil.instance.getImageLoader().displayImage(innerPhoto.getTiny(), image);
            // The thumbnail's index is passed on so the full-screen viewer opens at the tapped
            // picture.
            image.setOnClickListener(view -> onPhotoClick(ii, view));
            photoFrame.addView(image);
            photoContainer.addView(photoFrame);
        }

        private void findViews () {
            coverImage = rootView.findViewById(R.id.C0);
            titleText = rootView.findViewById(R.id.s1);
            teacherName = rootView.findViewById(R.id.e2);
            originalPriceText = rootView.findViewById(R.id.h2);
            // The strike-through flag replaces all paint flags; anti-aliasing is switched back on
            // right after, so the text stays smooth.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.getPaint().setAntiAlias(true);
            priceText = rootView.findViewById(R.id.q2);
            durationText = rootView.findViewById(R.id.B1);
            validateLinkText = rootView.findViewById(R.id.l2);
            commentCountText = rootView.findViewById(R.id.S2);
            photoCountText = rootView.findViewById(R.id.n2);
            commentSection = rootView.findViewById(R.id.d4);
            photoSection = rootView.findViewById(R.id.S3);
            teacherSection = rootView.findViewById(R.id.Y3);
            sectionDivider = rootView.findViewById(R.id.y3);
            ratingListContainer = rootView.findViewById(R.id.h0);
            countryFlagImage = rootView.findViewById(R.id.O);
            teacherAvatar = rootView.findViewById(R.id.z0);
            certifiedBadge = rootView.findViewById(R.id.P);
            purchaseButton = rootView.findViewById(R.id.h);
            priceTipText = rootView.findViewById(R.id.D2);
            servicerStatusView = rootView.findViewById(R.id.g3);
            studentGrid = rootView.findViewById(R.id.C);
            photoContainer = rootView.findViewById(R.id.T3);
            teacherBioText = rootView.findViewById(R.id.i2);
            expandedIntroText = rootView.findViewById(R.id.N2);
            shortIntroText = rootView.findViewById(R.id.O2);
            contentContainer = rootView.findViewById(R.id.b4);
            moreIntroButton = rootView.findViewById(R.id.c2);
            courseScoreText = rootView.findViewById(R.id.y2);
            ratingEntryText = rootView.findViewById(R.id.f1);
            ratingSection = rootView.findViewById(R.id.i3);
            ratingDetailText = rootView.findViewById(R.id.z1);
            discountTag = rootView.findViewById(R.id.Z1);
            ratingPercentText = rootView.findViewById(R.id.B2);
            ratingCountText = rootView.findViewById(R.id.Y2);
            ratingLayout = rootView.findViewById(R.id.Z3);

            extendPriceGrid = rootView.findViewById(R.id.x);
            followButton = rootView.findViewById(R.id.J1);

            // Called here so the cover height is fixed before the first layout pass.
            adjustCoverHeight();
        }

        private void loadRatings () {
            // The rating service is looked up through ARouter; if it is not registered, rpc is
            // null and no ratings load.
            RatingListService rpc = (RatingListService) ARouter.getInstance().build("/rating/service/list/get").navigation();
            if (course != null && course.getTeacher() != null && rpc != null) {
                ratingAdapter = rpc.createRatingListAdapter(context,
                        course.getTeacher().getId(), course.getCourseId(),
                        3, false, this::onRatingsLoaded);
            }
        }

        private void adjustCoverHeight () {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AndroidPlatformUtil.getScreenShortSide(context) * 2 / 3);
            } else {
                lp.height = AndroidPlatformUtil.getScreenShortSide(context) * 2 / 3;
            }
            coverImage.setLayoutParams(lp);
        }

        private void onPhotoClick ( int ii, View view){
            ArrayList<String> imgs = new ArrayList<>();
            // Uses the same cap of three as the thumbnails, so the tapped index ii lines up with
            // this list.
            for (int kk = 0; kk < Math.min(course.getPictures().size(), 3); kk++) {
                imgs.add(course.getPictures().get(kk).getOrigin());
            }
            ShowBigPictureActivity.Companion.start(context, imgs, ii);
        }

        /**
         * Matches a Kotlin callback that takes two booleans and returns Unit. Returning null
         * satisfies that signature from Java.
         */
        private Unit onRatingsLoaded (Boolean success, Boolean showRatings){
            if (showRatings) {
                ratingSection.setVisibility(View.VISIBLE);
            } else {
                ratingSection.setVisibility(View.GONE);
            }
            // Rows are rebuilt from scratch on each callback, so a second load replaces the list
            // rather than adding to it.
            ratingListContainer.removeAllViews();

            for (int ii = 0; ii < ratingAdapter.getCount(); ii++) {
                // Each row is built with no recycled view and no parent and added straight to a
                // LinearLayout, so every rating is a separate view and nothing scrolls on its own.
                View view = ratingAdapter.getView(ii, null, null);
                ratingListContainer.addView(view);
            }

            return null;
        }

        private boolean checkIntroOverflow () {
            if (introCollapsed) {
                int min = shortIntroText.getMeasuredHeight();
                int max = expandedIntroText.getMeasuredHeight();
                shortIntroText.setVisibility(View.GONE);
                expandedIntroText.setVisibility(View.VISIBLE);
                // diff is the full intro height minus the collapsed height. For example, 180 px
                // against 120 px gives 60 px, which counts as overflow when the text size is 42
                // px, while a 20 px gap would hide the button.
                int diff = min - max;
                if (diff >= (expandedIntroText.getTextSize())) {
                    moreIntroButton.setVisibility(View.VISIBLE);
                    moreIntroButton.setText(context.getString(R.string.h3));
                    introOverflowing = true;
                } else {
                    moreIntroButton.setVisibility(View.GONE);
                    introOverflowing = false;
                }
            }
            // Returning true always lets the frame draw, even when visibility was just changed.
            return true;
        }

        private void onExpandIntro (View view){
            // Clearing the flag stops checkIntroOverflow from collapsing the text again on later
            // frames.
            introCollapsed = false;
            shortIntroText.setVisibility(View.VISIBLE);
            expandedIntroText.setVisibility(View.GONE);
            moreIntroButton.setVisibility(View.GONE);
            UMAnalyticsHelper.onEvent(context,"lesson_detail","展开课程介绍");
        }

        private void onExpandIntroIfOverflow (View view){
            if (introOverflowing) {
                introCollapsed = false;
                expandedIntroText.setVisibility(View.GONE);
                shortIntroText.setVisibility(View.VISIBLE);
                moreIntroButton.setVisibility(View.GONE);
                UMAnalyticsHelper.onEvent(context,"lesson_detail","展开课程介绍");
            }
        }

        private void onCollapseIntro (View view){
            // Going back to the collapsed view does not re-set introCollapsed, so later pre-draw
            // passes leave the button as set here.
            expandedIntroText.setVisibility(View.VISIBLE);
            shortIntroText.setVisibility(View.GONE);
            moreIntroButton.setVisibility(View.VISIBLE);
            moreIntroButton.setText(context.getString(R.string.h3));
        }

        /**
         * 外部调用，更新course
         *
         * @param course
         */
        public void setCourse (Course course,boolean updatePrices){
            // The new course replaces the old one before the refresh, but the learner list keeps
            // the course id it was first built with.
            this.course = course;
            updateViews(updatePrices);
        }

    public void setPictureListener(OnShowPictures pictureListener) {
        this.pictureListener = pictureListener;
    }

        public void bindServicer (ServicerProfile servicerProfile){
            if (servicerProfile == null) {
                return;
            }

            // An empty title clears the text, so a previous teacher's title never stays on screen.
            if (!TextUtils.isEmpty(servicerProfile.getTitle())) {
                teacherBioText.setText(servicerProfile.getTitle());
            } else {
                teacherBioText.setText("");
            }

            // Scores at or below 0.001 count as no score and hide the rating block.
            if (servicerProfile.getScore() > 0.001) {
                ratingLayout.setVisibility(View.VISIBLE);
                // The score is scaled by 1000, rounded, then divided by 100. For example, 0.9876
                // becomes 987.6, which rounds to 988 and shows as 9.88%.
                float score = Math.round(servicerProfile.getScore() * 1000) / 100f;
                ratingPercentText.setText(context.getString(R.string.x1, score + "%"));
                ratingCountText.setText(context.getString(R.string.Y2, servicerProfile.getDurationText()));
            } else {
                ratingLayout.setVisibility(View.GONE);
            }

            setServicerStatus(servicerProfile.getServicerStatus());
        }

        public void updateRatingSection ( int ratingCount){
            // A count of zero hides the teacher section and skips loading ratings entirely.
            if (ratingCount == 0) {
                teacherSection.setVisibility(View.GONE);
            } else {
                teacherSection.setVisibility(View.VISIBLE);
                ratingEntryText.setText(context.getString(R.string.U2));

                // Each call with a non-zero count starts a new rating load and replaces
                // ratingAdapter.
                loadRatings();
            }
        }

        public void setServicerStatus (ServicerStatus status){
            servicerStatusView.setData(status);
        }

    public ExtendPrice getSelectedExtendPrice() {
        return selectedExtendPrice;
    }

    public Button getPurchaseButton() {
        return this.purchaseButton;
    }

        public float getPrice () {
            // Divides the stored integer price by 100. For example, 1990 gives 19.9; this throws
            // if no option has been selected yet.
            return selectedExtendPrice.getPrice() / 100f;
        }

        public View getRootView () {
            return rootView;
        }

        @Override
        public void onClick (View view){
            int viewId = view.getId();
            // The ids tested here are the views wired to this listener in bindClickListeners and
            // updateViews.
            if (R.id.T2 == viewId) {
                UMAnalyticsHelper.onEvent(context,"lesson_detail","点击学过的人的头像");
                CourseStudentActivity.launch(context, course);
            } else if (R.id.S3 == viewId) {
                // Tapping the photo section passes the request on to the registered listener and
                // does nothing when none is set.
                if (pictureListener != null) {
                    pictureListener.onPicturesRequested();
                }
            } else if (R.id.P3 == viewId) {
                if (servicerProfile != null) {
                    UMAnalyticsHelper.onEvent(context,"lesson_detail","点击老师头像");
                    ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                    if (profileService != null) {
                        profileService.openMemberProfile(context, servicerProfile);
                    }
                }
            } else if (R.id.f1 == viewId || R.id.z1 == viewId) {
                UMAnalyticsHelper.onEvent(context,"lesson_detail","点击进入课程分项评分");
                Param param = new Param();
                // The parameters passed to the rating detail route come straight from the course;
                // a course without a teacher would fail at the owner id lookup.
                param.put("isofficial", course.getCourseType() == CourseType.kOfficial);
                param.put("ownerid", course.getTeacher().getId());
                param.put("courseid", course.getCourseId());
                param.put("commitcount", course.getScoreCn());
                param.put("coursescore" , course.getScore());
                param.put("teacherscore" , course.getSepScores());
                param.put("title" , context.getString(R.string.O2));
                RouterConstants.INSTANCE.openRoute(
                        null,
                        "/rating/activity/detail/lesson",
                        param
                );
            }
        }

        private void onExtendPriceSelected(ExtendPrice extendPrice){
            selectedExtendPrice = extendPrice;
            updatePriceViews();
            // The event tells subscribers the option changed, so they can re-read
            // getSelectedExtendPrice or getPrice.
            EventBus.getDefault().post(new Event(LessonEvent.kEventChangeExtendPrice));
        }

        private void updatePriceViews() {
            // With no option chosen, the price texts keep their previous content.
            if (selectedExtendPrice == null){
                return;
            }
            // Integer division drops partial units: a duration of 90 gives 1 and 59 gives 0.
            durationText.setText((selectedExtendPrice.getDuration()/60) + context.getString(R.string.H1));
            // A period of 0 uses a fixed string; any other period is formatted into the second
            // string.
            validateLinkText.setText(selectedExtendPrice.getPeriod() == 0 ? context.getString(R.string.y) :
                    context.getString(R.string.r, selectedExtendPrice.getPeriod()));
            priceText.setText(context.getString(R.string.P2) + FormatUtils.formatYuan(selectedExtendPrice.getPrice()));
            if (selectedExtendPrice.hasDiscount()) {
                // The struck-through original price shows only for discounted options and is
                // cleared otherwise, so it never carries over from a previous option.
                originalPriceText.setText(context.getString(R.string.P2) + selectedExtendPrice.getNormalPriceText());
            } else {
                originalPriceText.setText("");
            }

            // The tag shows only when the option has a positive purchase cap.
            if (selectedExtendPrice.getMaxBuyCount() > 0){
                discountTag.setVisibility(View.VISIBLE);
            } else {
                discountTag.setVisibility(View.GONE);
            }
        }

    public TextView getPriceTipText() {
        return priceTipText;
    }

    public void updateFollowButton() {
        // Reads the cached follow state from FollowManager, so the course must be set before this
        // is called.
        if (followManager.isFollowed(course.getTeacherId())){
            followButton.setText(context.getString(R.string.c));
            followButton.setTextColor(context.getResources().getColor(R.color.l));
            followButton.setBackgroundResource(R.drawable.c);
        } else {
            followButton.setText(context.getString(R.string.q1));
            followButton.setTextColor(context.getResources().getColor(R.color.f));
            followButton.setBackgroundResource(R.drawable.f);
        }
    }
}
