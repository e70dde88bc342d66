/*
 * Shows a member's badges in a three-column grid, taken from the launching Intent's "badges" and
 * "user" extras. initData returns false when the badge list is missing or empty. initViews adds
 * spacer rows and attaches a BadgeListAdapter with 24 dp spacing. Tapping a badge opens
 * BadgeDetailDialog for that member and badge. The dialog's share action asks BadgeOperation for a
 * share image while a progress HUD is shown.
 */
package cn.obvalia.badge;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.badge.databinding.ActivityBadgeListOtherBinding;
import cn.obvalia.badge.dialog.BadgeDetailDialog;
import cn.obvalia.badge.operation.BadgeOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

@Route(path = "/common_badge/other/badgelist", name = "查看更多徽章")
public class OtherBadgeListActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityBadgeListOtherBinding>
        implements BadgeListAdapter.OnItemClick {
    /**
     * Read from the Intent without a null check and passed to the detail dialog as it is.
     */
    private MemberInfo user;
    /**
     * A raw list; BadgeListAdapter casts each element to Badge.
     */
    private ArrayList badges;

    private void addHeaderAndFooter() {
        // add header and footer
        View header = new TextView(OtherBadgeListActivity.this);
        View footer = new TextView(OtherBadgeListActivity.this);
        // Each spacer is a full-width view 1 px tall, placed at the top and bottom of the grid.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        mBindingView.gridView.addHeaderView(header);
        mBindingView.gridView.addFooterView(footer);
    }

    private void requestShareImage(Badge badge) {
        // The HUD is dismissed in both callbacks. On failure the reason is shown as a long toast,
        // and the ready callback does nothing with the images.
        XCProgressHUD.show(this);
        BadgeOperation.shareBadge(getActivity(), badge.getKey(), new BadgeOperation.OnGetBadgeShareImage() {
            @Override
            public void onShareImageReady(String smallImg, String originImg, PictureMessageContent messageContent) {
                XCProgressHUD.dismiss(OtherBadgeListActivity.this);
            }

            @Override
            public void onShareImageFailed(String reason) {
                XCProgressHUD.dismiss(OtherBadgeListActivity.this);
                RendavelToastUtils.instance.showLongToast(reason);
            }
        });
    }
    @Override
    public void onItemClick(Badge badge) {
        // The lambda captures the tapped badge, so the dialog's share action shares that badge.
        BadgeDetailDialog.show(this, user, badge, () -> requestShareImage(badge));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_badge_list_other;
    }

    @Override
    protected boolean initData() {
        // Unchecked casts of Serializable extras; an extra of another type throws
        // ClassCastException here.
        badges = (ArrayList) this.getIntent().getSerializableExtra("badges");
        user = (MemberInfo) this.getIntent().getSerializableExtra("user");

        return badges != null && !badges.isEmpty();
    }

    @Override
    protected void initViews() {
        addHeaderAndFooter();
        // Three columns and 24 dp spacing feed BadgeListAdapter's item-size formula.
        BadgeListAdapter adapter = new BadgeListAdapter(this, badges, 3, AndroidPlatformUtil.dpToPx(24.0f, this));
        adapter.setOnItemClickListener(this);
        mBindingView.gridView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }
}
