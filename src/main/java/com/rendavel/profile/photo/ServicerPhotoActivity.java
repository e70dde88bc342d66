/*
 * Shows a member's photo wall as a paged three-column grid backed by a PhotoList query and a
 * ServicerPhotoAdapter. On the signed-in account's own wall, position 0 opens the local picture
 * picker, the cell at position 1 is bound to AvatarSetUtil, and the title bar opens an edit page.
 * Picked files, whether from the picker result or from a picture-selected event, are filtered by
 * the picture service, uploaded, added through PhotoOperation, and then the list is refreshed.
 * Other members' walls only open the big-picture viewer. registerListeners reads the adapter that
 * initPhotoGrid creates, so it needs initViews to have run first.
 */
package com.rendavel.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;
import cn.obvalia.picture.operation.AllPhotosUploadedListener;
import cn.obvalia.picture.operation.UploadBuilder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivityServicerPictureBinding;
import com.rendavel.profile.operation.OnAddPhoto;
import com.rendavel.profile.operation.PhotoOperation;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;

/**
 * 机构照片墙
 */
@Route(
    path = "/profile/activity/servicer/photo",
    group = "profile"
)
public class ServicerPhotoActivity extends
    BaseBindingActivity<RendaVelViewModel, ActivityServicerPictureBinding> implements AvatarSetUtil.AvatarSetListener, OnAvatarViewCreated {

  private MemberInfo servicer;
  /**
   * Taken from the launch intent (0 when absent) and passed unchanged to the big-picture viewer.
   */
  private int total;

  private PhotoList photoList;
  private ServicerPhotoAdapter adapter;
  private AvatarSetUtil avatarSetUtil;

  public static void launch(Activity activity, MemberInfo servicer, int total) {
    launchWithTracking(activity, servicer, total, null, null, 0);
  }

  /**
   * The analytics event is sent only when both category and label are non-null; launch passes
   * nulls and request code 0, and the result comes back to the caller under that code.
   */
  public static void launchWithTracking(Activity activity, MemberInfo servicer, int total,
                                        String category, String label, int code) {
    Intent intent = new Intent(activity, ServicerPhotoActivity.class);
    intent.putExtra("servicer", servicer);
    intent.putExtra("total", total);
    if (label != null && category != null) {
      UMAnalyticsHelper.onEvent(activity, category, label);
    }
    activity.startActivityForResult(intent, code);
  }

  @Override
  public void onUploadResult(boolean result, String error) {
    if (!result) {
      RendavelToastUtils.INSTANCE.showShortToast(error);
      return;
    }

    AccountImpl accountImpl = AccountImpl.getImpl();
    photoList.setOwner(new MemberInfo(accountImpl.getAccountIdNumber(),
        accountImpl.getNickName(), accountImpl.getAvatar(), accountImpl.getAvatar(), BaseApp.getPlatformType()));

    photoList.refresh();
  }

  /**
   * Codes 1003 and 1004 are the ones used by openEditPage and by the picker; any other result, and
   * a non-OK result for those codes, goes first to avatarSetUtil, and only what it does not handle
   * goes to super.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 1003: 编辑照片页返回；1004: 选择图片返回
    if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
      photoList.refresh();
    } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        // handlePickResult passes the picked paths to uploadSelectedPhotos.
        LocalPictureSelectUtils.INSTANCE.handlePickResult(this, data, this::uploadSelectedPhotos);
      }
    } else if (avatarSetUtil == null || !avatarSetUtil.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.g;
  }

  @Override
  protected boolean initData() {

    // With no servicer, initData returns false before avatarSetUtil and photoList are created.
    servicer = (MemberInfo) getIntent().getSerializableExtra("servicer");
    if (servicer == null) {
      return false;
    }

    avatarSetUtil = new AvatarSetUtil(this, this);
    total = getIntent().getIntExtra("total", 0);
    photoList = new PhotoList(servicer, true);

    return true;
  }

  @Override
  protected void initViews() {
    // Only the account's own wall, matched by id, gets the edit action in the title bar.
    if (servicer.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
      mBindingView.navigationBar.setTitle(getString(R.string.f));
      mBindingView.navigationBar.setRightText(getString(R.string.d));
      mBindingView.navigationBar.setOnRightTextClick(this::openEditPage);
    } else {
      mBindingView.navigationBar.setTitle(getString(R.string.g));
    }

    initPhotoGrid();
  }

  private void initPhotoGrid() {
    // This 3dp gap in pixels is used for both grid spacing and the adapter's cell-size
    // calculation, so cells and gaps together fill the screen width.
    int space = AndroidPlatformUtil.dpToPx(3.0f, this);
    GridRecycleView view = mBindingView.gridView.getRefreshableView();
    view.setNumColumns(3);
    view.setHorizontalSpacing(space);
    view.setVerticalSpacing(space);
    view.setPadding(0, space, 0, space);
    adapter = new ServicerPhotoAdapter(this, photoList, false, photoList.isOwnerSelf());
    adapter.updateItemSize(3, space);
    mBindingView.gridView.setLoadMoreOnLastItemVisible(true);
    mBindingView.gridView.bindQuery(photoList, adapter);
    mBindingView.gridView.getRefreshableView().setOnItemClickListener((adapter, itemView, position) -> onPhotoItemClick(adapter, itemView, position));
    // Starts the first load once the grid is bound to the query.
    photoList.refresh();
  }

  private void onPhotoItemClick(BaseListAdapter2 listAdapter, View view, int position) {
    if (photoList.isOwnerSelf()) {
      if (adapter.isAddItem(position)) {
        UMAnalyticsHelper.onEventGlobal(BaseApp.isTablet() ? "teacher_photos" : "my_photo_customer","点击+号");
        LocalPictureSelectUtils.INSTANCE.selectPicture(this, new LocalPictureSelectUtils.Builder()
            .setMaxCount(9)
            .setRequestCode(1004));
      } else {
        // On the own wall position 0 is the add tile and position 1 the cell given to
        // AvatarSetUtil, which a click here ignores; photos start at position 2, so position 5
        // opens index 3.
        if (position != 1) {
          ServicerPhotoBigPictureActivity.launchPictureView(this, servicer, position - 2, total, false);
        }
      }
    } else {
      UMAnalyticsHelper.onEvent(this,"teacher_photos", "点击看大图");
      // On someone else's wall the grid position is passed to the viewer as it is.
      ServicerPhotoBigPictureActivity.launchPictureView(this, servicer, position, total, true);
    }
  }

  private void openEditPage(View view) {
    ServicerPhotoEditActivity.launch(this, servicer, 1003);
  }

  /**
   * Returns Unit because handlePickResult takes it as a Kotlin function; an empty list shows no
   * HUD and uploads nothing.
   */
  private Unit uploadSelectedPhotos(List<String> urls) {
    if (!urls.isEmpty()) {
      XCProgressHUD.show(this);

      // The picture service is looked up by its ARouter path on each call.
      PictureService service = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();

      new UploadBuilder(this)
          .setPhotos(service.filterPictures(localPhotos(urls)))
          .setAllPhotosListener(new AllPhotosUploadedListener() {
            @Override
            public void onAllPhotosUploaded(JSONArray photos) {
              // The uploaded photos come back as one JSONArray and are registered in a single
              // addPhotos call; success reloads the grid, failure shows the message as a toast.
              PhotoOperation.INSTANCE.addPhotos(ServicerPhotoActivity.this, photos, new OnAddPhoto() {
                @Override
                public void onSuccess() {
                  photoList.refresh();
                }

                @Override
                public void onFailure(String errMsg) {
                  RendavelToastUtils.INSTANCE.showShortToast(errMsg);
                }
              });
            }
          }).upload();
    }

    return Unit.INSTANCE;
  }

  /** The picked local files as the photos the picture service filters (a local photo: its path as thumbnail and original). */
  private static ArrayList<InnerPhoto> localPhotos(List<String> paths) {
    ArrayList<InnerPhoto> photos = new ArrayList<>();
    for (String path : paths) {
      photos.add(new InnerPhoto(path, path, true));
    }
    return photos;
  }

  @Override
  protected void registerListeners() {
    // adapter exists only after initPhotoGrid, which initViews calls.
    adapter.setAvatarViewCreatedListener(this);
  }

  @Override
  public void onSelectStarted() {
    // Runs when AvatarSetUtil starts its selection: hides the keyboard and logs the avatar-edit
    // event.
    AndroidPlatformUtil.hideKeyboardForActivity(this);
    UMAnalyticsHelper.onEvent(this,"teacher_photos", "点击编辑头像");
  }

  @Override
  public void onAvatarViewCreated(View view) {
    // avatarSetUtil is null only when initData returned early, so nothing is bound then.
    if (avatarSetUtil != null) {
      avatarSetUtil.bindView(view);
    }
  }

  @Override
  public void onEventMainThread(@NonNull Event event) {
    super.onEventMainThread(event);
    // The event data must be an ArrayList; items that are not Strings are dropped, and any other
    // data gives an empty list and no upload.
    if (event.getType() == EventTypePicture.kPhotoAlbumAddImageSelected) {
      Object data = event.getData();
      ArrayList<String> photos = new ArrayList<>();
      if (data instanceof ArrayList) {
        for (Object item : (ArrayList) data) {
          if (item instanceof String) {
            photos.add((String)item);
          }
        }
      }

      if (!photos.isEmpty()) {
        // This follows the same filter, upload and add sequence as uploadSelectedPhotos, with the
        // same refresh-or-toast outcome.
        XCProgressHUD.show(this);

        PictureService service = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
        new UploadBuilder(this)
            .setPhotos(service.filterPictures(localPhotos(photos)))
            .setAllPhotosListener(new AllPhotosUploadedListener() {
              @Override
              public void onAllPhotosUploaded(JSONArray photos) {
                PhotoOperation.INSTANCE.addPhotos(ServicerPhotoActivity.this, photos, new OnAddPhoto() {
                  @Override
                  public void onSuccess() {
                    photoList.refresh();
                  }

                  @Override
                  public void onFailure(String errMsg) {
                    RendavelToastUtils.INSTANCE.showShortToast(errMsg);
                  }
                });
              }
            }).upload();
      }
    }
  }
}
