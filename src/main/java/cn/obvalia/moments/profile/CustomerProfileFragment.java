/*
 * Builds a customer's profile page from a UserInfo: the signature with an expand and collapse
 * toggle, up to five badge tiles, a photo strip of at most four cells, and up to two owned groups.
 * bindUserInfo is the entry point, called from initViews with the "data" argument and again
 * through setUserInfo. The first call that passes its null checks creates the group and photo
 * query lists, and later calls reuse them. Each list's finish callback (onGroupsLoaded,
 * onPhotosLoaded) shows or hides its section and then calls updateEmptyState, which shows the
 * empty view only when the group, photo and badge sections are hidden and the signature still
 * shows the default text. Taps on badges, photos, groups and the more links open other pages
 * through ARouter paths.
 */
package cn.obvalia.moments.profile;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsFragmentCustomerProfileBinding;
import cn.obvalia.moments.model.MomentsOwnedGroupsQueryList;
import cn.obvalia.moments.model.MomentsPhotoList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.UserInfo;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.baselogic.base.AccountHelper;

import java.util.ArrayList;

/**
 * 普通用户（客户）主页
 * - 显示签名、徽章、相册、群
 */
public class CustomerProfileFragment
        extends BaseFragment<MomentsFragmentCustomerProfileBinding> {

    /**
     * Returns the same root as dataBindingView.getRoot(), so id lookups through either one search
     * the same view tree.
     */
    public View getRootLayout() {
        return dataBindingView.getRoot();
    }

    // 主页展示的目标用户信息
    private UserInfo userInfo;

    /**
     * Set in initViews from getMActivity() and passed by onBadgeClick to BadgeService.showBadge as
     * the host activity.
     */
    private Activity activity;
    // 用户相册信息队列
    private MomentsPhotoList photoList;
    // 相册照片总数（用于显示标题）
    private int photoCount = 0;

    // === 创建徽章子视图 ===
    private View createBadgeView(Badge badge) {
        // Inflated with no parent; the tile's width comes from the LayoutParams set in code below.
        View view = LayoutInflater
                .from(getMActivity())
                .inflate(R.layout.x, null);
        // Each tile is one fifth of the screen's short side wide, e.g. a 1080 px short side gives
        // 216 px tiles.
        FrameLayout root = view.findViewById(R.id.H);
        TextView badgenum = view.findViewById(R.id.z0);
        ImageView badgeImageView = view.findViewById(R.id.W);
        // 布局宽度取屏幕短边的 1/5
        root.setLayoutParams(
                new LinearLayout.LayoutParams(
                        AndroidPlatformUtil
                                .getScreenShortSide(getMActivity()) / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A count below 2 hides the number view; a count of 3 shows "x3".
        if (badge.getCn() < 2) {
            badgenum.setVisibility(View.GONE);
        } else {
            badgenum.setText("x" + badge.getCn());
        }
        ImageLoadUtil
                .INSTANCE
                .getImageLoader()
                .displayImage(badge.getAvatar(), badgeImageView);

        // Each tile's lambda captures its own Badge, so a tap acts on that badge.
        root.setOnClickListener(v -> onBadgeClick(badge, v));
        return view;
    }

    /**
     * 徽章点击事件
     */
    private void onBadgeClick(Badge badge, View view) {
        // The tap is logged before the service lookup, so it is recorded even when no service or
        // activity is available.
        UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile", "点击徽章");
        // ARouter resolves the badge service by path; a null result is handled by the check below.
        BadgeService service = (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
        // activity is set in initViews; before that, or with no service, the tap is only logged.
        if (null != activity && service != null) {
            service.showBadge(activity, userInfo, badge, null);
        }
    }

    // === 群 ===
    private MomentsOwnedGroupsQueryList groupList;

    // 绑定群信息到视图
    private void bindGroupItem(View groupView, ImageView ivAvatar, TextView tvGroupName,
                               TextView tvMemberCount, Group group) {
        // Loads the group avatar as a circle, with R.drawable.a passed as the default image.
        ImageLoadUtil.getImageLoader().displayCircleImage(
                group.getAvatar(), ivAvatar, R.drawable.a);
        tvGroupName.setText(group.getName());
        // After the count comes 人 when the device language is Chinese; otherwise it is "members"
        // for counts above 1 and "member" for 0 or 1, all inside parentheses after a leading
        // space.
        tvMemberCount.setText(
                " ("
                        + group.getMemberCount()
                        + (AndroidPlatformUtil.isChineseLanguage()
                        ? "人"
                        : (group.getMemberCount() > 1 ? "members" : "member"))
                        + ")");
        // Replaces any earlier listener on the row. Groups where isSelf() is true open the chat
        // screen with a ChatInfo from ChatManager; other groups open the join request page keyed
        // by the group's dialog id.
        groupView.setOnClickListener(view -> {
            if (group.isSelf()) {
                ChatInfo chatInfo = ChatManager.getInstance().getChatInfoForGroup(group);
                ARouter
                        .getInstance()
                        .build("/message/activity/chat")
                        .withSerializable("chat_info", chatInfo)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/message/activity/group/apply")
                        .withLong("dialog_id", group.getDialogId())
                        .navigation();
            }
        });
    }

    // === 签名简介 ===

    /**
     * 展开个性签名（点击“更多”）
     */
    private void expandSignature(UserInfo userInfo, View view) {
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.setMaxLines(Integer.MAX_VALUE);
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.setText(userInfo.getSignOrDefault(getMActivity()));
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).i.setVisibility(View.GONE);
    }

    /**
     * 收起个性签名（点击签名区域）
     */
    private void collapseSignature(UserInfo userInfo, View view) {
        // Acts only when the "more" toggle i is hidden, which is the state expandSignature leaves.
        // It restores the four-line limit and shows i again; in the collapsed state a tap on l
        // changes nothing.
        if (((MomentsFragmentCustomerProfileBinding) dataBindingView).i.getVisibility() == View.GONE) {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.setMaxLines(4);
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.setText(userInfo.getSignOrDefault(getMActivity()));
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).i.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用于延迟执行签名点击
     */
    private final Handler handler = new Handler();

    /**
     * 群列表加载完成回调
     *
     * @param success 成功
     * @param cache   缓存
     * @param errmsg  错误信息
     */
    private void onGroupsLoaded(boolean success, boolean cache, String errmsg) {
        // The callback can arrive after the screen is closing; returning here keeps it from
        // touching that activity's views.
        if (getMActivity() == null || getMActivity().isFinishing()) {
            return;
        }
        // The success, cache and errmsg values are not read. The section's visibility depends only
        // on how many groups the list holds, so a failed load with no items hides it the same way
        // an empty result does.
        if (groupList.itemCount() == 0) {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).o.setVisibility(View.GONE);
            updateEmptyState();
            return;
        }

        ((MomentsFragmentCustomerProfileBinding) dataBindingView).o.setVisibility(View.VISIBLE);
        // Reached only with at least one group, which refreshGroupsSection's one-row or two-row
        // choice relies on.
        refreshGroupsSection();
    }

    /**
     * 查看更多相册
     */
    private void onMorePhotosClick(UserInfo userInfo, View view) {
        UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile",
                "点击相册-更多");
        // Opens the full album with the user's total photo count and a MemberInfo built from the
        // same user.
        ARouter
                .getInstance()
                .build("/profile/activity/servicer/photo")
                .withSerializable("total", userInfo.getPhotoCount())
                .withSerializable(
                        "servicer",
                        new MemberInfo(userInfo))
                .navigation();
    }

    /**
     * 启动照片预览：将当前点击的索引 index 和总数 count 传入预览页
     *
     * @param index 点击的照片索引
     */
    private void openPhotoPreview(int index) {
        // index is the adapter position, below 4 because the adapter is capped at four cells.
        // count is the raw total saved by setPhotoCountText, not the capped "99+" label.
        ARouter
                .getInstance()
                .build("/profile/activity/servicer/photo/big/picture")
                .withSerializable("owner", userInfo)
                .withSerializable("index", index)
                .withSerializable("count", photoCount)
                .withSerializable("native", false)
                .navigation();
    }

    /**
     * 相册加载完成后绑定数据到 GridView
     */
    private void onPhotosLoaded(UserInfo userInfo, boolean success, boolean cache,
                                String errmsg) {
        // The load can finish after the fragment is destroyed; returning here keeps the callback
        // from touching its views.
        if (getMActivity() == null || isDestroy()) return;

        // 1) 刷新“相册” 这一栏 标题 个数
        setPhotoCountText(userInfo.getPhotoCount());

        // Y0 is the album's "more" link. It is shown and wired only while the photo list reports
        // more items, and hidden otherwise.
        if (photoList.hasMore()) {
            getRootLayout().findViewById(R.id.Y0).setVisibility(View.VISIBLE);
            getRootLayout().findViewById(R.id.Y0).setOnClickListener(view -> onMorePhotosClick(userInfo, view));
        } else {
            getRootLayout().findViewById(R.id.Y0).setVisibility(View.GONE);
        }

        // 2) 有照片时才显示相册区域
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).s.setVisibility(
                (photoList.itemCount() == 0) ? View.GONE : View.VISIBLE);

        // 3) 绑定数据到自定义适配器，并设置点击监听
        MomentsProfilePagePhotoAdapter adapter = new MomentsProfilePagePhotoAdapter(photoList, "customer_profile", 4);
        // A new adapter is built on each load, capped at 4 cells to match the grid's 4 columns set
        // in bindUserInfo. Photo taps come back here as an index.
        adapter.setOnPhotoClickListener(this::openPhotoPreview);
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).b.setAdapter(adapter);

        // 4) 根据实际数据数量更新空状态
        updateEmptyState();
    }

    /**
     * 创建群聊点击
     */
    private void onCreateGroupClick(View view) {
        // Opens group creation with the profile user's id as owner_id.
        ARouter
                .getInstance()
                .build("/message/activity/create/group")
                .withSerializable("owner_id", userInfo.getId())
                .navigation();
    }

    /**
     * 点击第一个群条目：重新绑定群信息
     */
    private void onSingleGroupClick(View firstLine, ImageView ivAvatar,
                                    TextView tvGroupName, TextView tvMemberCount, Group group, View view) {
        // bindGroupItem replaces this row's listener with the navigation one, and performClick
        // then fires that new listener at once, so this method runs only on the row's first tap.
        bindGroupItem(firstLine, ivAvatar, tvGroupName, tvMemberCount, group);
        firstLine.performClick();
    }

    /**
     * 点击第二个群条目：重新绑定群信息
     */
    private void onSecondGroupClick(View secondLine, ImageView ivAvatar,
                                    TextView tvGroupName, TextView tvMemberCount, Group group, View view) {
        // Same two steps as onSingleGroupClick, applied to the second row.
        bindGroupItem(secondLine, ivAvatar, tvGroupName, tvMemberCount, group);
        secondLine.performClick();
    }

    /**
     * 刷新群列表区域（显示一个或两个群）
     */
    private void refreshGroupsSection() {
        // Both rows share one item layout, so each row's avatar, name and count views are found
        // under it by the same ids V, U0 and z0.
        View firstLine = dataBindingView.getRoot().findViewById(R.id.L1);
        View secondLine = getRootLayout().findViewById(R.id.M1);

        ImageView ivAvatarFirstLine = firstLine.findViewById(R.id.V);
        TextView tvGroupNameFirstLine = firstLine.findViewById(R.id.U0);
        TextView tvMemberCountFirstLine = firstLine.findViewById(R.id.z0);

        firstLine.setVisibility(View.VISIBLE);
        // K0 is shown only while the group list reports more items; tapping it opens group
        // creation for this user.
        getRootLayout().findViewById(R.id.K0).setVisibility(groupList.hasMore() ? View.VISIBLE : View.GONE);
        getRootLayout().findViewById(R.id.K0).setOnClickListener(view -> onCreateGroupClick(view));

        // The list's limit is 2 and this method runs only with at least one item, so the else
        // branch handles two groups. It skips any row whose itemAt returns null.
        if (groupList.itemCount() == 1) {
            secondLine.setVisibility(View.GONE);
            Group group = groupList.itemAt(0);
            if (null != group) {
                ImageLoadUtil.getImageLoader().displayCircleImage(group.getAvatar(), ivAvatarFirstLine, R.drawable.a);
                tvGroupNameFirstLine.setText(group.getName());

                tvMemberCountFirstLine.setText(
                        " ("
                                + group.getMemberCount()
                                + (AndroidPlatformUtil.isChineseLanguage()
                                ? "人"
                                : (group.getMemberCount() > 1 ? "members" : "member"))
                                + ")");

                // The first tap binds the row's real click action and then runs it.
                firstLine.setOnClickListener(view -> onSingleGroupClick(firstLine, ivAvatarFirstLine, tvGroupNameFirstLine,
                        tvMemberCountFirstLine, group, view));
            }
        } else {
            // The second row is shown before its group is checked; if itemAt(1) is null, the row
            // keeps whatever it showed before.
            secondLine.setVisibility(View.VISIBLE);
            ImageView ivAvatarSecondLine = secondLine.findViewById(R.id.V);
            TextView tvGroupNameSecondLine = secondLine.findViewById(R.id.U0);
            TextView tvMemberCountSecondLine = secondLine.findViewById(R.id.z0);

            Group group = groupList.itemAt(0);
            if (null != group) {
                bindGroupItem(firstLine, ivAvatarFirstLine, tvGroupNameFirstLine, tvMemberCountFirstLine, group);
            }
            Group groupSecond = groupList.itemAt(1);
            if (null != groupSecond) {
                ImageLoadUtil.getImageLoader().displayCircleImage(groupSecond.getAvatar(), ivAvatarSecondLine, R.drawable.a);
                tvGroupNameSecondLine.setText(groupSecond.getName());

                tvMemberCountSecondLine.setText(
                        " ("
                                + groupSecond.getMemberCount()
                                + (AndroidPlatformUtil.isChineseLanguage()
                                ? "人"
                                : (groupSecond.getMemberCount() > 1 ? "members" : "member"))
                                + ")");
                // As with the single row, the first tap binds the navigation listener and then
                // runs it.
                secondLine.setOnClickListener(view -> onSecondGroupClick(secondLine, ivAvatarSecondLine,
                        tvGroupNameSecondLine, tvMemberCountSecondLine, groupSecond, view));
            }
        }
    }

    /**
     * 设置相册标题里的数字
     */
    private void setPhotoCountText(int count) {
        // The raw count is saved for openPhotoPreview before it is formatted for the title.
        photoCount = count; // 更新实例变量
        String countStr;
        // A count of 150 gives "99+" and 7 gives "7". The result fills the format argument of
        // R.string.a.
        if (count > 99) {
            // 超过 99 时只显示 “99+”
            countStr = "99+";
        } else {
            // 否则显示真实数字
            countStr = "" + count;
        }
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).j.setText(getMActivity().getString(R.string.a, countStr));
    }

    /**
     * 根据内容区域状态来控制 emptyView
     * emptyView 仅在“所有内容区域都为空”时显示
     */
    private void updateEmptyState() {
        // The empty view c is shown only when groups (o), photos (s) and badges (n) are all GONE
        // and the signature l still equals the default text R.string.q; d is hidden in that case.
        if (((MomentsFragmentCustomerProfileBinding) dataBindingView).o.getVisibility() == View.GONE
                && ((MomentsFragmentCustomerProfileBinding) dataBindingView).s.getVisibility() == View.GONE
                && ((MomentsFragmentCustomerProfileBinding) dataBindingView).n.getVisibility() == View.GONE // 徽章区域也需要判断
                && ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.getText().toString()
                .equals(getMActivity().getString(R.string.q))) // 个性签名默认值也需要判断
        {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).c.setVisibility(View.VISIBLE);
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).d.setVisibility(View.GONE);
        } else {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).c.setVisibility(View.GONE);
            // Otherwise c is hidden, and d is hidden as well when there is no audio brief and the
            // signature is the default. This method never sets d to VISIBLE, so in other cases d
            // keeps its current state.
            if (TextUtils.isEmpty(userInfo.getAudioBrief())
                    && ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.getText().toString()
                    .equals(getMActivity().getString(R.string.q))) {
                ((MomentsFragmentCustomerProfileBinding) dataBindingView).d.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.p;
    }

    /**
     * 更新 UI 数据（允许重复调用）
     *
     * @param userInfo 主页用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        bindUserInfo(userInfo);
    }

    @Override
    protected void initViews() {
        // Saved before bindUserInfo runs, so badge taps have a host activity.
        activity = getMActivity();
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).f.setOnClickListener(view -> onMoreBadgesClick(view));
        // The "data" argument holds the UserInfo; bindUserInfo returns early if it is null.
        UserInfo userInfo = (UserInfo) getArguments().getSerializable("data");
        bindUserInfo(userInfo);
    }

    /**
     * 绑定 userInfo 并刷新页面
     *
     * @param userInfo 目标用户信息
     */
    public void bindUserInfo(UserInfo userInfo) {
        // A null user or a detached fragment leaves the page as it is. On the first call, the
        // query lists are then not created either.
        if (userInfo == null || getMActivity() == null) return;

        // 1) 初始化 Model（只在第一次时创建）
        if (this.userInfo == null) {
            // Created only while no user is bound yet: groups are fetched once, two at most, for
            // this user's id. Later calls do not fetch groups again.
            groupList = new MomentsOwnedGroupsQueryList(userInfo.getId(), "/im/group/create/ext");
            groupList.setLimit(2);
            groupList.registerOnQueryFinishListener(
                    (success, cache, errmsg) -> onGroupsLoaded(success, cache, errmsg));
            groupList.refresh();

            ((MomentsFragmentCustomerProfileBinding) dataBindingView).b.setNumColumns(4);
            // The photo list is tied to the first bound user; later calls refresh this same list.
            photoList = new MomentsPhotoList(new MemberInfo((userInfo)), false);
            photoList.setLimit(4);
            // The callback reads this.userInfo when it fires, so it uses whichever user was bound
            // most recently.
            photoList.registerOnQueryFinishListener(
                    (success, cache, errmsg) -> onPhotosLoaded(this.userInfo, success, cache, errmsg));
        }

        // Assigned before photoList.refresh and updateEmptyState, which read the field directly or
        // through the callback.
        this.userInfo = userInfo;

        // Fetched again on every call, unlike the group list.
        photoList.refresh();

        // 2) 个性签名
        ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.setText(userInfo.getSignOrDefault(getMActivity()));

        // 3) 相册标题
        // 初始设置相册数（后续缓存或网络加载完成后会再更新一次）
        setPhotoCountText(userInfo.getPhotoCount());
        // On a non-regular channel with a nonzero curriculum purchase count, r loses its bottom
        // padding. Otherwise r gets 15dp of bottom padding and a click on the signature is
        // scheduled.
        if (!BaseApp.isRegularChannel() && this.userInfo.getCurriculumBuyCount() != 0) {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).r.setPadding(0, 0, 0, 0);
        } else {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).r.setPadding(0, 0, 0,
                    AndroidPlatformUtil.dpToPx(15, getMActivity()));
            // Posted 50 ms later, so it runs after this method returns. By then l may have the
            // collapseSignature listener set below, which changes nothing unless the signature is
            // expanded.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.performClick();
                }
            }, 50);
        }
        // 4) 徽章相关
        ArrayList<Badge> badgeList = userInfo.getBadges();
        // Guest accounts never see the badge section, even when the user has badges.
        if (!badgeList.isEmpty()
                && !AccountHelper.instance.getAccount().isGuest()) {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).n.setVisibility(View.VISIBLE);
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).a.removeAllViews();
            // Builds at most five tiles; the "all badges" link f is shown only when there are more
            // than five.
            for (int i = 0; i < badgeList.size() && i < 5; i++) {
                ((MomentsFragmentCustomerProfileBinding) dataBindingView).a.addView(createBadgeView(badgeList.get(i)));
            }
            // 只有当总徽章数量大于5时，才显示“全部徽章”
            if (badgeList.size() > 5) {
                ((MomentsFragmentCustomerProfileBinding) dataBindingView).f.setVisibility(View.VISIBLE);
            } else {
                ((MomentsFragmentCustomerProfileBinding) dataBindingView).f.setVisibility(View.GONE);
            }
            // The header total adds up every badge's count, including badges past the fifth;
            // counts of 1, 3 and 2 give "(6)" after the R.string.e label.
            int badgeCount = 0;
            for (Badge badge : badgeList) {
                badgeCount += badge.getCn();
            }
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).e.setText(getMActivity().getString(R.string.e)
                    + "(" + badgeCount + ")");
        } else {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).n.setVisibility(View.GONE);
        }

        // Runs with the badge and signature state just set; each list's callback runs it again
        // once its section changes.
        updateEmptyState();

        // 5) “展开/收起” 签名逻辑
        final int signatureViewHeight = ((MomentsFragmentCustomerProfileBinding) dataBindingView).m.getMeasuredHeight();
        // Measured heights are 0 before the first layout pass, so on an early call the expand
        // toggle stays hidden.
        final int signatureTextHeight = ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.getMeasuredHeight();
        // When l is at least as tall as m, the signature counts as overflowing: i is shown, m is
        // hidden, tapping i expands the text and tapping l collapses it.
        if (signatureViewHeight != 0 && signatureTextHeight >= signatureViewHeight) {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).i.setVisibility(View.VISIBLE);
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).m.setVisibility(View.GONE);
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).i.setOnClickListener(view -> expandSignature(userInfo, view));
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).l.setOnClickListener(view -> collapseSignature(userInfo, view));
        } else {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).i.setVisibility(View.GONE);
        }

        // 已测量出高度时隐藏该区域
        if (signatureViewHeight != 0) {
            ((MomentsFragmentCustomerProfileBinding) dataBindingView).m.setVisibility(View.GONE);
        }
    }

    /**
     * @description: 点击了“全部徽章”时，跳转到展示该用户所有徽章的列表页
     */
    private void onMoreBadgesClick(View view) {
        // Passes the user's full badge list and the user to the badge list page, then logs the
        // tap.
        ARouter
                .getInstance()
                .build("/common_badge/other/badgelist")
                .withSerializable("badges", userInfo.getBadges())
                .withSerializable("user", userInfo)
                .navigation();
        UMAnalyticsHelper.onEvent(getMActivity(), "customer_profile",
                "点击“全部徽章”");
    }
}
