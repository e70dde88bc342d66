/*
 * Shows one group, found by its dialog id, either as a way into its chat for members or as an
 * apply-to-join button for everyone else. The id arrives as an intent extra and the group is read
 * from the group manager's cache. showGroup renders it, and the same render runs again whenever
 * the manager reports a group change or a Join event arrives, so the page follows membership
 * changes while it is open. The apply button sends a join request and reacts to its result. The
 * group change listener added in registerListeners is removed in onDestroy.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.weldalor.im.model.ChatGroup;
import cn.weldalor.im.manager.group.GroupManager.GroupChangeListener;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.request.GroupRequests;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.model.ClassRoomUser;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

/**
 * Registered under this ARouter path, so the page can be opened by route as well as through start.
 */
@Route(path = "/talk/message/group/apply")
public class GroupApplyActivity extends BaseActivity implements GroupChangeListener {

    /**
     * Group's dialog id taken from the intent; zero means no id was passed.
     */
    private long dialogId;
    /**
     * Current cached group, null until the manager has it; it is re-read on every change callback.
     */
    private ChatGroup group;

    private PictureView avatarView;
    private TextView nameView;
    private TextView signView;
    private TextView memberCountView;
    private TextView isMemberView;
    private TextView ownerNameView;
    private View applyView;

    /**
     * Stores the id under the "dialog_id" key that initData reads back.
     */
    public static void start(Context context, long dialogId) {
        Intent intent = new Intent(context, GroupApplyActivity.class);
        intent.putExtra("dialog_id", dialogId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_apply;
    }

    @Override
    protected boolean initData() {
        // A missing extra yields 0, so initData reports false for an absent or zero id.
        dialogId = getIntent().getLongExtra("dialog_id", 0);
        return dialogId != 0;
    }

    @Override
    protected void getViews() {
        avatarView = (PictureView) findViewById(AppResources.Id.pvAvatar);
        nameView = (TextView) findViewById(AppResources.Id.tvName);
        signView = (TextView) findViewById(AppResources.Id.tvSign);
        memberCountView = (TextView) findViewById(AppResources.Id.tvMemberCount);
        isMemberView = (TextView) findViewById(AppResources.Id.tvIsMember);
        ownerNameView = (TextView) findViewById(AppResources.Id.tvOwnerName);
        applyView = findViewById(AppResources.Id.vgApply);
    }

    @Override
    protected void initViews() {
        // LinkMovementMethod lets the clickable span that showGroup sets on the owner name receive
        // taps.
        ownerNameView.setMovementMethod(LinkMovementMethod.getInstance());
        // The manager may not have the group yet; showGroup then leaves every view unchanged.
        group = AppInstances.getGroupManager().getGroup(dialogId);
        showGroup(group);
        // The group is marked read in the manager as soon as the page is set up.
        AppInstances.getGroupManager().setGroupRead(dialogId, true);
    }

    /**
     * A null group changes nothing, so whatever was rendered earlier stays on screen.
     */
    private void showGroup(ChatGroup group) {
        if (group != null) {
            avatarView.setData(group.getAvatarData(this));
            nameView.setText(group.getName());
            // Chinese UI appends 人 to the count; otherwise the count picks the plural by value,
            // e.g. 1 gives "1member" and 3 gives "3members", with no space inserted.
            memberCountView.setText(String.valueOf(group.getMemberCount()) + (DisplayUtils.isChineseLanguage() ? "人" : (group.getMemberCount() > 1?"members":"member")));
            signView.setText(group.getSign());
            // Members see a white button with the already-in-group text and others a green one
            // with the apply text, matching the two branches of the click handler.
            if (group.isMember()) {
                applyView.setBackgroundResource(AppResources.ImageRes.bn_white_selector);
                isMemberView.setTextColor(getResources().getColor(AppResources.Color2.main_green));
                isMemberView.setText(getString(AppResources.StringRes.im_already_in_group));
            } else {
                applyView.setBackgroundResource(AppResources.ImageRes.bg_green_selector);
                isMemberView.setTextColor(getResources().getColor(AppResources.Color2.white));
                isMemberView.setText(getString(AppResources.StringRes.im_apply_join_group));
            }
            // The owner comes from the user manager; when it is unknown or its nickname is empty,
            // the owner name view keeps the text it had.
            final ClassRoomUser owner = AppInstances.getUserManager().getUser(group.getOwnerId());
            if (null != owner) {
                if (!TextUtils.isEmpty(owner.getNickName())) {
                    // The span covers the whole nickname, from 0 to its length, and a tap on it
                    // opens the owner's profile.
                    ownerNameView.setText(SpanBuilder.build(0, owner.getNickName().length(), owner.getNickName(),
                            getResources().getColor(AppResources.Color2.text_color_clickable),
                            false, new View.OnClickListener() {
                                @AutoClick
                                @Override
                                public void onClick(View v) {
                                    AutoClickHelper.record(v);
                                    MemberProfileNavigator.open(GroupApplyActivity.this, owner);
                                }
                            }));
                }
            }
        }
    }

    @Override
    protected void registerListeners() {
        AppInstances.getGroupManager().addGroupChangeListener(this);
        applyView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.record(v);
                // Anyone who is not a known member, also before the group has loaded, applies.
                if (group != null && group.isMember()) {
                    // Members go straight to the chat, and this page closes.
                    ChatActivity.launchFromContact(GroupApplyActivity.this, group);
                    finish();
                } else {
                    AnalyticsHelper.EventTracker.track(AppController.instance(), "s_chat_group_page",
                            "点击申请加入");

                    // The request uses dialogId, not group, so it can be sent while group is still
                    // null.
                    GroupRequests.applyJoin(GroupApplyActivity.this, dialogId, new NetworkResponse.TaskCallback() {
                        @Override
                        public void onTaskFinish(NetworkResponse httpNetTask) {
                            // Success only shows a prompt; the page stays open and changes only
                            // when a later group change or Join event arrives.
                            if (httpNetTask.result.succeed) {
                                ToastUtil.show(getString(AppResources.StringRes.im_apply_success_prompt));
                            } else {
                                // Result code 5 opens the chat with the current group instead of
                                // showing an error; every other failure shows the server's error
                                // message.
                                if (httpNetTask.result.code == 5) {
                                    ChatActivity.launchFromContact(GroupApplyActivity.this, group);
                                } else if (httpNetTask.result.code == 7) {
                                    ToastUtil.show(httpNetTask.result.getErrorMessage());
                                } else {
                                    ToastUtil.show(httpNetTask.result.getErrorMessage());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        // Only Join events reload the group here; every event is still passed to the base class
        // first.
        if (message.getType() == ChatGroup.EventType.Join) {
            group = AppInstances.getGroupManager().getGroup(dialogId);
            showGroup(group);
        }
    }

    @Override
    public void onGroupStateChanged() {
        // The group is re-read from the manager instead of reusing the field, so the page shows
        // the manager's current copy.
        group = AppInstances.getGroupManager().getGroup(dialogId);
        showGroup(group);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the manager from calling back into a destroyed page.
        AppInstances.getGroupManager().removeGroupChangeListener(this);
    }
}
