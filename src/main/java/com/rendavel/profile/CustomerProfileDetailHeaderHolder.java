/*
 * Builds and fills the header shown above a customer's profile list, covering the copyable id, an
 * intro that can collapse or expand, the photo count and grid, labels, bought courses, owned
 * groups and badges. The constructor inflates the header layout and starts three queries: courses
 * (only if the course service resolves through ARouter), owned groups limited to two, and photos
 * limited to four. Their finish callbacks fill in the group and photo sections later. bindUser
 * fills the rest straight from UserInfo and can run many times, but queries start only for the
 * first non-null user. A pre-draw listener measures the intro, and delayed clicks posted on a
 * Handler pick its starting state.
 */
package com.rendavel.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.adapter.ProfilePagePhotoAdapter;
import com.rendavel.profile.databinding.ViewHeaderCustomerProfileBinding;
import com.rendavel.profile.domain.UserInfo;
import com.rendavel.profile.operation.BadgeOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.photo.ServicerPhotoBigPictureActivity;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.UserLabel;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.query.OwnedGroupsQueryList;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseservice.service.CourseService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CustomerProfileDetailHeaderHolder {

    private Context context;
    private Activity activity;

    private ViewHeaderCustomerProfileBinding binding;
    private UserInfo userInfo;
    private QueryList courseList;
    private BaseListAdapter courseAdapter;
    private OwnedGroupsQueryList groupsQueryList;
    private PhotoList photoList;
    /**
     * Last value given to updatePhotoCount; passed to the full-screen photo viewer as the total.
     */
    private int photoCount = 0;
    /**
     * Set by onPreDraw when p measures taller than o; collapseIntroIfOverflowing does nothing
     * while it is false.
     */
    private boolean overflowing;
    /**
     * Created with no Looper argument, so posted runnables run on the thread that built this
     * holder.
     */
    private final Handler handler = new Handler();

    /**
     * Set to true by showIntro and cleared by the collapse handlers; onPreDraw re-measures the
     * intro only while it is true.
     */
    private boolean expanded;

    public CustomerProfileDetailHeaderHolder(final Activity activity, UserInfo userInfo) {
        this.context = activity;
        this.activity = activity;
        // Inflated with no parent; the fragment attaches the root as the list's header view.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.v, null, false);
        // The root is tagged with this holder, so whoever has the view can get the holder back
        // through getTag().
        this.binding.getRoot().setTag(this);
        this.userInfo = userInfo;
        initQueries(userInfo);
        bindListeners();
    }

    /**
     * A null user is ignored and leaves the previous content in place.
     */
    public void bindUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Queries start here only when the constructor got a null user, so binding again never
        // restarts them.
        if (this.userInfo == null) {
            initQueries(userInfo);
        }

        this.userInfo = userInfo;
        binding.d.setText(this.context.getString(R.string.k, userInfo.getPuid()));
        showIntro(userInfo.getSignOrDefault(this.context));
        updatePhotoCount(userInfo.getPhotoCount());
        renderLabels();

        // The course section is hidden when BaseApp.isRegularChannel() is true or no course was
        // bought. A 15dp bottom padding is added, and after 50 ms o is clicked, which collapses
        // the intro only if onPreDraw marked it as overflowing.
        if (BaseApp.isRegularChannel() || userInfo.getCurriculumBuyCount() == 0) {
            this.binding.r.setVisibility(View.GONE);
            this.binding.z.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(15, this.context));
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.o.performClick();
                }
            }, 50);
        } else {
            // With courses shown, a visible p is clicked after 50 ms, which runs expandIntro.
            if (binding.p.getVisibility() == View.VISIBLE) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.p.performClick();
                    }
                }, 50);
            }

            this.binding.r.setVisibility(View.VISIBLE);
            this.binding.z.setPadding(0, 0, 0, 0);
            // The extra entry appears only above two bought courses; for example, a count of 3
            // shows j with the title text followed by "(3)".
            if (this.userInfo.getCurriculumBuyCount() <= 2) {
                this.binding.j.setVisibility(View.GONE);
            } else {
                this.binding.j.setVisibility(View.VISIBLE);
                this.binding.g.setText(this.context.getString(R.string.s) + "(" + this.userInfo.getCurriculumBuyCount() + ")");
            }

        }
        ArrayList<Badge> badges = this.userInfo.getBadges();
        if (badges.size() > 0) {
            this.binding.q.setVisibility(View.VISIBLE);
            this.binding.a.removeAllViews();
            // At most five badge views are added, and f (the "all badges" control) appears only
            // when more than five exist.
            for (int i = 0; i < badges.size() && i < 5; i++) {
                this.binding.a.addView(this.createBadgeView(badges.get(i)));
            }
            if (badges.size() > 5) {
                this.binding.f.setVisibility(View.VISIBLE);
            } else {
                this.binding.f.setVisibility(View.GONE);
            }

            // The total adds getCn over all badges, not just the five shown; for example, counts 1
            // and 3 give "(4)".
            int sum = 0;
            for (Badge badge : badges) {
                sum += badge.getCn();
            }

            this.binding.e.setText(this.context.getString(R.string.m) + "(" + sum + ")");
        } else {
            this.binding.q.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null user; the course list and its adapter exist only if the
     * CourseService route resolves.
     */
    private void initQueries(UserInfo bindUer) {
        if (bindUer != null) {
            CourseService courseService = getCourseService();
            if (courseService != null) {
                courseList = courseService.createScheduleQuery(bindUer.getId(), 2);
                courseAdapter = courseService.createCourseListAdapter(this.context, courseList, Channel.kCourseList, true);
                courseAdapter.setQuery("my_course_buy", "点击课程");
                binding.c.setAdapter(courseAdapter);
                courseList.refresh();
            }
            groupsQueryList = new OwnedGroupsQueryList(bindUer.getId());
            groupsQueryList.setLimit(2);
            groupsQueryList.registerOnQueryFinishListener(new IQueryList.OnQueryFinishListener() {
                @Override
                public void onQueryFinish(boolean success, boolean empty, String msg) {
                    CustomerProfileDetailHeaderHolder.this.onGroupsQueryFinish(success, empty, msg);
                }
            });
            groupsQueryList.refresh();
            // Four columns match the photo limit of four, so the grid holds a single row.
            binding.b.setNumColumns(4);
            photoList = new PhotoList(new MemberInfo(bindUer), false);
            photoList.setLimit(4);
            photoList.registerOnQueryFinishListener(new IQueryList.OnQueryFinishListener() {
                @Override
                public void onQueryFinish(boolean success, boolean empty, String msg) {
                    CustomerProfileDetailHeaderHolder.this.onPhotoListFinish(bindUer, success, empty, msg);
                }
            });
            photoList.refresh();

        }
    }

    /**
     * The count comes from the currently bound userInfo, while the "more" click uses bindUer, the
     * user the query was started for. A new adapter is set on every finish.
     */
    private void onPhotoListFinish(final UserInfo bindUer, boolean success, boolean empty, String msg) {
        updatePhotoCount(this.userInfo.getPhotoCount());
        if (photoList.hasMore()) {
            getRootView().findViewById(R.id.L1).setVisibility(View.VISIBLE);
            // L1 is shown and clickable only while the photo list reports more photos.
            getRootView().findViewById(R.id.L1).setOnClickListener(v -> this.onMorePhotosClicked(bindUer, v));
        } else {
            getRootView().findViewById(R.id.L1).setVisibility(View.GONE);
        }
        // A2 is hidden when the query returned no photos.
        getRootView().findViewById(R.id.A2).setVisibility(photoList.itemCount() != 0 ? View.VISIBLE : View.GONE);

        ProfilePagePhotoAdapter photoAdapter = new ProfilePagePhotoAdapter(photoList, "customer_profile", 4);
        photoAdapter.setOnPhotoClick(position ->
                this.openPhotoBigPicture(position)
        );
        binding.b.setAdapter(photoAdapter);
    }

    private void openPhotoBigPicture(int position) {
        // Opens the viewer at the tapped position, using the stored photoCount as the total.
        ServicerPhotoBigPictureActivity.launchPictureView(this.context,userInfo, position, photoCount, false);
    }

    private void onMorePhotosClicked(final UserInfo bindUer, View view) {
        UMAnalyticsHelper.onEvent(this.context, "customer_profile", "点击相册-更多");
        ServicerPhotoActivity.launch(activity, new MemberInfo(bindUer), bindUer.getPhotoCount());
    }

    private void onGroupsQueryFinish(boolean success, boolean empty, String msg) {
        // The whole groups section t is hidden when the owner has no groups; otherwise the rows
        // are filled in.
        if (groupsQueryList.itemCount() == 0) {
            this.binding.t.setVisibility(View.GONE);
        } else {
            this.binding.t.setVisibility(View.VISIBLE);
            refreshGroups();
        }
    }

    /**
     * Fills at most two group rows, since the query limit is 2. With one group the second row is
     * hidden; otherwise both rows are filled, and each row skips a null item. The member suffix is
     * "人" on a Chinese locale; otherwise 1 gives " (1member)" and 3 gives " (3members)".
     */
    private void refreshGroups() {
        View groupView0 = getRootView().findViewById(R.id.s2);
        View groupView1 = getRootView().findViewById(R.id.t2);

        ImageView image0 = groupView0.findViewById(R.id.g0);
        TextView name0 = groupView0.findViewById(R.id.D1);
        TextView count0 = groupView0.findViewById(R.id.m1);
        groupView0.setVisibility(View.VISIBLE);

        // x1 is shown only while the groups query reports more, and a tap on it goes to the
        // create-group route.
        getRootView().findViewById(R.id.x1).setVisibility(groupsQueryList.hasMore() ? View.VISIBLE : View.GONE);
        getRootView().findViewById(R.id.x1).setOnClickListener(v -> this.onCreateGroupClicked(v));

        if (groupsQueryList.itemCount() == 1) {
            groupView1.setVisibility(View.GONE);

            final Group group = (Group) groupsQueryList.itemAt(0);
            if (group != null) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(group.getAvatar(), image0, R.drawable.o);
                name0.setText(group.getName());
                count0.setText(" (" + group.getMemberCount() + (AndroidPlatformUtil.isChineseLanguage() ? "人" :
                        group.getMemberCount() > 1 ? "members" :
                                "member") + ")");
                groupView0.setOnClickListener(v -> this.onFirstGroupClicked(group, v));
            }
        } else {
            groupView1.setVisibility(View.VISIBLE);
            ImageView image1 = groupView1.findViewById(R.id.g0);
            TextView name1 = groupView1.findViewById(R.id.D1);
            TextView count1 = groupView1.findViewById(R.id.m1);

            Group group0 = (Group) groupsQueryList.itemAt(0);
            if (group0 != null) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(group0.getAvatar(), image0, R.drawable.o);
                name0.setText(group0.getName());
                count0.setText(" (" + group0.getMemberCount() + (AndroidPlatformUtil.isChineseLanguage() ? "人" :
                        group0.getMemberCount() > 1 ? "members" :
                                "member") + ")");
                groupView0.setOnClickListener(v -> this.onGroupClicked(group0, v));
            }
            Group group1 = (Group) groupsQueryList.itemAt(1);
            if (group1 != null) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(group1.getAvatar(), image1, R.drawable.o);
                name1.setText(group1.getName());
                count1.setText(" (" + group1.getMemberCount() + (AndroidPlatformUtil.isChineseLanguage() ? "人" :
                        group1.getMemberCount() > 1 ? "members" :
                                "member") + ")");
                groupView1.setOnClickListener(v -> this.onSecondGroupClicked(group1, v));
            }
        }
    }

    private void bindListeners() {
        // Runs before every draw of B's view tree, so the intro is measured after layout rather
        // than when text is set.
        this.binding.B.getViewTreeObserver().addOnPreDrawListener(() -> CustomerProfileDetailHeaderHolder.this.onPreDraw());
        this.binding.l.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.collapseIntro(v));
        this.binding.o.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.collapseIntroIfOverflowing(v));
        this.binding.p.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.expandIntro(v));
        this.binding.s.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.onCourseClicked(v));
        this.binding.f.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.onAllBadgesClicked(v));
        this.binding.d.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.onCopyIdClicked(v));
    }

    /**
     * Always returns true so drawing goes on. While expanded, it compares p's measured height with
     * o's, then hides p and shows o. If p is taller, the K0 toggle l is shown and overflowing is
     * set. Because expanded stays true here, this repeats each frame until a collapse handler
     * clears it.
     */
    private boolean onPreDraw() {
        if (expanded) {
            int expandedHeight = binding.p.getMeasuredHeight();
            int collapsedHeight = binding.o.getMeasuredHeight();
            binding.p.setVisibility(View.GONE);
            binding.o.setVisibility(View.VISIBLE);
            // The toggle is only offered when the full intro is taller than the collapsed one.
            if (expandedHeight > collapsedHeight) {
                binding.l.setVisibility(View.VISIBLE);
                binding.l.setText(context.getString(R.string.K0));
                overflowing =true;
            } else {
                binding.l.setVisibility(View.GONE);
                overflowing = false;
            }
        }
        return true;
    }

    /**
     * Clearing expanded stops onPreDraw from hiding p again on later frames.
     */
    private void collapseIntro(View view) {
        expanded = false;
        binding.p.setVisibility(View.VISIBLE);
        binding.o.setVisibility(View.GONE);
        binding.l.setVisibility(View.GONE);
    }

    private void collapseIntroIfOverflowing(View view) {
        if (overflowing) {
            expanded = false;
            binding.o.setVisibility(View.GONE);
            binding.p.setVisibility(View.VISIBLE);
            binding.l.setVisibility(View.GONE);
        }
    }

    /**
     * expanded is left unchanged, so after a collapse onPreDraw will not re-measure.
     */
    private void expandIntro(View view) {
        binding.o.setVisibility(View.VISIBLE);
        binding.p.setVisibility(View.GONE);
        binding.l.setVisibility(View.VISIBLE);
        binding.l.setText(context.getString(R.string.K0));
    }

    private void onCourseClicked(View v) {
        if (userInfo != null) {
            CourseService courseService = getCourseService();
            if (courseService != null) {
                // Opens the course chat for the bound user, passing the user's bought-course
                // count.
                courseService.openChat(context, userInfo, userInfo.getCurriculumBuyCount());
            }
        }

    }

    /**
     * Returns null when the route gives no object; a non-null result is cast to CourseService.
     */
    private CourseService getCourseService() {
        Object service = ARouter.getInstance().build("/course/service/course").navigation();
        if (service != null) {
            return (CourseService) service;
        }
        return null;
    }

    private void onAllBadgesClicked(View view) {
        // The badge list and the user go as serializable extras to the badge list route.
        ARouter.getInstance().build("/common_badge/other/badgelist")
                .withSerializable("badges", userInfo.getBadges())
                .withSerializable("user", userInfo)
                .navigation();
        UMAnalyticsHelper.onEvent(this.context, "customer_profile", "点击“全部徽章”");
    }

    private void onCopyIdClicked(View view) {
        // Copies the puid (the same value shown in d) and then shows the l string as a long toast.
        ClipboardUtil.copyTextWithToast(this.context, this.userInfo.getPuid(), false);
        RendavelToastUtils.instance.showLongRes(R.string.l);
    }

    private void updatePhotoCount(int count) {
        photoCount = count;
        // Counts above 99 are capped: 100 shows "99+", and 99 shows "99".
        String sCount = count > 99 ? "99+" : String.valueOf(count);
        TextView photoView = (TextView) getRootView().findViewById(R.id.J1);
        photoView.setText(this.context.getString(R.string.e, sCount));
    }

    /**
     * When there are no labels, the label container x is hidden. Otherwise its limit is reset
     * before the labels are added, and an ellipsis label becomes the "load more" view when a line
     * limit is on. A tap renders the labels again.
     */
    private void renderLabels() {
        if (userInfo.getLabels() == null || userInfo.getLabels().isEmpty()) {
            binding.x.setVisibility(View.GONE);
            return;
        }

        binding.x.setVisibility(View.VISIBLE);
        binding.x.resetLimit();
        for (Object label : userInfo.getLabels()) {
            binding.x.addView(createLabelView(((UserLabel) label).getName()));
        }
        if (binding.x.isLineLimitEnabled()) {
            binding.x.setLoadMoreView(createLabelView("  ∙ ∙ ∙  "));
        }
        binding.x.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.onLabelsClicked(v));
    }

    /**
     * Each label is 30dp tall with 8dp top and right margins, 11dp side padding and centred text.
     */
    public TextView createLabelView(String labelString) {
        TextView lable = new TextView(context);

        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(30,
                context));
        layoutParams.setMargins(0, AndroidPlatformUtil.dpToPx(8, context),
                AndroidPlatformUtil.dpToPx(8, context), 0);
        lable.setLayoutParams(layoutParams);

        lable.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.e));
        lable.setTextColor(context.getResources().getColor(R.color.h));
        lable.setBackgroundResource(R.drawable.i);

        lable.setPadding(AndroidPlatformUtil.dpToPx(11, context),
                0,
                AndroidPlatformUtil.dpToPx(11, context),
                0);
        lable.setGravity(Gravity.CENTER);
        lable.setText(labelString);

        return lable;
    }

    private void onLabelsClicked(View v) {
        renderLabels();
    }

    private void onCreateGroupClicked(View view) {
        ARouter.getInstance().build("/message/activity/create/group")
                .withLong("owner_id", userInfo.getId())
                .navigation();
    }

    private void onFirstGroupClicked(Group group, View view) {
        openGroup(group);
    }

    private void onGroupClicked(Group group, View view) {
        openGroup(group);
    }

    private void openGroup(Group group) {
        // The isSelf() flag picks the route: the group chat route with dialog_id as a path
        // parameter, or else the group-apply route with the dialog id as an extra.
        if (group.isSelf()) {
            Param param = new Param();
            param.put("dialog_id", group.getDialogId());
            RouterConstants.INSTANCE.openRoute(null, "/im/chat/group/:dialog_id", param);
        } else {
            ARouter.getInstance().build("/message/activity/group/apply")
                    .withLong("dialog_id", group.getDialogId())
                    .navigation();
        }
    }

    private void onSecondGroupClicked(Group group, View view) {
        openGroup(group);
    }

    private void showIntro(String value) {
        // Both views get the same text and are made visible, so the next onPreDraw can measure and
        // compare them.
        expanded = true;
        binding.o.setVisibility(View.VISIBLE);
        binding.p.setVisibility(View.VISIBLE);
        binding.p.setText(value);
        binding.o.setText(value);
    }

    private View createBadgeView(Badge badge) {
        View badgeLayout = LayoutInflater.from(context).inflate(R.layout.t, null);
        FrameLayout layout = badgeLayout.findViewById(R.id.N);
        TextView badgeCount = badgeLayout.findViewById(R.id.m1);
        ImageView badgeImage = badgeLayout.findViewById(R.id.h0);
        // Each badge takes a fifth of the screen's short side, so five fit across; for example,
        // 1080 px gives 216 px per badge.
        layout.setLayoutParams(new LinearLayout.LayoutParams(AndroidPlatformUtil.getScreenShortSide(context) /
                5, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Counts under 2 show no number; a count of 3 shows "x3".
        if (badge.getCn() < 2) {
            badgeCount.setVisibility(View.GONE);
        } else {
            badgeCount.setText("x" + badge.getCn());
        }
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(badge.getAvatar(), badgeImage);

        layout.setOnClickListener(v -> CustomerProfileDetailHeaderHolder.this.onBadgeClicked(badge, v));
        return badgeLayout;
    }

    private void onBadgeClicked(final Badge badge, View v) {

        UMAnalyticsHelper.onEvent(context, "customer_profile", "点击徽章");

        BadgeService badgeService =
                (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
        // Nothing happens when the badge service route resolves to nothing.
        if (badgeService == null) {
            return;
        }

        // The callback shows a progress HUD and fetches the badge share image. Both outcomes
        // dismiss the HUD, and a failure also shows the reason as a toast. The callback returns
        // null in place of a Unit value.
        badgeService.showBadge((Activity) context,userInfo, badge, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                XCProgressHUD.show(activity);
                BadgeOperation.fetchBadgeShareImage(activity, badge.getKey(), new BadgeOperation.OnGetBadgeShareImage() {
                    @Override
                    public void onShareImageReady(final String thumbDiskPath, final String hdDiskPath, final PictureMessageContent content) {
                        XCProgressHUD.dismiss(activity);
                    }

                    @Override
                    public void onShareImageFailed(String reason) {
                        XCProgressHUD.dismiss(activity);
                        RendavelToastUtils.instance.showLongToast(reason);
                    }
                });
                return null;
            }
        });
    }

    public void setGroupsVisible(boolean visible) {
        // Called by the fragment whenever its moment list changes, so w2 follows whether that list
        // has items.
        getRootView().findViewById(R.id.w2).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getRootView() {
        return binding.getRoot();
    }

}
