/*
 * Shows the signed-in user's own badge grid under a header from BadgeHeaderHelper, and opens each
 * badge in a detail dialog from which it can be shared as an image. initData requires an account,
 * getViews builds the grid and header helper, and initViews attaches the header, the footer and an
 * empty adapter. onCreate then requests the user's badges and fills the adapter when the response
 * arrives. Profile and ShareHelper updates redraw the grid; the profile listener added in
 * registerListeners is removed in onDestroy.
 */
package cn.obvalia.talk.module.badge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.notifier.UpdateNotifier;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.model.share.ShareContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.badge.operation.BadgeDetailRequest;
import cn.obvalia.talk.module.badge.dialog.BadgeDetailDialog;
import cn.obvalia.talk.module.badge.dialog.CertificationDetailDialog;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.share.ShareChannel;
import com.obvalia.talk.profile.badge.Badge;
import com.obvalia.talk.profile.account.Account;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JuniorMyBadgeListActivity extends BaseActivity implements
        UpdateNotifier.UpdateListener, BadgeGridAdapter.BadgeClickListener,
        BadgeHeaderHelper.BadgeHeaderListener, AccountEvents.ProfileUpdateListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, JuniorMyBadgeListActivity.class);
        context.startActivity(intent);
    }

    private Account account;
    private ShareHelper shareHelper;
    private GridViewWithHeaderAndFooter badgeGrid;
    private BadgeGridAdapter adapter;
    private BadgeHeaderHelper headerHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_badge_list_junior;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isDestroy() returns true, the method returns before the request and the header
        // refresh.
        if (isDestroy()) {
            return;
        }

        ProgressDialog.show(this);
        BadgeDetailRequest.request(JuniorMyBadgeListActivity.this,
                AppInstances.getProfile().getUserId(), response -> {
                    ProgressDialog.dismiss(JuniorMyBadgeListActivity.this);
                    // A successful response is read as {"ent": {"badges": [...]}}, and each array
                    // element is parsed into a Badge, so a two-element array gives two badges
                    // passed to adapter.setData as one list. A missing "ent" or "badges" leaves
                    // the grid as it was, and a failed result shows its error message as a toast.
                    if (response.result.success) {
                        if (response.result.json.has("ent")) {
                            JSONObject ent = response.result.json.optJSONObject("ent");
                            JSONArray array = ent.optJSONArray("badges");
                            if (array != null) {
                                ArrayList<Badge> badges = new ArrayList<>();
                                for (int i = 0; i < array.length(); ++i) {
                                    badges.add(new Badge().parse(array.optJSONObject(i)));
                                }
                                // When adapter is null, the parsed list is dropped.
                                if (adapter != null) {
                                    adapter.setData(badges);
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(response.result.getErrorMessage());
                    }
                });

        // Refreshes the header separately from the badge request; it runs right after the request
        // is sent, not after its response.
        headerHelper.refresh();
    }

    @Override
    protected boolean initData() {
        account = (Account) AppInstances.getAccount();
        if (account == null) {
            return false;
        }

        shareHelper = new ShareHelper(this, ShareHelper.ShareType.kImage);

        return true;
    }

    @Override
    protected void getViews() {
        badgeGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.gvBadges);
        headerHelper = new BadgeHeaderHelper(this, badgeGrid);
    }

    @Override
    protected void initViews() {

        // A 1-pixel-high, full-width view is added as a footer below the last row; the header and
        // footer are both added before the adapter is set.
        TextView bottomPadding = new TextView(this);
        bottomPadding.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        badgeGrid.addHeaderView(headerHelper.getHeaderView());
        badgeGrid.addFooterView(bottomPadding);

        // Created with no data; the list arrives later from the request in onCreate.
        adapter = new BadgeGridAdapter(this, null, 2, DisplayUtils.dpToPx(15.0F, this));
        adapter.setBadgeClickListener(this);
        badgeGrid.setAdapter(adapter);
    }

    @Override
    public void onUpdate() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void registerListeners() {
        shareHelper.addUpdateListener(this);
        account.addProfileUpdateListener(this);
        headerHelper.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initData found no account.
        if (account != null) {
            account.removeProfileUpdateListener(this);
        }
    }

    @Override
    public void onProfileUpdate() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShareReturn(boolean success, ShareChannel.Target target) {
        if (success) {
            AnalyticsHelper.track(this, "My_Achivments", "徽章分享成功");
        }
    }

    @Override
    public void onShareClick(ShareChannel.Target target) {
    }

    @Override
    public void onBadgeClick(Badge badge) {
        // The lambda is the dialog's share action: it records a click, shows progress, requests
        // share details for this badge, loads the badge image and opens the share panel. A null or
        // empty share title is replaced by the image URL, so an empty title gives the URL as the
        // last ShareUtils.share argument. A failed request dismisses progress and toasts the
        // error; a failed image load shows nothing.
        BadgeDetailDialog dialog = BadgeDetailDialog.show(this, () -> {
            AnalyticsHelper.track(JuniorMyBadgeListActivity.this, "My_Achivments", "徽章分享点击");
            ProgressDialog.show(JuniorMyBadgeListActivity.this);
            BadgeDetailRequest.request(badge.getId(),
                    new BadgeDetailRequest.BadgeDetailCallback() {
                        @Override
                        public void onSuccess(String shareTitle, final String badgeImageUrl,
                                              final ShareContent shareContent) {
                            ProgressDialog.dismiss(JuniorMyBadgeListActivity.this);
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
                            ProgressDialog.dismiss(JuniorMyBadgeListActivity.this);
                            ToastUtil.show(errorMsg);
                        }
                    });
        });

        // BadgeDetailDialog.show can return null, and then no badge or account is attached. The
        // analytics event below is still recorded, with one label for status 0 and another for any
        // other status.
        if (dialog != null) {
            dialog.setBadge(badge).setUser(account);
        }
        if (badge.getStatus() == 0) {
            AnalyticsHelper.track(this, "My_Achivments", "徽章点击未获得");
        } else {
            AnalyticsHelper.track(this, "My_Achivments", "徽章点击已获得");
        }
    }

    @Override
    public void onBackPressed() {
        // When CertificationDetailDialog.dismiss returns true, this Back press is consumed and the
        // activity stays open.
        if (CertificationDetailDialog.dismiss(this)) {
            return;
        }

        super.onBackPressed();
    }
}
