/*
 * Creates a new group. The user enters a name and a description, picks one icon photo and chooses
 * between the "simple" and "check_in" types. Photos arrive either from a picker result or from a
 * kInnerPhotoSelected event, are filtered by PictureService and are added both to the grid adapter
 * and to templatePhotos. templatePhotos tracks pictures that must be handed back through
 * releasePictures when they are removed from the grid, when the group is created, or when the
 * screen is discarded or finished. Submitting validates the fields, uploads the selected photos,
 * then creates the group with the first uploaded photo and opens its chat. savedState is stored
 * before super.onCreate, so initData sees the restored bundle if the base class calls it during
 * creation.
 */
package com.rendavel.chat.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.base.Group;
import cn.obvalia.picture.operation.AllPhotosUploadedListener;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityGroupCreateBinding;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;

public class GroupCreateActivity extends BaseBindingActivity<RendaVelViewModel, ActivityGroupCreateBinding> {

    private InnerPhotoThumbnailEditAdapter photoAdapter;
    private Bundle savedState;
    /**
     * Either "simple" or "check_in". The radio listeners set it, initData restores it from saved
     * state, and createGroup maps it to a group mode.
     */
    private String groupType = "simple";
    /**
     * Pictures that have not yet been released. It stays in step with the adapter through
     * addPhotos and onPhotoRemoved, and submitSelectedPhotos empties it.
     */
    private final ArrayList templatePhotos = new ArrayList<>();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, GroupCreateActivity.class));
    }

    /**
     * Ignores null or empty results. Otherwise it adds the photos to both templatePhotos and the
     * adapter, so both hold the same new entries.
     */
    private void addPhotos(ArrayList photos) {
        if (photos != null && !photos.isEmpty()) {
            templatePhotos.addAll(photos);
            photoAdapter.addPhotos(photos);
        }
    }

    /**
     * The announcement comes from descriptionEdit and the name from nameEdit, both trimmed. For
     * example, groupType "check_in" is not "simple", so groupMode becomes 11.
     */
    private void createGroup(InnerPhoto iconImage) {
        String announcement = mBindingView.descriptionEdit.getText().toString().trim();
        String groupName = mBindingView.nameEdit.getText().toString().trim();
        final boolean classGroup = "simple".equals(groupType);
        int groupMode = classGroup ? 2 : 11;

        GroupOperation.createGroup(this, announcement, groupName, groupMode, iconImage, this::onCreateGroupResult
        );
    }

    /**
     * Releases a copy of the list and then clears it. A second call therefore returns early, as
     * when a successful create is followed by onDestroy.
     */
    private void submitSelectedPhotos() {
        if (templatePhotos.isEmpty()) {
            return;
        }

        PictureService service =
                (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
        if (service != null) {
            service.releasePictures(new ArrayList<>(templatePhotos));
        }

        templatePhotos.clear();
    }

    /**
     * On success the photos are released, the account profile is refetched, the new group's chat
     * route is opened and the screen finishes. On failure a long toast shows the server error, and
     * the form stays as it was.
     */
    private void onCreateGroupResult(HttpTask httpTask) {
        if (httpTask.result.success) {
            submitSelectedPhotos();

            UMAnalyticsHelper.onEvent(this, "message_tab", "创建群成功");

            ProfileService service =
                    (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (null != service) {
                service.getAccountProfile().fetchFromServer();
            }

            // Only the parsed group's dialog id is used, to fill the route parameter.
            Group group = new Group().parseDetail(httpTask.result.data);


            Param params = new Param();
            params.put("dialog_id", group.getDialogId());
            RouterConstants.INSTANCE.openRoute(this, "/im/chat/group/:dialog_id", params);

            finish();
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(httpTask.result.getErrorMessage());
        }

    }

    /**
     * Returns Unit because it is the body of a Kotlin callback that expects one.
     */
    private Unit onPhotosPicked(PictureService service, List list) {
        ArrayList picked = new ArrayList<>(list);
        addPhotos(service.filterPictures(picked));
        return Unit.INSTANCE;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.g;
    }

    @Override
    protected boolean initData() {
        // Stays null when there is no saved state, so the adapter starts with whatever selection
        // it builds from null.
        ArrayList selectedPhotos = null;
        if (savedState != null) {
            selectedPhotos = (ArrayList) savedState.getSerializable("selected_photos");
            ArrayList restoredPhotos = (ArrayList) savedState.getSerializable("template_photos");
            if (restoredPhotos != null) {
                templatePhotos.addAll(restoredPhotos);
            }
            groupType = savedState.getString("current_type", "simple");
        }

        photoAdapter = new InnerPhotoThumbnailEditAdapter(
                GroupCreateActivity.this, selectedPhotos, 1);

        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.optionsLayout.getRootView().setBackgroundColor(getResources().getColor(R.color.a));
        // Two-column grid with 2dp spacing between cells in both directions.
        final int dividerWidth = AndroidPlatformUtil.dpToPx(2.0F, this);
        mBindingView.memberGrid.setNumColumns(2);
        mBindingView.memberGrid.setHorizontalSpacing(dividerWidth);
        mBindingView.memberGrid.setVerticalSpacing(dividerWidth);
        mBindingView.memberGrid.setAdapter(photoAdapter);
        // On tablets the type radios are hidden, so groupType stays at its default or restored
        // value.
        if (BaseApp.isTablet()) {
            mBindingView.footerLayout.setVisibility(View.GONE);
        } else {
            mBindingView.footerLayout.setVisibility(View.VISIBLE);
            boolean classGroup = "simple".equals(groupType);
            mBindingView.privateRadio.setChecked(classGroup);
            mBindingView.publicRadio.setChecked(!classGroup);
        }
        photoAdapter.setOnItemClickListener(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            @Override
            public void onPhotoRemoved() {
                // Finds the tracked photos that are no longer selected, drops them from
                // templatePhotos and releases them. For example, tracked [A, B] with selection [B]
                // gives removed [A], leaving [B] tracked and releasing A.
                ArrayList removed = new ArrayList<>(templatePhotos);
                removed.removeAll(photoAdapter.getSelectedPhotos());
                templatePhotos.removeAll(removed);
                PictureService service =
                        (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                if (service != null && !removed.isEmpty()) {
                    service.releasePictures(removed);
                }
            }

            @Override
            public void onPhotosAdded() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Acts only on a successful result for this request code, and only while
            // LocalPictureSelectUtils is waiting for a pick.
            if (requestCode == 123123) {
                if (LocalPictureSelectUtils.INSTANCE.isWaitingResult()) {
                    PictureService service =
                            (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                    LocalPictureSelectUtils.INSTANCE.handlePickResult(this, data, photos -> {
                        return onPhotosPicked(service, photos);
                    });
                }
            }
        }
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // An open dialog is dismissed first and consumes the back press.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        // When nothing has been entered, no photo is tracked and the type is the default, it
        // returns false so the back press is not intercepted. Otherwise the user is asked to
        // confirm, and confirming releases the photos and finishes.
        if (TextUtils.isEmpty(mBindingView.nameEdit.getText()) &&
                TextUtils.isEmpty(mBindingView.descriptionEdit.getText()) &&
                templatePhotos.isEmpty() &&
                "simple".equals(groupType)) {
            return false;
        }
        SDAlertDlg.createAndShow(getString(R.string.A0),
                AndroidPlatformUtil.isChineseLanguage() ? "确定放弃创建群?" : "Discard your edit?",
                GroupCreateActivity.this, yes -> {
                    if (yes) {
                        submitSelectedPhotos();
                        finish();
                    }
                });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases photos only when the activity is really finishing. On a configuration change,
        // templatePhotos is saved in the bundle and restored instead.
        if (isFinishing() && !isChangingConfigurations()) {
            submitSelectedPhotos();
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);

        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            PictureService service =
                    (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            // The event's data is cast to a list and filtered by PictureService before it is
            // added.
            addPhotos(service.filterPictures((ArrayList) event.getData()));
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        // Checks run in this order: description, then name, then at least one selected photo. The
        // first empty one shows a toast and stops the submit.
        if (TextUtils.isEmpty(this.mBindingView.descriptionEdit.getText().toString().trim())) {
            RendavelToastUtils.INSTANCE
                    .showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "请添加标题" : "Please add subject");
        } else if (TextUtils.isEmpty(this.mBindingView.nameEdit.getText().toString().trim())) {
            RendavelToastUtils.INSTANCE
                    .showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "请添加内容" : "Please add context");
        } else if (photoAdapter.getSelectedPhotos().isEmpty()) {
            RendavelToastUtils.INSTANCE
                    .showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "请添加头像" : "Please add icon");
        } else {

            // Shows the progress HUD, then uploads the selected photos.
            XCProgressHUD.show(this);
            new UploadBuilder(this)
                    .setPhotos(photoAdapter.getSelectedPhotos())
                    .setAllPhotosListener(new AllPhotosUploadedListener() {
                        @Override
                        public void onAllPhotosUploaded(JSONArray photos) {
                            // Only the first uploaded photo becomes the group icon.
                            createGroup((new InnerPhoto()).fromJson(photos.optJSONObject(0)));
                        }
                    }).upload();

        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies are saved so that the bundle does not share the live lists.
        outState.putSerializable("selected_photos", new ArrayList<>(photoAdapter.getSelectedPhotos()));
        outState.putSerializable("template_photos", new ArrayList<>(templatePhotos));
        outState.putString("current_type", groupType);
    }

    @Override
    protected void registerListeners() {
        // The hint text opens a web page in the routed webview, using the URL built from
        // kKnowCheckInGroup.
        mBindingView.hintText.setOnClickListener(v -> ARouter.getInstance().build("/webview/web/webview")
                                                        .withString("url", RendaVelAppUrlSuffix.kKnowCheckInGroup.buildUrl())
                                                        .navigation());

        // The two radios are kept exclusive by hand: checking one unchecks the other and sets
        // groupType.
        mBindingView.privateRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mBindingView.publicRadio.setChecked(false);
                groupType = "simple";
            }
        });

        mBindingView.publicRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mBindingView.privateRadio.setChecked(false);
                groupType = "check_in";
            }
        });
    }

}
