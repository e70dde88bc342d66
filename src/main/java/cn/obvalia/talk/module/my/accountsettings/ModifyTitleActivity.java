/*
 * Lets the user edit a title and a grid of photos, then uploads the photos and saves both through
 * the profile API. The launcher passes the title and pictures as extras, which initViews reads
 * back. A presenter supplies the title editor shown in the header. Photos chosen elsewhere arrive
 * as bus events and are appended to the grid adapter. Tapping the nav bar's right view shows a
 * loading dialog and uploads the photos; saveTitle runs only from the upload callback and sends
 * the title with the returned image array.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.cydevex.BusEvent;
import cn.cydevex.data.picture.Picture;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.api.ProfileApi;
import cn.obvalia.talk.utils.picture.PhotoAdapter;
import cn.obvalia.talk.utils.picture.PhotoEvent;
import cn.obvalia.talk.utils.picture.helper.PhotoPicker;

import java.util.ArrayList;

import org.json.JSONArray;

public class ModifyTitleActivity extends BaseActivity {
    private PhotoAdapter photoAdapter;
    private GridView photoGrid;
    private ModifyTitlePresenter presenter;
    private ViewGroup header;

    public static void start(Context context, String title, ArrayList<Picture> photograph) {
        Intent intent = new Intent(context, ModifyTitleActivity.class);
        // The keys "title" and "pics" must match the ones read back in initViews.
        intent.putExtra("title", title);
        intent.putExtra("pics", photograph);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_title;
    }

    @Override
    protected void getViews() {
        photoGrid = (GridView) findViewById(R.id.gvPhotos);
        header = (ViewGroup) findViewById(R.id.headerContainer);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Only inner photo-selection events are handled here; every other event goes to the base
        // class.
        if (event.getType() == PhotoEvent.kInnerPhotoSelected) {
            ArrayList selectedPhotos = (ArrayList) event.getData();
            // The raw selected list is converted before it is added, so the adapter receives the
            // converted form rather than the event data itself.
            photoAdapter.addPhotos(PhotoPicker.convertSelectedPhotos(selectedPhotos));
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        presenter = new ModifyTitlePresenter(this, title);
        header.addView(presenter.getView());
        ArrayList<Picture> photograph = (ArrayList<Picture>) getIntent()
                .getSerializableExtra("pics");
        photoAdapter = new PhotoAdapter(this, photograph, 9);
        // A spacing of 2 dp is converted to pixels for the current screen and used both
        // horizontally and vertically between the four columns.
        int padding = DeviceUtil.dpToPx(2.0F, this);
        // Turning off clipping lets cell content draw past its own cell bounds.
        photoGrid.setClipChildren(false);
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(padding);
        photoGrid.setVerticalSpacing(padding);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The loading dialog is dismissed when the save answers, whether or not it succeeds.
        DialogUtil.showLoading(this);
        // Photos are uploaded first. The title is saved from the completion callback, with the
        // image array the upload produced, so a save never starts before the upload has answered.
        PhotoPicker.uploadPhotos(this, photoAdapter.getPhotos(), null, false, new PhotoPicker.Callback() {
            @Override
            public void onComplete(JSONArray images) {
                saveTitle(images);
            }
        });
    }

    private void saveTitle(JSONArray images) {
        // TextUtils.isEmpty covers both a null and an empty title, so the API always receives a
        // non-null string.
        ProfileApi.updateTitle(TextUtils.isEmpty(presenter.getTitle()) ? "" : presenter.getTitle().toString(), images,
                new ProfileApi.Callback() {
                    @Override
                    public void onResult(boolean succeed,
                                          String msg) {
                        DialogUtil.dismissLoading(ModifyTitleActivity.this);
                        // On success the screen closes. On failure it stays open with the edits
                        // intact and shows the message from the callback.
                        if (succeed) {
                            ModifyTitleActivity.this.finish();
                        } else {
                            ToastHelper.showText(msg);
                        }
                    }
                });
    }
}
