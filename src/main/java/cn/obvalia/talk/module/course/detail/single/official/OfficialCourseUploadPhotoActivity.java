/*
 * Gathers photos for an official course and uploads them, optionally tied to one level. The grid
 * adapter is filled from three sources: existing photos for the whole course when no levels were
 * passed, or for the level picked in the header; local pictures arriving as main-thread events;
 * and reordering on the sort screen. The nav bar's right action checks for a level (when levels
 * exist) and at least six photos. It then uploads the pictures, attaches the result to the course,
 * and closes on success. The load in `onCreate` relies on `super.onCreate` having run `initData`,
 * which sets `levels`, `courseId` and `photoAdapter`.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CoursePhoto;
import cn.obvalia.talk.module.course.data.CourseLevel2;
import cn.obvalia.talk.module.course.api.CourseApi;
import cn.obvalia.talk.utils.picture.PhotosSortActivity;
import cn.obvalia.talk.utils.picture.helper.PictureUtils;
import com.obvalia.model.GroupAvatarUpload;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.adapter.PhotoSelectAdapter;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class OfficialCourseUploadPhotoActivity extends BaseActivity implements PhotoGridAdapter.PhotoGridListener {
    private PhotoGridAdapter gridAdapter;
    private PhotoSelectAdapter photoAdapter;
    /**
     * Null or empty means the course has no levels, so no level has to be chosen before uploading.
     */
    private ArrayList<CourseLevel2> levels = null;
    private HeaderGridView photoGrid;
    /**
     * Stays null until a level is picked in the header.
     */
    private CourseLevel2 selectedLevel;
    private long courseId;

    public static void launch(Context ctx, long courseId, ArrayList<CourseLevel2> levels) {
        Intent intent = new Intent(ctx, OfficialCourseUploadPhotoActivity.class);
        intent.putExtra("levels", levels);
        intent.putExtra("course_id", courseId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base setup has already closed the activity, the initial load is skipped.
        if (isDestroy()) {
            return;
        }

        // With levels present nothing loads here; photos appear only after a level is picked.
        // Without levels, the whole course's photos are loaded, passing 0 for both of the next
        // arguments.
        if (levels == null || levels.isEmpty()) {
            CourseApi.loadCoursePhotos(courseId, 0, 0, new CourseApi.CourseListCallback() {
                @Override
                public void onLoaded(ArrayList<CoursePhoto> list, boolean hasmore) {
                    ArrayList<GroupAvatarUpload> uploads = new ArrayList<>();
                    for (CoursePhoto photo : list) {
                        uploads.add(photo.getPicture());
                    }
                    photoAdapter.addPhotos(uploads);
                }

                @Override
                public void onError(String error) {
                    ToastUtil.show(error);
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_official_course_upload_photo;
    }

    @Override
    protected boolean initData() {
        levels = (ArrayList<CourseLevel2>) getIntent().getSerializableExtra("levels");
        courseId = getIntent().getLongExtra("course_id", 0);
        // Created here rather than in `initViews` because `onCreate`'s load and the event handler
        // also use it.
        photoAdapter = new PhotoSelectAdapter(this, null, 500);
        return true;
    }

    @Override
    protected void getViews() {
        photoGrid = (HeaderGridView) findViewById(AppResources.Id.gvPhotos);
    }

    @Override
    protected void initViews() {
        gridAdapter = new PhotoGridAdapter(this, levels);
        photoGrid.setClipChildren(false);
        int horizontalSpacing = DisplayUtils.dpToPx(2, this);
        // Four columns, with the same 2 dp gap horizontally and vertically.
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(horizontalSpacing);
        photoGrid.setVerticalSpacing(horizontalSpacing);
        // The level header goes in before the adapter is set.
        photoGrid.addHeaderView(gridAdapter.getHeaderView());
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void registerListeners() {
        gridAdapter.setListener(this);
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        if (eventMessage.getType() == PhotoEventTypes.kInnerPhotoSelected) {
            ArrayList<LocalPicture> list = (ArrayList<LocalPicture>) eventMessage.getData();
            // Local picks are converted and appended, so the photos already in the grid remain.
            photoAdapter.addPhotos(PictureUtils.convertLocalPictures(list));
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Proceeds when the course has no levels or one is chosen; otherwise the user is prompted
        // to pick a level.
        if ((levels == null || levels.isEmpty()) || selectedLevel != null) {
            DisplayUtils.hideSoftInput(this);
            // With fewer than six photos (for example, five), upload stops with a toast in Chinese
            // or English depending on the locale.
            if (photoAdapter.getPhotos().size() < 6) {
                ToastUtil.show(DisplayUtils.isChineseLocale() ? "请至少添加6张图片"
                        : "Please add at least 6 pictures");
                return;
            }

            ProgressDialog.show(this);

            PictureUtils.uploadPictures(this, photoAdapter.getPhotos(), null, new PictureUtils.PictureSelectedListener() {
                @Override
                public void onUploaded(JSONArray data) {
                    // Level id 0 is sent when no level was chosen.
                    CourseApi.uploadCoursePhotos(courseId, selectedLevel != null ? selectedLevel.getId() : 0,
                            data, new CourseApi.PhotoUploadCallback() {
                                @Override
                                public void onSuccess() {
                                    if (photoAdapter != null) {
                                        // After a successful upload the adapter's pictures are
                                        // released before closing.
                                        PictureUtils.releasePictures(photoAdapter.getPhotos());
                                    }
                                    finish();
                                }

                                @Override
                                public void onError(String error) {
                                    // On failure the dialog is dismissed and the activity stays
                                    // open, so the upload can be retried.
                                    ProgressDialog.dismiss(OfficialCourseUploadPhotoActivity.this);
                                    ToastUtil.show(error);
                                }
                            });
                }
            });
        } else {
            ToastUtil.showResource(AppResources.StringRes.official_course_select_level);
        }
    }

    @Override
    public void onLevelSelected(CourseLevel2 level) {
        selectedLevel = level;
        CourseApi.loadCoursePhotos(courseId, level.getId(), 0, new CourseApi.CourseListCallback() {
            @Override
            public void onLoaded(ArrayList<CoursePhoto> list, boolean hasmore) {
                photoAdapter.clear();
                ArrayList<GroupAvatarUpload> uploads = new ArrayList<>();
                for (CoursePhoto photo : list) {
                    uploads.add(photo.getPicture());
                }
                photoAdapter.addPhotos(uploads);
            }

            @Override
            public void onError(String error) {
                photoAdapter.clear();
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void openPhotoSort() {
        // The sort screen receives the adapter's own photo list under request code 1234.
        PhotosSortActivity.start(this, photoAdapter.getPhotos(), 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 1234, whatever its code, only redraws the grid; no data is read from the
        // returned intent.
        if (requestCode == 1234) {
            photoAdapter.notifyDataSetChanged();
        }
    }


}
