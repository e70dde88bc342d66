/*
 * Shows a teacher's own badges in a grid built on BadgeListAdapter and opens a detail dialog for
 * each badge. initData needs a ServerAccountProfile, and initViews adds 1-pixel header and footer
 * views and an empty adapter. onCreate then requests the badge list by the account's id number and
 * fills the adapter from the response. Tapping a badge opens the dialog with the account and the
 * badge; its action asks BadgeOperation for a share image, and the tap records an analytics event
 * chosen by getCn().
 */
package cn.obvalia.talk.module.badge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.badge.BadgeListAdapter;
import cn.obvalia.badge.dialog.BadgeDetailDialog;
import cn.obvalia.badge.operation.BadgeOperation;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.badge.operation.BadgeDetailRequest;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherMyBadgeListActivity extends BaseActivity implements
        BadgeListAdapter.OnItemClick {

    public static void start(Context context) {
        Intent intent = new Intent(context, TeacherMyBadgeListActivity.class);
        context.startActivity(intent);
    }

    private ServerAccountProfile account;
    private GridViewWithHeaderAndFooter badgeGrid;
    private BadgeListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_badge_list_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isDestroy() returns true, no progress indicator is shown and no request is sent.
        if (isDestroy()) {
            return;
        }

        XCProgressHUD.show(this);
        BadgeDetailRequest.request(TeacherMyBadgeListActivity.this,
                AppInstances.getAccount().getAccountIdNumber(), new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask response) {
                        XCProgressHUD.dismiss(TeacherMyBadgeListActivity.this);
                        // Same shape as in JuniorMyBadgeListActivity but read from result.data:
                        // each element of ent.badges is parsed with parseJson into a Badge, and
                        // the list is set on the adapter in one call. A missing "ent" or array
                        // leaves the grid unchanged, a failure toasts the error message, and the
                        // progress indicator is dismissed first in every case.
                        if (response.result.success) {
                            if (response.result.data.has("ent")) {
                                JSONObject ent = response.result.data.optJSONObject("ent");
                                JSONArray array = ent.optJSONArray("badges");
                                if (array != null) {
                                    ArrayList<Badge> badges = new ArrayList<>();
                                    for (int i = 0; i < array.length(); ++i) {
                                        badges.add(new Badge().parseJson(array.optJSONObject(i)));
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
                    }
                });
    }

    @Override
    protected boolean initData() {
        // account is later passed to every detail dialog; a null profile makes initData return
        // false.
        account = AppInstances.getServerAccountProfile();
        if (account == null) {
            return false;
        }

        return true;
    }

    @Override
    protected void getViews() {
        badgeGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.gvBadges);
    }

    @Override
    protected void initViews() {
        setupGridHeaders();
        // Starts with no data; the request in onCreate fills the list.
        adapter = new BadgeListAdapter(this, null, 3, DisplayUtils.dpToPx(24.0F, this));
        adapter.setOnItemClickListener(this);
        badgeGrid.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onBackPressed() {
        // The badge detail is a dialog window, which takes Back first; a press with no dialog
        // open leaves the screen.
        super.onBackPressed();
    }

    private void setupGridHeaders() {
        // 1-pixel, full-width views become the grid's header and footer, added before initViews
        // sets the adapter.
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
    public void onItemClick(Badge badge) {
        // Sharing runs only from the dialog's show-off action; the share request opens the share
        // panel itself. The progress indicator is dismissed in both callbacks.
        BadgeDetailDialog.show(this, account, badge, () -> {
            XCProgressHUD.show(TeacherMyBadgeListActivity.this);
            // The share request is keyed by badge.getKey(), whereas the other badge screens use
            // getId().
            BadgeOperation.shareBadge(this, badge.getKey(), new BadgeOperation.OnGetBadgeShareImage() {
                @Override
                public void onShareImageReady(String qrCodeUrl, String imgUrl, PictureMessageContent messageContent) {
                    XCProgressHUD.dismiss(TeacherMyBadgeListActivity.this);
                }

                @Override
                public void onShareImageFailed(String errorMsg) {
                    XCProgressHUD.dismiss(TeacherMyBadgeListActivity.this);
                    ToastUtil.show(errorMsg);
                }
            });
        });

        // Records one of two My_Milestone events, chosen by whether getCn() is 0; it runs right
        // after the dialog is requested, whatever the dialog then does.
        if (badge.getCn() == 0) {
            EventTracker.onEvent(this, "My_Milestone", "未获得徽章点击");
        } else {
            EventTracker.onEvent(this, "My_Milestone", "已获得徽章点击");
        }
    }
}
