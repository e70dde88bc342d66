/*
 * Lets the user pick one course picture and returns it to the starting screen as an activity
 * result. initData reads the launch extras into fields that getViews, initViews and onResume use:
 * the remote photo list source, whether local picking is offered on the nav bar's right side, and
 * the screen orientation. A remote pick comes from the fragment. A local pick comes from
 * SelectLocalPicturesActivity through onActivityResult. Both end in onPhotoSelected, which sets
 * RESULT_OK with the photo and a position and then finishes.
 */
package com.rendavel.classroom.newroom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.databinding.ViewDataBinding;

import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.remote.SelectRemotePicturesFragment;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.classroom.R;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

@Route(
    path = "/onlineclass/classroom/select/image"
)
public class ClassRoomSelectActivity
    extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
    implements OnCoursePhotoSelected {
  /**
   * Read from kSelectLocalPic with a default of true; when it is false the right nav text is never
   * set.
   */
  private boolean selectLocalPic;
  private String kUrl;
  /**
   * Created in initViews; it receives every OK result whose request code is not 1001.
   */
  private SelectRemotePicturesFragment photoFragment;
  /**
   * Read from kLandscape with a default of true, and applied again each time onResume runs.
   */
  private boolean landscape;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_class_course_room_select;
  }

  @Override
  public boolean supportDataBinding() {
    return false;
  }

  @Override
  protected void getViews() {
    getMNavBar().setLeftText("");
    if (selectLocalPic) {
      getMNavBar().setRightText(getString(R.string.local_picture));
    }
  }

  @Override
  protected boolean initData() {
    Intent intent = getIntent();
    if (intent == null) {
      return false;
    }

    // kUrl may be absent; it goes unchecked into NewClassRoomHelper.parsePhotoList.
    kUrl = intent.getStringExtra("kUrl");
    selectLocalPic = intent.getBooleanExtra("kSelectLocalPic", true);
    landscape = getIntent().getBooleanExtra("kLandscape", true);
    return true;
  }

  @Override
  protected void initViews() {
    // The remote grid offers a blank white board first; each tap on a photo selects it.
    photoFragment =
        SelectRemotePicturesFragment.newInstance(NewClassRoomHelper.parsePhotoList(kUrl), true);
    photoFragment.setOnPhotoSelectedListener(this);

    // replace leaves this fragment as the container's only child, and commit schedules the change
    // rather than running it at once.
    getSupportFragmentManager().beginTransaction()
        .replace(com.rendavel.classroom.R.id.flFragmentContainer, photoFragment).commit();
  }

  @Override
  protected void registerListeners() {
  }

  @Override
  public void onPhotoSelected(InnerPhoto photo, int firstVisibleItemPosition) {
    Intent intent = new Intent();
    // The caller reads these two keys. The position is the fragment's first visible item, or -1
    // for a local pick.
    intent.putExtra("selected_course_ware_photo", photo);
    intent.putExtra("selected_course_ware_position", firstVisibleItemPosition);
    setResult(Activity.RESULT_OK, intent);
    // Finishing right after setResult hands the choice straight back to the caller.
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any non-OK result, such as a cancelled picker, is dropped, and the fragment is not told
    // about it.
    if (Activity.RESULT_OK == resultCode) {
      // 1001: request code used when picking a local picture
      if (1001 == requestCode) {
        ArrayList<Picture> values =
            (ArrayList<Picture>) data.getSerializableExtra("pics");
        // Only the first picture counts; a null or empty list leaves this screen open with no
        // result.
        if (values != null && !values.isEmpty()) {
          Picture picture = values.get(0);
          // The local path fills both path slots of InnerPhoto, marked local.
          onPhotoSelected(new InnerPhoto(picture.getPath(),
                  picture.getPath(),
                  true),
              -1);
        }
      } else {
        if (null != photoFragment) {
          photoFragment.onActivityResult(requestCode, resultCode, data);
        }
      }
    }
  }

  @Override
  protected void onNavBarRightViewClick() {
    SelectLocalPictureOption option = new SelectLocalPictureOption();
    // The picker allows one picture, offers a blank white board and hides the camera. Request code
    // 1001 sends its reply to the local branch of onActivityResult.
    option.mSelectCount = 1;
    option.bNeedBlankWhiteBoard = true;
    option.bShowCamera = false;
    Intent intent = new Intent(this, SelectLocalPicturesActivity.class);
    intent.putExtra("option", option);
    startActivityForResult(intent, 1001);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // SENSOR_LANDSCAPE follows the sensor between both landscape sides; otherwise the screen is
    // held in portrait.
    if (landscape) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }
}
