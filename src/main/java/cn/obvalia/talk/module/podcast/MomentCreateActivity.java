/*
 * Composes a new photo moment, or edits an existing one passed in as a Podcast, from text and
 * photos. Photos picked on another screen arrive as kInnerPhotoSelected events and are accepted
 * only while this screen's creation time is the active timestamp on Companion, which initData and
 * onResume set. Tapping the right nav button checks that there is text or a photo, uploads the
 * photos through PictureUploader, and then publish creates or edits the podcast. onPublishSuccess
 * parses the reply, updates the podcast manager, returns the new Podcast under the "live" extra
 * and finishes, while onBackPressed asks before discarding changed text or photos.
 */
package cn.obvalia.talk.module.podcast;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.cydevex.Event;
import cn.cydevex.media.picture.PhotoItem;
import cn.cydevex.module.account.UserInfo;
import cn.cydevex.network.HttpTask;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.api.PodcastReportApi;
import cn.obvalia.talk.module.podcast.model.Podcast;
import cn.obvalia.talk.utils.picture.PhotoAdapter;
import cn.obvalia.talk.utils.picture.PictureEvents;
import cn.obvalia.talk.utils.picture.upload.PictureUploader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentCreateActivity extends BaseActivity {

    private EditText contentEdit;
    private GridView photoGrid;

    private Podcast podcast;

    private PhotoAdapter photoAdapter;

    /**
     * Set true by the text watcher after any change and never reset; onBackPressed uses it to
     * decide whether to ask before leaving.
     */
    private boolean contentChanged = false;
    /**
     * Photo count right after initViews loaded any existing photos; hasUnuploadedPhotos compares
     * the current count with it.
     */
    private int initialPhotoCount = 0;

    /**
     * Identifies this screen instance. With two of these screens stacked, A created at t1 and B at
     * t2, B's onResume makes t2 active so only B takes selected photos; when B closes and A
     * resumes, onResume restores t1.
     */
    private long createTime;
    private LinearLayout rewardLayout;

    /**
     * A null podcast means create, otherwise the screen edits it; on success the caller gets
     * RESULT_OK with the new Podcast under "live" for this request code.
     */
    public static void start(Activity activity, Podcast podcast, int requestCode) {
        Intent intent = new Intent(activity, MomentCreateActivity.class);
        intent.putExtra("podcast", podcast);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_moment;
    }

    @Override
    protected boolean initData() {
        createTime = System.currentTimeMillis();
        // Also set here, not only in onResume, so the timestamp is active from the moment the
        // screen exists.
        Companion.setActiveTimestamp(createTime);
        podcast = (Podcast) getIntent().getSerializableExtra("podcast");
        photoAdapter = new PhotoAdapter(this, null, 9);
        return true;
    }

    @Override
    protected void getViews() {
        contentEdit = (EditText) findViewById(R.id.etContent);
        photoGrid = (GridView) findViewById(R.id.gvPhotos);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_create_moments_reward);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Companion.setActiveTimestamp(createTime);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Only the screen whose timestamp is active accepts the selected photos
        if (event.getType() == PictureEvents.kInnerPhotoSelected &&
                Companion.getActiveTimestamp() == createTime) {
            // The event data is used as a raw ArrayList and converted to photo items before being
            // appended to the grid.
            photoAdapter.addPhotos(PictureUploader.toPhotoItems((ArrayList) event.getData()));
        }
    }

    @Override
    protected void initViews() {
        photoGrid.setNumColumns(4);
        int padding = DeviceUtil.dpToPx(2.0F, this);
        photoGrid.setHorizontalSpacing(padding);
        photoGrid.setVerticalSpacing(padding);
        photoGrid.setAdapter(photoAdapter);
        if (podcast != null) {
            contentEdit.setText(podcast.getContent());
            photoAdapter.addPhotos(podcast.getPhotos());
        }
        // Taken after existing photos are added, so opening a podcast for editing and leaving its
        // photos alone counts as unchanged.
        initialPhotoCount = photoAdapter.getCount();

        // App type 3, the same test isJuniorMode makes, swaps in the junior hint and shows the
        // reward row.
        if (AppChannel.getAppType() == 3) {
            contentEdit.setHint(R.string.moments_create_hint_junior);
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // With no text and no photos, only the matching hint is shown as a toast and nothing is
        // uploaded.
        if (TextUtils.isEmpty(contentEdit.getText()) && photoAdapter.getPhotos().isEmpty()) {
            if (AppChannel.getAppType() == 3) {
                ToastHelper.showStringRes(R.string.moments_create_hint_junior);
            } else {
                ToastHelper.showStringRes(R.string.moments_create_hint);
            }
            return;
        }

        // The keyboard is hidden before the upload starts its loading dialog.
        DeviceUtil.hideSoftInput(this);
        uploadPhotos();
    }

    @Override
    public void onBackPressed() {
        // An open dialog is closed first, so a back press never leaves while the discard prompt is
        // showing.
        if (SDAlertDlg.dismissIfShowing(this)) {
            return;
        }

        // Only unsaved text or photo changes trigger the discard prompt; choosing not to confirm
        // keeps the screen open.
        if (contentChanged || hasUnuploadedPhotos()) {
            SDAlertDlg.showAlertDlgWithTitle(getString(R.string.prompt),
                    getString(R.string.target_discard_tip), this,
                    new SDAlertDlg.ConfirmListener() {
                        @Override
                        public void onAlertDlgClosed(boolean confirm) {
                            if (confirm) {
                                MomentCreateActivity.this.finish();
                            }
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True when any local photo has not been uploaded yet; otherwise true only when the count
     * moved. Editing a podcast with 3 remote photos and removing one gives 2 against 3, so true.
     */
    private boolean hasUnuploadedPhotos() {
        for (PhotoItem photoItem : photoAdapter.getPhotos()) {
            if (photoItem.isLocal()) {
                if (!photoItem.isUploaded()) {
                    return true;
                }
            }
        }

        return initialPhotoCount != photoAdapter.getCount();
    }

    private void uploadPhotos() {
        // The loading dialog shown here is dismissed by the publish callbacks, not by this method.
        DialogUtil.showLoading(this);
        PictureUploader.upload(this, photoAdapter.getPhotos(), null, false,
                new PictureUploader.UploadCallback() {
                    @Override
                    public void onUploadFinished(JSONArray array) {
                        // The upload can finish after the screen has been destroyed; publishing is
                        // then skipped entirely.
                        if (MomentCreateActivity.this.isDestroy()) {
                            return;
                        }

                        MomentCreateActivity.this.publish(array);
                    }
                });
    }

    private boolean isJuniorMode() {
        return AppChannel.getAppType() == 3;
    }

    /**
     * The image array comes from the upload. Without a podcast a new one is created with type 1 in
     * junior mode and 0 otherwise; with one, the existing podcast is edited by its id.
     */
    private void publish(JSONArray image) {
        if (podcast == null) {
            int type = isJuniorMode() ? 1 : 0;
            DialogUtil.showLoading(this);
            PodcastReportApi.createPodcast(this, null, contentEdit.getText().toString(), null, 0,
                    image, null, null, type, new HttpTask.TaskCallback() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            DialogUtil.dismissLoading(MomentCreateActivity.this);
                            if (task.result.success) {
                                onPublishSuccess(task.result.data);
                            } else {
                                ToastHelper.showErrorText(task.result.errorMessage());
                            }
                        }
                    });
        } else {
            DialogUtil.showLoadingDialog(this, true);
            PodcastReportApi.editPodcast(this, podcast.getId(), "",
                    contentEdit.getText().toString(), "", 0, image,
                    "", "", new HttpTask.TaskCallback() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            DialogUtil.dismissLoading(MomentCreateActivity.this);
                            if (task.result.success) {
                                onPublishSuccess(task.result.data);
                            } else {
                                ToastHelper.showErrorText(task.result.errorMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Requires the reply to hold ent.info, and ext.users with an author at index 0, because each
     * optJSONObject or optJSONArray result is used without a null check. Temporary photo files are
     * deleted before parsing.
     */
    private void onPublishSuccess(JSONObject data) {
        if (photoAdapter != null) {
            PictureUploader.deleteTempFiles(photoAdapter.getPhotos());
        }

        JSONObject ent = data.optJSONObject("ent");
        JSONObject info = ent.optJSONObject("info");
        Podcast newPodcast = new Podcast().parse(info);
        JSONObject ext = data.optJSONObject("ext");
        JSONArray users = ext.optJSONArray("users");
        JSONObject user = users.optJSONObject(0);
        UserInfo userInfo = new UserInfo().parse(user);
        newPodcast.setAuthor(userInfo);
        // A new podcast also opens the share screen and is added to the manager; an edited one
        // only replaces the manager's entry.
        if (podcast == null) {
            PodcastShareActivity.start(this, newPodcast);
            Account.getPodcastManager().addPodcast(newPodcast);
        } else {
            Account.getPodcastManager().updatePodcast(newPodcast);
        }
        // The result carries the parsed podcast, so the caller receives the server's version
        // rather than the local text and photos.
        Intent intent = new Intent();
        intent.putExtra("live", newPodcast);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void registerListeners() {
        // Only afterTextChanged does anything, marking the content as changed on any edit.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentChanged = true;
            }
        });
    }
}
