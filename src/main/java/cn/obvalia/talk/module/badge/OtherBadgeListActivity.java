/*
 * Shows another user's badges, passed in the launch intent, as a grid; tapping a badge opens a
 * detail dialog whose action shares the badge as an image. start packs the badge list and the user
 * as serializable extras, and initData reads them back and rejects an empty list. initViews builds
 * the grid from those badges directly, so no network request fills it.
 */
package cn.obvalia.talk.module.badge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.model.share.ShareContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.badge.operation.BadgeDetailRequest;
import cn.obvalia.talk.module.badge.dialog.BadgeDetailDialog;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.user.ClassRoomUser;
import com.obvalia.talk.profile.badge.Badge;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class OtherBadgeListActivity extends BaseActivity implements BadgeGridAdapter.BadgeClickListener {

    /**
     * initData reads both extras back by these keys; the user is then attached to each detail
     * dialog.
     */
    public static void start(Context context, ArrayList<Badge> badges, ClassRoomUser user) {
        Intent intent = new Intent(context, OtherBadgeListActivity.class);
        intent.putExtra("badges", badges);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    private GridViewWithHeaderAndFooter badgeGrid;
    private BadgeGridAdapter adapter;
    private ShareHelper shareHelper;
    private ClassRoomUser user;
    private ArrayList<Badge> badges;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_badge_list_other;
    }

    @Override
    protected boolean initData() {
        badges = (ArrayList<Badge>) getIntent().getSerializableExtra("badges");
        user = (ClassRoomUser) getIntent().getSerializableExtra("user");
        // A null or empty list makes initData return false; user is not checked and may be null.
        if (badges == null || badges.isEmpty()) {
            return false;
        }
        shareHelper = new ShareHelper(this, ShareHelper.ShareType.kImage);
        return true;
    }

    @Override
    protected void getViews() {
        badgeGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.gvBadges);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void initViews() {
        setupGridHeaders();
        // Unlike the own-badge screens, the adapter gets its list at once, with 3 and a 24dp value
        // converted to pixels.
        adapter = new BadgeGridAdapter(this, badges, 3, DisplayUtils.dpToPx(24.0F, this));
        adapter.setBadgeClickListener(this);
        badgeGrid.setAdapter(adapter);
    }

    private void setupGridHeaders() {
        // Adds 1-pixel-high, full-width views as header and footer, before initViews sets the
        // adapter.
        TextView topPadding = new TextView(this);
        TextView bottomPadding = new TextView(this);
        topPadding.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 1));
        bottomPadding.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 1));
        badgeGrid.addHeaderView(topPadding);
        badgeGrid.addFooterView(bottomPadding);
    }

    @Override
    public void onBadgeClick(Badge badge) {
        // An analytics event is recorded for each tap, before the dialog opens.
        AnalyticsHelper.track(this, "my_tab", "点击徽章");
        // The share action matches JuniorMyBadgeListActivity: request share details by badge id,
        // load the image, then fill and show the share panel, with an empty title falling back to
        // the image URL. A failed request dismisses progress and toasts the error; a failed image
        // load opens nothing.
        BadgeDetailDialog dialog = BadgeDetailDialog.show(this, () -> {
            ProgressDialog.show(OtherBadgeListActivity.this);
            BadgeDetailRequest.request(badge.getId(),
                    new BadgeDetailRequest.BadgeDetailCallback() {
                        @Override
                        public void onSuccess(String shareTitle, final String badgeImageUrl,
                                              final ShareContent shareContent) {
                            ProgressDialog.dismiss(OtherBadgeListActivity.this);
                            AppInstances.getImageLoader().loadBitmap(badgeImageUrl,
                                    (success, bitmap, s) -> {
                                        if (success) {
                                            ShareUtils.share(shareHelper, shareContent, bitmap,
                                                    badgeImageUrl, TextUtils.isEmpty(shareTitle) ?
                                                            badgeImageUrl : shareTitle);
                                            shareHelper.show("", true, null);
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ProgressDialog.dismiss(OtherBadgeListActivity.this);
                            ToastUtil.show(errorMsg);
                        }
                    });
        });

        // With no dialog returned, neither the badge nor the user is attached.
        if (dialog != null) {
            dialog.setBadge(badge).setUser(user);
        }
    }
}
