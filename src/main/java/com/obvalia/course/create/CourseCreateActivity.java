/*
 * Drives the create-or-edit course screen: a CourseCreateHeader view holds the course fields, and
 * a four-column grid of up to 500 photos sits below it. A course to edit is serialized by start()
 * into a cache file named by a UUID extra, read back in initData(), and deleted when the screen
 * finishes. Photos picked for the gallery are imported on a single background thread and added
 * back on the UI thread, while a single picked image is cropped to 5:3 and becomes the header's
 * cover. Submitting validates the header, requires at least six photos, uploads them and lets the
 * header submit; onCourseUpdated then records the result and finishes.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.picture.PictureMessageTask;
import cn.obvalia.picture.PhotosSortActivity;
import cn.obvalia.picture.operation.AllPhotosUploadedListener;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.category.model.SubCategoryManager;
import com.obvalia.course.create.list.MyCourseList;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.course.databinding.ActivityCourseCreateBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseCreateActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseCreateBinding> implements CourseCreateHeader.HeaderViewListener {
    /**
     * Upper limit on gallery photos; it is also given to the photo adapter and used to cap each
     * import.
     */
    private static final int GALLERY_SIZE = 500;
    /**
     * A single thread, so imports run one at a time; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Course course;
    private CreateType createType;
    /**
     * True when a course was passed in, either through the snapshot file or through the "Course"
     * extra.
     */
    private boolean editing;
    /**
     * Fixed cache file that receives the cropped cover before it is scaled and thumbnailed.
     */
    private File coverFile;
    /**
     * Set when the photo adapter asks to add photos, so the next selection goes to the gallery
     * rather than the cover; it is cleared on first use.
     */
    private boolean awaitingPhotoSelect = false;
    /**
     * Records local edits outside the header: a new cover, imported photos or a visit to the sort
     * screen.
     */
    private boolean hasChanges = false;
    private boolean categoryChanged = false;
    private boolean durationChanged = false;
    private CourseCreateHeader header;
    /**
     * Prevents overlapping imports. It is set in startLoadingPictures and cleared in
     * onPicturesLoaded, and the nav bar action ignores taps while it is set.
     */
    private boolean submitting;
    private InnerPhotoThumbnailEditAdapter photoAdapter;

    @Override
    public void onEventMainThread(Event event) {
        // The same selection event serves both the gallery and the cover; awaitingPhotoSelect
        // decides which one receives it.
        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            if (awaitingPhotoSelect) {
                awaitingPhotoSelect = false;
                // The list is copied so that later changes to the event's list cannot affect the
                // background import.
                ArrayList<String> imgPaths = new ArrayList<>((ArrayList<String>) event.getData());
                startLoadingPictures(imgPaths, null);
            } else {
                ArrayList<String> imgPaths = (ArrayList<String>) event.getData();
                if (imgPaths != null && !imgPaths.isEmpty()) {
                    // Only the first path is used for the cover, cropped to a 5:3 aspect into
                    // coverFile; the cropped result comes back as request 1003.
                    boolean shouldResultFromImageCrop = LocalPictureSelectUtils.INSTANCE.startCropFromFile(
                            this,
                            5,
                            3,
                            new File(imgPaths.get(0)),
                            coverFile,
                            1003);
                    // When startCropFromFile reports that no crop result will follow,
                    // cropAndUploadCover runs now instead of from onActivityResult.
                    if (!shouldResultFromImageCrop) {
                        cropAndUploadCover();
                    }
                }
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    private void startLoadingPictures(ArrayList<String> imgPaths, Intent data) {
        // A request that arrives while an import is running is dropped, not queued.
        if (submitting) {
            return;
        }
        submitting = true;
        // Free gallery slots: for example, 480 photos already selected leaves 20, and max keeps
        // the value from going negative.
        int remaining = Math.max(0, GALLERY_SIZE - photoAdapter.getSelectedPhotos().size());
        // The progress HUD stays up until onPicturesLoaded dismisses it.
        XCProgressHUD.show(this);
        executor.execute(() -> loadPictures(imgPaths, data, remaining));
    }

    private void cropAndUploadCover() {
        // The screen is marked changed before any work, so even a failed scale counts toward the
        // discard prompt.
        hasChanges = true;
        ArrayList<InnerPhoto> photos = new ArrayList<>();
        long millis = System.currentTimeMillis();
        // A millisecond timestamp in the file name keeps each scaled cover apart from earlier
        // ones.
        String cachePath = AppStoragePaths.getExportDir() + millis;

        // If scaling or thumbnailing fails, the header keeps its previous cover and nothing is
        // reported.
        if (!BitmapUtil.scaleFileToJpeg(
                coverFile,
                new File(cachePath),
                BitmapUtil.maxSize)) {
            return;
        }

        String thumb = cachePath + "thumb";
        if (!PictureMessageTask.saveThumbnail(this, new File(cachePath), new File(thumb))) {
            return;
        }
        // The header gets a one-element list that pairs the thumbnail path with the full image
        // path.
        photos.add(new InnerPhoto(thumb, cachePath));
        header.setPhotos(photos);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected boolean initData() {
        // A snapshot id takes precedence over the "Course" extra. If the file cannot be read or
        // cast, the error is shown and initData returns false.
        String fileId = getIntent().getStringExtra("course_snapshot");
        if (fileId != null) {
            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(getSnapshotFile(this, fileId)))) {
                course = (Course) ois.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException exception) {
                RendavelToastUtils.INSTANCE.showLongToast(exception.getLocalizedMessage());
                return false;
            }
        } else {
            course = (Course) getIntent().getSerializableExtra("Course");
        }

        UMAnalyticsHelper.onEvent(this, "create_lesson", "页面进入");
        // A course from either source puts the screen in edit mode.
        editing = (course != null);
        createType = (CreateType) getIntent().getSerializableExtra("create_type");
        coverFile = new File(AppStoragePaths.getCacheDir() + "course_cover.png");
        photoAdapter = new InnerPhotoThumbnailEditAdapter(this, null, GALLERY_SIZE);
        // The hint title is set only for a Chinese locale; other locales get an empty string.
        photoAdapter.setSelectTitle(AndroidPlatformUtil.isChineseLanguage() ? "用于拍照或者选择课件图片上传" : "");
        return true;
    }

    @Override
    protected void initViews() {
        // The title and the right action text differ between editing and creating.
        if (editing) {
            mBindingView.navigationBar.setTitle(getString(R.string.g2));
            mBindingView.navigationBar.setRightText(getString(R.string.b2));
        } else {
            mBindingView.navigationBar.setTitle(getString(R.string.O1));
            mBindingView.navigationBar.setRightText(getString(R.string.j1));
        }
        // The header receives the course (null when creating), the create type and the edit flag.
        header = new CourseCreateHeader(this, course, createType, editing);
        mBindingView.gridView.setClipChildren(false);
        mBindingView.rootLayout.getRootView().setBackgroundColor(getResources().getColor(R.color.a));
        int dp2 = AndroidPlatformUtil.dpToPx(2.0F, this);
        mBindingView.gridView.setNumColumns(4);
        mBindingView.gridView.setHorizontalSpacing(dp2);
        mBindingView.gridView.setVerticalSpacing(dp2);
        mBindingView.contentLayout.addView(header.getView());
        mBindingView.gridView.setAdapter(photoAdapter);
        // When editing, the course's existing pictures seed the gallery.
        if (course != null) {
            photoAdapter.addPhotos(course.getPictures());
        }
    }

    private void showDiscardDialog() {
        SDAlertDlg.createAndShow(
                getString(R.string.N2),
                getString(R.string.a3),
                this,
                this::finishIfConfirmed
        );
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // Back first closes an open dialog, then asks before discarding header edits or local
        // changes. categoryChanged and durationChanged are not checked here.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }

        if (header.hasChanges() || hasChanges) {
            showDiscardDialog();
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled here; request 1234 below is handled whatever the result
        // code.
        if (resultCode == Activity.RESULT_OK) {
            if (1000 == requestCode) {
                int timeLength = 0;
                int serviceType = 0;
                // Without a time_length extra, both values stay 0 and are still passed to the
                // header.
                if (data.hasExtra("time_length")) {
                    timeLength = data.getIntExtra("time_length", 0);
                    serviceType = data.getIntExtra("index", 0);
                }
                durationChanged = header.updateExtendPrice(timeLength, serviceType);
            } else if (1001 == requestCode) {
                if (data != null && data.hasExtra("category")) {
                    UMAnalyticsHelper.onEvent(this, "create_lesson", "大类选择成功");
                    // The flag takes the header's return value, so a later selection can set it
                    // back to false; -1 is used when the extra holds no int.
                    categoryChanged = header.setCategory(data.getIntExtra("category", -1));
                }
            } else if (1002 == requestCode) {
                if (data != null && data.hasExtra("sub_category")) {
                    UMAnalyticsHelper.onEvent(this, "create_lesson", "小类选择成功");
                    categoryChanged = header.setSubCategory(SubCategoryManager.instance().getItem(data.getIntExtra("sub_category", -1)));
                }
            } else if (1003 == requestCode) {
                // The cropped cover is now in coverFile.
                cropAndUploadCover();
            } else if (1005 == requestCode) {
                try {
                    // A missing titles extra or an unparsable one clears the class content.
                    String titles = data != null ? data.getStringExtra("course_class_titles") : null;
                    JSONArray jsonArray = titles != null ? new JSONArray(titles) : null;
                    header.setClassContent(jsonArray);
                } catch (JSONException e) {
                    header.setClassContent(null);
                }
            } else if (1006 == requestCode) {
                CourseClass courseClass = (CourseClass) data.getSerializableExtra("result_course_class");
                if (null != courseClass) {
                    header.addClass(courseClass);
                }
            } else if (1007 == requestCode) {
                // The lessons come with the id of the class they belong to; a missing id arrives
                // as 0.
                ArrayList lessons = (ArrayList) data.getSerializableExtra("result_lesson");
                long classId = data.getLongExtra("result_class_id", 0);
                header.addCourseClasses(lessons, classId);
            } else if (123123 == requestCode) {
                LocalPictureSelectUtils pictureSelectUtils = LocalPictureSelectUtils.INSTANCE;
                // Local picker results follow the same split as the selection event: a gallery
                // import when awaitingPhotoSelect is set, otherwise a cover crop through
                // onPhotosPicked.
                if (pictureSelectUtils.shouldUseLocalPicker()) {
                    if (awaitingPhotoSelect) {
                        awaitingPhotoSelect = false;
                        // The intent itself is parsed later on the executor thread, inside
                        // loadPictures.
                        startLoadingPictures(null, data);
                    } else {
                        pictureSelectUtils.handlePickResult(this, data, this::onPhotosPicked);
                    }
                }
            }
        }

        // Returning from the photo sort screen counts as a change whatever its result code, and
        // the grid is redrawn.
        if (requestCode == 1234) {
            hasChanges = true;
            photoAdapter.notifyDataSetChanged();
        }
    }

    // The course being edited is passed through a file in the cache dir instead of the intent
    private static File getSnapshotFile(Activity activity, String fileId) {
        // UUID.fromString throws IllegalArgumentException for text that is not a UUID, so only
        // UUID-form names are used as file names.
        String filename = UUID.fromString(fileId).toString();
        File snapshots = new File(activity.getCacheDir(), "course_edit_snapshots");
        // The result of mkdirs is ignored; a directory that already exists is fine.
        snapshots.mkdirs();
        return new File(snapshots, filename);
    }

    /**
     * The snapshot is written before launch. If writing fails, the partial file is deleted, an
     * error toast is shown and the screen is not started.
     */
    public static void start(Activity activity, Course editingCourse, CreateType createType, int requestCode) {
        Intent intent = new Intent(activity, CourseCreateActivity.class);
        if (editingCourse != null) {
            String id = UUID.randomUUID().toString();
            File file = getSnapshotFile(activity, id);
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
                oos.writeObject(editingCourse);
            } catch (IOException exception) {
                file.delete();
                RendavelToastUtils.INSTANCE.showLongToast(exception.getLocalizedMessage());
                return;
            }
            intent.putExtra("course_snapshot", id);
        }
        intent.putExtra("create_type", createType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (submitting) {
            return;
        }

        // A create screen that already holds a course returns OK without uploading again.
        if (!editing && course != null) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        // When nothing changed, the screen finishes without a result.
        if (!hasUnsavedChanges()) {
            finish();
            return;
        }

        if (header.validateInput()) {
            AndroidPlatformUtil.hideKeyboardForActivity(this);

            // Fewer than six gallery photos block submission; the toast formats the minimum, 6,
            // into its message.
            if (photoAdapter.getSelectedPhotos().size() < 6) {
                RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.S1, 6));
                return;
            }

            XCProgressHUD.show(this);
            UMAnalyticsHelper.onEvent(this, "create_lesson", "课程图片上传");
            // The course is attached as the upload tag. Once every photo is uploaded, the header
            // submits with the returned picture paths.
            new UploadBuilder(this)
                    .setPhotos(photoAdapter.getSelectedPhotos())
                    .setTag(course)
                    .setAllPhotosListener(new AllPhotosUploadedListener() {
                        @Override
                        public void onAllPhotosUploaded(JSONArray picturePaths) {
                            UMAnalyticsHelper.onEvent(CourseCreateActivity.this, "create_lesson", "上传图片成功");
                            header.uploadPhotoAndSubmit(picturePaths);
                        }
                    })
                    .upload();
        }
    }

    private boolean hasUnsavedChanges() {
        // Ordinary courses always count as changed, so submitting one always goes through
        // validation and upload.
        if (createType == CreateType.kOrdinaryCourse) {
            return true;
        }

        // Other types submit only when the header, local photos or cover, the category or the
        // duration changed.
        return (header.hasChanges() || hasChanges || categoryChanged || durationChanged);
    }

    private void finishIfConfirmed(boolean confirmed) {
        if (confirmed) {
            finish();
        }
    }

    @Override
    protected void registerListeners() {
        header.setListener(this);
        photoAdapter.setOnItemClickListener(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            @Override
            public void onPhotosAdded() {
                // The next selection or picker result goes to the gallery rather than the cover.
                awaitingPhotoSelect = true;
            }

            @Override
            public void onPhotoRemoved() {
            }
        });
    }

    // Runs on the executor; results are always delivered back on the UI thread
    private void loadPictures(ArrayList<String> imgPaths, Intent data, int remaining) {
        // Filled inside the try so the finally block can deliver whatever was imported, or an
        // empty list if a step threw.
        ArrayList paths = new ArrayList<>();
        try {
            ArrayList<String> photos = new ArrayList<>();

            if (imgPaths != null) {
                photos.addAll(imgPaths);
            } else {
                LocalPictureSelectUtils pictureSelectUtils = LocalPictureSelectUtils.INSTANCE;
                // Paths are read from the intent only when the local picker is in use; otherwise
                // photos stays empty.
                if (pictureSelectUtils.shouldUseLocalPicker()) {
                    pictureSelectUtils.handlePickResult(this, data, selectedPaths -> {
                        photos.addAll(selectedPaths);
                        return Unit.INSTANCE;
                    });
                }
            }

            // Trims the list to the free slots: 25 picked with 20 remaining keeps the first 20.
            if (photos.size() > remaining) {
                photos.subList(remaining, photos.size()).clear();
            }

            // The picture service imports copies, and these returned paths are what the gallery
            // holds and what must be released later.
            paths.addAll(
                    ((PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation())
                            .importPictures(photos)
            );
        } finally {
            // Posted from finally so that submitting is reset even when the import throws.
            runOnUiThread(() -> onPicturesLoaded(paths));
        }
    }

    private void onPicturesLoaded(ArrayList paths) {
        submitting = false;

        // If the screen is going away, the new pictures are released instead of shown, and the HUD
        // is left as is.
        if (isFinishing() || isDestroyed()) {
            ((PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation())
                    .releasePictures(paths);
            return;
        }

        XCProgressHUD.dismiss(this);
        // An empty import leaves hasChanges unchanged.
        if (!paths.isEmpty()) {
            hasChanges = true;
            photoAdapter.addPhotos(paths);
        }
    }

    /**
     * Cover branch of the local picker: as with the selection event, only the first image is
     * cropped. Unit is returned for the Kotlin callback.
     */
    private Unit onPhotosPicked(List<String> paths) {
        if (!paths.isEmpty()) {
            boolean shouldResultFromImageCrop = LocalPictureSelectUtils.INSTANCE.startCropFromFile(
                    this,
                    5,
                    3,
                    new File(paths.get(0)),
                    coverFile,
                    1003);
            if (!shouldResultFromImageCrop) {
                cropAndUploadCover();
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public void onHeaderContentChanged() {
        // Header changes can affect the grid, so it is redrawn.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIntroductionClick() {
        // Opens the photo sort screen on the current selection; its return is handled under
        // request 1234.
        PhotosSortActivity.start(this, photoAdapter.getSelectedPhotos(), 1234);
    }

    @Override
    public void onCourseUpdated(Course course) {
        // Keeps the returned course, replaces it in MyCourseList and refreshes the account profile
        // before finishing with OK.
        this.course = course;

        if (createType == CreateType.kClassCourse) {
            UMAnalyticsHelper.onEvent(this, "create_lesson", "创建小班课成功");
        } else {
            UMAnalyticsHelper.onEvent(this, "create_lesson", "创建普通课程成功");
        }

        MyCourseList.getInstance().replaceCourse(this.course);
        // Tablets refresh the server account profile; other devices refresh the customer profile.
        if (BaseApp.isTablet()) {
            ServerAccountProfile.getInstance().fetchFromServer();
        } else {
            CustomerAccountProfile.getInstance().fetchFromServer();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further imports. A task already running still posts to onPicturesLoaded, which
        // releases its pictures because the activity is then destroyed.
        executor.shutdown();

        // The snapshot is removed only when the activity is finishing, so a recreated activity can
        // still read it after a configuration change.
        if (isFinishing()) {
            String id = getIntent().getStringExtra("course_snapshot");
            if (id != null) {
                File file = getSnapshotFile(this, id);
                file.delete();
            }
        }

        // Unless the activity is being recreated for a configuration change, the gallery's
        // imported pictures are released. photoAdapter is null when initData returned before
        // creating it.
        if (!isChangingConfigurations() && photoAdapter != null) {
            ((PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation())
                    .releasePictures(photoAdapter.getSelectedPhotos());
        }
    }
}
