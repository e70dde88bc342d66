/*
 * Builds a teacher's profile header view from a ServicerProfile, then fills it in section by
 * section as asynchronous requests keyed by the profile id come back. The constructor inflates the
 * layout, caches its child views, binds the profile, attaches click handlers and then asks for two
 * extra title strings; setServicerProfile later reruns the same binding for a new profile.
 * Certificates, achievements, labels, ratings, talked students, the classroom replay and the top
 * banners each show or hide themselves when their callback arrives. Fields such as
 * introExpandable, introOverflowed and the two extra titles carry state between these callbacks
 * and the click handlers.
 */
package cn.obvalia.talk.module.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.FlowLayout;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.chat.ChatManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.homepage.operation.ClassRoomInfoOperation;
import cn.obvalia.talk.module.homepage.operation.UserLabelOperation;
import cn.obvalia.talk.module.homepage.photo.ServicerPhotoActivity;
import cn.obvalia.talk.module.my.model.TeacherCertification;
import cn.obvalia.talk.module.my.model.TeacherCertificationStatus;
import cn.obvalia.talk.module.my.operation.AccountOperation;
import cn.obvalia.talk.module.order.operation.OrderOperation;
import cn.obvalia.talk.module.profile.model.ServicerProfileTopBanners;
import cn.obvalia.talk.module.profile.model.TalkedStudentsList;
import cn.obvalia.talk.module.profile.operation.UserOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.banner.Banner;
import com.belrano.baselogic.banner.ShadowedBannerView;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.Util;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 少儿老师 profile 头部，调用需要使用 activity 的 context
 */
public class ServicerProfileJuniorHeaderHolder {

    private final View rootView;
    private final Activity activity;
    private TextView textFanCount;
    private TextView textTeacherName;
    private TextView textFollowStatus;
    private TextView textTeachTime;
    private TextView tvUid;
    private ShadowedBannerView bannerTopMedias;
    private ImageView imgAvatar;
    private FrameLayout flIntroduction;
    private TextView textIntroductionPart;
    private TextView textIntroductionFull;
    private TextView textIntroductionController;
    /**
     * True from showIntroduction until the user expands the text; while it is true, each pre-draw
     * pass measures both introduction views and decides whether the "view all" controller is
     * needed.
     */
    private boolean introExpandable;
    /**
     * Set by onIntroPreDraw when the full introduction measures taller than the shortened one;
     * onIntroPartClick expands the text only while this is true.
     */
    private boolean introOverflowed;
    private VoicePlayView voiceIntroduction;
    private LinearLayout llTalkedStudents;
    private View lineTalkedStudents;
    private TextView textMoreStudents;
    private GridView gvTalkedStudents;
    /**
     * Created on the first bind that has talked students and kept afterwards, so later binds only
     * refresh the same list and grid adapter instead of building new ones.
     */
    private TalkedStudentsList talkedStudentsList;
    private LinearLayout llStudentRating;
    private View lineStudentRating;
    private FrameLayout flParentScore;
    private TextView textRating;
    private TextView textRatingScore;
    private TextView textMoreRating;
    private LinearLayout llRatingContainer;
    private TextView textTeacherMoments;
    private ImageView imgChat;
    private TextView textCountry;
    private TextView textCountryTitle;
    private FlowLayout flowLabelContainer;
    private TextView textLabelTitle;
    private TextView textTeacherTitle;
    private TextView textTitleTitle;
    private RecyclerView rvTeacherCertificates;
    private TextView textCertificationTitle;
    private RecyclerView recyclerViewAchievement;
    private TextView tvAchievement;
    private TextView tvClassroomEmpty;
    private FrameLayout flClassroomThumbnail;
    private ImageView ivClassroomThumbnail;
    private TextView textFullNameTitle;
    private TextView textFullName;
    private final FollowManager followManager;
    /**
     * The same list object is handed to every certificates adapter created in bindData, and
     * onPhotoItemClick reads positions and picture urls from it, so it must stay in step with what
     * the row shows.
     */
    private final ObservableArrayList<Object> certificateList = new ObservableArrayList<>();
    private final ObservableArrayList<Object> achievementList = new ObservableArrayList<>();
    /**
     * Formatted "title time" strings from the two extra title requests; both stay null until a
     * reply with some text arrives, and updateTitles appends them under the profile's own title.
     */
    private String extraTitleOne;
    private String extraTitleTwo;
    /**
     * Null until loadRatingList gets a rating service; onRatingLoaded builds its rows from this
     * adapter, and each bind replaces it with a new one.
     */
    private BaseListAdapter ratingAdapter = null;

    private ServicerProfile servicerProfile;
    /**
     * Bound once to the id of the profile given to the constructor; refreshBanners reuses it on
     * every bind, and its load-finished listener, set in bindClickListeners, drives showBanners.
     */
    private final ServicerProfileTopBanners topBanners;

    /**
     * The order of steps matters: views must be cached before bindData writes to them, and
     * bindData's first updateTitles call shows only the profile title, so the extra title requests
     * go last and their replies call updateTitles again.
     */
    @SuppressLint("InflateParams")
    ServicerProfileJuniorHeaderHolder(Activity activity, ServicerProfile servicerProfile) {
        this.activity = activity;
        // Inflating with no parent leaves the root without parent-derived layout params, which is
        // why the lint warning is suppressed; whoever calls getRootView attaches it to a
        // container.
        this.rootView = LayoutInflater.from(activity)
                .inflate(R.layout.view_header_servicer_profile_junior, null);
        // Lets code that holds only the root view get back to this holder through getTag.
        rootView.setTag(this);

        this.servicerProfile = servicerProfile;
        followManager = FollowManager.getInstance();
        topBanners = new ServicerProfileTopBanners(this.servicerProfile.getId());
        findViews();

        bindData();
        bindClickListeners();
        loadExtraTitleOne();
        loadExtraTitleTwo();
    }

    public View getRootView() {
        return rootView;
    }

    // 动态创建Label 文本
    private TextView createLabelView(CharSequence labelText) {
        // Builds one label chip for the flow layout: wrap-content size, top and right margins from
        // the 8 dimension, grey centred text.
        TextView labelTextView = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) ResourcesUtils.getDimension(activity, R.dimen.space_8),
                (int) ResourcesUtils.getDimension(activity, R.dimen.space_8), 0);
        labelTextView.setLayoutParams(layoutParams);
        labelTextView.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getInstance(), R.dimen.text_size_15));
        labelTextView.setTextColor(activity.getResources().getColor(R.color.text_color_50));
        labelTextView.setGravity(Gravity.CENTER);
        labelTextView.setText(labelText);
        // Sets the size in raw pixels from 15dp through the auto-size helper, so the chip text
        // does not follow the system font scale.
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(activity, 15));
        return labelTextView;
    }

    private void loadExtraTitleOne() {
        // The reply goes through setExtraTitleOne, which ignores it when both the title and the
        // time are empty.
        AccountOperation.requestExtraTitleOne(activity, servicerProfile.getId(), (title, certifyTime) -> {
            setExtraTitleOne(title, certifyTime);
        });
    }

    private void loadExtraTitleTwo() {
        AccountOperation.requestExtraTitleTwo(activity, servicerProfile.getId(), (title, certifyTime) -> {
            setExtraTitleTwo(title, certifyTime);
        });
    }

    /**
     * Caches every child view the holder later touches; callers must run this before bindData or
     * bindClickListeners, which dereference these fields.
     */
    private void findViews() {
        textFanCount = rootView.findViewById(R.id.text_fan_count);
        textTeacherName = rootView.findViewById(R.id.text_teacher_name);
        textFollowStatus = rootView.findViewById(R.id.text_follow_status);
        textTeachTime = rootView.findViewById(R.id.text_teach_time);
        tvUid = rootView.findViewById(R.id.tvPUid);
        bannerTopMedias = rootView.findViewById(R.id.banner_top_medias);
        // Auto play is switched off for the top banner carousel.
        bannerTopMedias.setAutoPlay(false);
        imgAvatar = rootView.findViewById(R.id.img_avatar);
        flIntroduction = rootView.findViewById(R.id.fl_introduction);
        textIntroductionPart = rootView.findViewById(R.id.text_introduction_part);
        textIntroductionFull = rootView.findViewById(R.id.text_introduction_full);
        textIntroductionController = rootView.findViewById(R.id.text_introduction_controller);
        voiceIntroduction = rootView.findViewById(R.id.voice_introduction);
        llTalkedStudents = rootView.findViewById(R.id.ll_talked_students);
        lineTalkedStudents = rootView.findViewById(R.id.line_talked_students);
        textMoreStudents = rootView.findViewById(R.id.text_more_students);
        gvTalkedStudents = rootView.findViewById(R.id.gv_talked_students);
        llStudentRating = rootView.findViewById(R.id.ll_student_rating);
        lineStudentRating = rootView.findViewById(R.id.line_student_rating);
        flParentScore = rootView.findViewById(R.id.flParentScore);
        textRating = rootView.findViewById(R.id.text_rating);
        textRatingScore = rootView.findViewById(R.id.text_rating_score);
        textMoreRating = rootView.findViewById(R.id.text_more_rating);
        llRatingContainer = rootView.findViewById(R.id.ll_rating_container);
        textTeacherMoments = rootView.findViewById(R.id.text_teacher_moments);
        imgChat = rootView.findViewById(R.id.img_chat);
        textCountry = rootView.findViewById(R.id.text_country);
        textCountryTitle = rootView.findViewById(R.id.text_country_title);
        flowLabelContainer = rootView.findViewById(R.id.flow_label_container);
        textLabelTitle = rootView.findViewById(R.id.text_label_title);
        textTeacherTitle = rootView.findViewById(R.id.text_teacher_title);
        textTitleTitle = rootView.findViewById(R.id.text_title_title);
        rvTeacherCertificates = rootView.findViewById(R.id.rv_teacher_certificates);
        textCertificationTitle = rootView.findViewById(R.id.text_certification_title);
        recyclerViewAchievement = rootView.findViewById(R.id.recyclerViewAchieveMent);
        tvAchievement = rootView.findViewById(R.id.tvAchieveMent);
        tvClassroomEmpty = rootView.findViewById(R.id.tv_classroom_empty);
        flClassroomThumbnail = rootView.findViewById(R.id.fl_classroom_thumbnail);
        ivClassroomThumbnail = rootView.findViewById(R.id.iv_classroom_thumbnail);

        // Each horizontal row gets its own layout manager, because a RecyclerView needs one before
        // it lays out items and one manager instance cannot serve two lists.
        LinearLayoutManager mLayout = new LinearLayoutManager(activity);
        mLayout.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvTeacherCertificates.setLayoutManager(mLayout);

        LinearLayoutManager mLayout2 = new LinearLayoutManager(activity);
        mLayout2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewAchievement.setLayoutManager(mLayout2);

        textFullNameTitle = rootView.findViewById(R.id.text_full_name_title);
        textFullName = rootView.findViewById(R.id.text_full_name);
    }

    /**
     * 当查看全部按钮点击时触发
     *
     * @param labels 标签实例
     * @param view   被点击的标签容器
     */
    @SensorsDataInstrumented
    private void onLabelsClick(@NotNull ArrayList<UserLabel> labels, View view) {
        // Calling showLabels again with the same list resets and refills the flow layout; the
        // tracker call then records the click on the container.
        showLabels(labels);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Completion callback from the rating adapter: when result is true the section is shown, the
     * "more" link follows hasMore, and the rows are rebuilt from the adapter. It returns null to
     * satisfy the Kotlin Unit return type of the callback.
     */
    private Unit onRatingLoaded(Boolean result, Boolean hasMore) {
        // In enjoy-rating mode the section's visibility is decided by the getEnjoyComment callback
        // in bindData, so this callback leaves the section alone.
        if (!servicerProfile.isEnjoyRatingEnabled()) {
            if (activity != null) {
                if (result) {
                    llStudentRating.setVisibility(View.VISIBLE);
                    lineStudentRating.setVisibility(View.VISIBLE);
                    if (hasMore) {
                        textMoreRating.setVisibility(View.VISIBLE);
                    } else {
                        textMoreRating.setVisibility(View.GONE);
                    }

                    // Rows are rebuilt from scratch, asking the adapter for each view with no
                    // recycled view and no parent, so a second load replaces the old rows instead
                    // of appending to them.
                    llRatingContainer.removeAllViews();
                    for (int index = 0; index < ratingAdapter.getCount(); index++) {
                        llRatingContainer.addView(ratingAdapter.getView(index, null, null));
                    }
                } else {
                    llStudentRating.setVisibility(View.GONE);
                    lineStudentRating.setVisibility(View.GONE);
                }
            }
        }
        return null;
    }

    /**
     * Resolves the rating list service through ARouter by path; when no service comes back, the
     * rating section is hidden and ratingAdapter keeps its previous value.
     */
    private void loadRatingList() {
        RatingListService ratingListService =
                (RatingListService) ARouter.getInstance().build(
                        "/rating/service/list/get"
                ).navigation();
        if (ratingListService != null) {
            ratingAdapter =
                    ratingListService
                            .createRatingAdapter(activity, servicerProfile.getId(), 0L, 3, false, this::onRatingLoaded);
            ratingAdapter.setAnalyticsEvent("teacher_profile", "点击评论回复展开");
        } else {
            llStudentRating.setVisibility(View.GONE);
            lineStudentRating.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flow layout and adds one chip per label; when the layout reports that more chips
     * exist than it shows, an extra chip holding a down-arrow image is set as its load-more view.
     */
    private void showLabels(@NotNull ArrayList<UserLabel> labels) {
        flowLabelContainer.reset();
        for (UserLabel label : labels) {
            flowLabelContainer.addView(createLabelView(label.getName()));
        }
        if (flowLabelContainer.hasMore()) {
            // Formatting "%s " with the placeholder gives "{ICON} ", so start is 0 and start + 6
            // ends just after the six-character placeholder, which buildImageSpan covers with the
            // arrow drawable.
            String sspan =
                    String.format(Locale.getDefault(), "%s ", "{ICON}");
            int start = sspan.indexOf("{ICON}");
            flowLabelContainer.setLoadMoreView(createLabelView(SpanUtils.buildImageSpan(activity, sspan, start,
                    start + 6, R.drawable.base_nav_arrow_down)));
        }
        // Tapping anywhere on the container calls onLabelsClick with this same list, which
        // rebuilds the chips.
        flowLabelContainer.setOnClickListener(v -> onLabelsClick(labels, v));
    }

    /**
     * Runs from the constructor and from setServicerProfile; each run writes every section again
     * and starts fresh requests, so on a rebind an older reply could still land after a newer one.
     */
    private void bindData() {
        if (null == servicerProfile) {
            return;
        }

        // An empty puid clears the text so that a rebind does not leave the previous teacher's ID
        // on screen.
        if (!TextUtils.isEmpty(servicerProfile.getPuid())) {
            tvUid.setText(String.format(Locale.getDefault(), "ID: %s", servicerProfile.getPuid()));
        } else {
            tvUid.setText("");
        }

        ImageLoaderImpl.getInstance().displayCircleImage(servicerProfile.getAvatarUrl(), imgAvatar,
                R.mipmap.default_avatar);

        textTeacherName.setText(servicerProfile.getName());

        // Gender 1 and 2 put the male or female icon at the right of the name; any other value
        // clears the icon, so a rebind never keeps the previous one.
        if (servicerProfile.getGender() == 1) {
            textTeacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.male_icon, 0);
        } else if (servicerProfile.getGender() == 2) {
            textTeacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.female_icon, 0);
        } else {
            textTeacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Both country views are always hidden in this header.
        textCountry.setVisibility(View.GONE);
        textCountryTitle.setVisibility(View.GONE);

        textFanCount.setText(activity.getString(R.string.servicer_profile_followers1,
                servicerProfile.getFollowerCount()));

        refreshBanners();

        // Width passed to the certificate and achievement adapters: the screen width is divided by
        // 10 in integer maths and then scaled by 6.9, for example 1080 px gives 108 and then 745.2
        // px, and 1085 px gives the same result.
        int width = AndroidPlatformUtil.getScreenWidth(activity);
        int space = width / 10;

        final float adapterWidth = space * 6.9f;


        // Only certifications with SUCCESS status are requested.
        AccountOperation.getTeacherCertifications(activity, servicerProfile.getId(), TeacherCertificationStatus.SUCCESS, new AccountOperation.OnGetCertification<TeacherCertification>() {
            @Override
            public void onSuccess(@NonNull ArrayList<TeacherCertification> data) {
                // activity is final and set in the constructor, so within this class it is never
                // null at this point.
                if (activity == null) {
                    return;
                }
                // The list is cleared before the result is checked, so an empty reply also removes
                // items left over from an earlier bind.
                certificateList.clear();
                if (!data.isEmpty()) {
                    // A new adapter wrapping the shared certificateList is attached on each
                    // success, and the items are added only after it is attached.
                    MultiTypeAdapter adapter = new TeacherAchieveMentAdapter(activity, certificateList, adapterWidth);
                    adapter.setOnItemClickListener((view, item) -> onPhotoItemClick(view, item));
                    rvTeacherCertificates.setAdapter(adapter);
                    certificateList.addAll(data);
                    rvTeacherCertificates.setVisibility(View.VISIBLE);
                    textCertificationTitle.setVisibility(View.VISIBLE);
                } else {
                    rvTeacherCertificates.setVisibility(View.GONE);
                    textCertificationTitle.setVisibility(View.GONE);
                }
            }

            // Builds one Picture per certificate in list order, so the viewer can page through all
            // of them, and starts it at the tapped item's position; indexOf returns the first
            // match if the same item appears twice.
            private void onPhotoItemClick(View view, Object object) {
                // 处理点击事件
                ArrayList<Picture> pictureList = new ArrayList<>();
                for (int index = 0; index < certificateList.size(); index++) {
                    pictureList.add(new Picture(((TeacherCertification) certificateList.get(index)).getPictureUrl(), false));
                }
                UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "证书点击查看大图");

                com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                        Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514364_ele");


                // Opens the big-picture viewer by route, passing the start index and the picture
                // list, with request code 0.
                ARouter.getInstance().build("/image_select/picture/show/big").
                        withSerializable("options", new ShowBigPictureOption().setIndex(certificateList.indexOf(object)))
                        .withSerializable("pictures", pictureList).navigation(activity, 0);
            }

            @Override
            public void onError(String message) {
                rvTeacherCertificates.setVisibility(View.GONE);
                textCertificationTitle.setVisibility(View.GONE);
            }
        });

        // Achievements use the same item type and adapter class as certificates but have their own
        // list and row; a tap opens the badge detail instead of the picture viewer.
        AccountOperation.getTeacherAchievements(activity, servicerProfile.getId(), new AccountOperation.OnGetCertification<TeacherCertification>() {
            @Override
            public void onSuccess(@NonNull ArrayList<TeacherCertification> data) {
                if (activity == null) {
                    return;
                }
                achievementList.clear();
                if (!data.isEmpty()) {
                    MultiTypeAdapter adapter = new TeacherAchieveMentAdapter(activity, achievementList, adapterWidth);
                    adapter.setOnItemClickListener((view, item) -> onBadgeClick(view, item));
                    recyclerViewAchievement.setAdapter(adapter);
                    achievementList.addAll(data);
                    recyclerViewAchievement.setVisibility(View.VISIBLE);
                    tvAchievement.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewAchievement.setVisibility(View.GONE);
                    tvAchievement.setVisibility(View.GONE);
                }
            }

            // The badge service is resolved by route on each tap; if it is not available, the tap
            // does nothing and nothing is reported.
            private void onBadgeClick(View view, Object object) {
                // 处理点击事件
                BadgeService service = (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
                if (activity != null && service != null) {
                    com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 1,
                            Util.buildParams("refer_url", "unknown"), "1.2_A514365_page.2_Default_area.2_A514366_ele");
                    service.showBadgeDetail(activity, servicerProfile, (Badge) object, null);
                }
            }

            @Override
            public void onError(String message) {
                recyclerViewAchievement.setVisibility(View.GONE);
                tvAchievement.setVisibility(View.GONE);
            }
        });

        // At this point only the profile's own title is shown, unless extra titles were set by
        // earlier replies; later extra-title replies call this again.
        updateTitles();

        // Without an audio url the voice player is hidden; otherwise it gets the play count, the
        // audio and a listener that records each start.
        if (TextUtils.isEmpty(servicerProfile.getAudioUrl())) {
            voiceIntroduction.setVisibility(View.GONE);
        } else {
            voiceIntroduction.setVisibility(View.VISIBLE);
            voiceIntroduction.setPlayTimes(servicerProfile.getPlayTimes());
            voiceIntroduction.setAudio(servicerProfile.getAudioUrl(), servicerProfile.getAudioDuration());
            voiceIntroduction.setOnVoicePlayerActionListener(this::onVoicePlayerAction);
        }

        // A full name that is null or made only of spaces counts as empty, for example "  "
        // becomes "" and is hidden; any other name is shown as it is, spaces included.
        if (servicerProfile.getFullName() == null ||
                TextUtils.isEmpty(servicerProfile.getFullName().replace(" ", ""))) {
            textFullName.setVisibility(View.GONE);
            textFullNameTitle.setVisibility(View.GONE);
        } else {
            textFullNameTitle.setVisibility(View.VISIBLE);
            textFullName.setVisibility(View.VISIBLE);
            textFullName.setText(servicerProfile.getFullName());
        }

        loadUserLabels();

        showIntroduction(servicerProfile.getIntroduction(activity));

        if (servicerProfile.getTalkedStudentCount() > 0) {
            llTalkedStudents.setVisibility(View.VISIBLE);
            lineTalkedStudents.setVisibility(View.VISIBLE);
            // The heading is the translated students string followed by the count in parentheses,
            // for example "Students(12)".
            textMoreStudents.setText(String.format(Locale.getDefault(), "%s(%d)",
                    activity.getString(R.string.my_favourite_title_student),
                    servicerProfile.getTalkedStudentCount()));
            if (talkedStudentsList == null) {
                talkedStudentsList = new TalkedStudentsList("/order/tea/stu");
                talkedStudentsList.setOwnerId(servicerProfile.getId());
                // The limit of 7 matches the seven grid columns, so the fetched students fill at
                // most one row.
                talkedStudentsList.setLimit(7);
                gvTalkedStudents.setNumColumns(7);
                BaseListAdapter<UserInfo> adapter =
                        new TalkedStudentAdapter(activity, talkedStudentsList);
                adapter.setAnalyticsEvent("teacher_profile", "点击老师的学生进入");
                gvTalkedStudents.setAdapter(adapter);
            }
            // Runs on every bind, reusing the list and adapter built the first time.
            talkedStudentsList.refresh();
        } else {
            llTalkedStudents.setVisibility(View.GONE);
            lineTalkedStudents.setVisibility(View.GONE);
        }

        loadRatingList();

        // In enjoy-rating mode the score, the comment count and the section's visibility come from
        // getEnjoyComment; otherwise the count comes from the profile's own rating count.
        if (servicerProfile.isEnjoyRatingEnabled()) {
            OrderOperation.getEnjoyComment(activity,
                    servicerProfile.getId(),
                    new OrderOperation.OnGetTeacherEnjoySet() {
                        @Override
                        public void onSuccess(final double averScore, final double averHeartScore,
                                              int commentCount) {
                            if (activity == null) {
                                return;
                            }
                            // Zero comments hides the section and any other count shows it; the
                            // score and count texts below are written in both cases.
                            if (commentCount == 0) {
                                llStudentRating.setVisibility(View.GONE);
                                lineStudentRating.setVisibility(View.GONE);
                            } else {
                                llStudentRating.setVisibility(View.VISIBLE);
                                lineStudentRating.setVisibility(View.VISIBLE);
                            }
                            // Two decimal places in the device locale, for example 4.5 becomes
                            // "4.50", or "4,50" where a comma is the decimal separator.
                            textRatingScore
                                    .setText(String.format(Locale.getDefault(), "%.2f", averScore));

                            textMoreRating.setText(activity.getString(
                                    R.string.servicer_profile_format_rating_info, commentCount));

                            // A score of 0.01 or less counts as no score and hides the parent
                            // score block; otherwise the label uses Double.toString, so 4.5 shows
                            // as "4.5", unlike the two-decimal score text.
                            if (averScore > 0.01D) {
                                textRating.setText(String.format("%s: %s",
                                        activity.getString(R.string.servicer_profile_junior_rating),
                                        Double.toString(averScore)));
                                flParentScore.setVisibility(View.VISIBLE);
                            } else {
                                textRating.setText("");
                                flParentScore.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            if (activity == null) {
                                return;
                            }
                            llStudentRating.setVisibility(View.GONE);
                            lineStudentRating.setVisibility(View.GONE);

                            flParentScore.setVisibility(View.GONE);
                        }
                    });
        } else {

            // Outside enjoy-rating mode the parent score block stays hidden and the score text is
            // cleared; visibility is left to onRatingLoaded.
            flParentScore.setVisibility(View.GONE);
            textRatingScore.setText("");
            textMoreRating.setText(activity.getString(
                    R.string.servicer_profile_format_rating_info,
                    servicerProfile.getRatingCount()));
        }

        textTeachTime.setText(servicerProfile.getTeachTimeText());
        loadClassRoomInfo();
    }

    /**
     * Stores the combined text only when at least one part has text. The parts are joined with a
     * space, so ("Gold", "") gives "Gold ", and a null part is printed by String.format as the
     * word "null".
     */
    private void setExtraTitleOne(String title, String certifyTime) {
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(certifyTime)) {
            extraTitleOne = String.format(Locale.getDefault(), "%s %s", title, certifyTime);
            updateTitles();
        }
    }

    /**
     * Same rule as setExtraTitleOne, for the second extra title.
     */
    private void setExtraTitleTwo(String title, String certifyTime) {
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(certifyTime)) {
            extraTitleTwo = String.format(Locale.getDefault(), "%s %s", title, certifyTime);
            updateTitles();
        }
    }

    /**
     * Only the start action counts: it reports the click and asks the server to record a play; the
     * count on screen rises only when that request succeeds.
     */
    private void onVoicePlayerAction(VoicePlayerTagInterface vpti, VoicePlayerAction action) {
        if (action == VoicePlayerAction.kStart) {
            com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                    Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514360_ele");

            UserOperation.fetchPlayRecord(activity, servicerProfile.getId(), this::onVoiceTaskDone);
        }
    }

    private void onVoiceTaskDone(HttpTask task) {
        if (task.result.success) {
            // The profile's own counter is raised and the value it returns is shown, so a later
            // rebind shows the same number.
            voiceIntroduction.setPlayTimes(servicerProfile.increasePlayTimes());
        }
    }

    /**
     * Shows the replay thumbnail only when the response has a "data" object with a non-empty
     * "roomid"; otherwise it shows the empty text, using the response's "msg" if there is one and
     * a default message if not. It returns null for the Kotlin Unit callback.
     */
    private Unit onClassRoomInfo(JSONObject response) {
        JSONObject classroomInfo = null;
        if (response != null) {
            classroomInfo = response.optJSONObject("data");
        }

        if (classroomInfo != null && !TextUtils.isEmpty(classroomInfo.optString("roomid"))
        ) {
            flClassroomThumbnail.setVisibility(View.VISIBLE);
            tvClassroomEmpty.setVisibility(View.GONE);

            String url = classroomInfo.optString("url");
            ImageLoaderImpl.getInstance().displayRoundedImage(url, ivClassroomThumbnail,
                    AndroidPlatformUtil.dpToPx(4.0F, activity));
            // classroomInfo is reassigned above, so the lambda needs this effectively final copy.
            JSONObject finalClassroomInfo = classroomInfo;

            flClassroomThumbnail.setOnClickListener(v -> onClassRoomClick(finalClassroomInfo, v));
        } else {
            tvClassroomEmpty.setVisibility(View.VISIBLE);

            String errorMsg = response == null ? "" : response.optString("msg");
            tvClassroomEmpty.setText(TextUtils.isEmpty(errorMsg)
                    ? "暂无老师课堂视频，请耐心等待哦~" : errorMsg);
            flClassroomThumbnail.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Builds a query string plus a fragment route from four fields of the classroom info; for
     * example cid "7", leveltext "A1", roomid "9" and uid "3" give
     * "?cid=7&leveltext=A1&roomid=9&uid=3#/prepare-replay". Missing keys become empty values
     * because optString returns "", and values are joined as they are, without URL encoding.
     */
    @SensorsDataInstrumented
    private void onClassRoomClick(JSONObject classroomInfo, View view) {
        String cid = classroomInfo.optString("cid");
        String roomid = classroomInfo.optString("roomid");
        String uid = classroomInfo.optString("uid");
        String leveltext = classroomInfo.optString("leveltext");
        ClassRoomService classRoomService =
                (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom")
                        .navigation();
        String url = "?cid=" + cid + "&leveltext=" + leveltext + "&roomid=" + roomid
                + "&uid=" + uid
                + "#/prepare-replay";
        classRoomService.openReplay(activity, url);

        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514361_ele");

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadClassRoomInfo() {
        // The answer goes to onClassRoomInfo, which decides between the thumbnail and the empty
        // text.
        ClassRoomInfoOperation.Companion.requestTopOneScore(activity,
                servicerProfile.getId(), this::onClassRoomInfo);
    }

    /**
     * Opens the photo viewer with the profile's photos, starting at index 0, after reporting the
     * tap.
     */
    @SensorsDataInstrumented
    private void onAvatarClick(View view) {
        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514357_ele");
        UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "点击老师头像");
        LogEx.d("teacher_profile：点击老师头像");
        ServicerPhotoActivity.launchWithTrack(activity, new MemberInfo(servicerProfile),
                servicerProfile.getPhotos(), "teacher_photos",
                "页面进入", 0
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a blocking progress overlay and toggles the follow state through the shared
     * FollowManager; each callback dismisses the overlay. After a success the follower count is
     * changed locally and redrawn instead of being fetched again.
     */
    @SensorsDataInstrumented
    private void onFollowClick(View view) {

        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514356_ele");
        XCProgressHUD.show(activity, true);
        followManager.toggleFollow(servicerProfile.getId(), new FollowManager.OnFollowResultListener() {

            @Override
            public void onFollowFailed(long servicerUserId, boolean follow, String errorMessage) {
                if (activity == null) {
                    return;
                }
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.INSTANCE.showToast(errorMessage);
            }

            @Override
            public void onFollowSucceeded(long servicerUserId, boolean follow) {
                if (activity == null) {
                    return;
                }
                XCProgressHUD.dismiss(activity);
                updateFollowButton();
                // follow is the state after the toggle, so false means the teacher has just been
                // unfollowed and the count goes down by one.
                if (!follow) {
                    RendavelToastUtils.INSTANCE.showToast(activity.getString(
                            R.string.servicer_unfollow_success));
                    UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "点击取消粉丝");
                    // An extra event is reported when the unfollowed relation was mutual.
                    if (servicerProfile.isMutualFollow()) {
                        UMAnalyticsHelper.reportEvent(activity, "teacher_profile",
                                "互相关注按钮点击");
                    }
                    servicerProfile.decreaseFollowerCount();
                    textFanCount.setText(
                            activity.getString(R.string.servicer_profile_followers1,
                                    servicerProfile.getFollowerCount())
                    );
                } else {
                    RendavelToastUtils.INSTANCE.showSuccessToast(activity.getString(R.string.servicer_follow_success));
                    UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "点击“粉丝”");
                    servicerProfile.increaseFollowerCount();
                    textFanCount.setText(
                            activity.getString(R.string.servicer_profile_followers1,
                                    servicerProfile.getFollowerCount())
                    );
                }
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Pre-draw listener on the introduction frame. After showIntroduction both texts are visible,
     * so this pass can measure both and compare heights; for example a full height of 300 px
     * against a short height of 120 px shows the "view all" controller and sets introOverflowed.
     * It always hides the full text, does nothing once introExpandable is false, and returns true
     * so the draw goes ahead.
     */
    private boolean onIntroPreDraw() {
        if (introExpandable) {
            int fullHeight = textIntroductionFull.getMeasuredHeight();
            int partHeight = textIntroductionPart.getMeasuredHeight();

            textIntroductionFull.setVisibility(View.GONE);
            textIntroductionPart.setVisibility(View.VISIBLE);

            if (fullHeight > partHeight) {
                textIntroductionController.setVisibility(View.VISIBLE);
                textIntroductionController.setText(activity.getString(R.string.view_all));
                introOverflowed = true;
            } else {
                textIntroductionController.setVisibility(View.GONE);
                introOverflowed = false;
            }
        }
        return true;
    }

    /**
     * Tapping the controller expands the text: introExpandable is cleared first so that the next
     * pre-draw pass does not switch back to the short text.
     */
    @SensorsDataInstrumented
    private void onIntroCollapseClick(View view) {
        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514359_ele");
        introExpandable = false;
        textIntroductionFull.setVisibility(View.VISIBLE);
        textIntroductionPart.setVisibility(View.GONE);
        textIntroductionController.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onIntroPartClick(View view) {
        // The short text expands on tap only when the pre-draw pass found it cut off; otherwise
        // only the click is tracked.
        if (introOverflowed) {
            introExpandable = false;
            textIntroductionPart.setVisibility(View.GONE);
            textIntroductionFull.setVisibility(View.VISIBLE);
            textIntroductionController.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tapping the full text collapses it back to the short text with the "view all" controller;
     * introExpandable stays false, so no new measuring takes place.
     */
    @SensorsDataInstrumented
    private void onIntroFullClick(View view) {
        textIntroductionPart.setVisibility(View.VISIBLE);
        textIntroductionFull.setVisibility(View.GONE);
        textIntroductionController.setVisibility(View.VISIBLE);
        textIntroductionController.setText(activity.getString(R.string.view_all));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTalkedStudentsMoreClick(View view) {
        UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "点击老师的学生更多");
        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514362_ele");

        // Passes the id and the count already known from the profile to the full students list.
        TalkedStudentsActivity.open(activity, servicerProfile.getId(), servicerProfile.getTalkedStudentCount());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRatingMoreClick(View view) {
        UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "点击查看全部评价");

        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514363_ele");

        // The rating detail page receives the profile's scores and the whole profile through
        // Param.
        Param in = new Param();
        in.put("scores", servicerProfile.getScores());
        in.put("owner", servicerProfile);
        RouterConstants.INSTANCE.openPage(activity, "/rating/activity/detail/teacher", in);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows one local drawable as the only banner, with big-picture viewing off. The JSON has the
     * same shape that real banners are parsed from but carries only "img", and the option is
     * shorter than the one used for loaded banners (129 against 211, with the same 375).
     */
    private void showDefaultBanner() {
        bannerTopMedias.setCanShowBigPicture(false);
        ArrayList<Banner> banners = new ArrayList<>();
        Banner banner = new Banner();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img", ResourcesUtils.getDrawableUri(R.drawable.servicer_profile_top_bg_junior));
            banner.parseFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        banners.add(banner);
        bannerTopMedias.setOption(new ShadowedBannerView.BannerOption(375, 129));
        bannerTopMedias.setBanners(banners);
    }

    /**
     * Falls back to the labels stored on the profile when the label request returns none or fails;
     * without any labels both the chips and their title are hidden.
     */
    private void showProfileLabels() {
        if (servicerProfile.getLabels() == null || servicerProfile.getLabels().isEmpty()) {
            flowLabelContainer.setVisibility(View.GONE);
            textLabelTitle.setVisibility(View.GONE);
        } else {
            flowLabelContainer.setVisibility(View.VISIBLE);
            textLabelTitle.setVisibility(View.VISIBLE);
            showLabels(servicerProfile.getLabels());
        }
    }

    private void loadUserLabels() {
        UserLabelOperation.Companion.requestTeacherLabels(activity, servicerProfile.getId(), new UserLabelOperation.OnGetTeacherLabels() {
            @Override
            public void onSuccess(@NotNull ArrayList<UserLabel> labels) {
                // Replies that arrive while the activity is finishing are dropped, so views are
                // not touched after it starts closing.
                if (activity.isFinishing()) {
                    return;
                }
                if (labels.isEmpty()) {
                    showProfileLabels();
                } else {
                    flowLabelContainer.setVisibility(View.VISIBLE);
                    textLabelTitle.setVisibility(View.VISIBLE);
                    showLabels(labels);
                }
            }

            @Override
            public void onFailure(@Nullable String errMsg) {
                if (activity.isFinishing()) {
                    return;
                }
                showProfileLabels();
            }
        });
    }

    /**
     * Runs when topBanners finishes loading: zero items keeps or restores the default image, and
     * otherwise every loaded banner is shown with big-picture viewing on.
     */
    private void showBanners() {

        if (topBanners.itemCount() == 0) {
            showDefaultBanner();
        } else {
            bannerTopMedias.setCanShowBigPicture(true);
            ArrayList<Banner> banners = new ArrayList<>();
            for (int i = 0; i < topBanners.itemCount(); i++) {
                banners.add(topBanners.itemAt(i));
            }
            bannerTopMedias.setOption(new ShadowedBannerView.BannerOption(375, 211));
            bannerTopMedias.setBanners(banners);
        }
    }

    private void showIntroduction(String introduction) {
        // Both views are made visible and given the same text so that the next pre-draw pass can
        // measure both; setting introExpandable to true means each rebind starts collapsed again.
        introExpandable = true;
        textIntroductionPart.setVisibility(View.VISIBLE);
        textIntroductionFull.setVisibility(View.VISIBLE);
        textIntroductionFull.setText(introduction);
        textIntroductionPart.setText(introduction);
    }

    /**
     * Called once from the constructor; the handlers read the current servicerProfile field, so
     * they keep working after setServicerProfile without being attached again.
     */
    private void bindClickListeners() {
        textFanCount.setOnClickListener(this::onFollowersClick);
        imgChat.setOnClickListener(this::onChatClick);
        imgAvatar.setOnClickListener(this::onAvatarClick);
        textFollowStatus.setOnClickListener(this::onFollowClick);
        // The pre-draw listener stays registered for the life of the view and runs before every
        // draw of the frame.
        flIntroduction.getViewTreeObserver().addOnPreDrawListener(this::onIntroPreDraw);
        textIntroductionController.setOnClickListener(this::onIntroCollapseClick);
        textIntroductionPart.setOnClickListener(this::onIntroPartClick);
        textIntroductionFull.setOnClickListener(this::onIntroFullClick);
        textMoreStudents.setOnClickListener(this::onTalkedStudentsMoreClick);
        textMoreRating.setOnClickListener(this::onRatingMoreClick);
        topBanners.setOnLoadFinishedListener(this::showBanners);
        bannerTopMedias.setBannerViewItemClick(this::onBannerClick);
    }

    /**
     * Only reports taps on clickable banners; this handler does not open anything.
     */
    private void onBannerClick(Banner banner) {
        if (banner.isClickable()) {
            com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                    Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514354_ele");
        }
    }

    /**
     * Opens the followers page with the current follower count and profile, using the new-task and
     * clear-top flags.
     */
    @SensorsDataInstrumented
    private void onFollowersClick(View view) {

        ARouter.getInstance().build("/talk/profile/followers")
                .withInt("fav_count", servicerProfile.getFollowerCount())
                .withSerializable("servicer_profile", servicerProfile)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the chat page by route without an activity context, passing the new-task flag and
     * asking for the chat history to be shown.
     */
    @SensorsDataInstrumented
    private void onChatClick(View view) {
        Param param = new Param();
        param.put("chat_info", ChatManager.getInstance().getChatInfo(servicerProfile));
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        param.put("show_history", true);
        RouterConstants.INSTANCE.openPage(null, "/message/activity/chat", param);
        UMAnalyticsHelper.reportEvent(activity, "teacher_profile", "点击私信");

        com.obvalia.data.UMAnalyticsHelper.reportElementClick(activity, false, 2,
                Util.buildParams("refer_url", "unknown"), "1.2_A514327_page.2_Default_area.2_A514355_ele");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 刷新顶部 banner
     */
    private void refreshBanners() {
        // When nothing has loaded yet, the default image is shown at once so the header is not
        // blank while the refresh runs; the refreshed items arrive through showBanners.
        if (topBanners.itemCount() == 0) {
            showDefaultBanner();
        }
        topBanners.refresh();
    }

    /**
     * Joins the profile title, extraTitleOne and extraTitleTwo with newlines, skipping empty ones;
     * for example "Senior", null and "B 3" give "Senior\nB 3". When all three are empty, both
     * title views are hidden.
     */
    private void updateTitles() {
        if (TextUtils.isEmpty(servicerProfile.getTitle())
                && TextUtils.isEmpty(extraTitleTwo)
                && TextUtils.isEmpty(extraTitleOne)) {
            textTeacherTitle.setVisibility(View.GONE);
            textTitleTitle.setVisibility(View.GONE);
        } else {
            textTitleTitle.setVisibility(View.VISIBLE);
            textTeacherTitle.setVisibility(View.VISIBLE);
            String showTitle = servicerProfile.getTitle();
            if (!TextUtils.isEmpty(extraTitleOne)) {
                if (TextUtils.isEmpty(showTitle)) {
                    showTitle = extraTitleOne;
                } else {
                    showTitle = String.format(Locale.getDefault(), "%s\n%s",
                            showTitle, extraTitleOne);
                }
            }
            if (!TextUtils.isEmpty(extraTitleTwo)) {
                if (TextUtils.isEmpty(showTitle)) {
                    showTitle = extraTitleTwo;
                } else {
                    showTitle = String.format(Locale.getDefault(), "%s\n%s",
                            showTitle, extraTitleTwo);
                }
            }
            textTeacherTitle.setText(showTitle);
        }
    }

    /**
     * A null profile is ignored. Otherwise the fields are rebound, but the extra titles are not
     * requested again, so values from the earlier profile stay in the combined title.
     */
    public void setServicerProfile(ServicerProfile servicerProfile) {
        if (null == servicerProfile) {
            return;
        }

        this.servicerProfile = servicerProfile;
        bindData();
    }

    /**
     * 设置老师动态入口是否可见
     *
     * @param visible true 可见
     */
    void setTeacherMomentsVisible(boolean visible) {
        textTeacherMoments.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the follow state from the FollowManager cache, not from the profile; the constructor
     * does not call it, and within this class it runs only after a successful follow toggle.
     */
    public void updateFollowButton() {
        if (followManager.isFollowed(servicerProfile.getId())) {
            textFollowStatus.setBackgroundResource(R.drawable.bg_corner_32d2ff_10_15);
            textFollowStatus.setTextColor(ResourcesUtils.getColor(activity, R.color.c_32d2ff));
            textFollowStatus.setText(R.string.already_followed);
        } else {
            textFollowStatus.setBackgroundResource(R.drawable.bg_corner_32d2ff_15);
            textFollowStatus.setTextColor(ResourcesUtils.getColor(activity, R.color.white));
            textFollowStatus.setText(R.string.favourite);
        }
    }
}
