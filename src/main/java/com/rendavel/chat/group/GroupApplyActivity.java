/*
 * Shows one group's profile, found by the "dialog_id" extra, and offers either to apply to join
 * or, for members, to enter the group chat. The cached group from GroupManager is shown first,
 * then a fresh profile is requested. The info-update callback and Join events both re-read the
 * group and rebind the views. The screen registers as a GroupManager listener in registerListeners
 * and unregisters in onDestroy. Apply results decide between a toast and opening the chat.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupManager;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityGroupApplyBinding;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@Route(path = "/message/activity/group/apply")
public class GroupApplyActivity extends BaseBindingActivity<RendaVelViewModel, ActivityGroupApplyBinding> implements GroupManager.GroupInfoUpdateListener {

    private long dialogId;
    /**
     * May be null until GroupManager has the group; bindGroup skips binding in that case.
     */
    private Group group;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_apply;
    }

    @Override
    protected boolean initData() {
        dialogId = getIntent().getLongExtra("dialog_id", 0);
        return dialogId != 0;
    }

    @Override
    protected void initViews() {
        // LinkMovementMethod is needed so the clickable owner-name span set in bindGroup receives
        // taps.
        mBindingView.ownerText.setMovementMethod(LinkMovementMethod.getInstance()) ;

        // Shows cached data at once; requestGroupProfile later triggers onGroupInfoUpdated with
        // fresh data.
        group = GroupManager.getInstance().getGroup(dialogId);
        bindGroup(group);

        GroupManager.getInstance().requestGroupProfile(dialogId, true);
    }

    @Override
    public void onGroupInfoUpdated() {
        group = GroupManager.getInstance().getGroup(dialogId);
        bindGroup(group);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling back into a destroyed activity.
        GroupManager.getInstance().removeListener(this);
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        // After a Join event the group is re-read, so the button switches to its enter-chat state.
        if (event.getType() == Group.EventType.Join) {
            group = GroupManager.getInstance().getGroup(dialogId);
            bindGroup(group);
        }
    }

    public static void start(Context context, long dialogId) {
        Intent intent = new Intent(context, GroupApplyActivity.class);
        intent.putExtra("dialog_id", dialogId);
        context.startActivity(intent);
    }

    @Override
    protected void registerListeners() {
        GroupManager.getInstance().addListener(this);
        mBindingView.applyButton.setOnClickListener(v -> onApplyClick(v));

    }

    private void onApplyClick(View view) {
        // Members go straight to the chat route and this screen finishes; everyone else sends a
        // join request.
        if (group != null && group.isMember()) {
            Param param = new Param();
            param.put("dialog_id", group.getDialogId());
            RouterConstants.INSTANCE.openRoute(this, "/im/chat/group/:dialog_id", param);
            finish();
        } else {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "s_chat_group_page", "点击申请加入");
            GroupOperation.requestJoinGroup(this, dialogId, this::handleApplyResult);
        }
    }

    /**
     * Success shows a sent notice; error code 5 opens the group chat without finishing this
     * screen; every other error, including 7, shows the server's message.
     */
    private void handleApplyResult(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            RendavelToastUtils.instance.showLongToast(getString(R.string.group_apply_sent));
        } else if (result.errorCode == 5) {
            Param param = new Param();
            param.put("dialog_id", dialogId);
            RouterConstants.INSTANCE.openRoute(this, "/im/chat/group/:dialog_id", param);
        } else if (result.errorCode == 7) {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }

    }

    private void bindGroup(Group group) {
        if (group == null) {
            return;
        }
        ImageLoadUtil.instance.getImageLoader()
                .displayImage(group.getAvatar(), mBindingView.avatarImage);
        mBindingView.nameText.setText(group.getName());
        // Chinese uses 人 for any count; otherwise "members" is used only above 1, so 1 gives "1
        // member" and 0 gives "0 member".
        mBindingView.memberCountText.setText(
                String.format(
                        Locale.getDefault(),
                        "%d %s",
                        group.getMemberCount(),
                        AndroidPlatformUtil.isChineseLanguage()
                                ? "人"
                                : group.getMemberCount() > 1 ? "members" : "member"));
        mBindingView.signText.setText(group.getSign());

        //是否已加入该群组
        if (group.isMember()) {
            mBindingView.applyButton.setBackgroundResource(R.drawable.bg_group_entered_button);
            mBindingView.applyButtonText.setTextColor(getResources().getColor(R.color.text_color_highlight));
            mBindingView.applyButtonText.setText(getString(R.string.group_enter_chat));
        } else {
            mBindingView.applyButton.setBackgroundResource(R.drawable.bg_group_apply_button);
            mBindingView.applyButtonText.setTextColor(getResources().getColor(R.color.apply_button_text_color));
            mBindingView.applyButtonText.setText(getString(R.string.group_apply_join));
        }

        // The owner's name comes from MemberInfoManager by the group's uid; when it is unknown or
        // empty, ownerText keeps its previous text.
        MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo(group.getUid());
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getDisplayName())) {
            // The whole name is one link-coloured clickable span that opens the owner's profile.
            mBindingView.ownerText.setText(SpanUtils.applyClickable(0,
                    memberInfo.getDisplayName().length(),
                    memberInfo.getDisplayName(),
                    getResources().getColor(R.color.text_color_link),
                    false,
                    v -> openMemberProfile(memberInfo, v)));
        }
    }

    private void openMemberProfile(MemberInfo memberInfo, View v) {
        // The profile service is looked up by route; if none is returned, the tap does nothing.
        ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (service != null) {
            service.openMemberProfile(this, memberInfo);
        }
    }
}
