/*
 * Lets the user pick one photo from a set of course wares and returns it, with its position and
 * owning course ware, to the calling activity. `launchWithLocal` packs the options into the
 * intent, and `initData` unpacks them. Tapping the title toggles a drop-down of course wares, and
 * choosing a different ware loads its photos into a newly built photo picker fragment: from the
 * network on first use, then from the list cached on the ware. A nav-bar action opens a local
 * picture picker, and the first picture it returns is sent back instead. Photo lists that arrive
 * after `onSaveInstanceState` are parked and shown on the next `onResume`.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseWare;
import cn.obvalia.talk.module.course.model.CoursePhoto;
import cn.obvalia.talk.module.course.api.CourseApi;
import cn.obvalia.talk.utils.picture.PhotoPickerFragment;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;
import com.obvalia.model.GroupAvatarUpload;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

public class SelectCourseWareActivity extends BaseActivity implements View.OnClickListener, PhotoPickerFragment.PhotoPickerListener {
  private TextView titleView;
  private CourseWareListView courseWareList;
  private ArrayList<CourseWare> courseWares;
  private PhotoPickerFragment photoPicker;
  private CourseWare selectedCourseWare;
  /**
   * Overwritten from `canSelect` in `initData`.
   */
  private boolean multiSelect = true;
  /**
   * Passed to both the remote photo picker and the local picker, limiting each to one picture.
   */
  private int maxPictures = 1;
  private boolean canSelect;
  private boolean isLandscape;
  private boolean needLocal;
  /**
   * True between `onSaveInstanceState` and the next `onResume`; while set, `showPhotos` stores its
   * list instead of changing fragments.
   */
  private boolean stateSaved;
  /**
   * Holds only the most recent deferred list; an earlier one is overwritten.
   */
  private ArrayList<CoursePhoto> pendingPhotos;

  /**
   * Same as `launchWithLocal` with the local-picture option turned on.
   */
  public static void launch(Activity act, ArrayList<CourseWare> courseWares,
                            CourseWare selectedCourseWare,
                            int requestCode, boolean canSelect, boolean canLandscape) {
    launchWithLocal(act, courseWares, selectedCourseWare,
        requestCode, canSelect, canLandscape, true);
  }
  public static void launchWithLocal(Activity act, ArrayList<CourseWare> courseWares,
                            CourseWare selectedCourseWare,
                            int requestCode, boolean canSelect, boolean canLandscape, boolean needLocal) {
    // With a null or empty list no activity starts, so the caller never gets a result for this
    // request code.
    if (courseWares == null || courseWares.isEmpty()) {
      return;
    }

    Intent intent = new Intent(act, SelectCourseWareActivity.class);
    intent.putExtra("course_wares", courseWares);
    intent.putExtra("course_ware", selectedCourseWare);
    intent.putExtra("can_select", canSelect);
    intent.putExtra("is_landscape", canLandscape);
    intent.putExtra("need_local", needLocal);
    act.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onResume() {
    super.onResume();
    stateSaved = false;
    if (pendingPhotos != null) {
      // Cleared before calling `showPhotos`, so that call builds the picker instead of parking the
      // list again; `stateSaved` was already reset above.
      ArrayList<CoursePhoto> pending = pendingPhotos;
      pendingPhotos = null;
      showPhotos(pending);
    }
    // The requested orientation is reapplied on every resume.
    if (isLandscape) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    stateSaved = true;
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_select_remote_pictures;
  }

  @Override
  protected boolean initData() {
    if (null == getIntent()) {
      return false;
    }

    courseWares = (ArrayList<CourseWare>) getIntent().getSerializableExtra("course_wares");
    selectedCourseWare = (CourseWare) getIntent().getSerializableExtra("course_ware");
    // Each flag defaults to true when its extra is absent.
    canSelect = getIntent().getBooleanExtra("can_select", true);
    isLandscape = getIntent().getBooleanExtra("is_landscape", true);
    needLocal = getIntent().getBooleanExtra("need_local", true);
    multiSelect = canSelect;

    // Without a preselected ware the first one is used. `launchWithLocal` never starts this screen
    // with an empty list.
    if (selectedCourseWare == null) {
      selectedCourseWare = courseWares.get(0);
    }

    return true;
  }

  @Override
  protected void getViews() {
    getMNavBar().setLeftText("");
    // The right nav-bar text, which opens the local picker, is only set when local pictures are
    // allowed.
    if (needLocal) {
      getMNavBar().setRightText(getString(AppResources.StringRes.local_picture));
    }
    titleView = getMNavBar().getTvCenter();
    titleView.setVisibility(View.VISIBLE);

    courseWareList = (CourseWareListView) findViewById(AppResources.Id.courseWareList);
  }

  @Override
  protected void initViews() {
    // In landscape the drop-down is half the screen width (for example, 960 px on a 1920 px
    // screen). In portrait it is a fixed 216 dp converted to pixels.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        isLandscape ? DisplayUtils.getScreenWidth(this) / 2 : DisplayUtils.dpToPx(216.0F, this), RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params.addRule(RelativeLayout.BELOW, AppResources.Id.navBar);
    params.setMargins(0, DisplayUtils.dpToPx(2, this), 0, 0);
    courseWareList.setLayoutParams(params);

    setupCourseWareList();
    // `refreshTitle` toggles the list's visibility on every call, so after startup the list has
    // the opposite of the visibility the layout gave it.
    refreshTitle();
    loadPhotos();
  }

  @Override
  protected void onNavBarRightViewClick() {
    PictureSelectOptions options = new PictureSelectOptions();
    // The local picker's result returns with request code 1001, which `onActivityResult` matches.
    options.maxCount = maxPictures;
    options.multiSelect = multiSelect;
    options.landscape = isLandscape;
    SelectLocalPicturesActivity.start(this, options, 1001);
  }

  /**
   * With one ware, the title and list are both hidden for good. Otherwise, a visible list is
   * hidden and shows a down arrow, a hidden list is shown with an up arrow, and the title shows
   * the selected ware's name. `INVISIBLE` keeps the views' layout space.
   */
  void refreshTitle() {
    if (courseWares.size() == 1) {
      titleView.setVisibility(View.INVISIBLE);
      courseWareList.setVisibility(View.INVISIBLE);
    } else {
      if (courseWareList.getVisibility() == View.VISIBLE) {
        courseWareList.setVisibility(View.INVISIBLE);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.Drawable.arrow_down, 0);
      } else {
        courseWareList.setVisibility(View.VISIBLE);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.Drawable.arrow_up, 0);
      }
      titleView.setText(selectedCourseWare.getName());
    }
  }

  private void setupCourseWareList() {
    ListView listView = courseWareList.getListCourseWare();
    CourseWareAdapter courseWareAdapter = new CourseWareAdapter(this, courseWares);
    courseWareAdapter.setListener(new CourseWareAdapter.CourseWareListener() {
      @Override
      public void onCourseWareSelected(CourseWare courseware) {
        // Wares are compared by id. Re-picking the current ware only closes the list; a different
        // ware also reloads the photos.
        if (courseware.getId() == selectedCourseWare.getId()) {
          refreshTitle();
        } else {
          selectedCourseWare = courseware;
          refreshTitle();
          loadPhotos();
        }
      }
    });
    listView.setAdapter(courseWareAdapter);
  }

  @Override
  public void onPhotoSelected(GroupAvatarUpload data, int pos) {
    returnSelectedPhoto(data, pos);
  }

  private void returnSelectedPhoto(GroupAvatarUpload data, int pos) {
    // When `canSelect` is false a pick is ignored and the activity stays open.
    if (canSelect) {
      Intent intent = new Intent();
      intent.putExtra("selected_course_ware_photo", data);
      // Position is -1 for a picture returned from the local picker.
      intent.putExtra("selected_course_ware_position", pos);
      intent.putExtra("selected_course_ware", selectedCourseWare);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Photos are fetched once per ware. An empty cached list triggers a network load whose result is
   * stored on the ware, so switching back reuses it. A ware whose server list is empty is fetched
   * again on every visit. On error only the dialog is dismissed, and the picker keeps what it
   * showed before.
   */
  private void loadPhotos() {
    if (selectedCourseWare.getPhotos().isEmpty()) {
      ProgressDialog.show(this);
      CourseApi.loadCoursePhotos(selectedCourseWare.getCourseId(), selectedCourseWare.getLevelId(), selectedCourseWare.getId(),
          new CourseApi.CourseListCallback() {
            @Override
            public void onLoaded(ArrayList<CoursePhoto> list, boolean hasMore) {
              ProgressDialog.dismiss(SelectCourseWareActivity.this);
              selectedCourseWare.setPhotos(list);
              showPhotos(list);
            }

            @Override
            public void onError(String error) {
              ProgressDialog.dismiss(SelectCourseWareActivity.this);
            }
          });
    } else {
      showPhotos(selectedCourseWare.getPhotos());
    }
  }

  private void showPhotos(ArrayList<CoursePhoto> list) {
    // Network callbacks can arrive after the activity is destroyed; they are dropped then.
    if (isDestroy()) {
      return;
    }

    // After the instance state has been saved, fragment changes wait until `onResume`.
    if (stateSaved) {
      pendingPhotos = list;
      return;
    }

    if (photoPicker != null) {
      // Detaching the old picker ensures only the new one reports picks to this activity.
      photoPicker.setListener(null);
    }

    ArrayList<GroupAvatarUpload> remoteList = new ArrayList<>();
    for (CoursePhoto p : list) {
      remoteList.add(p.getPicture());
    }
    // A new picker is built for every list, with the current limit, selection mode and `canSelect`
    // flag.
    photoPicker = PhotoPickerFragment.newInstance(remoteList, maxPictures, multiSelect);
    photoPicker.setListener(this);
    photoPicker.setCanSelect(canSelect);
    getSupportFragmentManager().beginTransaction().b(AppResources.Id.flFragmentContainer, photoPicker).c();
  }

  @Override
  protected void registerListeners() {
    titleView.setOnClickListener(this);
  }

  @Override
  @AutoClick
  public void onClick(View v) {
    AutoClickHelper.track(v);

    int viewID = v.getId();
    if (AppResources.Id.tvCenter == viewID) {
      // Tapping the title toggles the course ware drop-down.
      refreshTitle();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Non-OK results are ignored entirely, including for the picker fragment.
    if (Activity.RESULT_OK == resultCode) {
      if (1001 == requestCode) {
        ArrayList<LocalPicture> localPictures = (ArrayList<LocalPicture>)data.getSerializableExtra("pics");
        if (localPictures != null && !localPictures.isEmpty()) {
          // Only the first local picture is returned. Its path is passed twice, along with its
          // rotation.
          LocalPicture picture = localPictures.get(0);
          returnSelectedPhoto(
              new GroupAvatarUpload(picture.getPath(), picture.getPath(), picture.getRotation()), -1);

        }
      } else if (photoPicker != null){
        photoPicker.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
}
