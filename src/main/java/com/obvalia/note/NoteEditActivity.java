/*
 * Provides the screen for writing a new note, editing a local draft or editing a published note,
 * chosen by whether a Note arrives in the "note" extra and whether it is a draft. Typed text and
 * photos from the thumbnail grid can be published or saved. Publishing first uploads the selected
 * photos through UploadBuilder, then submitNote sends the note with the returned photo array, and
 * handleSaveResult updates UserNoteList, clears the draft row when one was published and closes
 * the screen. Leaving with unsaved text offers an action sheet that can store or update a row in
 * TableNoteDraft instead. The note field and photoAdapter are shared by all of these paths.
 */
package com.obvalia.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.obvalia.utils.dialog.SDAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.db.TableNoteDraft;
import cn.obvalia.picture.operation.InnerPhotoOperation;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.note.databinding.NoteActivityEditBinding;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.note.operation.NoteOperation;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteEditActivity extends BaseBindingActivity<RendaVelViewModel, NoteActivityEditBinding> {

    /**
     * Null in new-note mode; otherwise the draft or published note being edited, read once in
     * initData.
     */
    private Note note;
    /**
     * Holds the photos shown in the grid; its selected photos are uploaded on publish and
     * serialized into draft rows.
     */
    private InnerPhotoThumbnailEditAdapter photoAdapter;

    /**
     * The caller gets RESULT_OK with the updated note only when an already published note is
     * saved. A draft is also reported to analytics on entry.
     */
    public static void startForResult(Activity activity, Note note, int requestCode) {
        if (note.isDraft()) {
            UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "edit_draft", "页面进入");
        }
        Intent intent = new Intent(activity, NoteEditActivity.class);
        intent.putExtra("note", note);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without a "note" extra, so initData leaves note null and the screen runs in new-note
     * mode.
     */
    public static void startNew(Context context) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        note = (Note) getIntent().getSerializableExtra("note");
        photoAdapter = new InnerPhotoThumbnailEditAdapter(this, null, 9);
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.note_activity_edit;
    }

    @Override
    protected void initViews() {
        // Three modes: new, draft or published. Only the published mode sets the right-hand "save"
        // text here.
        if (null == note) {
            getMNavBar().setLeftText(getString(com.obvalia.note.R.string.take_notes));
        } else if (note.isDraft()) {
            getMNavBar().setLeftText(getString(com.obvalia.note.R.string.edit_draft));
        } else {
            getMNavBar().setRightText(getString(com.obvalia.note.R.string.save));
            getMNavBar().setLeftText(getString(com.obvalia.note.R.string.edit_notes));
        }

        mBindingView.vgTitle.getRootView().setBackgroundColor(getResources().getColor(com.obvalia.note.R.color.bg_content));

        // The grid has four columns with 2dp spacing between cells in both directions.
        int gridPadding = AndroidPlatformUtil.dpToPx(2.0f, this);
        mBindingView.gvPhotos.setNumColumns(4);
        mBindingView.gvPhotos.setHorizontalSpacing(gridPadding);
        mBindingView.gvPhotos.setVerticalSpacing(gridPadding);

        mBindingView.gvPhotos.setAdapter(photoAdapter);

        // Existing notes pre-fill title, text and any photos. A new note only clears the content
        // field.
        if (null != note) {
            if (note.getPhotos() != null && note.getPhotos().size() > 0) {
                photoAdapter.addPhotos(note.getPhotos());
            }

            mBindingView.etTitle.setText(note.getTitle());
            mBindingView.etContent.setText(note.getText());
        } else {
            mBindingView.etContent.setText("");
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open dialog is closed first, and that back press goes no further.
        if (SDAlertDlg.dismissCurrent(this)) {
            return;
        }

        // With both fields empty there is nothing to lose, so the screen closes straight away.
        // Otherwise the user picks save (1), don't save (2) or cancel (3) in onEditSheetAction.
        if (TextUtils.isEmpty(mBindingView.etContent.getText()) && TextUtils.isEmpty(mBindingView.etTitle.getText())) {
            super.onBackPressed();
        } else {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(1, getString(com.obvalia.note.R.string.save)));
            items.add(new XCEditSheet.Item(2, getString(com.obvalia.note.R.string.not_save)));
            items.add(new XCEditSheet.Item(3, getString(com.obvalia.note.R.string.cancel)));

            XCEditSheet.show(NoteEditActivity.this, null, items, type -> NoteEditActivity.this.onEditSheetAction(type));
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // Photos picked elsewhere arrive as an event; its data list is turned into inner photos
        // and appended to the grid.
        if (EventTypePicture.kInnerPhotoSelected == event.getType()) {
            photoAdapter.addPhotos(InnerPhotoOperation.Companion.createInnerPhotos((ArrayList) event.getData()));
        }
    }

    @Override
    public void onKeyboardStateChange(boolean show) {
        super.onKeyboardStateChange(show);
        LinearLayout.LayoutParams llContentTextParams = (LinearLayout.LayoutParams) mBindingView.etContent.getLayoutParams();
        RelativeLayout.LayoutParams rlbottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With the keyboard open, the content box shrinks to 120dp and the bottom group sits under
        // the title. With it closed, the box grows to 350dp and the group is pinned to the parent
        // bottom.
        if (show) {
            rlbottomParams.addRule(RelativeLayout.BELOW, com.obvalia.note.R.id.vgTitle);
            llContentTextParams.height = AndroidPlatformUtil.dpToPx(120.0f, this);
        } else {
            rlbottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            llContentTextParams.height = AndroidPlatformUtil.dpToPx(350.0f, this);
        }
        mBindingView.etContent.setLayoutParams(llContentTextParams);
        mBindingView.vgBottom.setLayoutParams(rlbottomParams);
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        // Also reached from onEditSheetAction when a published note is saved from the back-press
        // sheet.
        if (note != null && note.isDraft()) {
            UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "edit_draft", "点击发布");
        }

        // The title is checked before the content, so only one toast shows even when both are
        // empty.
        if (TextUtils.isEmpty(mBindingView.etTitle.getText())) {
            String string = DisplayUtils.isChineseLocale() ? "请添加标题" : "Please add subject";
            RendavelToastUtils.INSTANCE.showShortToast(string);
        } else if (TextUtils.isEmpty(mBindingView.etContent.getText())) {
            String string = DisplayUtils.isChineseLocale() ? "请添加内容" : "Please add context";
            RendavelToastUtils.INSTANCE.showShortToast(string);
        } else {
            // The progress HUD stays up through the photo upload. It is dismissed in
            // onCreateResponse or onUpdateResponse.
            XCProgressHUD.show(this);

            // submitNote runs only after the listener gets the array for all uploaded photos.
            new UploadBuilder(this).setTag(note).setPhotos(photoAdapter.getSelectedPhotos()).setAllPhotosListener(array -> submitNote(array)).upload();
        }
    }

    private void submitNote(JSONArray array) {
        // New notes and drafts are created on the server, so a published draft gets a server id.
        // Only already published notes are changed in place by their id.
        if (null == note || note.isDraft()) {
            XCProgressHUD.showTransparent(this, true);
            NoteOperation.addNote(this, mBindingView.etTitle.getText().toString(), mBindingView.etContent.getText().toString(), array, task -> onCreateResponse(task));
        } else {
            XCProgressHUD.showTransparent(this, true);
            NoteOperation.changeNote(this, note.getNoteId(), mBindingView.etTitle.getText().toString(), mBindingView.etContent.getText().toString(), array, task -> onUpdateResponse(task));
        }
    }

    /**
     * Type 1 saves, 2 discards and closes, and any other value, including cancel (3), leaves the
     * screen open.
     */
    private void onEditSheetAction(int type) {
        if (1 == type) {
            // Timestamps are in whole seconds, so 12,345 ms becomes 12.
            long now = System.currentTimeMillis() / 1000;
            if (null == note) {
                // A new draft gets the current second as its first argument and as both
                // timestamps.
                TableNoteDraft.insert(this, now, mBindingView.etTitle.getText().toString(),
                        mBindingView.etContent.getText().toString(), now, now, photoAdapter.serializePhotos());
                Event event = new Event(NoteEventType.kDraftCountChanged);
                EventBus.getDefault().post(event);
                finish();
            } else if (note.isDraft()) {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "edit_draft", "点击保存");
                // The original create time is kept and only the update time moves to now.
                TableNoteDraft.update(this, note.getNoteId(), mBindingView.etTitle.getText().toString(),
                        mBindingView.etContent.getText().toString(), note.getCreateTime(), now, photoAdapter.serializePhotos());
                Event event = new Event(NoteEventType.kUpdateDraft);
                EventBus.getDefault().post(event);
                finish();
            } else {
                // Saving a published note goes through the same checks and upload as the nav-bar
                // button.
                onNavBarRightViewClick();
            }
        } else if (2 == type) {
            if (note != null && note.isDraft()) {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "edit_draft", "点击不保存");
            }

            finish();
        }
    }

    /**
     * Create and update responses are handled the same way: dismiss the HUD, then either process
     * the saved note or toast the server error.
     */
    private void onCreateResponse(HttpTask task) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if (result.success) {
            handleSaveResult(result.data);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    private void onUpdateResponse(HttpTask task) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if (result.success) {
            handleSaveResult(result.data);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    private void handleSaveResult(JSONObject result) {
        if (photoAdapter != null) {
            // Once the server has accepted the note, the selected photos are passed to
            // InnerPhotoOperation.deleteAll.
            InnerPhotoOperation.Companion.deleteAll(photoAdapter.getSelectedPhotos());
        }

        // A new note or a draft was published; otherwise an existing note was updated.
        if (note == null || note.isDraft()) {
            // The saved note comes from ent.info, and its author is the first entry of ext.users.
            Note noteU = new Note().parseFromJson(result.optJSONObject("ent").optJSONObject("info"));
            noteU.setAuthor(new MemberInfo().parseFromJson(result.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            UserNoteList.getInstance().addNote(noteU);
            // A published draft no longer belongs in the local table, so its row is removed and
            // the draft count change is announced.
            if (note != null && note.isDraft()) {
                TableNoteDraft.deleteDraft(this, note.getNoteId());
                EventBus.getDefault().post(new Event(NoteEventType.kDraftCountChanged));
            }
            NoteShareActivity.open(this, noteU);
        } else {
            Note noteU = new Note().parseFromJson(result.optJSONObject("ent").optJSONObject("info"));
            noteU.setAuthor(new MemberInfo().parseFromJson(result.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            UserNoteList.getInstance().updateNote(noteU);

            // Returns the fresh copy to the screen that used startForResult.
            Intent it = new Intent();
            it.putExtra("note", noteU);
            setResult(Activity.RESULT_OK, it);
        }
        // Runs for both create and update, before the screen finishes.
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        profileService.refreshProfile();
        finish();
    }
}
