/*
 * Shows a list of remote GroupAvatarUpload photos in a PhotoPickerFragment and returns the one the
 * user picks. start() passes its parameters through the static pendingData field, which initData
 * reads and then clears. A pick returns the photo and its position. The nav bar's right text can
 * instead open SelectLocalPicturesActivity, and the first local picture it returns is wrapped as a
 * GroupAvatarUpload with position -1.
 */
package cn.obvalia.talk.utils.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.photo.GroupAvatarUpload;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions;

import java.util.ArrayList;

public class SelectRemotePicturesActivity extends BaseActivity implements PhotoPickerFragment.PhotoPickerListener {
    private PhotoPickerFragment remoteFragment;

    private ArrayList<GroupAvatarUpload> photos;
    private boolean allowMultiple = false;
    private boolean showLocalEntry;
    private int maxCount = 0;

    /**
     * This is cleared once read, so a launch that skips start() finds null, and initData reports
     * failure.
     */
    private static RemotePictureParams pendingData;
    public static void start(Activity activity, RemotePictureParams params, String title, int requestCode) {
        pendingData = params;
        activity.startActivityForResult(new Intent(activity, SelectRemotePicturesActivity.class), requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_remote_pictures;
    }

    @Override
    protected boolean initData() {
        if (pendingData != null) {
            photos = pendingData.getPhotos();
            allowMultiple = pendingData.isAllowMultiple();
            maxCount = pendingData.getMaxCount();
            showLocalEntry = pendingData.isShowLocalEntry();
            pendingData = null;
            // Setup succeeds only with a non-empty photo list and a maxCount other than zero.
            return (photos != null && !photos.isEmpty()) && maxCount != 0;
        }
        return false;
    }

    @Override
    protected void getViews() {
        // The fragment is built here and attached to the container in initViews.
        remoteFragment = PhotoPickerFragment.newInstance(photos, maxCount, allowMultiple);
        remoteFragment.setRemoteMode(true);
        remoteFragment.setPhotoPickerListener(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.courseWareList).setVisibility(View.GONE);
        getSupportFragmentManager().a().b(R.id.flFragmentContainer, remoteFragment).c();
        if (showLocalEntry) {
            getMNavBar().setRightText(getString(R.string.local_picture));
        }
    }

    private void returnSelectedPhoto(GroupAvatarUpload selectedPhoto, int selectedPosition) {
        // Callers read the "selected_inner_photo" and "selected_inner_photo_position" extras.
        Intent data = new Intent();
        data.putExtra("selected_inner_photo", selectedPhoto);
        data.putExtra("selected_inner_photo_position", selectedPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onPhotoSelected(GroupAvatarUpload selectedPhoto, int selectedPosition) {
        returnSelectedPhoto(selectedPhoto, selectedPosition);
    }

    @Override
    protected void onNavBarRightViewClick() {
        PictureSelectOptions options = new PictureSelectOptions();
        // The same limit applies to the local picker.
        options.maxSelectCount = maxCount;
        // singleDefaultMode is the inverse of allowMultiple; SelectLocalPicturesActivity turns it off
        // anyway unless maxSelectCount is 1.
        options.singleDefaultMode = !allowMultiple;
        SelectLocalPicturesActivity.start(this, options, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                // Only the first returned picture is used; its path serves as both of the first
                // two constructor values, and -1 marks it as coming from outside the remote list.
                ArrayList<LocalPicture> allPicture = (ArrayList<LocalPicture>) data.getSerializableExtra("pics");
                if (allPicture != null && !allPicture.isEmpty()) {
                    LocalPicture p = allPicture.get(0);
                    GroupAvatarUpload photo = new GroupAvatarUpload(p.getPath(), p.getPath(), p.getThumbPath());
                    returnSelectedPhoto(photo, -1);
                }
            } else if (remoteFragment != null) {
                // Results for any other request code go on to the fragment.
                remoteFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
