/*
 * Screen for creating or updating a course. A presenter supplies the header form and its
 * validation, while this activity owns the photo grid, opens pickers and child screens, and routes
 * their results back into the presenter by request code. A Course extra switches the screen to
 * update mode, and the create type decides whether an unchanged form may still be submitted.
 * Submitting checks the input, requires at least six photos, uploads them, and hands the uploaded
 * list to the presenter. The onCourseCreated view callback registers the course and returns
 * RESULT_OK, and change flags decide between submitting, closing and the discard prompt.
 */
package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.util.image.DrawableUtils;
import cn.cydevex.ui.widget.AlertDialogUtils;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.weldalor.media.image.ThumbnailHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.model.ClassroomLesson;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseClass;
import cn.obvalia.talk.module.course.model.category.CourseCategories;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.picture.PhotosSortActivity;
import cn.obvalia.talk.utils.picture.upload.PictureUtils;

import com.obvalia.upload.GroupAvatarUpload;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.select.CameraHelper;
import com.obvalia.talk.baseui.picture.select.PhotoSelectAdapter;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseCreateActivity extends BaseActivity implements
    CourseCreatePresenter.CourseCreateView {

    /**
     * Serializable so it can travel as an intent extra. kOrdinaryCourse can always submit, while
     * kClassCourse needs some change first (see canSubmit).
     */
    public enum CourseCreateType implements Serializable {
        kOrdinaryCourse,
        kClassCourse
    }

    private View rootView;
    private Course course;
    /**
     * Fixed path at the camera photo location. It is both the crop output and the source that
     * addCompressedPhoto compresses.
     */
    private File cameraFile;
    /**
     * Timestamped copy of the last camera photo, used as the crop input. It is deleted and
     * replaced on each new capture.
     */
    private File thumbFile;
    private boolean isUpdate;
    /**
     * Set by any photo change. Together with the presenter's isChanged, it drives the discard
     * prompt on back.
     */
    private boolean hasChanges = false;
    private boolean categoryChanged = false;
    private boolean timeLengthChanged = false;
    /**
     * Set when the photo adapter reports a pick. The next kInnerPhotoSelected event then replaces
     * the grid instead of being treated as a camera capture.
     */
    private boolean awaitingPhotoResult = false;

    /**
     * Holds the presenter, which builds the header view and keeps the form state despite the field
     * name.
     */
    private CourseCreatePresenter courseInfoAdapter;
    private CourseCreateType createType;
    private PhotoSelectAdapter photoAdapter;
    private GridViewInScrollView photosGrid;
    private FrameLayout headerContainer;

    public static void start(final Activity activity, final Course course,
                             CourseCreateType createType, final int requestCode) {
        Intent intent = new Intent(activity, CourseCreateActivity.class);
        // A null course omits the extra, which initData reads as create mode.
        if (course != null) {
            intent.putExtra("Course", course);
        }
        intent.putExtra("create_type", createType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_course_create;
    }

    @Override
    protected boolean initData() {
        course = (Course) getIntent().getSerializableExtra("Course");
        AnalyticsHelper.EventTracker.onEvent(this, "create_lesson", "页面进入");
        isUpdate = (null != this.course);
        createType = (CourseCreateType) getIntent().getSerializableExtra("create_type");
        cameraFile = new File(AppInstances.getPathManager().getCameraPhotoPath());
        photoAdapter = new PhotoSelectAdapter(this, null, 150);
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(AppResources.Id.rootView);
        photosGrid = (GridViewInScrollView) findViewById(AppResources.Id.gvPhotos);
        headerContainer = (FrameLayout) findViewById(AppResources.Id.headerContainer);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            if (isUpdate) {
                getMNavBar().setLeftText(getString(AppResources.StringRes.my_course_update_course));
                getMNavBar().setRightText(getString(AppResources.StringRes.my_course_success));
            } else {
                getMNavBar().setLeftText(getString(AppResources.StringRes.my_course_create_title));
                getMNavBar().setRightText(getString(AppResources.StringRes.create));
            }
        }
        // The presenter must be built here, before its content view is added to headerContainer
        // below.
        courseInfoAdapter = new CourseCreatePresenter(this, course, createType, isUpdate);
        photosGrid.setClipChildren(false);
        rootView.getRootView().setBackgroundColor(getResources()
                .getColor(AppResources.Color.bg_content));
        // Two dp converted to pixels, used for both the horizontal and vertical spacing of the
        // four-column grid.
        int space = DisplayUtils.dpToPx(2.0F, this);
        photosGrid.setNumColumns(4);
        photosGrid.setHorizontalSpacing(space);
        photosGrid.setVerticalSpacing(space);
        headerContainer.addView(courseInfoAdapter.getContentView());
        photosGrid.setAdapter(photoAdapter);
        // In update mode the grid starts with the course's existing photos.
        if (course != null) {
            photoAdapter.setPhotos(course.getPhotos());
        }
    }

    @Override
    protected void registerListeners() {
        courseInfoAdapter.setView(this);
        photoAdapter.setOnPhotoChangeListener(new PhotoSelectAdapter.OnPhotoChangeListener() {
            @Override
            public void onPhotoPicked() {
                awaitingPhotoResult = true;
            }

            @Override
            public void onAddClick() {

            }
        });
    }

    @Override
    public void openPhotoPicker() {
        // Opens the sort screen on the current photo list with request 1234. onActivityResult
        // treats any result for that code as a change and only redraws the grid.
        PhotosSortActivity.start(this, photoAdapter.getPhotos(), 1234);
    }

    @Override
    public void refreshPhotos() {
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCourseCreated(Course course) {
        this.course = course;
        if (createType == CourseCreateType.kClassCourse) {
            AnalyticsHelper.EventTracker.onEvent(this, "Lesson_List_Page", "创建小班课成功");
        } else {
            AnalyticsHelper.EventTracker.onEvent(this, "Lesson_List_Page", "创建普通课程成功");
        }
        AppInstances.getCourseManager().addCourse(this.course);
        AppInstances.getMyProfile().refresh();
        setResult(RESULT_OK);
        finish();
    }

    private boolean canSubmit() {
        // Ordinary courses always pass. Class courses need a change in the form, photos, category
        // or time length; otherwise the right button just closes the screen.
        return createType == CourseCreateType.kOrdinaryCourse || courseInfoAdapter.isChanged() || hasChanges || categoryChanged || timeLengthChanged;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Taken when updating or when no course exists yet. Once course is set in create mode, the
        // button only returns RESULT_OK.
        if (isUpdate || course == null) {
            if (canSubmit()) {
                if (courseInfoAdapter.checkInput()) {
                    DisplayUtils.hideSoftInput(this);
                    // Fewer than six photos shows the limit tip formatted with 6 and stops. The
                    // same constant feeds both the check and the message.
                    if (photoAdapter.getPhotos().size() < 6) {
                        ToastUtil.show(getString(AppResources.StringRes.my_course_photo_limit_tip, 6));
                    } else {
                        ProgressDialog.show(this);
                        AnalyticsHelper.EventTracker.onEvent(this, "create_lesson", "课程图片上传");
                        // The progress dialog stays up during the upload, and this method does not
                        // dismiss it. On success the uploaded photos go to the presenter.
                        PictureUtils.uploadPhotos(this, photoAdapter.getPhotos(), course,
                                photos -> {
                                    AnalyticsHelper.EventTracker.onEvent(this, "create_lesson", "上传图片成功");
                                    courseInfoAdapter.setUploadedPhotos(photos);
                                });
                    }
                }
            } else {
                finish();
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        // Two flows share this event. A pick from the grid (awaitingPhotoResult set) replaces the
        // whole photo list and clears the flag. Any other selection is treated as a camera
        // capture, and only its first path is used.
        if (msg.getType() == PhotoEventTypes.kInnerPhotoSelected) {
            if (awaitingPhotoResult) {
                hasChanges = true;
                photoAdapter.setPhotos(PictureUtils.extractPhotos((ArrayList<String>) msg.getData()));
                awaitingPhotoResult = false;
            } else {
                ArrayList<String> photos = (ArrayList<String>) msg.getData();
                if (photos != null) {
                    if (photos.size() > 0) {
                        // The copy into cameraFile must succeed before cropping; if it fails, the
                        // selection is dropped without a message.
                        if (FileWriterUtil.copyFile(new File(photos.get(0)), cameraFile)) {
                            saveCameraPhoto(cameraFile);
                        }
                    }
                }
            }
        } else {
            super.onEventMainThread(msg);
        }
    }

    /**
     * Copies the photo to a timestamped sibling such as photo.jpg.<millis>, then asks for a 5:3
     * crop from that copy into cameraFile with request 1003. The copy is needed because photo is
     * usually cameraFile itself, which the crop overwrites. If the crop screen can't be opened,
     * the uncropped cameraFile is compressed directly.
     */
    public void saveCameraPhoto(final File photo) {
        // Only one stale copy is kept; the previous one is deleted before a new name is made.
        if (thumbFile != null) {
            thumbFile.delete();
        }
        thumbFile = new File(photo.getPath() + "." + System.currentTimeMillis());
        FileWriterUtil.copyFile(photo, thumbFile);
        if (!CameraHelper.cropImage(this, 5, 3,
                thumbFile, cameraFile, 1003)) {
            addCompressedPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A result without "time_length" passes 0 and index 0 to the presenter. Its return
            // value records whether the length changed.
            int timeLength = 0;
            int index = 0;
            if (data.hasExtra("time_length")) {
                timeLength = data.getIntExtra("time_length", 0);
                index = data.getIntExtra("index", 0);
            }
            timeLengthChanged = courseInfoAdapter.setTimeLength(timeLength, index);
        } else if (requestCode == 1234) {
            // The result code is not checked here, so any return from the sort screen counts as a
            // change.
            hasChanges = true;
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("category")) {
                AnalyticsHelper.EventTracker.onEvent(this, "create_lesson", "大类选择成功");
                int category = data.getIntExtra("category", -1);
                // The category and sub-category branches both overwrite categoryChanged. A later
                // result the presenter reports as unchanged therefore clears an earlier true.
                categoryChanged = courseInfoAdapter.setCategoryId(category);
            }
        } else if (1002 == requestCode && RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("sub_category")) {
                AnalyticsHelper.EventTracker.onEvent(this, "create_lesson", "小类选择成功");
                int subCategory = data.getIntExtra("sub_category", -1);
                categoryChanged = courseInfoAdapter.setCategory(CourseCategories.instance().getCategory(subCategory));
            }
        } else if (1003 == requestCode) {
            // Only a completed crop compresses cameraFile; a cancelled crop adds no photo.
            if (RESULT_OK == resultCode) {
                addCompressedPhoto();
            }
        } else if (1005 == requestCode && RESULT_OK == resultCode) {
            try {
                // A missing titles string, or one that fails to parse, sends null to the
                // presenter. The string uses the JSON format of CourseClassInputActivity.
                String titles = data != null ? data.getStringExtra("course_class_titles") : null;
                courseInfoAdapter.setClassTitles(titles != null ? new JSONArray(titles) : (JSONArray) null);
            } catch (JSONException e) {
                courseInfoAdapter.setClassTitles((JSONArray) null);
            }
        } else if (RESULT_OK == resultCode && 1006 == requestCode) {
            CourseClass courseClass = (CourseClass) data.getSerializableExtra("result_course_class");
            if (courseClass != null) {
                courseInfoAdapter.setCourseClass(courseClass);
            }
        } else if (RESULT_OK == resultCode && 1007 == requestCode) {
            ArrayList<ClassroomLesson> lessons = (ArrayList<ClassroomLesson>) data.getSerializableExtra("result_lesson");
            // A class id of 0 is passed when none came back.
            long classId = data.getLongExtra("result_class_id", 0);
            courseInfoAdapter.setLessons(lessons, classId);
        }
    }

    /**
     * Compresses cameraFile into the picture directory under a millisecond name and writes a
     * thumbnail beside it with a "thumb" suffix. Only when both steps succeed is a single
     * GroupAvatarUpload(thumbnail, full path) given to the presenter. hasChanges is set first, so
     * a failed compression still marks the form as changed.
     */
    private void addCompressedPhoto() {
        hasChanges = true;
        ArrayList<GroupAvatarUpload> newPhotos = new ArrayList<>();
        long son = System.currentTimeMillis();
        String filePath = AppInstances.getPathManager().getPictureDir() + son;
        File newPhotoFile = new File(filePath);
        if (DrawableUtils.compressImage(cameraFile, newPhotoFile,
                DrawableUtils.COMPRESS_FORMAT)) {
            String thumbnail = filePath + "thumb";
            if (ThumbnailHelper.createThumbnail(CourseCreateActivity.this,
                    newPhotoFile, new File(thumbnail))) {
                newPhotos.add(new GroupAvatarUpload(thumbnail, filePath));
                courseInfoAdapter.addPhotos(newPhotos);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible alert is dismissed first, so back closes that dialog instead of prompting
        // again.
        if (AlertDialogUtils.dismissIfShowing(this)) {
            return;
        }
        // Only the presenter's state and photo changes are checked here; the category and
        // time-length flags are not.
        if (courseInfoAdapter.isChanged() || hasChanges) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showDiscardDialog() {
        AlertDialogUtils.showWithTitle(getString(AppResources.StringRes.prompt),
                getString(AppResources.StringRes.target_discard_tip), this,
                clickYes -> {
                    if (clickYes) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoAdapter != null) {
            // The adapter's photos are passed to PictureUtils.deletePhotos on every destroy,
            // whether or not the course was saved.
            PictureUtils.deletePhotos(photoAdapter.getPhotos());
        }
    }
}
