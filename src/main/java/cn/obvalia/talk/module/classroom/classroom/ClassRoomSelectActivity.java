/*
 * Lets the user pick one classroom image, either from remote pictures parsed from the kUrl extra
 * or, through the nav bar's right button, from the local picker. Either path ends in
 * onPhotoSelected, which returns the photo and its position as a RESULT_OK result and finishes.
 * initData must succeed before initViews builds the fragment, and orientation is applied again on
 * every resume.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.SelectRemotePicturesFragment;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;

import java.util.ArrayList;

@Route(path = "/onlineclass/classroom/select/image")
public class ClassRoomSelectActivity extends BaseActivity implements SelectRemotePicturesFragment
        .OnPhotoSelected {

    private String imageUrl;
    private boolean showLocalPicture;
    private boolean landscape;
    private SelectRemotePicturesFragment picturesFragment;
    /**
     * The same select mode is given to both the remote fragment and the local picker.
     */
    private int selectMode = 1;

    @Override
    protected int getLayoutResId() {
        return cn.obvalia.talk.R.layout.activity_class_course_room_select;
    }

    @Override
    protected void getViews() {
        getMNavBar().setLeftText("");
        // The local-picture entry is shown only when allowed; it defaults to shown.
        if (showLocalPicture) {
            getMNavBar().setRightText(getString(cn.obvalia.talk.R.string.local_picture));
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onPhotoSelected(InnerPhoto photo, int position) {
        Intent intent = new Intent();
        intent.putExtra("selected_course_ware_photo", photo);
        intent.putExtra("selected_course_ware_position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        // Returns false only when there is no launch intent; landscape and local-picture access
        // both default to true.
        if (intent == null) {
            return false;
        }

        imageUrl = intent.getStringExtra("kUrl");
        showLocalPicture = intent.getBooleanExtra("kSelectLocalPic", true);
        landscape = getIntent().getBooleanExtra("kLandscape", true);
        return true;
    }

    @Override
    protected void initViews() {
        picturesFragment = SelectRemotePicturesFragment.newInstance(NewClassRoomHelper
                .parsePhotoList(imageUrl), selectMode, true);
        picturesFragment.setOnPhotoSelectedListener(this);
        picturesFragment.setBottomBarShown(true);
        getSupportFragmentManager().beginTransaction().r(cn.obvalia.talk.R.id.flFragmentContainer, picturesFragment).h();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, including those meant for the
        // fragment.
        if (Activity.RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                ArrayList<Picture> tempList = (ArrayList<Picture>) data.getSerializableExtra("pics");
                // Only the first picked picture is used; its path is passed as both of the first
                // two arguments, and it is reported at position -1.
                if (tempList != null && !tempList.isEmpty()) {
                    Picture picture = tempList.get(0);
                    InnerPhoto innerPhoto = new InnerPhoto(picture.getPath(),
                            picture.getPath(), picture.getDescription());
                    onPhotoSelected(innerPhoto, -1);
                }
            } else {
                // Results for any other request code are forwarded to the fragment.
                if (picturesFragment != null) {
                    picturesFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        // Same select mode as the fragment, camera on and crop off; the result comes back under
        // request code 1001.
        option.selectMode = selectMode;
        option.enableCamera = true;
        option.enableCrop = false;
        SelectLocalPicturesActivity.launch(this, option, 1001);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so returning from the local picker restores the requested
        // orientation.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
