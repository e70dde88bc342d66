/*
 * Collects the fields of a new live room (title, category, start time or lesson schedule,
 * duration, prices, description, cover and gallery photos) and submits them. Each picker screen is
 * started with its own request code (1000 duration, 1001 price, 1002 share, 1003 crop, 1004
 * category, 1005 schedule, 1006 question price, 1234 photo sort), and onActivityResult writes what
 * comes back into fields and labels. The is_series extra read in initData decides whether the form
 * asks for one start time or for a list of lessons. Submitting runs as a chain:
 * onNavBarRightViewClick validates and uploads the cover, uploadPhotosAndSubmit uploads the
 * gallery, and submitRoom builds the JSON and calls createRoom. On success the cover is saved to
 * preferences for the next visit, the share screen opens, and its return opens the room detail and
 * finishes this screen.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.util.image.DrawableUtils;
import cn.cydevex.ui.widget.AlertDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.common.image.ThumbnailCreator;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.api.DirectBroadcastingApi;
import cn.obvalia.talk.module.directbroadcasting.model.DirectBroadcastingLesson;
import cn.obvalia.talk.module.directbroadcasting.model.LiveCategory;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.picture.PhotosSortActivity;
import cn.obvalia.talk.utils.picture.upload.PictureUtils;
import cn.obvalia.talk.utils.widgets.TextInputView;

import com.github.jjobes.slidedatetimepicker.d_2;
import com.github.jjobes.slidedatetimepicker.e.a_2;
import com.obvalia.image.GroupAvatarUpload;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.select.PhotoCropper;
import com.obvalia.talk.baseui.picture.select.PhotoSelectAdapter;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.TimeUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the d_2 callback through a(Date, String) and a(), which is the only place
 * startTime is set.
 */
public class DirectBroadcastingCreateActivity extends BaseActivity implements d_2 {
    private View rootView;
    private FrameLayout coverContainer;
    private ViewGroup headerContainer;
    private TextInputView titleInput;
    private TextInputView durationInput;
    private TextInputView startTimeInput;
    private TextInputView priceInput;
    private TextInputView questionPriceInput;
    private TextInputView categoryInput;
    private EditText descriptionEdit;
    private PhotoSelectAdapter coverAdapter;
    private GridView photoGrid;
    private PhotoSelectAdapter photoAdapter;
    /**
     * Set when the gallery grid's add button is pressed, so the next kInnerPhotoSelected event
     * fills the gallery instead of the cover.
     */
    private boolean photoSelectPending = false;
    /**
     * Minutes. It is sent multiplied by 60 as seconds, and a series keeps 0 until the duration
     * picker returns.
     */
    private int duration;
    /**
     * Seconds since the epoch. 0 means unset, and validation checks it only for a single
     * broadcast.
     */
    private long startTime;
    /**
     * Hundredths of the currency unit, shown divided by 100. -1 marks it as never chosen, which
     * blocks submitting and triggers the discard prompt.
     */
    private int price;
    /**
     * Hundredths like price. It stays 0 unless a value is picked, and validation never checks it.
     */
    private int questionPrice;
    /**
     * Fixed cache path that holds the copied pick, then the crop output, and finally the input
     * that generateCover compresses.
     */
    private File croppedFile;
    private RoomInfo roomInfo;
    private ArrayList<DirectBroadcastingLesson> lessons;
    private LiveCategory category;
    private TextView photoSortView;
    private View lessonScheduleLayout;
    private View startTimeLayout;
    private boolean isSeries;
    private TextInputView lessonScheduleInput;
    /**
     * Timestamped copy of the picked image handed to the cropper. The previous copy is deleted
     * when a new one is made and in onDestroy.
     */
    private File sourceFile;
    private CheckBox teacherOnlyCheck;
    private CreateFormHolder formHolder;

    /**
     * Opens the form in series mode when isSeries is true and in single-broadcast mode otherwise.
     */
    public static void start(Context context, boolean isSeries) {
        Intent i = new Intent(context, DirectBroadcastingCreateActivity.class);
        i.putExtra("is_series", isSeries);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_direct_broadcasting_create;
    }

    @Override
    protected boolean initData() {
        // Reused for every cover pick, so each new pick overwrites the last one.
        croppedFile = new File(AppInstances.getAccount().getImageCachePrefix() + "cropped");
        // Built before the views exist so the cached cover can be loaded into it. It gets 1 as its
        // last argument, where the gallery adapter gets 50.
        coverAdapter = new PhotoSelectAdapter(this, null, 1);
        // Reads the cover that submitRoom stores after a successful create. Malformed JSON is only
        // logged, and the cover then starts empty.
        String jsonCache = AppInstances.getPreferences()
                .getString("direct_broadcast_preface", "");
        if (!TextUtils.isEmpty(jsonCache)) {
            try {
                GroupAvatarUpload item = new GroupAvatarUpload().fromJson(new JSONObject(jsonCache));
                ArrayList<GroupAvatarUpload> list = new ArrayList<>();
                list.add(item);
                coverAdapter.setPhotos(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // -1 means no price has been picked yet, as opposed to a chosen free price of 0.
        price = -1;
        isSeries = getIntent().getBooleanExtra("is_series", false);
        // A series starts with no duration so that the schedule picker cannot open until one is
        // chosen. A single broadcast defaults to 60 minutes.
        if (isSeries) {
            duration = 0;
        } else {
            duration = 60;
        }

        return true;
    }

    @Override
    protected void getViews() {
        // The header form is inflated here and its fields are looked up at once, although it is
        // added to headerContainer only in initViews.
        formHolder = new CreateFormHolder(this);
        photoAdapter = new PhotoSelectAdapter(this, null, 50);
        rootView = findViewById(AppResources.Id.rootView);
        headerContainer = findViewById(AppResources.Id.headerContainer);
        photoGrid = findViewById(AppResources.Id.gvPhotos);
        teacherOnlyCheck = findViewById(AppResources.Id.cbTeacherOnly);

        View headerView = formHolder.getView();
        coverContainer = headerView.findViewById(AppResources.Id.vgPhoto);
        durationInput = headerView.findViewById(AppResources.Id.tiTimeLength);
        priceInput = headerView.findViewById(AppResources.Id.tiPrice);
        titleInput = headerView.findViewById(AppResources.Id.tiTitle);
        categoryInput = headerView.findViewById(AppResources.Id.tiCategory);
        questionPriceInput = headerView.findViewById(AppResources.Id.tiQuestionPrice);
        descriptionEdit = headerView.findViewById(AppResources.Id.etDescription);
        lessonScheduleLayout = headerView.findViewById(AppResources.Id.vgTimeSchedule);
        lessonScheduleInput = headerView.findViewById(AppResources.Id.tiTimeSchedule);
        startTimeInput = headerView.findViewById(AppResources.Id.tiTimeStart);
        startTimeLayout = headerView.findViewById(AppResources.Id.vgTimeStart);
        photoSortView = headerView.findViewById(AppResources.Id.tvPhotoSort);
    }

    @Override
    protected void initViews() {
        photoGrid.setClipChildren(false);
        headerContainer.addView(formHolder.getView());

        // Colours the window's top-level view rather than rootView itself.
        rootView.getRootView().setBackgroundColor(
                getResources().getColor(AppResources.Color2.bg_content));

        // Uses a 2dp gap in both directions between cells of the four-column grid.
        int horizontalPadding = DisplayUtils.dpToPx(2.0f, this);
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(horizontalPadding);
        photoGrid.setVerticalSpacing(horizontalPadding);
        photoGrid.setAdapter(photoAdapter);

        // Title is capped at 30 characters at input time, so submitRoom does not re-check its
        // length.
        titleInput.setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);

        priceInput.setDrawableRight(AppResources.DrawableRes2.change_page);
        priceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.record(v);
                // The result comes back as request code 1001 and sets price.
                InputLivePriceActivity.start(DirectBroadcastingCreateActivity.this, 1001);
            }
        });

        questionPriceInput.setDrawableRight(AppResources.DrawableRes2.change_page);
        questionPriceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.record(v);
                InputQuestionPriceActivity.start(DirectBroadcastingCreateActivity.this, 1006);
            }
        });

        // Series mode swaps the single start-time row for the lesson-schedule row.
        if (isSeries) {
            lessonScheduleLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            lessonScheduleInput.setDrawableRight(AppResources.DrawableRes2.change_page);
            lessonScheduleInput.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.record(v);
                    // The schedule screen needs the lesson length in seconds, for example 45
                    // minutes becomes 2700. It is refused while duration is still 0.
                    if (duration == 0) {
                        ToastUtil.show(AppResources.StringRes.live_duration_hint);
                    } else {
                        SeriesDirectBroadcastingTimeScheduleActivity.start(DirectBroadcastingCreateActivity.this,
                                lessons, duration* 60, true, 1005);
                    }
                }
            });
        } else {
            lessonScheduleLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.VISIBLE);
            startTimeInput.setDrawableRight(AppResources.DrawableRes2.change_page);
            startTimeInput.setHint(getString(AppResources.StringRes.direct_select_time_prompt,
                    TimeUtils.getCurrentDate()));
            startTimeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.record(v);
                    // Builds an a_2 with the fragment manager, passing this activity, the current
                    // Date, false and the green colour. startTime only changes when this class's
                    // a(Date, String) is called.
                    new a_2(getSupportFragmentManager())
                            .a(DirectBroadcastingCreateActivity.this)
                            .a(new Date())
                            .a(false)
                            .a(getResources().getColor(AppResources.Color2.main_green))
                            .a()
                            .a();
                }
            });
        }

        durationInput.setDrawableRight(AppResources.DrawableRes2.change_page);
        if (isSeries) {
            durationInput.setTitle(getString(AppResources.StringRes.my_course_expected_time2));
            durationInput.setHint(getString(AppResources.StringRes.live_duration_hint));
        } else {
            // Shows the default 60 with a language-dependent suffix. After a pick,
            // onActivityResult uses the mins_unit string instead.
            durationInput.setText(new StringBuilder().append(duration).append(DisplayUtils.isChinese() ? "分钟" : "mins").toString());
        }

        durationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.record(view);
                // In series mode an existing schedule must be confirmed away before the duration
                // can change. A single broadcast or an empty schedule goes straight to the picker.
                if (isSeries) {
                    // Changing the duration of a series invalidates the scheduled lessons
                    if (lessons != null && !lessons.isEmpty()) {
                            AlertDialog.show(getString(AppResources.StringRes.live_schedule_clear_tip),
                                    DirectBroadcastingCreateActivity.this,
                                    new AlertDialog.AlertDialogListener() {
                                        @Override
                                        public void onAlertDlgClicked(boolean positiveClick) {
                                            // On confirm, lessons are cleared and the summary
                                            // blanked at once, whatever the duration picker later
                                            // returns.
                                            if (positiveClick) {
                                                SelectTimeLengthActivity.start(DirectBroadcastingCreateActivity.this,
                                                        duration, 1000);
                                                lessons.clear();
                                                updateLessonSummary();
                                            }
                                        }
                                    }).setPositiveText(getString(AppResources.StringRes.live_schedule_clear_confirm));
                    } else {
                        SelectTimeLengthActivity.start(DirectBroadcastingCreateActivity.this,
                                duration, 1000);
                    }
                } else {
                    SelectTimeLengthActivity.start(DirectBroadcastingCreateActivity.this,
                            duration, 1000);
                }
            }
        });

        categoryInput.setDrawableRight(AppResources.DrawableRes2.change_page);
        categoryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.record(v);
                LiveCategorySelectActivity.start(DirectBroadcastingCreateActivity.this,
                        1004);
            }
        });

        photoSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.record(view);
                // The picker works on the adapter's current list. On return (code 1234) the grid
                // is only redrawn.
                PhotosSortActivity.start(DirectBroadcastingCreateActivity.this, photoAdapter.getPhotos(),
                        1234);
            }
        });

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws the gallery grid after every change to the description.
                photoAdapter.notifyDataSetChanged();
            }
        });
        // Shows the cover loaded from preferences in initData, or the adapter's empty slot.
        updateCover();
        // The teacher-only option is offered only for single broadcasts. Unchecked maps to
        // istesview 2 in submitRoom.
        teacherOnlyCheck.setChecked(false);
        if (isSeries) {
            teacherOnlyCheck.setVisibility(View.GONE);
        } else {
            teacherOnlyCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the cover slot with a freshly built item 0 view, with no view recycled, and then
     * redraws the gallery.
     */
    private void updateCover() {
        coverContainer.removeAllViews();
        View coverView = coverAdapter.getView(0, null, null);
        coverContainer.addView(coverView);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void registerListeners() {
        // Any change to the cover list, such as a removal inside the adapter, rebuilds the cover
        // slot.
        coverAdapter.setListener(new PhotoSelectAdapter.OnPhotoChangeListener() {
            @Override
            public void onChanged() {
                updateCover();
            }

            @Override
            public void onAddClicked() {
            }
        });

        photoAdapter.setListener(new PhotoSelectAdapter.OnPhotoChangeListener() {
            @Override
            public void onChanged() {

            }

            @Override
            public void onAddClicked() {
                // Marks that the photos about to arrive belong to the gallery. See
                // onEventMainThread.
                photoSelectPending = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open dialog. Otherwise a form that looks edited asks
        // before discarding.
        if (!AlertDialog.dismissIfShowing(this)) {
            // A cover restored from preferences counts as an edit, so a reopened form with a saved
            // cover always asks.
            if (price >= 0
                    || !TextUtils.isEmpty(titleInput.getText())
                    || !TextUtils.isEmpty(descriptionEdit.getText())
                    || coverAdapter.getPhotos().size() > 0) {
                AlertDialog.show(getString(AppResources.StringRes.prompt),
                        getString(AppResources.StringRes.target_discard_tip),
                        DirectBroadcastingCreateActivity.this,
                        new AlertDialog.AlertDialogListener() {
                            @Override
                            public void onAlertDlgClicked(boolean positiveClick) {
                                if (positiveClick) {
                                    finish();
                                }
                            }
                        });
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Checks run in order and stop at the first failure, showing one toast: title, category,
        // start time (single only), price, description, description length, schedule (series
        // only), then cover.
        boolean canCreate = true;
        if (TextUtils.isEmpty(titleInput.getText())) {
            canCreate = false;
            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_title_toast));
        } else if (category == null) {
            ToastUtil.show(AppResources.StringRes.direct_broadcasting_select_category_tip);
            canCreate = false;
        } else if (!isSeries && startTime <= 0) {
            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_start_time_toast));
            canCreate = false;
        } else if (price < 0) {
            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_price_toast));
            canCreate = false;
        } else if (TextUtils.isEmpty(descriptionEdit.getText())) {
            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_intro_toast));
            canCreate = false;
        } else if (PriceUtils.countChars(descriptionEdit.getText()) < 160) {
            ToastUtil.show(AppResources.StringRes.direct_broadcasting_input_intro_limit_toast);
            canCreate = false;
        } else if (isSeries && (lessons == null || lessons.isEmpty())) {
            ToastUtil.show(getString(AppResources.StringRes.live_schedule_hint));
            canCreate = false;
        } else if (coverAdapter.getPhotos().size() == 0) {
            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_input_cover_toast));
            canCreate = false;
        }

        if (canCreate) {
            // Nothing is sent until the confirm dialog's positive button is pressed.
            AlertDialog dialog = AlertDialog.show(getString(AppResources.StringRes.direct_create_confirm_title),
                    getString(AppResources.StringRes.direct_create_confirm_message), this,
                    aBoolean -> {
                        if (aBoolean) {
                            ProgressDialog.show(this);
                            // Uploads the cover first and turns the first object of the returned
                            // array into the GroupAvatarUpload handed down the chain.
                            PictureUtils.uploadPhotos(this, coverAdapter.getPhotos(), null,
                                    jsonArray -> uploadPhotosAndSubmit(
                                            new GroupAvatarUpload().fromJson(jsonArray.optJSONObject(0))));
                        }
            });
            // Buttons are restyled only if show returned a dialog.
            if (null != dialog) {
                dialog.setNegativeText(getString(AppResources.StringRes.cancel))
                        .setPositiveText(getString(AppResources.StringRes.direct_create_confirm))
                        .setPositiveColor(AppResources.Color2.main_green);
            }
        }
    }

    /**
     * Second step of the submit chain. With an empty gallery it skips the upload and passes null
     * photos to submitRoom.
     */
    private void uploadPhotosAndSubmit(GroupAvatarUpload cover) {
        if (photoAdapter.getPhotos().isEmpty()) {
            submitRoom(cover, null);
        } else {
            ProgressDialog.show(DirectBroadcastingCreateActivity.this);
            PictureUtils.uploadPhotos(DirectBroadcastingCreateActivity.this,
                    photoAdapter.getPhotos(), null, jsonArray -> submitRoom(cover, jsonArray));
        }
    }

    private void submitRoom(GroupAvatarUpload cover, JSONArray photos) {
        // Shown again at each step, and dismissed only by the createRoom callbacks.
        ProgressDialog.show(DirectBroadcastingCreateActivity.this);

        JSONArray group = new JSONArray();
        // Lessons are sent only for a series. Validation has already ensured that the list is
        // non-empty there.
        if (isSeries) {
            for (DirectBroadcastingLesson lesson : lessons) {
                group.put(lesson.toJson());
            }
        }

        JSONObject room = new JSONObject();
        String title = titleInput.getText();
        Editable intro = descriptionEdit.getText();
        try {
            room.put("title", title == null ? "" : title.trim());
            room.put("desc", intro == null ? "" : intro.toString().trim());
            room.put("avatar", cover.getAvatarUrl());
            // Seconds, and still 0 for a series because the start-time row is hidden there.
            room.put("beginst", startTime);
            // Converted to seconds, for example 60 minutes becomes 3600.
            room.put("duration", duration * 60);
            room.put("price", this.price);
            room.put("priceques", this.questionPrice);
            // 1 marks a series and 0 a single broadcast.
            room.put("ltype", isSeries ? 1 : 0);
            // Checked sends 1 and unchecked sends 2, so it is never 0.
            room.put("istesview", teacherOnlyCheck.isChecked() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DirectBroadcastingApi.createRoom(room, photos, group, category, new DirectBroadcastingApi.CreateCallback() {
            @Override
            public void onSuccess(RoomInfo room) {
                ProgressDialog.dismiss(DirectBroadcastingCreateActivity.this);
                // Remember the cover so the next room starts with it
                try {
                    // Stores the server's cover URL in both slots under the key that initData
                    // reads, so the next create form starts with this cover.
                    GroupAvatarUpload preface = new GroupAvatarUpload(room.getCoverUrl(),
                            room.getCoverUrl(), false);
                    AppInstances.getPreferences().edit().putString(
                            "direct_broadcast_preface", preface.toJson().toString()).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.trackEvent(DirectBroadcastingCreateActivity.this,
                        "tab_my_live_cast", "新建直播成功");
                // Kept so that the return from the share screen (code 1002) can open the room
                // detail.
                roomInfo = room;
                if (coverAdapter != null) {
                    // Releases the local cover files once the room exists.
                    PictureUtils.cleanup(coverAdapter.getPhotos());
                }
                DirectBroadcastingShareActivity.start(DirectBroadcastingCreateActivity.this, roomInfo, 1002);
            }

            @Override
            public void onFailure(String messages) {
                // Shows the server's message and leaves the form intact for a retry.
                ProgressDialog.dismiss(DirectBroadcastingCreateActivity.this);
                ToastUtil.show(messages);
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == PhotoEventTypes.kInnerPhotoSelected) {
            // Photos picked from the grid go to the gallery; otherwise the first one becomes the cover
            if (photoSelectPending) {
                // Replaces the whole gallery with the selection and clears the flag, so later
                // picks go to the cover again.
                photoAdapter.setPhotos(PictureUtils.toUploads((ArrayList<String>) event.getData()));
                photoSelectPending = false;
            } else {
                ArrayList<String> images = (ArrayList<String>) event.getData();
                if (images != null && images.size() > 0) {
                    // Only the first selected image becomes the cover. If the copy into
                    // croppedFile fails, the pick is dropped.
                    if (FileWriterUtil.copyFile(new File(images.get(0)), croppedFile)) {
                        processCoverFile(croppedFile);
                    }
                }
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Deletes the previous working copy, copies file to a new path with the current milliseconds
     * appended, and asks the cropper to write into croppedFile under code 1003. If cropCover
     * returns false, generateCover uses croppedFile uncropped.
     */
    public void processCoverFile(File file) {
        if (null != sourceFile) {
            sourceFile.delete();
        }

        sourceFile = new File(file.getPath() + "." + System.currentTimeMillis());
        FileWriterUtil.copyFile(file, sourceFile);

        // The result of cropping arrives in onActivityResult as code 1003.
        if (!PhotoCropper.cropCover(this, 40, 17, sourceFile, croppedFile, 1003)) {
            generateCover();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without time_length resets duration to 0, which a series then treats as unset.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data.hasExtra("time_length")) {
                duration = data.getIntExtra("time_length", 0);
            } else {
                duration = 0;
            }
            durationInput.setText(duration + getString(AppResources.StringRes.mins_unit));
        } else if (1003 == requestCode) {
            if (RESULT_OK == resultCode) {
                generateCover();
            }
        } else if (1001 == requestCode && RESULT_OK == resultCode) {
            price = data.getIntExtra("price", 0);
            // For example, 1990 is shown as the rmb_unit string followed by 19.9.
            priceInput.setText(getString(cn.obvalia.talk.AppResources.StringRes.rmb_unit) + price / 100.0f);
        } else if (requestCode == 1002) {
            if (null != roomInfo) {
                DirectBroadcastingDetailActivity.start(this, roomInfo);
                finish();
            }
        } else if (1005 == requestCode && RESULT_OK == resultCode) {
            // Replaces the whole schedule with the returned list before the summary is redrawn.
            lessons = (ArrayList<DirectBroadcastingLesson>) data.getSerializableExtra("result_lessons");
            updateLessonSummary();
        } else if (1004 == requestCode && RESULT_OK == resultCode) {
            // The label changes only when a category object came back.
            category = (LiveCategory) data.getSerializableExtra("category");
            if (null != category) {
                categoryInput.setText(category.getName());
            }
        } else if (requestCode == 1234) {
            // Redraws the grid for any result code without reading data.
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == 1006 && RESULT_OK == resultCode) {
            // Stored in the same hundredths as price and displayed the same way.
            questionPrice = data.getIntExtra("price", 0);
            questionPriceInput.setText(getString(cn.obvalia.talk.AppResources.StringRes.rmb_unit) + questionPrice / 100.0f);
        }
    }

    /**
     * Compresses croppedFile into a new timestamped cache file and makes its thumbnail at that
     * path plus "thumb". Only when both steps succeed does the pair replace the cover list.
     * Otherwise the old cover stays.
     */
    private void generateCover() {
        ArrayList<GroupAvatarUpload> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        String filePath = AppInstances.getAccount().getImageCachePrefix() + now;
        if (DrawableUtils.compress(croppedFile, new File(filePath),
                DrawableUtils.DEFAULT_QUALITY)) {
            String thumbPath = filePath + "thumb";
            if (ThumbnailCreator.createThumbnail(this, new File(filePath), new File(thumbPath))) {
                list.add(new GroupAvatarUpload(thumbPath, filePath));
                coverAdapter.setPhotos(list);
                updateCover();
            }
        }
    }

    @Override
    public void a(Date date, String humanreadable) {
        // Stores whole seconds, dropping the milliseconds, for example 90,500 ms becomes 90. The
        // label multiplies back to milliseconds to format it.
        startTime = date.getTime() / 1000;
        startTimeInput.setText(TimeUtils.formatTime(startTime * 1000L, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void a() {

    }

    /**
     * Shows the first and last entries' start dates as MM/dd with the lesson count, taking the
     * list order as given. An empty or missing list blanks the row.
     */
    private void updateLessonSummary() {
        if (lessons != null && !lessons.isEmpty()) {
            DirectBroadcastingLesson first = lessons.get(0);
            DirectBroadcastingLesson last = lessons.get(lessons.size() - 1);

            String summary = getString(AppResources.StringRes.live_duration_date,
                    TimeUtils.formatTime(first.getStartTime() * 1000L, "MM/dd"),
                    TimeUtils.formatTime(last.getStartTime() * 1000L, "MM/dd"),
                    lessons.size());
            lessonScheduleInput.setText(summary);
        } else {
            lessonScheduleInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != sourceFile && sourceFile.exists()) {
            sourceFile.delete();
        }
    }
}
