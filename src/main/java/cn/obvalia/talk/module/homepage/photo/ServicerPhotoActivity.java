/*
 * Shows a member's photo wall in a three-column grid. When the member is the logged-in user, it
 * also lets them add photos, change the avatar and open the edit screen. A PhotoList built from
 * the intent's MemberInfo feeds both the QueryGridView and ServicerPhotoAdapter. For the owner,
 * grid position 0 can be an add placeholder and position 1 holds the avatar cell bound to
 * avatarSetUtil. Picked images arrive as an event, are uploaded and added to the album, and each
 * success or returning edit refreshes the list; tapping other cells opens
 * ServicerPhotoBigPictureActivity.
 */
package cn.obvalia.talk.module.homepage.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.operation.InnerPhotoOperation;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homepage.operation.OnAddPhoto;
import cn.obvalia.talk.module.homepage.operation.PhotoOperation;
import cn.obvalia.talk.module.homepage.photo.modle.PhotoList;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.utils.AvatarSetUtil;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

@Route(path = "/talk/profile/servicer/photo")
public class ServicerPhotoActivity extends BaseActivity implements AvatarSetUtil.AvatarSetListener, ServicerPhotoAdapter.OnItemViewCreated {

    /**
     * Whose photos are shown. It is read from the "servicer" extra and compared with the account's
     * user id to decide owner-only behaviour.
     */
    private MemberInfo memberInfo;
    private QueryGridView pictureGrid;
    private ServicerPhotoAdapter adapter;
    private PhotoList photoList;
    private AvatarSetUtil avatarSetUtil;
    /**
     * Total photo count supplied by the caller through the "total" extra; it is passed on to the
     * big-picture screen as its page count.
     */
    private int total;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_picture;
    }

    @Override
    protected void getViews() {
        pictureGrid = (QueryGridView) findViewById(R.id.viewPictures);
    }

    @Override
    protected boolean initData() {
        // Returns false when the intent lacks a MemberInfo, before avatarSetUtil and photoList are
        // created. initViews dereferences memberInfo, so the rest of the screen relies on this
        // succeeding.
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("servicer");

        if (memberInfo == null) {
            return false;
        }

        avatarSetUtil = new AvatarSetUtil(this, this);

        total = getIntent().getIntExtra("total", 0);

        photoList = new PhotoList(memberInfo, true);

        return true;
    }

    @Override
    protected void initViews() {

        // Only the owner gets the edit text on the right of the nav bar, and tapping it goes
        // through onNavBarRightViewClick.
        if (getMNavBar() != null) {
            if (memberInfo.getId() == AppInstances.getAccount().getUserId()) {
                getMNavBar().setLeftText(getString(R.string.activity_servicer_picture_title));
                getMNavBar().setRightText(getString(R.string.activity_servicer_picture_edit));
            } else {
                getMNavBar().setLeftText(getString(R.string.activity_servicer_picture_title_student));
            }
        }

        initGrid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 is the request code used when opening ServicerPhotoEditActivity, so a successful
        // edit reloads the grid. Any other result is offered to avatarSetUtil first and reaches
        // super only if avatarSetUtil does not consume it.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            photoList.refresh();
        } else if (avatarSetUtil == null || !avatarSetUtil.onActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SensorsDataInstrumented
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // For the owner, a uid of 0 at position 0 marks the add placeholder. Position 1 is skipped
        // here because the avatar cell is handled by avatarSetUtil. Other positions subtract 2 to
        // skip those two cells, so grid position 5 opens photo index 3.
        if (memberInfo.getId() == AppInstances.getAccount().getUserId()) {

            // own photos: position 0 may be the add button, position 1 is the avatar
            if (position == 0 && adapter.getItem(0).getUid() == 0) {
                if (BaseApp.isServicer()) {
                    UMAnalyticsHelper.onEvent(this, "teacher_photos", "点击+号");
                } else {
                    UMAnalyticsHelper.onEvent(this, "my_photo_customer", "点击+号");
                }
                SelectLocalPictureOption option = new SelectLocalPictureOption();
                option.selectType = SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage;
                // The chosen images come back through onEventMainThread as a
                // kPhotoAlbumAddImageSelected event, not through onActivityResult.
                SelectLocalPicturesActivity.launch(this, option, 0);
            } else if (position != 1) {
                ServicerPhotoBigPictureActivity.start(this, memberInfo, (position - 2), total,
                        false);
            }
        } else {
            UMAnalyticsHelper.onEvent(this, "teacher_photos", "点击看大图");
            // Other members' grids have no leading cells, so the grid position is the photo index.
            // Passing true makes the big-picture screen add one to its count.
            ServicerPhotoBigPictureActivity.start(this, memberInfo, position, total, true);
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onPickPicture() {
        AndroidPlatformUtil.hideSoftInput(this);
        UMAnalyticsHelper.onEvent(this, "teacher_photos", "点击编辑头像");
    }

    @Override
    public void onAvatarSetFinished(boolean available, String url) {
        // On success, the MemberInfo is rebuilt from the account so the list picks up the new
        // avatar URL before refreshing. On failure, the second argument is shown as the error
        // text.
        if (available) {
            Account account = AppInstances.getAccount();
            photoList.setMemberInfo(new MemberInfo(account.getUserId(), account.getName(),
                    account.getAvatarUrl(), account.getAvatarUrl(), BaseApp.getUserType()));
            photoList.refresh();
        } else {
            RendavelToastUtils.instance.showErrorToast(url);
        }
    }

    public static void launch(Activity activity, MemberInfo memberInfo, int total) {
        // Passes a null event and label, so no analytics event is sent, and uses request code 0.
        launchWithTrack(activity,memberInfo,total,null,null,0);

    }

    public static void launchWithTrack(Activity activity, MemberInfo memberInfo, int total, String event, String label,int requestCode) {
        Intent i = new Intent(activity, ServicerPhotoActivity.class);
        i.putExtra("servicer", memberInfo);
        i.putExtra("total", total);

        // The analytics event is sent only when both event and label are given.
        if (label != null && event != null) {
            UMAnalyticsHelper.onEvent(activity, event, label);
        }
        activity.startActivityForResult(i,requestCode);
    }

    private void initGrid() {

        // Three columns with a 3dp gap. updateItemSize must get the same column count and spacing
        // so that the square cells fill the screen width.
        int space = AndroidPlatformUtil.dpToPx(3, this);
        HeaderGridView headerGridView = pictureGrid.getRefreshableView();
        headerGridView.setNumColumns(3);
        headerGridView.setHorizontalSpacing(space);
        headerGridView.setVerticalSpacing(space);
        headerGridView.setPadding(0, space, 0, space);
        adapter = new ServicerPhotoAdapter(this, photoList);
        adapter.updateItemSize(3, space);
        pictureGrid.setLoadMoreOnLastItemVisible(true);
        pictureGrid.setup(photoList, adapter);
        pictureGrid.getRefreshableView().setOnItemClickListener((parent, view, position, id) ->
                ServicerPhotoActivity.this.onItemClick(parent, view, position, id));
        // Loads the first page once the grid and adapter are wired together.
        photoList.refresh();
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);

        if (event.getType() == EventTypePicture.kPhotoAlbumAddImageSelected) {
            Object obj = event.getData();

            ArrayList<String> imagesPath = new ArrayList<>();

            // Only String entries of an ArrayList payload are kept. Any other payload leaves the
            // list empty, and nothing is uploaded.
            if (obj instanceof ArrayList) {
                for (Object object : (ArrayList<?>) obj) {
                    if (object instanceof String) {
                        imagesPath.add((String) object);
                    }
                }
            }

            if (!imagesPath.isEmpty()) {
                XCProgressHUD.show(this);
                // The lambda parameter is the uploaded pictures' JSONArray, which shadows the
                // photoList field. uploadPhotos therefore reaches the field through
                // ServicerPhotoActivity.this.
                InnerPhotoOperation.uploadPictures(this, InnerPhotoOperation.buildPictures(imagesPath), null,
                        photoList -> ServicerPhotoActivity.this.uploadPhotos(photoList));
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        ServicerPhotoEditActivity.start(this, memberInfo, 1003);
    }

    private void uploadPhotos(JSONArray photoList) {
        PhotoOperation.instance.addPhoto(this, photoList, new OnAddPhoto() {
            @Override
            public void onSuccess() {
                ServicerPhotoActivity.this.photoList.refresh();
            }

            @Override
            public void onFailure(@Nullable String error) {
                RendavelToastUtils.instance.showToast(error);
            }
        });
    }

    @Override
    protected void registerListeners() {
        // adapter is created in initGrid, so this relies on initViews having run first.
        adapter.setOnItemViewCreatedListener(this);
    }

    @Override
    public void onItemViewCreated(int position, View convertView) {
        // This runs on every render of a cell, so on the owner's grid the avatar cell is rebound
        // to avatarSetUtil whenever position 1 is drawn.
        if (memberInfo.getId() == AppInstances.getAccount().getUserId() && position == 1) {
            if (avatarSetUtil != null) {
                avatarSetUtil.bindView(convertView);
            }
        }
    }
}
