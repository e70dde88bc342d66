/*
 * Lets the user build and upload the photo set of an official course, per level when the course
 * has levels. The grid adapter is the shared state. It is filled from the server at creation when
 * there are no levels, or again on each level chosen in the header. Photos from the picker result,
 * from events or from the sort screen are filtered through PictureService and added to it. The nav
 * bar right button checks the level and the photo count, uploads the selected photos, and sends
 * the resulting JSON to the server with courseId and the level id.
 */
package com.obvalia.course.detail.single.official;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.PhotosSortActivity;
import cn.obvalia.picture.operation.AllPhotosUploadedListener;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.course.R;
import com.obvalia.course.base.Level;
import com.obvalia.course.databinding.ActivityOfficialCourseUploadPhotoBinding;
import com.obvalia.course.operation.CourseWareOperation;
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
 * 官方课程备课
 */
public class OfficialCourseUploadPhotoActivity extends BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseUploadPhotoBinding>
        implements OfficialCourseUploadPhotoHeader.OnHeaderAction{

    /**
     * Grid adapter read or changed by every load, add and upload path; built in initData so that
     * initViews can attach it and callbacks can use it.
     */
    private InnerPhotoThumbnailEditAdapter photoAdapter;
    private OfficialCourseUploadPhotoHeader header;
    /**
     * Raw list of Level objects from the intent; null or empty means the course has no levels,
     * which hides the header's level row, triggers the level-free load in onCreate and skips the
     * level check on upload.
     */
    private ArrayList levels = null;
    /**
     * Last level picked in the header; stays null until a pick, and the upload then sends 0 as the
     * level id.
     */
    private Level level;
    /**
     * Read from the "course_id" extra, 0 when the extra is absent.
     */
    private long courseId;

    /**
     * Both extras are read back under the same keys in initData; levels travels as a Serializable
     * extra.
     */
    public static void launch(Context context, long courseId, ArrayList levels) {
        Intent intent = new Intent(context, OfficialCourseUploadPhotoActivity.class);
        intent.putExtra("levels", levels);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    public void onLevelSelected(Level level) {
        // Stored before the request so that an upload started while the fetch is pending already
        // uses the new level.
        this.level = level;
        // The hasMore flag is ignored, so the grid shows only what this single call returns.
        CourseWareOperation.getOfficialCourseWare(this, courseId, level.getLevelId(), 0L,
                new CourseWareOperation.OnGetOfficialCourseWare() {
                    @Override
                    public void onSuccess(ArrayList contents, boolean hasMore) {
                        // Clearing first makes a level switch replace the previous level's photos
                        // instead of adding to them.
                        photoAdapter.clearPhotos();
                        ArrayList photos = new ArrayList<>();
                        // Unchecked cast: each returned entry is assumed to be an InnerContent,
                        // else a ClassCastException is thrown here.
                        for (InnerContent content : (ArrayList<InnerContent>) contents) {
                            photos.add(content.getInnerPhoto());
                        }
                        photoAdapter.addPhotos(photos);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Also cleared on failure, so photos of the previously chosen level never
                        // stay under the new level's name.
                        photoAdapter.clearPhotos();
                        RendavelToastUtils.INSTANCE.showLongToast(msg);
                    }
                });
    }

    @Override
    public void onAddPhotosClick() {
        // Request code 1234 is matched in onActivityResult, which only refreshes the grid for it,
        // whatever the result code.
        PhotosSortActivity.start(this, photoAdapter.getSelectedPhotos(), 1234);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.z;
    }

    @Override
    protected boolean initData() {
        // Null when the extra is missing; every later use of levels checks for null first.
        levels = (ArrayList) getIntent().getSerializableExtra("levels");
        courseId = getIntent().getLongExtra("course_id", 0);
        photoAdapter = new InnerPhotoThumbnailEditAdapter(this, null, 500);
        return true;
    }

    @Override
    protected void initViews() {
        header = new OfficialCourseUploadPhotoHeader(this, levels);
        // Lets grid cells draw outside their own bounds.
        mBindingView.gridView.setClipChildren(false);
        // One 2dp value converted to pixels serves as both the horizontal and the vertical gap of
        // the 4-column grid.
        int spacing = AndroidPlatformUtil.dpToPx(2.0f, this);
        mBindingView.gridView.setNumColumns(4);
        mBindingView.gridView.setHorizontalSpacing(spacing);
        mBindingView.gridView.setVerticalSpacing(spacing);
        mBindingView.gridView.addHeaderView(header.getRootView());
        mBindingView.gridView.setAdapter(photoAdapter);
    }

    @Override
    protected void registerListeners() {
        // Done here rather than in initViews' caller order assumptions: header exists only after
        // initViews, and the activity receives its level and add-photo events.
        header.setOnHeaderAction(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the local picture selector
        if ((requestCode == 123123
                && resultCode == RESULT_OK)) {
            // Picked pictures are forwarded only when the local picker is in use; otherwise this
            // result is ignored.
            if (LocalPictureSelectUtils.INSTANCE.shouldUseLocalPicker()) {
                LocalPictureSelectUtils.INSTANCE.handlePickedPictures(
                        this, data, (result) -> {
                            addSelectedPhotos(result);
                            return Unit.INSTANCE;
                        }
                );
            }
        }

        // Result of the sort screen started in onAddPhotosClick; no data is read, only the grid is
        // redrawn.
        if (requestCode == 1234) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the picked list, passes it through PictureService.filterPictures and appends the
     * survivors; returns Unit so it matches the Kotlin callback shape.
     */
    private Unit addSelectedPhotos(List result){
        PictureService pictureService = (PictureService)
                ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
        photoAdapter.addPhotos(pictureService.filterPictures(new ArrayList<>(result)));
        return Unit.INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops if the base onCreate already ended the activity, so no request is sent for a
        // closing screen.
        if (isDestroy()) {
            return;
        }
        // With levels, nothing is loaded until the user picks one and onLevelSelected runs.
        if (levels != null && !levels.isEmpty()) {
            return;
        }
        // Level id 0 is used for courses without levels; the result is appended without clearing
        // the adapter.
        CourseWareOperation.getOfficialCourseWare(this, courseId, 0L, 0L,
                new CourseWareOperation.OnGetOfficialCourseWare() {
                    @Override
                    public void onSuccess(ArrayList contents, boolean hasMore) {
                        ArrayList photos = new ArrayList<>();
                        for (InnerContent content : (ArrayList<InnerContent>) contents) {
                            photos.add(content.getInnerPhoto());
                        }
                        photoAdapter.addPhotos(photos);
                    }

                    @Override
                    public void onFailure(String msg) {
                        RendavelToastUtils.INSTANCE.showLongToast(msg);
                    }
                });
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // Only picture-selection events are handled; their photos are filtered through
        // PictureService like picker results.
        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            ArrayList photos = (ArrayList) event.getData();
            PictureService pictureService = (PictureService)
                    ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            photoAdapter.addPhotos(pictureService.filterPictures(photos));
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // A level is required only when the course has levels; with none, level stays null and 0
        // is sent.
        if (levels != null && !levels.isEmpty()) {
            if (level == null) {
                RendavelToastUtils.INSTANCE.showLongRes(R.string.G2);
                return;
            }
        }

        AndroidPlatformUtil.hideKeyboardForActivity(this);

        // Example: with 5 selected photos only the toast appears and nothing is uploaded; 6 or
        // more start the upload.
        if (photoAdapter.getSelectedPhotos().size() < 6) {
            RendavelToastUtils.INSTANCE.showLongToast(
                    AndroidPlatformUtil.isChineseLanguage() ?
                            "请至少添加6张图片" :
                            "Please add at least 6 pictures");
        } else {
            // The progress HUD is shown here and is dismissed when the server rejects the photos;
            // on success the activity finishes.
            XCProgressHUD.show(this);
            // The builder uploads the selected photos first; only after all of them finish does
            // the listener send the returned JSON array to the server.
            UploadBuilder uploadBuilder = new UploadBuilder(this);
            uploadBuilder.setPhotos(photoAdapter.getSelectedPhotos())
                    .setAllPhotosListener(new AllPhotosUploadedListener() {
                        @Override
                        public void onAllPhotosUploaded(JSONArray photos) {
                            CourseWareOperation.setOfficialCourseWare(
                                    OfficialCourseUploadPhotoActivity.this,
                                    courseId,
                                    level != null ? level.getLevelId() : 0L,
                                    photos,
                                    new CourseWareOperation.OnSetOfficialCourseWare() {
                                        @Override
                                        public void onSuccess() {
                                            // Guarded before the selected photos are handed to
                                            // PictureService.savePictures.
                                            if (photoAdapter != null) {
                                                PictureService pictureService = (PictureService)
                                                        ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                                                pictureService.savePictures(photoAdapter.getSelectedPhotos());
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            // Dismissing the HUD and keeping the activity open
                                            // lets the user retry with the same selection.
                                            XCProgressHUD.dismiss(OfficialCourseUploadPhotoActivity.this);
                                            RendavelToastUtils.INSTANCE.showLongToast(msg);
                                        }
                                    });
                        }
                    }).upload();
        }
    }
}
