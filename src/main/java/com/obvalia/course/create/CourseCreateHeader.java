/*
 * Builds the header of a course create or edit screen, fills it from an existing Course or from
 * defaults, and tracks what the user changes. Clicks open picker activities with request codes,
 * and the hosting screen passes their results back through the package-private setters, which
 * report edits through HeaderViewListener.onHeaderContentChanged. Class courses (kClassCourse)
 * show a lesson list loaded from the server; other courses show a list of price packages. Saving
 * starts in uploadPhotoAndSubmit, which uploads the selected cover if there is one and then has
 * submitCourse send either an update or a create request; the response handlers then update the
 * Course.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ui.input.DecimalCountInputFilter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.operation.AllPhotosUploadedListener;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CourseStatus;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.category.CourseCategorySelectActivity;
import com.obvalia.course.category.SubCategorySelectActivity;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.category.model.SubCategory;
import com.obvalia.course.create.history.ClassCourseHistoryActivity;
import com.obvalia.course.create.list.MyCourseList;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.course.list.CourseClassList;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.TextInputView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCreateHeader {
    private View rootView;
    private Activity activity;
    private Course course;

    /**
     * Holds -1 until a category is chosen for a new course; validateInput rejects any id that
     * CourseCategoryManager cannot resolve.
     */
    private int categoryId;
    private SubCategory subCategory;
    private CourseClassList courseClassList;

    /**
     * Set to true just before the existing price is written into priceEdit, so the price watcher
     * can skip that one programmatic change; the watcher clears it on every call.
     */
    private boolean dataLoaded = false;
    /**
     * Set only by user edits to the price, which hasChanges does not otherwise compare, so this
     * flag carries them.
     */
    private boolean dirty = false;
    /**
     * Set when a duration change is accepted for an editable class course, and passed to
     * CourseOperation.changeCourse on save.
     */
    private boolean classesRefreshed = false;

    private HeaderViewListener listener;
    private final CreateType createType;
    private final boolean editable;

    private TextInputView titleInput;
    private TextInputView categoryInput;
    private TextInputView subCategoryInput;
    private TextInputView descriptionInput;
    private Button submitButton;
    private ListView listView;
    private View classSection;
    private View classSectionDivider;
    private View classHistorySection;
    private CourseCreateClassAdapter classAdapter;
    private EditText priceEdit;
    private TextView titleView;
    private TextView classContentView;
    private TextInputView durationInput;
    private TextInputView classInputView;
    /**
     * Lesson descriptions for class courses; null means none have been entered.
     */
    private JSONArray classContent;

    /**
     * Backs photoAdapter and starts with the existing course's cover photo, if it has one.
     */
    private final ArrayList<InnerPhoto> photos = new ArrayList<>();
    private ExtendPriceSetAdapter extendPriceAdapter;
    private InnerPhotoThumbnailEditAdapter photoAdapter;
    /**
     * Comes from the existing course, or for a new course holds one blank entry, so index 0 exists
     * for the duration, price and submit code.
     */
    private final ArrayList<ExtendPrice> extendPrices;
    private FrameLayout photoContainer;

    /**
     * Lets the hosting screen react to a saved course, to any header edit and to the introduction
     * link.
     */
    public interface HeaderViewListener {
        void onCourseUpdated(Course course);

        // not onContentChanged: the screen would override Activity's, which setContentView calls
        void onHeaderContentChanged();

        void onIntroductionClick();
    }

    /**
     * Reports a change only for class courses, and compares the string forms of the two JSON
     * arrays. A new course with any class content counts as changed, and so does an existing
     * course whose content was set to null; with no course and no content it returns false.
     */
    private boolean isClassContentChanged() {
        if (createType == CreateType.kClassCourse) {
            if (course == null && classContent != null) {
                return true;
            }

            if (course != null && classContent == null) {
                return true;
            }

            if (course != null && !course.getLessonDesc().toString().equals(classContent.toString())) {
                return true;
            }
        }

        return false;
    }

    /**
     * For a new course any text counts as a change; for an existing course an empty field counts
     * as a change, and otherwise the text is compared with the stored brief.
     */
    private boolean isDescriptionChanged() {
        if (course == null && !TextUtils.isEmpty(descriptionInput.getText())) {
            return true;
        }

        if (course != null && TextUtils.isEmpty(descriptionInput.getText())) {
            return true;
        }

        if (course != null && !course.getBrief().equals(descriptionInput.getText())) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same three cases as the description check, compared against the course name.
     */
    private boolean isTitleChanged() {
        if (course == null && !TextUtils.isEmpty(titleInput.getText())) {
            return true;
        }

        if (course != null && TextUtils.isEmpty(titleInput.getText())) {
            return true;
        }

        if (course != null && !course.getCourseName().equals(titleInput.getText())) {
            return true;
        }

        return false;
    }

    /**
     * Used when the price, duration or class content of an editable course changes: it hides the
     * class section and tells the listener.
     */
    private void hideAndNotify() {
        classSection.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHeaderContentChanged();
        }
    }

    /**
     * The views, listeners and click bindings are set up in the order below, because each step
     * uses objects created by the step before it.
     */
    CourseCreateHeader(Activity activity, Course course, CreateType createType, boolean editable) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_course_create_header, null);
        // Tagging the root view with this header lets code that holds only the view get back to
        // it.
        rootView.setTag(this);
        this.createType = createType;
        this.course = course;
        this.editable = editable;
        if (course != null) {
            this.categoryId = course.getCategory2Id();
            this.subCategory = this.course.getSubCategory();
            extendPrices = this.course.getExtendPrices();
            if (this.course.getCoverPhoto() != null) {
                photos.add(this.course.getCoverPhoto());
            }
        } else {
            extendPrices = new ArrayList<>();
            // The last constructor argument is 0 for class courses and 1 for other courses.
            extendPrices.add(new ExtendPrice("", 0, 0, 0, 0,
                    createType == CreateType.kClassCourse ? 0 : 1));
            this.categoryId = -1;
        }

        // initListeners needs the views found here, and bindClickListeners needs
        // extendPriceAdapter, which is created in initListeners.
        initViews();
        initListeners();
        bindClickListeners();
    }

    private void initViews() {
        titleInput = rootView.findViewById(R.id.title);
        categoryInput = rootView.findViewById(R.id.category);
        subCategoryInput = rootView.findViewById(R.id.sub_category);
        descriptionInput = rootView.findViewById(R.id.description);
        submitButton = rootView.findViewById(R.id.btnCreate);
        listView = rootView.findViewById(R.id.listview);
        photoContainer = rootView.findViewById(R.id.viewPhotos);
        photoAdapter = new InnerPhotoThumbnailEditAdapter(activity, photos, 1);
        // The select hint appears only when the device language is Chinese; in any other language
        // it is empty.
        photoAdapter.setSelectTitle(AndroidPlatformUtil.isChineseLanguage()
                ? "用于拍照或者选择封面图片上传" : "");
        classSection = rootView.findViewById(R.id.class_section);
        classSectionDivider = rootView.findViewById(R.id.views);
        classHistorySection = rootView.findViewById(R.id.class_history_section);
        priceEdit = rootView.findViewById(R.id.editPrice);
        titleView = rootView.findViewById(R.id.tv_title);
        classContentView = rootView.findViewById(R.id.tvClassContentFAQ);
        durationInput = rootView.findViewById(R.id.duration);
        classInputView = rootView.findViewById(R.id.course_class);
    }

    private void initListeners() {
        // Course titles are capped at 40 characters.
        titleInput.setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);

        categoryInput.setDrawableRight(R.drawable.icon_arrow_right_grey);
        subCategoryInput.setDrawableRight(R.drawable.icon_arrow_right_grey);

        categoryInput.setOnClickListener(this::onCategoryClick);
        subCategoryInput.setOnClickListener(this::onSubCategoryClick);

        // photoAdapter already exists at this point because initViews created it.
        refreshPhotoView();

        priceEdit.setFilters(new InputFilter[]{new DecimalCountInputFilter(2)});
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the first change after filling in the existing price is not a user edit
                if (editable && !dataLoaded) {
                    hideAndNotify();
                    dirty = true;
                }

                // Cleared after every change, so only the first change after loading is skipped.
                dataLoaded = false;
                if (!TextUtils.isEmpty(s)) {
                    titleView.setText("￥");
                    // Stores the price in cents, for example "12.50" becomes 1250. The float
                    // product is rounded to the nearest cent. This code runs only after
                    // extendPriceAdapter exists, since the first setText comes later in this
                    // method.
                    extendPriceAdapter.updatePrice(
                            Math.round(Float.parseFloat(priceEdit.getText().toString()) * 100), 0);
                } else {
                    // An empty field only clears the currency symbol; the adapter keeps its last
                    // price.
                    titleView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        durationInput.setDrawableRight(R.drawable.icon_arrow_right_grey);
        durationInput.setOnClickListener(this::onDurationClick);

        classInputView.setDrawableRight(R.drawable.icon_arrow_right_grey);
        classInputView.setOnClickListener(this::onClassClick);

        // Must be created before the price text is first set further down, because the watcher
        // calls updatePrice on it.
        extendPriceAdapter = new ExtendPriceSetAdapter(activity, extendPrices);
        // Only class courses may have a price of zero.
        extendPriceAdapter.setZeroPriceAllowed(createType == CreateType.kClassCourse);

        classAdapter = new CourseCreateClassAdapter(activity, null);
        if (course != null) {
            // The adapter takes the lesson length in seconds, so a 55-minute course gives 3300.
            classAdapter.setLessonType(course.getDurationMinutes() * 60);
        }

        if (createType == CreateType.kClassCourse) {
            classContentView.setVisibility(View.VISIBLE);
            classHistorySection.setVisibility(View.VISIBLE);

            // The lesson list is fetched only when the screen is editable and the course has
            // passed audit; this branch reads the course's status and its first price.
            if (editable && course.getStatus() == CourseStatus.kAuditPassed.getValue()) {
                classSection.setVisibility(View.VISIBLE);
                classSectionDivider.setVisibility(View.VISIBLE);
                listView.setAdapter(classAdapter);
                submitButton.setText(activity.getString(R.string.course_create_add_class));
                // The query is scoped to this course and to the price id of its first package.
                courseClassList = new CourseClassList(
                        "/ugc/curriculum/class/list",
                        course.getCourseId(),
                        0L,
                        course.getExtendPrices().get(0).getPriceId());
                courseClassList.setFilter(1);
                courseClassList.registerOnQueryFinishListener(this::onClassQueryFinished);
                // The progress indicator is dismissed in onClassQueryFinished, whether the query
                // succeeds or fails.
                XCProgressHUD.show(activity);
                courseClassList.refresh();
            } else {
                classSection.setVisibility(View.GONE);
            }
        } else {
            classSection.setVisibility(View.VISIBLE);
            classContentView.setVisibility(View.GONE);
            classHistorySection.setVisibility(View.GONE);
            classSectionDivider.setVisibility(View.GONE);
            listView.setAdapter(extendPriceAdapter);
            submitButton.setText(activity.getString(R.string.course_create_add_package));
        }

        if (course != null) {
            if (CourseCategoryManager.instance().getItem(course.getCategory2Id()) != null) {
                categoryInput.setText(CourseCategoryManager.instance().getItem(course.getCategory2Id()).categoryName());
            }

            if (this.subCategory != null) {
                subCategoryInput.setText(this.subCategory.getSubName());
            }

            titleInput.setText(course.getCourseName());
            descriptionInput.setText(course.getBrief());
            // Set immediately before the setText below, so the watcher treats the loaded price as
            // data rather than as a user edit.
            dataLoaded = true;
            priceEdit.setText(FormatUtils.formatYuan(course.getPrice()));
            durationInput.setText(course.getDurationMinutes() + activity.getString(R.string.unit_minute));
            // The class count shown is the number of entries in the stored lesson description
            // array.
            classInputView.setText(activity.getString(R.string.course_class_count_format, course.getLessonDesc().length()));
            classContent = course.getLessonDesc();
        } else {
            // A new course starts with a default description instead of an empty field.
            descriptionInput.setText(activity.getString(R.string.course_description_default));
        }
    }

    private void onCategoryClick(View view) {
        // The chosen category comes back to the hosting activity under request code 1001.
        CourseCategorySelectActivity.start(activity, null, 1001);
    }

    private void onSubCategoryClick(View view) {
        // Sub-categories can be chosen only after a category that has sub-categories; otherwise a
        // toast asks for a category first.
        CourseCategory category = CourseCategoryManager.instance().getItem(categoryId);
        if (category != null && !category.getSubCategories().isEmpty()) {
            SubCategorySelectActivity.start(activity, 1002, category.id());
        } else {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_select_category);
        }
    }

    private void onDurationClick(View view) {
        // The duration cannot be changed once any lesson exists in the class list.
        if (classAdapter.getCount() != 0) {
            return;
        }

        // The stored duration is divided by 60 to get minutes, and a stored 0 falls back to 25.
        // For example, 3300 gives 55, which is one of the three offered lengths; the result
        // returns under request code 1000.
        int min = extendPrices.get(0).getDuration() == 0 ? 25 : extendPrices.get(0).getDuration() / 60;
        CourseTimeLengthActivity.start(activity, new int[]{25, 40, 55}, min, 0, 1000);
    }

    private void onClassClick(View view) {
        // The class content is locked for the same reason once any lesson exists.
        if (classAdapter.getCount() != 0) {
            return;
        }

        CourseClassInputActivity.start(activity, classContent, 1005);
    }

    /**
     * On success every fetched lesson is added to the list; if there is at least one, the price
     * field is disabled and the picker arrows are removed, so the duration and class pickers also
     * refuse clicks. A failed query only dismisses the indicator.
     */
    private void onClassQueryFinished(boolean success, boolean needMore, String errorMsg) {
        XCProgressHUD.dismiss(activity);
        if (success) {
            for (int i = 0; i < courseClassList.itemCount(); i++) {
                classAdapter.addCourseClass(courseClassList.itemAt(i));
            }

            if (courseClassList.itemCount() > 0) {
                priceEdit.setEnabled(false);
                durationInput.setDrawableRight(0);
                classInputView.setDrawableRight(0);
                if (listener != null) {
                    listener.onHeaderContentChanged();
                }
            }
        }
    }

    /**
     * Any change in the package count is reported as a header change; the action value is not
     * examined.
     */
    private void onExtendPriceChanged(int action) {
        if (listener != null) {
            listener.onHeaderContentChanged();
        }
    }

    private void onFaqClick(View view) {
        RouterConstants.INSTANCE.openWebUrl(activity, RendaVelAppUrlSuffix.kClassCourseFAQ.buildUrl(), new Param());
    }

    /**
     * Must run after initListeners, because it registers a listener on extendPriceAdapter.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.tvIntroduction).setOnClickListener(this::onIntroClick);
        rootView.findViewById(R.id.tvFaq).setOnClickListener(this::onHowToWriteClick);
        rootView.findViewById(R.id.tv_history).setOnClickListener(this::onHistoryClick);
        descriptionInput.setInputType(InputType.TYPE_CLASS_TEXT);
        descriptionInput.setSingleLine(false);
        descriptionInput.setWritable(true);
        descriptionInput.setOnTextChangeListener(this::onDescriptionTextChanged);

        submitButton.setOnClickListener(this::onSubmitClick);
        extendPriceAdapter.setOnItemCountChangedListener(this::onExtendPriceChanged);

        // Removing a photo rebuilds the thumbnail view; adding one only logs an analytics event.
        photoAdapter.setOnItemClickListener(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            @Override
            public void onPhotosAdded() {
                UMAnalyticsHelper.onEvent(activity, "create_lesson", "封面上传点击");
            }

            @Override
            public void onPhotoRemoved() {
                refreshPhotoView();
            }
        });

        classContentView.setOnClickListener(this::onFaqClick);
    }

    private void onIntroClick(View view) {
        if (listener != null) {
            listener.onIntroductionClick();
        }
    }

    private void onHowToWriteClick(View view) {
        UMAnalyticsHelper.onEvent(activity, "create_lesson", "点击“怎么写简介”？");
        RouterConstants.INSTANCE.openWebUrl(activity, RendaVelAppUrlSuffix.kKnowHowToWriteLesson.buildUrl(), new Param());
    }

    private void onHistoryClick(View view) {
        if (course != null) {
            ClassCourseHistoryActivity.launch(activity, course.getCourseId());
        }
    }

    private void onDescriptionTextChanged(String s) {
        if (listener != null) {
            listener.onHeaderContentChanged();
        }
    }

    /**
     * For class courses the button opens lesson creation for the existing course, passing its id,
     * the first price id and the duration in seconds (minutes × 60), so course must not be null
     * here. For other courses it adds a price package.
     */
    private void onSubmitClick(View view) {
        if (createType == CreateType.kClassCourse) {
            CreateCourseClassActivity.start(
                    activity,
                    course.getCourseId(),
                    course.getExtendPrices().get(0).getPriceId(),
                    course.getDurationMinutes() * 60,
                    1006);
        } else {
            // The number of packages is capped at the adapter's label count.
            if (extendPriceAdapter.getCount() >= extendPriceAdapter.getLabelCount()) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_extend_price_limit);
                return;
            }

            UMAnalyticsHelper.onEvent(activity, "create_lesson", "添加新套餐点击");
            extendPriceAdapter.addItem();
        }
    }

    /**
     * The container always shows a fresh view of the adapter's first item, so it picks up any
     * photos that were added or removed.
     */
    private void refreshPhotoView() {
        photoContainer.removeAllViews();
        photoContainer.addView(photoAdapter.getView(0, null, null));
    }

    /**
     * The first price entry is sent as the main price, and entries from index 1 onward go into
     * "extprice". With three packages, index 0 is the main price and indexes 1 and 2 form the
     * extprice array.
     */
    private void submitCourse(JSONArray photos, InnerPhoto cover) {
        XCProgressHUD.show(activity);
        final ExtendPrice extendPrice = extendPriceAdapter.getPrices().get(0);

        JSONArray extendPrice_jsons = new JSONArray();
        for (int i = 1; i < extendPriceAdapter.getPrices().size(); i++) {
            extendPrice_jsons.put(extendPriceAdapter.getPrices().get(i).toJson());
        }

        // An update identifies the course by "kid" and sends no top-level price or duration; those
        // reach changeCourse through the first entry, together with classesRefreshed and the class
        // content.
        if (course != null) {
            JSONObject params = new JSONObject();

            String title = titleInput.getText();
            String description = descriptionInput.getText();
            try {
                params.put("kid", course.getCourseId());
                params.put("title", title == null ? "" : title.trim());
                params.put("text", description == null ? "" : description.trim());
                params.put("pictures", photos);
                params.put("extprice", extendPrice_jsons);
                params.put("category2", categoryId);
                // subCategory must not be null here; validateInput refuses to pass without one.
                params.put("subcategory2", subCategory.getSubCategoryId());

                if (cover != null) {
                    params.put("cover", cover.getOrigin());
                }
            } catch (JSONException e) {
            }

            CourseOperation.changeCourse(
                    params,
                    activity,
                    extendPrice,
                    classesRefreshed,
                    classContent,
                    this::onUpdateResponse);
        } else {
            // A create request also carries the first entry's duration under both "duration" and
            // "lessonduration", plus its maximum buy count and price.
            JSONObject params = new JSONObject();

            String title = titleInput.getText();
            String description = descriptionInput.getText();

            try {
                params.put("title", title == null ? "" : title.trim());
                params.put("text", description == null ? "" : description.trim());
                params.put("pictures", photos);
                params.put("extprice", extendPrice_jsons);
                params.put("category2", categoryId);
                params.put("subcategory2", subCategory.getSubCategoryId());

                if (cover != null) {
                    params.put("cover", cover.getOrigin());
                }

                params.put("duration", extendPrice.getDuration());
                params.put("lessonduration", extendPrice.getDuration());
                params.put("maxbuycn", extendPrice.getMaxBuyCount());
                params.put("price", extendPrice.getPrice());
            } catch (JSONException e) {
            }

            CourseOperation.addCourse(
                    params,
                    activity,
                    classContent,
                    this::onCreateResponse);
        }
    }

    /**
     * On success it refreshes the course from ent.info, takes the teacher from the first of
     * ext.users, replaces the course in MyCourseList, and refreshes the tablet or phone account
     * profile. It then hands the selected photos to the picture service's recyclePhotos and
     * finishes the activity with RESULT_OK. On failure it shows the server's error message.
     */
    private void onUpdateResponse(HttpTask task) {
        XCProgressHUD.dismiss(activity);
        if (task.result.success) {
            course.parseFromJson(task.result.data.optJSONObject("ent").optJSONObject("info"));
            course.setTeacher(new MemberInfo().fromJson(task.result.data.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            MyCourseList.getInstance().replaceCourse(course);

            if (BaseApp.isTablet()) {
                ServerAccountProfile.getInstance().fetchFromServer();
            } else {
                CustomerAccountProfile.getInstance().fetchFromServer();
            }

            if (photoAdapter != null) {
                PictureService pictureService =
                        (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                pictureService.recyclePhotos(photoAdapter.getSelectedPhotos());
            }

            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    /**
     * Unlike an update, a successful create keeps the screen open. It fills in a Course, recycles
     * the selected photos, gives the class adapter the new lesson length, enables the submit
     * button and passes the course to onCourseUpdated.
     */
    private void onCreateResponse(HttpTask task) {
        XCProgressHUD.dismiss(activity);
        if (task.result.success) {
            if (course == null) {
                course = new Course();
            }
            course.parseFromJson(task.result.data.optJSONObject("ent").optJSONObject("info"));
            course.setTeacher(new MemberInfo().fromJson(task.result.data.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));

            if (photoAdapter != null) {
                PictureService pictureService =
                        (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                pictureService.recyclePhotos(photoAdapter.getSelectedPhotos());
            }

            // The new course's minutes are converted to seconds for the lesson adapter.
            classAdapter.setLessonType(course.getDurationMinutes() * 60);

            submitButton.setEnabled(true);
            if (listener != null) {
                listener.onCourseUpdated(course);
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    public View getView() {
        return rootView;
    }

    void setListener(HeaderViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the id is unchanged. Otherwise it shows the new category and clears the
     * sub-category, since sub-categories are picked per category id.
     */
    boolean setCategory(int categoryId) {
        if (this.categoryId == categoryId) {
            return false;
        }

        this.categoryId = categoryId;
        if (CourseCategoryManager.instance().getItem(categoryId) != null) {
            categoryInput.setText(CourseCategoryManager.instance().getItem(categoryId).categoryName());
        }

        this.subCategory = null;
        this.subCategoryInput.setText("");
        return true;
    }

    boolean setSubCategory(SubCategory subCategory) {
        // Compares references, so an equal but distinct object counts as a change; the argument
        // must not be null, because its name is read right away.
        if (this.subCategory == subCategory) {
            return false;
        }

        this.subCategory = subCategory;
        subCategoryInput.setText(subCategory.getSubName());
        return true;
    }

    /**
     * When editable, any difference hides the class section, including either side being null; two
     * null arrays also trigger it, because the first condition holds. The listener is then
     * notified again in every case.
     */
    void setClassContent(JSONArray array) {
        if (this.editable) {
            if (this.classContent == null || array == null || !classContent.toString().equals(array.toString())) {
                hideAndNotify();
            }
        }

        this.classContent = array;
        // A null or empty array clears the class count label.
        if (array == null || array.length() == 0) {
            classInputView.setText("");
        } else {
            classInputView.setText(activity.getString(R.string.course_class_count_format, array.length()));
        }
        if (this.listener != null) {
            this.listener.onHeaderContentChanged();
        }
    }

    /**
     * Replaces all of the adapter's photos and then rebuilds the thumbnail view.
     */
    void setPhotos(ArrayList photos) {
        photoAdapter.clearPhotos();
        photoAdapter.addPhotos(photos);
        refreshPhotoView();
        if (this.listener != null) {
            this.listener.onHeaderContentChanged();
        }
    }

    /**
     * The adapter decides whether the duration actually changed. Only an accepted change on an
     * editable class course marks the classes for refresh, but the label is updated for index 0
     * either way.
     */
    boolean updateExtendPrice(int duration, int index) {
        boolean changed = extendPriceAdapter.updateDuration(duration, index);
        if (changed && editable && createType == CreateType.kClassCourse) {
            classesRefreshed = true;
            hideAndNotify();
        }

        if (index == 0) {
            durationInput.setText(duration + activity.getString(R.string.unit_minute));
        }

        return changed;
    }

    /**
     * With no selected photo it submits right away with no cover. Otherwise it uploads the first
     * selected photo and submits only if the upload returns at least one entry; an empty result
     * submits nothing and leaves the progress indicator hidden.
     */
    void uploadPhotoAndSubmit(final JSONArray photoArray) {
        if (photoAdapter.getSelectedPhotos().isEmpty()) {
            submitCourse(photoArray, null);
        } else {
            final UploadBuilder builder = new UploadBuilder();
            builder.setTag(activity)
                    .setPhoto((InnerPhoto) photoAdapter.getSelectedPhotos().get(0))
                    .setAllPhotosListener(new AllPhotosUploadedListener() {
                        @Override
                        public void onAllPhotosUploaded(final JSONArray coverUrlArray) {
                            UMAnalyticsHelper.reportEvent("create_lesson", "封面上传成功");
                            if (coverUrlArray.length() > 0) {
                                InnerPhoto cover = new InnerPhoto().fromJson(coverUrlArray.optJSONObject(0));
                                submitCourse(photoArray, cover);
                            }
                        }
                    }).upload();
        }
    }

    /**
     * Checks title, description and class content against the course, then falls back to the
     * price-edit flag.
     */
    boolean hasChanges() {
        if (this.isTitleChanged()) {
            return true;
        }

        if (this.isDescriptionChanged()) {
            return true;
        }

        if (this.isClassContentChanged()) {
            return true;
        }

        return this.dirty;
    }

    /**
     * The checks run in order, and the first failure shows its own toast and returns false. A
     * category is required only for new courses, and class content only for class courses.
     */
    boolean validateInput() {
        if (TextUtils.isEmpty(titleInput.getText())) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_input_title);
            return false;
        }

        if (course == null && CourseCategoryManager.instance().getItem(categoryId) == null) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_select_category);
            return false;
        }

        if (subCategory == null) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_select_sub_category);
            return false;
        }

        if (TextUtils.isEmpty(descriptionInput.getText())) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_input_description);
            return false;
        }

        // Both an empty package list and any package without a price fail this check, with a
        // different message for class courses.
        if (extendPriceAdapter.getPrices().isEmpty() || extendPriceAdapter.hasEmptyPrice()) {
            if (createType == CreateType.kClassCourse) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_class_course_price_invalid);
            } else {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_input_price);
            }
            return false;
        }

        if (createType == CreateType.kClassCourse && (classContent == null || classContent.length() == 0)) {
            RendavelToastUtils.INSTANCE.showShortToast(activity.getString(R.string.tips_input_class_content));
            return false;
        }

        if (photoAdapter.getSelectedPhotos().isEmpty()) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_select_cover);
            return false;
        }

        return true;
    }

    void addCourseClasses(ArrayList list, long courseId) {
        classAdapter.updateLessonTimes(list, courseId);
    }

    /**
     * Adding a lesson to an editable course locks the price field and removes the picker arrows,
     * just as a loaded lesson list does.
     */
    void addClass(CourseClass courseClass) {
        classAdapter.addCourseClass(courseClass);
        if (editable) {
            priceEdit.setEnabled(false);
            durationInput.setDrawableRight(0);
            classInputView.setDrawableRight(0);
        }
    }
}
