package cn.obvalia.talk.module.badge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.profile.badge.Badge;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher's own badge grid in three columns. It is filled from the server after the base
 * onCreate has built the views. It has no header helper and no update listeners.
 */
public class TeacherMyBadgeListActivity extends BaseActivity implements
        BadgeGridAdapter.BadgeClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, TeacherMyBadgeListActivity.class);
        context.startActivity(intent);
    }

    private ServerAccountProfile account;
    private ShareHelper shareHelper;
    private GridViewWithHeaderAndFooter badgeGrid;
    private BadgeGridAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_badge_list_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns when the base onCreate already finished the activity, for example after initData
        // returned false, so no request is sent for a screen that is gone.
        if (isDestroy()) {
            return;
        }

        ProgressDialog.show(this);
        BadgeDetailRequest.request(TeacherMyBadgeListActivity.this,
                AppInstances.getProfile().getUserId(), new NetworkResponse.TaskCallback() {
                    @Override
                    public void onTaskFinish(NetworkResponse response) {
                        ProgressDialog.dismiss(TeacherMyBadgeListActivity.this);
                        if (response.result.success) {
                            // Data reaches the adapter only after this response. A failure shows
                            // the server message as a toast and leaves the grid empty.
                            if (response.result.json.has("ent")) {
                                JSONObject ent = response.result.json.optJSONObject("ent");
                                JSONArray array = ent.optJSONArray("badges");
                                if (array != null) {
                                    ArrayList<Badge> badges = new ArrayList<>();
                                    for (int i = 0; i < array.length(); ++i) {
                                        badges.add(new Badge().parse(array.optJSONObject(i)));
                                    }
                                    // adapter is created in initViews during super.onCreate, so
                                    // the null check only matters if that step did not run.
                                    if (adapter != null) {
                                        adapter.setData(badges);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show(response.result.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    protected boolean initData() {
        // Without a server account the screen does not open. The account is the user bound to the
        // detail dialog.
        account = AppInstances.getServerAccount();
        if (account == null) {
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
    protected void initViews() {
        setupGridHeaders();
        // The adapter starts with null data until the request above completes; 24dp spacing
        // converted to pixels.
        adapter = new BadgeGridAdapter(this, null, 3, DisplayUtils.dpToPx(24.0F, this));
        adapter.setBadgeClickListener(this);
        badgeGrid.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open badge detail dialog, and only a second press leaves the
        // screen.
        if (BadgeDetailDialog.dismiss(this)) {
            return;
        }

        super.onBackPressed();
    }

    private void setupGridHeaders() {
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
        // Sharing runs only from the dialog's share action. The progress dialog is dismissed in
        // both callbacks, and a failed bitmap load ends silently.
        BadgeDetailDialog dialog = BadgeDetailDialog.show(this, () -> {
            ProgressDialog.show(TeacherMyBadgeListActivity.this);
            BadgeDetailRequest.request(badge.getId(),
                    new BadgeDetailRequest.BadgeDetailCallback() {
                        @Override
                        public void onSuccess(String shareTitle, final String badgeImageUrl,
                                              final ShareContent shareContent) {
                            ProgressDialog.dismiss(TeacherMyBadgeListActivity.this);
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
                            ProgressDialog.dismiss(TeacherMyBadgeListActivity.this);
                            ToastUtil.show(errorMsg);
                        }
                    });
        });

        if (dialog != null) {
            dialog.setBadge(badge).setUser(account);
        }

        // Status 0 means the badge is not yet earned; each case is tracked under its own event
        // label.
        if (badge.getStatus() == 0) {
            AnalyticsHelper.track(this, "My_Milestone", "未获得徽章点击");
        } else {
            AnalyticsHelper.track(this, "My_Milestone", "已获得徽章点击");
        }
    }
}
