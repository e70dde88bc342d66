/*
 * Lets the user write a note with a title, body text and photos, and either keep it as a local
 * draft or publish it to the server. The screen has three modes, chosen by the Note extra: no note
 * means a new note, a draft note means a draft being edited, and any other note means a published
 * note being edited. Publishing first uploads the selected photos, then sends a create or update
 * request with the uploaded photo data. The server reply is parsed into a new Note, which is
 * stored in the note manager before the screen closes. Keyboard and photo-selection events reshape
 * the layout and refresh the photo grid.
 */
package cn.obvalia.talk.module.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cydevex.ui.widget.PopupHelper;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.core.db.DraftStore;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.note.api.NoteApi;
import cn.obvalia.talk.module.note.model.Note;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.picture.upload.PictureUtils;

import com.obvalia.talk.baseui.photo.adapter.PhotoSelectAdapter;
import com.obvalia.talk.baseui.photo.event.PhotoEventTypes;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class NoteEditActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText contentEdit;
    private GridView photoGrid;
    private PhotoSelectAdapter photoAdapter;

    /**
     * Null for a brand-new note; otherwise the draft or published note passed in by
     * startForResult, which decides which branch the save, publish and result code takes.
     */
    private Note note;
    private View rootView;

    /**
     * Opens the editor with no note extra, so the screen runs in new-note mode.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Expects a non-null note, because isDraft is called on it before the intent is built; the
     * caller gets the edited note back through onActivityResult.
     */
    public static void startForResult(@NonNull Activity activity, Note note, int requestCode) {
        if (note.isDraft()) {
            EventTracker.onEvent(AppController.instance(), "edit_draft", "页面进入");
        }
        Intent intent = new Intent(activity, NoteEditActivity.class);
        intent.putExtra("note", note);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_note_edit;
    }

    @Override
    protected boolean initData() {
        // Stays null when the screen was opened through start().
        note = (Note) getIntent().getSerializableExtra("note");
        photoAdapter = new PhotoSelectAdapter(this, null, 9);
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(R.id.rootView);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(R.id.etDescription);
        photoGrid = (GridView) findViewById(R.id.gvPhotos);
    }

    @Override
    protected void initViews() {
        // Only the published-note mode sets right-hand nav text here; the other two modes set only
        // the left title.
        if (note == null) {
            getMNavBar().setLeftText(getString(R.string.take_notes));
        } else {
            if (note.isDraft()) {
                getMNavBar().setLeftText(getString(R.string.edit_draft));
            } else {
                getMNavBar().setRightText(getString(R.string.save));
                getMNavBar().setLeftText(getString(R.string.edit_notes));
            }
        }
        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.bg_content));

        int gap = DisplayUtils.dpToPx(2, this);
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(gap);
        photoGrid.setVerticalSpacing(gap);
        photoGrid.setAdapter(photoAdapter);
        // Existing photos are loaded only when the list is non-empty, so new notes and photo-less
        // notes keep the adapter's initial state.
        if (note != null && note.getPhotos() != null && note.getPhotos().size() > 0) {
            photoAdapter.setPhotos(note.getPhotos());
        }
        if (null != note) {
            titleEdit.setText(note.getTitle());
            contentEdit.setText(note.getContent());
        } else {
            contentEdit.setText("");
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onBackPressed() {
        if (PopupHelper.handleBackPressed(this)) {
            return;
        }

        // Only the title and body count here: photos alone do not trigger the save prompt, and
        // leaving drops them.
        if (TextUtils.isEmpty(contentEdit.getText()) && TextUtils.isEmpty(titleEdit.getText())) {
            super.onBackPressed();
        } else {
            // Item ids drive the listener below: 1 saves, 2 discards and closes, 3 matches no
            // branch and so leaves the editor open.
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(1, getString(R.string.save)));
            items.add(new XCEditSheet.Item(2, getString(R.string.not_save)));
            items.add(new XCEditSheet.Item(3, getString(R.string.cancel)));
            XCEditSheet.show(this, null, items, new XCEditSheet.OnItemSelectedListener() {
                @Override
                public void onEditItemSelected(int id) {
                    if (1 == id) {
                        // Epoch seconds, not milliseconds.
                        long time = System.currentTimeMillis() / 1000;
                        if (null == note) {
                            // For a new draft the same seconds value is passed in all three time
                            // positions, so the draft starts with matching timestamps.
                            DraftStore.insertDraft(NoteEditActivity.this, time, titleEdit.getText().toString(),
                                    contentEdit.getText().toString(), time, time, photoAdapter.getPhotoPaths());
                            EventMessage eventMessage = new EventMessage(NoteEvents.kDraftCountChanged);
                            EventBus.getDefault().post(eventMessage);
                            finish();
                        } else if (note.isDraft()) {
                            EventTracker.onEvent(AppController.instance(), "edit_draft", "点击保存");
                            // The draft keeps its original create time and takes the current time
                            // as its update time.
                            DraftStore.updateDraft(NoteEditActivity.this, note.getId(),
                                    titleEdit.getText().toString(), contentEdit.getText().toString(), note.getCreateTime(), time, photoAdapter.getPhotoPaths());
                            EventMessage eventMessage = new EventMessage(NoteEvents.kUpdateDraft);
                            EventBus.getDefault().post(eventMessage);
                            finish();
                        } else {
                            // A published note has no local draft form, so Save from the back
                            // sheet runs the same validate, upload and publish path as the nav bar
                            // button.
                            onNavBarRightViewClick();
                        }
                    } else if (2 == id) {
                        if (null != note) {
                            if (note.isDraft()) {
                                EventTracker.onEvent(AppController.instance(), "edit_draft", "点击不保存");
                            }
                        }
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        if (null != note) {
            if (note.isDraft()) {
                EventTracker.onEvent(AppController.instance(), "edit_draft", "点击发布");
            }
        }
        // The title is checked first, so when both fields are empty only the title hint is shown.
        if (TextUtils.isEmpty(titleEdit.getText())) {
            ToastUtil.showHint(DisplayUtils.isChinese() ? "请添加标题" : "Please add subject");
        } else if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastUtil.showHint(DisplayUtils.isChinese() ? "请添加内容" : "Please add context");
        } else {
            ProgressDialog.show(this);
            // Photos are uploaded before the note request; publishNote runs from the upload
            // callback with the resulting JSON array.
            PictureUtils.uploadPhotos(this, photoAdapter.getPhotos(), note, jsonArray -> {
                publishNote(jsonArray);
            });
        }
    }

    private void publishNote(JSONArray jsonArray) {
        // Drafts have never been sent to the server, so they take the create request like a new
        // note; only published notes are updated by id.
        if (note == null || note.isDraft()) {
            ProgressDialog.showLoading(this, true);
            NoteApi.createNote(this, titleEdit.getText().toString(), contentEdit.getText().toString(),
                    jsonArray, response -> {
                        // The loading dialog is dismissed before the result is checked, so it
                        // closes on both success and failure.
                        ProgressDialog.dismiss(this);
                        if (response.result.success) {
                            handlePublishResult(response.result.data);
                        } else {
                            ToastUtil.show(response.result.errorMessage());
                        }
                    });
        } else {
            ProgressDialog.showLoading(this, true);
            NoteApi.updateNote(this, note.getId(), titleEdit.getText().toString(),
                    contentEdit.getText().toString(), jsonArray, response -> {
                        ProgressDialog.dismiss(this);
                        if (response.result.success) {
                            handlePublishResult(response.result.data);
                        } else {
                            ToastUtil.show(response.result.errorMessage());
                        }
                    });
        }
    }

    private void handlePublishResult(JSONObject result) {
        if (photoAdapter != null) {
            // Cached photo files are cleared as soon as the server has accepted the note, before
            // the reply is parsed.
            PictureUtils.clearCache(photoAdapter.getPhotos());
        }

        if (note == null || note.isDraft()) {
            // The reply is read as ent.info for the note body and the first entry of ext.users for
            // its author.
            Note newNote = new Note().parse(result.optJSONObject("ent").optJSONObject("info"));
            newNote.setAuthor(new ClassRoomUser().parse(
                    result.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));

            AppInstances.getNoteManager().addNote(newNote);
            // When a draft was published, its local copy is deleted and listeners are told that
            // the draft count changed.
            if (note != null) {
                DraftStore.deleteDraft(this, note.getId());
                EventBus.getDefault().post(new EventMessage(NoteEvents.kDraftCountChanged));
            }
            NoteShareActivity.start(this, newNote);
        } else {
            Note newNote = new Note().parse(result.optJSONObject("ent").optJSONObject("info"));
            newNote.setAuthor(new ClassRoomUser().parse(
                    result.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));

            AppInstances.getNoteManager().updateNote(newNote);
            // Only the update path sets a result, returning the refreshed note to the caller that
            // used startForResult.
            Intent data = new Intent();
            data.putExtra("note", newNote);
            setResult(Activity.RESULT_OK, data);
        }
        // Runs for both create and update, after the note manager has been changed and before the
        // screen closes.
        AppInstances.getProfileManager().refresh();
        finish();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);

        if (event.getType() == PhotoEventTypes.kInnerPhotoSelected) {
            // Each selection event replaces the adapter's photo list instead of adding to it.
            photoAdapter.setPhotos(PictureUtils.toPhotos((ArrayList) event.getData()));
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    // While the keyboard is up the content box shrinks and the photo strip moves under the title
    @Override
    public void onKeyboardStateChange(boolean show) {
        super.onKeyboardStateChange(show);
        LinearLayout.LayoutParams etParam = (LinearLayout.LayoutParams) contentEdit.getLayoutParams();
        // A fresh params object is built on each call, so only one positioning rule is set at a
        // time: below the title when the keyboard is up (body 120dp high), otherwise pinned to the
        // bottom (body 350dp high).
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (show) {
            rp.addRule(RelativeLayout.BELOW, R.id.vgTitle);
            etParam.height = DisplayUtils.dpToPx(120, this);
        } else {
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            etParam.height = DisplayUtils.dpToPx(350, this);
        }
        contentEdit.setLayoutParams(etParam);
        findViewById(R.id.vgPhotos).setLayoutParams(rp);
    }
}
