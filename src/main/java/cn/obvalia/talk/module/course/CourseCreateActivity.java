/*
 * Drives the screen that creates a new course or edits an existing one. The presenter owns the
 * header form, and this activity owns the photo grid, photo cropping and the results of the picker
 * screens it starts. Edit mode is chosen by whether the launching intent carried a course. The
 * local flags hasChanges, categoryChanged and timeChanged record edits made outside the presenter,
 * and presenter.hasInfoChanges() is combined with them to decide whether submitting or leaving
 * needs action. Submitting uploads the photos first and passes their URLs to the presenter;
 * onCourseSaved then stores the returned course, refreshes the cache and closes with RESULT_OK.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.BusEvent;
import cn.cydevex.data.upload.UploadItem;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.cydevex.util.file.FileUtil;
import cn.cydevex.util.io.FileCopier;
import cn.weldalor.util.image.ThumbnailUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseClass;
import cn.obvalia.talk.module.course.model.category.SubCategoryManager;
import cn.obvalia.talk.utils.Analytics;
import cn.obvalia.talk.utils.picture.ImageCropper;
import cn.obvalia.talk.utils.picture.PhotoAdapter;
import cn.obvalia.talk.utils.picture.PhotoEvent;
import cn.obvalia.talk.utils.picture.PhotosSortActivity;
import cn.obvalia.talk.utils.picture.upload.PhotoUploader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseCreateActivity extends BaseActivity implements CourseCreatePresenter.Callback {

    /**
     * Null in create mode until onCourseSaved receives the saved course. It is also the course
     * handed to PhotoUploader.upload.
     */
    private Course course;
    private CreateType createType;
    private boolean isUpdate;
    private FrameLayout headerContainer;
    private CourseCreatePresenter presenter;
    private GridViewInScrollView photosGrid;
    private PhotoAdapter photoAdapter;
    /**
     * Set by the adapter's onPhotoAdd and cleared once the next photo selection event is consumed.
     * It tells onEventMainThread whether a selection replaces the photo list or is a single photo
     * to crop.
     */
    private boolean photosChanged = false;
    /**
     * Marks photo edits made by selecting, sorting or cropping; canSubmit and onBackPressed both
     * read it.
     */
    private boolean hasChanges = false;
    /**
     * These two hold the results of the last presenter.setCategory and setTimeLength calls, and
     * each later pick overwrites them. Only canSubmit reads them, so neither one triggers the
     * discard prompt.
     */
    private boolean categoryChanged = false;
    private boolean timeChanged = false;
    private View rootView;
    /**
     * Shared working file: a selected photo is copied here, the cropper writes its output here,
     * and addCroppedPhoto copies it into the account's file path.
     */
    private File tempFile;
    /**
     * Timestamped copy of the photo that the cropper reads as input; the previous copy is deleted
     * before each new crop.
     */
    private File cropFile;

    /**
     * The course extra is put only when non-null, so initData reads null and runs in create mode;
     * the type extra is always set.
     */
    public static void start(Activity activity, Course course, CreateType type, int requestCode) {
        Intent intent = new Intent(activity, CourseCreateActivity.class);
        if (course != null) {
            intent.putExtra("Course", course);
        }
        intent.putExtra("create_type", type);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_create;
    }

    @Override
    protected boolean initData() {
        course = (Course) getIntent().getSerializableExtra("Course");
        Analytics.EventTracker.track(this, "create_lesson", "页面进入");
        if (course == null) {
            isUpdate = false;
        } else {
            isUpdate = true;
        }

        createType = (CreateType) getIntent().getSerializableExtra("create_type");

        tempFile = new File(AppInstances.getAccount().getTempPath());
        photoAdapter = new PhotoAdapter(this, null, 150);
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(R.id.rootView);
        photosGrid = (GridViewInScrollView) findViewById(R.id.gvPhotos);
        headerContainer = (FrameLayout) findViewById(R.id.headerContainer);
    }

    @Override
    protected void initViews() {
        if (isUpdate) {
            getMNavBar().setLeftText(getString(R.string.my_course_update_course));
            getMNavBar().setRightText(getString(R.string.my_course_success));
        } else {
            getMNavBar().setLeftText(getString(R.string.my_course_create_title));
            getMNavBar().setRightText(getString(R.string.create));
        }

        // The presenter is first created here from the mode and type read in initData;
        // registerListeners and the callbacks below all use it.
        presenter = new CourseCreatePresenter(this, course, createType, isUpdate);
        photosGrid.setClipChildren(false);
        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.bg_content));
        // Four columns with a 2dp gap, converted to pixels for this device.
        int spacing = DeviceUtil.dipToPx(2, this);
        photosGrid.setNumColumns(4);
        photosGrid.setHorizontalSpacing(spacing);
        photosGrid.setVerticalSpacing(spacing);
        headerContainer.addView(presenter.getView());
        photosGrid.setAdapter(photoAdapter);

        // In edit mode the grid starts from the course's existing photos.
        if (course != null) {
            photoAdapter.setPhotos(course.getPhotos());
        }
    }

    @Override
    protected void registerListeners() {
        presenter.setCallback(this);
        photoAdapter.setListener(new PhotoAdapter.Listener() {
            @Override
            public void onPhotoAdd() {
                photosChanged = true;
            }

            @Override
            public void onPhotoRemove() {

            }
        });
    }

    @Override
    public void openPhotoSort() {
        // 1234 is the request code that onActivityResult treats as a finished sort; it marks
        // hasChanges whatever the result code is.
        PhotosSortActivity.start(this, photoAdapter.getPhotos(), 1234);
    }

    @Override
    public void refreshPhotos() {
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCourseSaved(Course course) {
        this.course = course;
        if (createType == CreateType.kClassCourse) {
            Analytics.EventTracker.track(this, "Lesson_List_Page", "创建小班课成功");
        } else {
            Analytics.EventTracker.track(this, "Lesson_List_Page", "创建普通课程成功");
        }
        // Stores the course through the course manager and refreshes the course cache before
        // returning RESULT_OK to the caller.
        AppInstances.getCourseManager().saveCourse(this.course);
        AppInstances.getCourseCache().refresh();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ordinary courses can always be submitted. A class course is submitted only when the
     * presenter or one of the local flags reports a change; otherwise the right button just closes
     * the screen.
     */
    private boolean canSubmit() {
        if(createType == CreateType.kOrdinaryCourse){
            return true;
        }
        return presenter.hasInfoChanges() || hasChanges || categoryChanged || timeChanged;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // A create-mode screen that already holds a course returns RESULT_OK straight away,
        // without validating or uploading again.
        if (!isUpdate && course != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (!canSubmit()) {
                finish();
                return;
            }

            if (presenter.isValid()) {
                DeviceUtil.hideKeyboard(this);
                // At least 6 photos are required. With 5, the tip is shown, formatted with the 6,
                // and nothing is uploaded.
                if (photoAdapter.getPhotos().size() < 6) {
                    ToastHelper.show(getString(R.string.my_course_photo_limit_tip, 6));
                    return;
                }

                DialogUtil.showProgress(this);
                Analytics.EventTracker.track(this, "create_lesson", "课程图片上传");
                // Uploads the grid's photos for this course, and the resulting array of URLs is
                // handed to the presenter, which carries on from there.
                PhotoUploader.upload(this, photoAdapter.getPhotos(), course, false, new PhotoUploader.UploadCallback() {
                    @Override
                    public void onUploaded(JSONArray photoUrls) {
                        Analytics.EventTracker.track(CourseCreateActivity.this, "create_lesson", "上传图片成功");
                        presenter.setPhotoUrls(photoUrls);
                    }
                });
            }
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // A selection preceded by onPhotoAdd replaces the grid with all selected photos. Any other
        // selection takes only the first photo, copies it into tempFile and sends it to cropPhoto;
        // if the copy fails, the event is dropped.
        if (event.getType() == PhotoEvent.kInnerPhotoSelected) {
            if (photosChanged) {
                hasChanges = true;
                //Add selected photos
                photoAdapter.setPhotos(PhotoUploader.fromSelected(((ArrayList<String>) event.getData())));
                photosChanged = false;
            } else {
                ArrayList<String> photos = (ArrayList<String>) event.getData();
                if (photos != null && photos.size() > 0) {
                    if (!FileUtil.copy(new File(photos.get(0)), tempFile)) {
                        return;
                    }

                    cropPhoto(tempFile);

                }
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Copies the photo to a fresh cropFile named with a "." and the current millis appended, then
     * asks ImageCropper for a 5:3 crop from that copy into tempFile under request code 1003. When
     * the crop succeeds, onActivityResult calls addCroppedPhoto. When crop returns false,
     * addCroppedPhoto runs at once on whatever tempFile already holds.
     */
    public void cropPhoto(File photo) {
        if (cropFile != null) {
            cropFile.delete();
        }

        cropFile = new File(photo.getPath() + "." + System.currentTimeMillis());
        FileUtil.copy(photo, cropFile);

        int weight = 5;
        int height = 3;
        if (!ImageCropper.crop(
                this,
                weight,
                height,
                Uri.fromFile(cropFile),
                Uri.fromFile(tempFile),
                1003)) {

            addCroppedPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes map to the screens this activity starts: 1000 time length, 1234 photo
        // sort, 1001 category, 1002 sub-category, 1003 crop, 1005 class titles, 1006 course class
        // and 1007 scheduled lessons. Every branch except the sort branch acts only on RESULT_OK.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            int timeLength = 0;
            int index = 0;
            // Without the extras, the presenter receives a length of 0 at index 0.
            if (data.hasExtra("time_length")) {
                timeLength = data.getIntExtra("time_length", 0);
                index = data.getIntExtra("index", 0);
            }

            // timeChanged takes whatever setTimeLength returns, so a later pick can reset it to
            // false.
            timeChanged = presenter.setTimeLength(timeLength, index);
        } else if (requestCode == 1234) {
            hasChanges = true;
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("category")) {
                Analytics.EventTracker.track(this, "create_lesson", "大类选择成功");
                // The category id defaults to -1 when the extra is absent.
                categoryChanged = presenter.setCategory(data.getIntExtra("category", -1));
            }
        } else if (1002 == requestCode && RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("sub_category")) {
                Analytics.EventTracker.track(this, "create_lesson", "小类选择成功");
                int categoryId = data.getIntExtra("sub_category", -1);
                // The sub-category id is resolved through SubCategoryManager before it reaches the
                // presenter.
                categoryChanged = presenter.setCategory(SubCategoryManager.getInstance().getCategory(categoryId));
            }
        } else if (1003 == requestCode) {
            if (RESULT_OK == resultCode) {
                addCroppedPhoto();
            }
        } else if (1005 == requestCode && RESULT_OK == resultCode) {
            try {
                String titles = data != null ? data.getStringExtra("course_class_titles") : null;
                // Missing titles pass null. Text that is not a valid JSON array also ends up as
                // null, through the catch below.
                presenter.setCourseClassTitles(titles != null ? new JSONArray(titles) : (JSONArray) null);
            } catch (JSONException e) {
                presenter.setCourseClassTitles((JSONArray)null);
            }
        } else if (RESULT_OK == resultCode && 1006 == requestCode) {
            CourseClass courseClass = (CourseClass) data.getSerializableExtra("result_course_class");
            if (courseClass != null) {
                presenter.setCourseClass(courseClass);
            }
        } else if (RESULT_OK == resultCode && 1007 == requestCode) {
            ArrayList<Lesson> lessons = (ArrayList<Lesson>) data
                    .getSerializableExtra("result_lesson");
            // These are the extras that CreateCourseClassLessonTimeActivity returns; the class id
            // defaults to 0.
            long classId = data.getLongExtra("result_class_id", 0);
            presenter.setLessons(lessons, classId);
        }
    }

    /**
     * Copies tempFile to the account file path with the current millis appended, generates a
     * thumbnail at that path plus "thumb", and hands the single UploadItem (thumb, source) to the
     * presenter. hasChanges is set first, so it stays set even when the copy or thumbnail step
     * fails and nothing is added.
     */
    private void addCroppedPhoto() {
        hasChanges = true;
        ArrayList<UploadItem> photos = new ArrayList<>();
        long current = System.currentTimeMillis();
        String srcPath = AppInstances.getAccount().getFilePath() + current;
        if (!FileCopier.copy(tempFile, new File(srcPath), FileCopier.MODE_COPY)) {
            return;
        }

        String thumbPath = srcPath + "thumb";

        if (!ThumbnailUtil.generate(this, new File(srcPath), new File(thumbPath))) {
            return;
        }

        photos.add(new UploadItem(thumbPath, srcPath));

        presenter.addPhotos(photos);
    }

    @Override
    public void onBackPressed() {
        // A showing alert is dismissed first, so Back closes the dialog rather than the screen.
        if (SDAlertDlg.dismissIfShowing(this)) {
            return;
        }

        // Only presenter edits and hasChanges bring up the prompt; category or time changes alone
        // let Back leave directly.
        if (presenter.hasInfoChanges() || hasChanges) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmDiscard() {
        // Finishes only when the user confirms; declining keeps the screen open.
        SDAlertDlg.show(getString(R.string.prompt), getString(R.string.target_discard_tip), this, new SDAlertDlg.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                if (isConfirm) {
                    CourseCreateActivity.this.finish();
                }
            }
        });
    }

    /**
     * Serializable so it can travel as the "create_type" intent extra.
     */
    public enum CreateType implements Serializable {
        kOrdinaryCourse, kClassCourse
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an adapter that was never created; otherwise the grid's photos are
        // passed to PhotoUploader.cleanup as the screen goes away.
        if (photoAdapter != null) {
            PhotoUploader.cleanup(photoAdapter.getPhotos());
        }
    }

}
