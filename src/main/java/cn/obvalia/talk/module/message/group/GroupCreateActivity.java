/*
 * Collects a title, a description, one avatar photo and, for users who are not servicers, a group
 * type, then creates the group. A click on the nav bar's right view checks the fields in order and
 * uploads the selected photos. It passes the first upload result to createGroup, which sends the
 * create request and, on success, opens the new group's chat. Photo picks arrive as EventMessage
 * events and are pushed into the adapter. The back key asks for confirmation once any text was
 * typed.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.AlertDialogUtils;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.im.model.ChatGroup;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.request.GroupRequests;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.picture.helper.PictureUtils;

import com.obvalia.model.GroupAvatarUpload;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.baseui.url.ContentUrl;
import com.obvalia.talk.baseui.photo.event.PhotoEventTypes;
import com.obvalia.talk.baseui.photo.adapter.PhotoSelectAdapter;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class GroupCreateActivity extends BaseActivity {

    /**
     * Backs the photo grid; getSelectedPhotos is the list uploaded on submit and deleted after a
     * successful create.
     */
    private PhotoSelectAdapter photoAdapter;
    private View rootView;
    private View groupTypeView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView checkInLink;
    private GridView photoGrid;
    private RadioButton checkInRadio;
    private RadioButton simpleRadio;
    /**
     * Either "simple" or "check_in", kept in step with the two radio buttons; createGroup maps it
     * to a numeric type.
     */
    private String groupType = "simple";

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_create;
    }

    @Override
    protected boolean initData() {
        photoAdapter = new PhotoSelectAdapter(this, null, 1);
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(AppResources.Id.rootView);
        groupTypeView = findViewById(AppResources.Id.vgGroupType);
        titleEdit = (EditText) findViewById(AppResources.Id.etTitle);
        descriptionEdit = (EditText) findViewById(AppResources.Id.etDescription);
        checkInLink = (TextView) findViewById(AppResources.Id.tvCheckInGroup);
        photoGrid = (GridView) findViewById(AppResources.Id.gvPhotos);
        checkInRadio = (RadioButton) findViewById(AppResources.Id.rbTypeCheckInGroup);
        simpleRadio = (RadioButton) findViewById(AppResources.Id.rbTypeSimpleGroup);
    }

    @Override
    protected void initViews() {
        // Colours the window's root view, behind the layout, with the content background.
        rootView.getRootView().setBackgroundColor(
                getResources().getColor(AppResources.Color2.bg_content));

        // 2 dp converted to pixels, used for both the horizontal and the vertical spacing of the
        // two-column grid.
        int photoGridSpace = DisplayUtils.dpToPx(2, this);
        photoGrid.setNumColumns(2);
        photoGrid.setHorizontalSpacing(photoGridSpace);
        photoGrid.setVerticalSpacing(photoGridSpace);
        photoGrid.setAdapter(photoAdapter);

        // Servicers never see the type choice, so groupType stays at its "simple" default for
        // them; other users start with the simple radio checked.
        if (AppController.isServicer()) {
            groupTypeView.setVisibility(View.GONE);
        } else {
            groupTypeView.setVisibility(View.VISIBLE);
            simpleRadio.setChecked(true);
            checkInRadio.setChecked(false);
        }
    }

    @Override
    protected void registerListeners() {
        checkInLink.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.record(v);
                WebViewActivity.open(GroupCreateActivity.this, ContentUrl.kKnowCheckInGroup.getUrl());
            }
        });

        // The radios are kept exclusive by hand: checking one sets groupType and unchecks the
        // other, whose own listener then sees false and does nothing.
        simpleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoClick
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AutoClickHelper.record(compoundButton);
                if (b) {
                    checkInRadio.setChecked(false);
                    groupType = "simple";
                }
            }
        });

        // Same pattern for the check-in type: a true state switches groupType, a false one is
        // ignored.
        checkInRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoClick
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AutoClickHelper.record(compoundButton);
                if (b) {
                    simpleRadio.setChecked(false);
                    groupType = "check_in";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When AlertDialogUtils.dismiss returns true, the press ends there; otherwise the draft is
        // checked.
        if (!AlertDialogUtils.dismiss(this)) {
            // With both text fields empty the page closes directly; a typed title or description
            // brings up a discard prompt, while a selected photo alone does not.
            if (TextUtils.isEmpty(descriptionEdit.getText())
                    && TextUtils.isEmpty(titleEdit.getText())) {
                super.onBackPressed();
            } else {
                AlertDialogUtils.show(getString(AppResources.StringRes.prompt),
                        DisplayUtils.isChineseLanguage() ? "确定放弃创建群?" : "Discard your edit?", this, new AlertDialogUtils.AlertDialogListener() {
                            @Override
                            public void onAlertDlgClicked(boolean confirm) {
                                // Declining leaves the page and its input as they are.
                                if (confirm) {
                                    finish();
                                }
                            }
                        });
            }
        }

    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        // Checks run in the order title, description, photo, and only the first missing item is
        // reported; text is trimmed, so input of only whitespace counts as empty.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtil.show(DisplayUtils.isChineseLanguage() ? "请添加标题" : "Please add subject");
        } else if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            ToastUtil.show(DisplayUtils.isChineseLanguage() ? "请添加内容" : "Please add context");
        } else if (photoAdapter.getSelectedPhotos().size() > 0) {
            ProgressDialog.show(this);
            PictureUtils.uploadPictures(this, photoAdapter.getSelectedPhotos(), null, new PictureUtils.PictureUploadCallback() {
                @Override
                public void onSucceed(JSONArray jsonArray) {
                    // Only the first object of the returned array is parsed into the avatar passed
                    // on to createGroup.
                    createGroup(new GroupAvatarUpload().parse(jsonArray.optJSONObject(0)));
                }
            });
        } else {
            ToastUtil.show(DisplayUtils.isChineseLanguage() ? "请添加头像" : "Please add icon");
        }
    }

    /**
     * Sends the trimmed title and description together with the numeric type and the uploaded
     * avatar.
     */
    private void createGroup(final GroupAvatarUpload avatarUpload) {
        int groupTypeNum;
        // "simple" maps to 2; "check_in", the only other value ever set, maps to 11.
        if ("simple".equals(groupType)) {
            groupTypeNum = 2;
        } else {
            groupTypeNum = 11;
        }

        GroupRequests.create(this, titleEdit.getText().toString().trim(),
                descriptionEdit.getText().toString().trim(),
                groupTypeNum,
                avatarUpload, new NetworkResponse.TaskCallback() {
                    @Override
                    public void onTaskFinish(NetworkResponse httpNetTask) {
                        if (httpNetTask.result.succeed) {
                            // After success the selected local photo files are deleted, the dialog
                            // list is refreshed, and the chat for the returned dialogId opens in
                            // place of this page.
                            if (photoAdapter != null) {
                                PictureUtils.deleteFiles(photoAdapter.getSelectedPhotos());
                            }
                            AnalyticsHelper.EventTracker.track(GroupCreateActivity.this, "message_tab", "创建群成功");

                            AppInstances.getDialogManager().refreshDialogs();
                            ChatActivity.launchFromContact(GroupCreateActivity.this,
                                    new ChatGroup().setDialogId(httpNetTask.result.dialogId));
                            finish();
                        } else {
                            // On failure the page stays open with the input kept, and the server's
                            // message is shown.
                            ToastUtil.show(httpNetTask.result.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        // Photo selections arrive as an event; the raw list is converted and replaces the
        // adapter's selection.
        if (event.getType() == PhotoEventTypes.kInnerPhotoSelected) {
            ArrayList photos = (ArrayList) event.getData();
            photoAdapter.setSelectedPhotos(PictureUtils.toPhotoList(photos));
        }
    }
}
