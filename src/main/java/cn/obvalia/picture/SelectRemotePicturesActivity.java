package cn.obvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.model.SelectRemotePictureOption;
import cn.obvalia.picture.remote.SelectRemotePicturesFragment;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.talk.baseservice.picture.Picture;

import java.util.ArrayList;

/**
 * 从图库选择图片界面
 */

public class SelectRemotePicturesActivity extends RendaVelBaseActivity implements
        OnCoursePhotoSelected {

  private SelectRemotePicturesFragment fragment;
  /**
   * Handed over through a static field rather than the intent, so it only reaches the next
   * instance created in this process; initData clears it once read.
   */
  private static SelectRemotePictureOption pictureOption;

  private ArrayList<InnerPhoto> photos;

  private boolean blankWhiteBoard = false;

  /**
   * One photo is picked: the grid hands on one, and so does the local picker's first picture.
   */
  private int selectCount = 1;

  private boolean showLocalPicture;

  /**
   * 跳转至 SelectRemotePicturesActivity 界面
   *
   * @param activity  上下文
   * @param option    图片展示的配置，详情请参考 SelectRemotePictureOption
   * @param requestId requestId
   */
  public static void startForResult(Activity activity, SelectRemotePictureOption option,
                                    String tipTitle, int requestId) {
    // Must be set before the activity starts, since initData reads it during creation. tipTitle is
    // not used.
    pictureOption = option;
    Intent intent = new Intent(activity, SelectRemotePicturesActivity.class);
    activity.startActivityForResult(intent, requestId);
  }

  /**
   * Position -1 marks a photo that did not come from the remote list, such as one picked from
   * local storage.
   */
  private void finishWithPhoto(InnerPhoto photo, int position) {
    Intent intent = new Intent();
    intent.putExtra("selected_inner_photo", photo);
    intent.putExtra("selected_inner_photo_position", position);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  protected void registerListeners() {

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_select_remote_pictures;
  }

  @Override
  protected void getViews() {
    // Built here, before initViews attaches it, so the bottom bar flag and listener are set on the
    // fragment before its views exist.
    fragment = SelectRemotePicturesFragment.newInstance(photos, blankWhiteBoard);
    fragment.setOnPhotoSelectedListener(this);
  }

  @Override
  public void onPhotoSelected(InnerPhoto photo, int position) {
    finishWithPhoto(photo, position);
  }

  @Override
  protected boolean initData() {
    // Without an option there is nothing to show, so creation reports failure.
    if (pictureOption == null) {
      return false;
    }
    photos = pictureOption.getPhotos();
    blankWhiteBoard = pictureOption.needBlankPhoto();
    showLocalPicture = pictureOption.needLocalPhoto();

    // Cleared so a later launch cannot reuse a stale option.
    pictureOption = null;
    // An empty or missing photo list also aborts creation.
    return photos != null && !photos.isEmpty();
  }

  @Override
  protected void initViews() {
    findViewById(R.id.courseWareList).setVisibility(View.GONE);
    getSupportFragmentManager().beginTransaction().replace(R.id.flFragmentContainer, fragment)
        .commit();
    // 显示从本地获取图片

    if (showLocalPicture && getMNavBar() != null) {
      getMNavBar().setRightText(getString(R.string.local_picture));
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (Activity.RESULT_OK == resultCode) {
      // 1001 is the request code used by onNavBarRightViewClick for the local picker; only its
      // first picture is used.
      if (1001 == requestCode) {
        ArrayList<Picture> pictureList = (ArrayList<Picture>) data.getSerializableExtra("pics");
        if (pictureList != null && !pictureList.isEmpty()) {
          Picture picture = pictureList.get(0);
          InnerPhoto innerPhoto = new InnerPhoto(picture.getPath(), picture.getPath(), picture.isEnabled());
          finishWithPhoto(innerPhoto, -1); // 默认的index设为-1
        }
      } else if (fragment != null){
        fragment.onActivityResult(requestCode,resultCode,data);
      }

    }
  }

  /**
   * The right nav text is only set when the option asked for it, and the local picker gets the
   * same count and blank board settings.
   */
  @Override
  protected void onNavBarRightViewClick() {
    SelectLocalPictureOption option = new SelectLocalPictureOption();
    option.mSelectCount = selectCount;
    option.bNeedBlankWhiteBoard = blankWhiteBoard;
    SelectLocalPicturesActivity.launch(this, option, 1001);
  }
}
