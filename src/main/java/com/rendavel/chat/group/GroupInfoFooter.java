/*
 * Builds and runs the lower part of a group info screen. It inflates one layout, wires its rows
 * and performs their actions: quitting or dismissing the group, toggling two per-group message
 * settings, changing the avatar, sharing, and opening the name, sign, member and announcement
 * screens. Which rows are editable, and whether the button dismisses or quits, both depend on
 * group.isSelf(). Group data comes in through bindGroup, and the two pending flags let a switch's
 * success callback make the next bindGroup refresh only its radio button. Changing the avatar is a
 * chain of steps: picker result, crop into coverFile, upload, then saving the returned URIs to the
 * group.
 */
package com.rendavel.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.group.GroupChatInfo;
import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.TextInputView;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.List;

import kotlin.Unit;

public class GroupInfoFooter implements View.OnClickListener {
    /**
     * Request codes passed to the picker and the cropper. handleActivityResult tells the two
     * results apart only by these values, so they must stay distinct.
     */
    private static final int REQ_CODE_SELECT_AVATAR = 1000;
    private static final int REQ_CODE_CROP_AVATAR = 1001;
    private Group group;
    private final View rootView;
    private final Activity activity;
    private ImageView avatarView;
    private TextInputView groupTitleInput;
    private TextView groupNameText;
    private TextView groupSignText;
    private RadioButton doNotDisturbRadio;
    private RadioButton receiveMsgRadio;
    private TextView memberCountText;
    private Button actionButton;
    private ImageView nameArrowView;
    private ImageView signArrowView;
    private LinearLayout nameLayout;
    private LinearLayout signLayout;
    private LinearLayout avatarLayout;
    private ImageView avatarArrowView;
    private ViewModuleShare shareModule;
    /**
     * Each flag is set by a successful switch callback and cleared by the next bindGroup, which
     * then updates only the matching radio button and returns before the full refresh.
     */
    private boolean doNotDisturbPending = false;
    private boolean receiveMsgPending = false;
    /**
     * One file is shared by both steps: the cropper writes its output here and uploadAvatar sends
     * this same file.
     */
    private File coverFile;
    private LinearLayout announcementLayout;
    private View dividerView;

    GroupInfoFooter(Activity activity, Group group) {
        this.activity = activity;

        coverFile = new File(AppStoragePaths.getCacheDir() + "group_cover.clipped");
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_group_info_footer, null);
        // The tag lets code that holds only the inflated view get back to this footer instance.
        rootView.setTag(this);
        this.group = group;
        // bindViews must run before setupActions, because setupActions uses the views that
        // bindViews finds.
        bindViews();
        setupActions();
    }

    public View getRootView() {
        return rootView;
    }

    private void bindViews() {
        shareModule = new ViewModuleShare(activity);
        groupTitleInput = (TextInputView) rootView.findViewById(R.id.textInputGroupId);
        groupTitleInput.setTextColors(activity.getResources().getColor(R.color.text_input_title_color),
                activity.getResources().getColor(R.color.text_input_content_color));
        groupTitleInput.setTextSizes(R.dimen.text_input_title_size, R.dimen.text_input_content_size);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.vgGroupName);
        groupSignText = (TextView) rootView.findViewById(R.id.tvGroupSign);
        signLayout = (LinearLayout) rootView.findViewById(R.id.vgGroupSign);
        groupNameText = (TextView) rootView.findViewById(R.id.tvName);
        actionButton = (Button) rootView.findViewById(R.id.btnAction);
        doNotDisturbRadio = (RadioButton) rootView.findViewById(R.id.rbDoNotDisturb);
        receiveMsgRadio = (RadioButton) rootView.findViewById(R.id.rbReceiveMsg);
        memberCountText = (TextView) rootView.findViewById(R.id.tvMemberCount);
        nameArrowView = (ImageView) rootView.findViewById(R.id.ivNameArrow);
        signArrowView = (ImageView) rootView.findViewById(R.id.ivSignArrow);
        avatarLayout = (LinearLayout) rootView.findViewById(R.id.vgAvatar);
        avatarArrowView = (ImageView) rootView.findViewById(R.id.ivAvatarArrow);
        avatarView = (ImageView) rootView.findViewById(R.id.ivAvatar);
        dividerView = rootView.findViewById(R.id.vAnnouncementDivider);
        announcementLayout = (LinearLayout) rootView.findViewById(R.id.vgAnnouncement);
    }

    private void setupActions() {
        // The name, sign and avatar rows get arrows and click listeners only when isSelf is true,
        // so the matching onClick branches can only fire then. The button text follows the same
        // test that onActionClick uses to choose dismiss or quit.
        if (group.isSelf()) {
            nameArrowView.setVisibility(View.VISIBLE);
            signArrowView.setVisibility(View.VISIBLE);
            avatarArrowView.setVisibility(View.VISIBLE);
            signLayout.setOnClickListener(this);
            nameLayout.setOnClickListener(this);
            avatarLayout.setOnClickListener(this);
            actionButton.setText(activity.getString(R.string.group_dismiss));
        } else {
            actionButton.setText(activity.getString(R.string.group_quit));
        }
        doNotDisturbRadio.setOnClickListener(this);
        receiveMsgRadio.setOnClickListener(this);
        memberCountText.setOnClickListener(this);
        actionButton.setOnClickListener(v -> GroupInfoFooter.this.onActionClick(v));
        announcementLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        announcementLayout.setOnClickListener(this);
    }

    private void onActionClick(View v) {
        if (group.isSelf()) {
            showDismissDialog();
        } else {
            showQuitDialog();
        }
    }

    private void showDismissDialog() {
        SDAlertDlg.showMessageDialog(activity.getString(R.string.group_dismiss_confirm), activity,
                b -> GroupInfoFooter.this.onDismissConfirmed(b));
    }

    private void showQuitDialog() {
        SDAlertDlg.showMessageDialog(activity.getString(R.string.group_quit_confirm), activity,
                b -> GroupInfoFooter.this.onQuitConfirmed(b));
    }

    /**
     * Acts only when the user confirmed. On success the group is hidden from display and its chat
     * is deleted if one is found, and the activity is finished last. On failure the error is shown
     * as a toast and the screen stays open.
     */
    private void onDismissConfirmed(boolean confirmed) {
        if (confirmed) {
            GroupOperation.dismissGroup(activity, group, new GroupOperation.OnQuitGroup() {
                @Override
                public void onSuccess() {
                    GroupManager.getInstance().setGroupDisplayed(group.getDialogId(), false);
                    ChatInfo chatInfo = ChatManager.getInstance().findChatInfo(new GroupChatInfo(group));
                    if (null != chatInfo) {
                        ChatManager.getInstance().deleteChat(chatInfo);
                    }
                    activity.finish();
                }

                @Override
                public void onFailure(String error) {
                    RendavelToastUtils.instance.showShortToast(error);
                }
            });
        }
    }

    /**
     * Same success and failure handling as onDismissConfirmed, but the group is left through
     * exitGroup instead of being dismissed.
     */
    private void onQuitConfirmed(boolean confirmed) {
        if (confirmed) {
            GroupOperation.exitGroup(activity, group, new GroupOperation.OnQuitGroup() {
                @Override
                public void onSuccess() {
                    GroupManager.getInstance().setGroupDisplayed(group.getDialogId(), false);

                    ChatInfo chatInfo = ChatManager.getInstance().findChatInfo(new GroupChatInfo(group));
                    if (null != chatInfo) {
                        ChatManager.getInstance().deleteChat(chatInfo);
                    }
                    activity.finish();
                }

                @Override
                public void onFailure(String error) {
                    RendavelToastUtils.instance.showShortToast(error);
                }
            });
        }
    }

    /**
     * The analytics event fires only when group.isQuiet() is currently false. On success the local
     * muted flag is set to the opposite of the current isQuiet value, and doNotDisturbPending
     * makes the next bindGroup refresh only that radio button.
     */
    private void switchDoNotDisturb() {
        if (!group.isQuiet()) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(),"s_chat_group_page","消息免打扰开启");
        }
        GroupOperation.setQuietStatus(activity, group, new GroupOperation.OnSwitchStatus() {
            @Override
            public void onSuccess() {
                GroupInfoFooter.this.doNotDisturbPending = true;
                GroupManager.getInstance().setGroupMuted(group.getDialogId(), !group.isQuiet());
            }

            @Override
            public void onFailure(String error) {
                RendavelToastUtils.instance.showShortToast(error);
            }
        });
    }

    /**
     * receiveMsgRadio shows the inverse of isFast. On success setGroupTop receives the opposite of
     * the current isFast value, and receiveMsgPending limits the next bindGroup to that radio
     * button.
     */
    private void switchReceiveMsg() {
        GroupOperation.setFastStatus(activity, group, new GroupOperation.OnSwitchStatus() {
            @Override
            public void onSuccess() {
                GroupInfoFooter.this.receiveMsgPending = true;
                GroupManager.getInstance().setGroupTop(group.getDialogId(), !group.isFast());
            }

            @Override
            public void onFailure(String error) {
                RendavelToastUtils.instance.showShortToast(error);
            }
        });
    }

    /**
     * Callback of the 200x200 load started in loadAvatar. It continues only when the loader
     * reports isLoadedFromCache as true. The loaded bitmap becomes the share image, and the link
     * comes from formatting the share URL pattern with the dialog id and the current user's
     * nickname.
     */
    private void shareGroup(boolean isLoadedFromCache, Bitmap bitmap, String imageUri) {
        if (!isLoadedFromCache) {
            return;
        }

        shareModule.setShareContentFields(activity.getString(R.string.group_share_title),
                ViewModuleShare.buildInviteText(AccountImpl.getImpl().getNickName(),
                        group.getName()),
                String.format(RendaVelShareUrlSuffix.kGroupShareBaseUrl.getShareUrl(),
                        group.getDialogId(), AccountImpl.getImpl().getNickName()), bitmap, group.getAvatar(), false);
        // A chat type of 11 selects the check-in group share type, and any other type selects the
        // plain group share. The group's JSON text is the payload in both cases.
        shareModule.setShareContent(new RendaVelShareContent(group.getChatType() == 11
                ? ChatMessageType.kShareCheckInGroup : ChatMessageType.kShareGroup,
                group.toJson().toString()));

        shareModule.showShareSheet(activity.getString(R.string.group_share_sheet_title), true);
    }

    /**
     * Picking and cropping move forward only when results are passed into this public method. A
     * successful pick goes to onPicked and a successful crop goes to uploadAvatar. Cancelled
     * results and unknown request codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQ_CODE_SELECT_AVATAR == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                LocalPictureSelectUtils.INSTANCE.parsePickResult(data, (uris, paths) -> onPicked(uris, paths));
            }
        } else if (REQ_CODE_CROP_AVATAR == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                uploadAvatar();
            }
        }
    }

    // Starts cropping the picked picture; uploads it directly when cropping could not be started.
    private Unit onPicked(List<? extends Uri> uris, List<String> paths) {
        Uri uri = null;
        String path = null;
        // Only the first entry of each list is used, which matches the single-picture picker
        // request. Null or empty lists leave uri or path as null.
        if (uris != null && !uris.isEmpty()) {
            uri = uris.get(0);
        }
        if (paths != null && !paths.isEmpty()) {
            path = paths.get(0);
        }
        // A URI takes priority over a file path, and if both are missing nothing happens. Either
        // crop writes to coverFile, and its result comes back under REQ_CODE_CROP_AVATAR.
        if (uri != null) {
            boolean result = LocalPictureSelectUtils.INSTANCE.startCrop(activity,
                    1, 1, uri, coverFile, REQ_CODE_CROP_AVATAR);

            if (!result) {
                uploadAvatar();
            }
        } else if (!TextUtils.isEmpty(path)) {
            boolean result = LocalPictureSelectUtils.INSTANCE.startCropFromFile(activity,
                    1, 1, new File(path), coverFile, REQ_CODE_CROP_AVATAR);
            if (!result) {
                uploadAvatar();
            }
        }
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    private void uploadAvatar() {
        // The progress HUD shown here stays up until the upload response reaches onAvatarUploaded.
        // The later save request in that method runs without it.
        XCProgressHUD.show(activity);
        HttpTaskBuilder builder = new HttpTaskBuilder("/upload/avatar").setMethod("upload").
                putParam("busstype", "rendavel_avatar").setListener(
                httpTask -> GroupInfoFooter.this.onAvatarUploaded(httpTask)
        );
        // coverFile is sent as the multipart part named "data" with an image/jpeg content type.
        builder.addUploadFile(new HttpEngine.UploadFile(coverFile, "data", "image/jpeg"));
        builder.build();
    }

    private void onAvatarUploaded(HttpTask task) {
        // The progress HUD is dismissed on success and on failure; on failure a toast is shown.
        XCProgressHUD.dismiss(activity);
        // The upload response carries a tiny and an origin object, each with a uri. Their uris
        // become the avatar and origavatar parameters of a second request, which attaches the new
        // picture to this group's dialog id.
        if (task.result.success) {
            new HttpTaskBuilder("/im/group/avatar").putParam("dialogid", group.getDialogId()).
                    putParam("avatar", task.result.data.optJSONObject("tiny").optString("uri")).
                    putParam("origavatar", task.result.data.optJSONObject("origin").optString("uri")).
                    setListener(task1 -> onAvatarSaved(task1)).
                    build();
        } else {
            RendavelToastUtils.instance.showLongToast(task.result.getErrorMessage());
        }
    }

    private void onAvatarSaved(HttpTask task) {
        if (task.result.success) {
            // On success the response data is parsed into the same Group instance that this footer
            // holds.
            group.parseDetail(task.result.data);
        } else {
            RendavelToastUtils.instance.showLongToast(task.result.getErrorMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. An id that matches no branch is ignored.
        int id = view.getId();

        if (R.id.vgGroupName == id) {
            GroupModifyNameActivity.start(activity, group.getDialogId(), group.getName());
        } else if (R.id.vgGroupSign == id) {
            GroupModifySignActivity.start(activity, group.getDialogId(), group.getSign());
        } else if (R.id.rbReceiveMsg == id) {
            switchReceiveMsg();
        } else if (R.id.rbDoNotDisturb == id) {
            switchDoNotDisturb();
        } else if (R.id.vgAvatar == id) {
            // The picker is limited to one picture, and its result comes back to
            // handleActivityResult under REQ_CODE_SELECT_AVATAR.
            LocalPictureSelectUtils.INSTANCE.selectPicture(activity, new LocalPictureSelectUtils.Builder()
                    .setRequestCode(REQ_CODE_SELECT_AVATAR)
                    .setMultiSelect(false)
                    .setMaxCount(1));
        } else if (R.id.tvMemberCount == id) {
            GroupMemberActivity.launch(activity, group);
        } else if (R.id.vgAnnouncement == id) {
            Param param = new Param();
            // The announcement list route receives the dialog id under the key dialogId.
            param.put("dialogId", group.getDialogId());
            RouterConstants.INSTANCE.openRoute(activity, "/message/activity/group/announcement/list"
                    , param);
        }
    }

    /**
     * The new group is stored first, so even the early-return paths leave later clicks working on
     * the latest Group. If both pending flags are set, only the do-not-disturb flag is cleared on
     * this call, and the receive flag waits for the following call.
     */
    public void bindGroup(Group group) {
        this.group = group;

        // After a switch request only the matching radio button is refreshed.
        if (doNotDisturbPending) {
            doNotDisturbPending = false;
            doNotDisturbRadio.setChecked(group.isQuiet());
            return;
        } else if (receiveMsgPending) {
            receiveMsgPending = false;
            receiveMsgRadio.setChecked(!group.isFast());
            return;
        }

        // Full refresh: the id, name, sign and avatar are set, then the owner-only section and
        // member count, then both radio buttons.
        groupTitleInput.setText(group.getGid());
        groupNameText.setText(this.group.getName());
        groupSignText.setText(this.group.getSign());

        ImageLoadUtil.instance.getImageLoader().displayImage(group.getAvatar(), avatarView);

        // The owner settings section is shown only for the group's own user. The member count is
        // passed as a format argument to one of two strings, depending on the same test.
        if (this.group.isSelf()) {
            rootView.findViewById(R.id.vgOwnerSettings).setVisibility(View.VISIBLE);
            memberCountText.setText(activity.getString(R.string.group_member_count_owner, group.getMemberCount()));
        } else {
            rootView.findViewById(R.id.vgOwnerSettings).setVisibility(View.GONE);
            memberCountText.setText(activity.getString(R.string.group_member_count, group.getMemberCount()));
        }

        doNotDisturbRadio.setChecked(group.isQuiet());
        // Checked means not fast, the same inverse that is used in switchReceiveMsg.
        receiveMsgRadio.setChecked(!this.group.isFast());
    }

    /**
     * Starts the share flow. The image loader's callback passes the bitmap to shareGroup, which
     * builds and shows the share sheet.
     */
    public void loadAvatar() {
        ImageLoadUtil.instance.getImageLoader().loadImage(group.getAvatar(), 200, 200,
                (isLoadedFromCache, bitmap, imageUri) ->
                        GroupInfoFooter.this.shareGroup(isLoadedFromCache, bitmap, imageUri));
    }
}
