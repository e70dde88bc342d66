/*
 * Lets the user write or edit a text-and-photo moment, uploads the chosen pictures through the
 * picture service, then posts a new moment or updates the existing one and returns it to the
 * caller. A Podcast passed in the start intent puts the screen in edit mode and prefills its text
 * and pictures; without one, a new moment is created. Photo picks arrive as events on the main
 * thread and are accepted only while the shared page tag equals this screen's creation time, which
 * initData sets and onResume sets again. Publishing runs in order: validation, picture upload,
 * post or put, then picture caching, the PodcastManager change and setResult before finish.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.moments.api.PodcastApi;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.data.ClassRoomUser;
import com.obvalia.data.GroupAvatarUpload;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.picture.adapter.PhotoSelectAdapter;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.service.PictureService;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentCreateActivity extends BaseActivity2 {
    /**
     * Null for a new moment; when set, publishing calls putPodcast with its id instead of
     * postPodcast, and on success PodcastManager.update replaces the stored copy instead of adding
     * one.
     */
    private Podcast podcast;
    private EditText contentEdit;
    private GridView photoGrid;
    private PhotoSelectAdapter photoAdapter;

    /**
     * Set by any text change in contentEdit and never cleared, so from then on a back press always
     * asks for confirmation.
     */
    private boolean edited = false;
    /**
     * Picture count taken right after any prefill; hasChanges compares against it to notice added
     * or removed photos.
     */
    private int initialPhotoCount = 0;
    /**
     * Creation timestamp that also serves as this screen's page tag for filtering photo selection
     * events.
     */
    private long createTime;

    /**
     * Sends the podcast to edit, or null for a new moment, under the "podcast" extra that initData
     * reads; the result reaches the caller's onActivityResult with the given requestCode.
     */
    public static void start(Activity activity, Podcast podcast, int requestCode) {
        Intent intent = new Intent(activity, MomentCreateActivity.class);
        intent.putExtra("podcast", podcast);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_create_moment;
    }

    @Override
    protected boolean initData() {
        createTime = System.currentTimeMillis();
        // Tags this screen so that only it accepts the photo selection events
        Companion.setCurrentPageTag(createTime);
        podcast = (Podcast) getIntent().getSerializableExtra("podcast");
        photoAdapter = new PhotoSelectAdapter(this, null, 9);
        return true;
    }

    @Override
    protected void getViews() {
        contentEdit = findViewById(R.id.etContent);
        photoGrid = findViewById(R.id.gvPhotos);

        if (BaseApp.isJunior()) {
            findViewById(R.id.ivCoinTips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivCoinTips).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Takes the page tag back on return, since another screen may have set it meanwhile, which
        // would make this screen ignore its own photo picks.
        Companion.setCurrentPageTag(createTime);
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);

        // Both checks are needed: the type selects photo results, and the tag match drops
        // selections meant for another screen that also receives the event.
        if (eventMessage.getType() == PhotoEventTypes.kInnerPhotoSelected && Companion.getCurrentPageTag() == createTime) {
            Object objs = eventMessage.getData();
            ArrayList<String> paths = new ArrayList<>();
            // A payload that is not a list, and any element that is not a String, is skipped, so a
            // bad payload gives an empty path list instead of a cast failure.
            if (objs instanceof ArrayList) {
                for (Object obj : (ArrayList) objs) {
                    if (obj instanceof String) {
                        paths.add((String) obj);
                    }
                }
            }

            PictureService pictureService = (PictureService) ARouter.getInstance().build("/talk/service/picture")
                    .navigation();
            photoAdapter.setPictures(pictureService.toPictureList(paths));
        }
    }


    @Override
    protected void initViews() {
        photoGrid.setNumColumns(4);
        int gap = DisplayUtils.dpToPx(2, MomentCreateActivity.this);
        photoGrid.setHorizontalSpacing(gap);
        photoGrid.setVerticalSpacing(gap);
        photoGrid.setAdapter(photoAdapter);

        // Edit mode: prefill text and pictures from the moment being edited.
        if (podcast != null) {
            contentEdit.setText(podcast.getContent());
            photoAdapter.setPictures(podcast.getPictures());
        }

        // Taken after the prefill, so an edited moment starts from its own count; for example 3
        // prefilled pictures give 3, and only a count other than 3 later counts as a change.
        initialPhotoCount = photoAdapter.getCount();

        if (BaseApp.isJunior()) {
            contentEdit.setHint(R.string.moments_create_hint_junior);
        }
    }


    @Override
    protected void onNavBarRightViewClick() {
        // Both text and at least one picture are required; if either is missing the hint is shown
        // and nothing is uploaded.
        if (TextUtils.isEmpty(contentEdit.getText())
                || photoAdapter.getPictures().isEmpty()) {
            ToastUtil.showResource(R.string.moments_create_error_hint_junior);
        } else {
            DisplayUtils.hideSoftInput(this);
            uploadPictures();
        }
    }

    @Override
    public void onBackPressed() {
        // When ConfirmDialog reports that it handled the press, nothing else runs for this back
        // press.
        if (ConfirmDialog.handleBackPressed(this)) {
            return;
        }

        // edited is tested first, so hasChanges runs only when the text is untouched; declining
        // the dialog keeps the screen open.
        if (edited || hasChanges()) {
            ConfirmDialog.show(
                    getString(R.string.prompt),
                    getString(R.string.target_discard_tip),
                    this,
                    confirm -> {
                        if (confirm) {
                            finish();
                        }
                    });

        } else {
            super.onBackPressed();
        }
    }

    /**
     * True when any picture is local and not yet uploaded, or when the count differs from
     * initialPhotoCount; e.g. editing a moment with 3 remote pictures and removing one gives 2 !=
     * 3, so true.
     */
    private boolean hasChanges() {
        for (GroupAvatarUpload upload : photoAdapter.getPictures()) {
            if (upload.isLocal() && !upload.isUploaded()) {
                return true;
            }
        }

        return initialPhotoCount != photoAdapter.getCount();
    }

    private void uploadPictures() {
        // The progress dialog stays up through the upload; publishPodcast shows one again, and its
        // post or put callback dismisses it.
        ProgressDialog.show(this);

        ((PictureService) ARouter.getInstance().build("/talk/service/picture").navigation())
                .uploadPictures(this, photoAdapter.getPictures(), podcast, array -> {
                    // Skips publishing when the screen was destroyed during the upload, so no
                    // request, result or finish runs for a dead activity.
                    if (!isDestroy()) {
                        publishPodcast(array);
                    }

                    return null;
                });
    }

    /**
     * Sends the picture array from the upload unchanged; a new moment goes through postPodcast
     * with type 1 for junior users and 0 otherwise, while an edit goes through putPodcast keyed by
     * the existing id, with empty strings in the other text slots.
     */
    private void publishPodcast(JSONArray pictures) {
        if (podcast == null) {
            int podcastType = BaseApp.isJunior() ? 1 : 0;

            ProgressDialog.show(this);

            PodcastApi.postPodcast(this, null, contentEdit.getText().toString(), null, 0,
                    pictures, null, null, podcastType,
                    new PodcastApi.OnPodcastPostResultCallback() {
                        @Override
                        public void onPostPodcastResult(NetworkResponse response) {
                            ProgressDialog.dismiss(MomentCreateActivity.this);
                            if (response.result.success) {
                                onPublishSuccess(response.result.data);
                            } else {
                                ToastUtil.showText(response.result.errorMessage());
                            }
                        }
                    });
        } else {
            // Edits use a cancelable progress dialog, unlike the path for a new post.
            ProgressDialog.showCancelable(this, true);
            PodcastApi.putPodcast(this, podcast.getId(), "",
                    contentEdit.getText().toString(), "",
                    0, pictures, "", "",
                    new PodcastApi.OnPodcastPutResultCallback() {
                        @Override
                        public void onPutPodcastResult(NetworkResponse response) {
                            ProgressDialog.dismiss(MomentCreateActivity.this);
                            if (response.result.success) {
                                onPublishSuccess(response.result.data);
                            } else {
                                ToastUtil.showText(response.result.errorMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Caches the uploaded pictures, rebuilds a Podcast from the response's ent.info object,
     * attaches the user parsed from the first entry of ext.users, then stores it and hands it back
     * under the "live" extra.
     */
    private void onPublishSuccess(JSONObject data) {
        if (photoAdapter != null) {
            ((PictureService) ARouter.getInstance().build("/talk/service/picture").navigation())
                    .cachePictures(photoAdapter.getPictures());
        }

        Podcast podcast = new Podcast()
                .parse(data.optJSONObject("ent").optJSONObject("info"));
        podcast.setUser(new ClassRoomUser().parse(data.optJSONObject("ext")
                .optJSONArray("users").optJSONObject(0)));

        // A new moment is added to PodcastManager and, for non-junior users, also opens the share
        // screen; an edit replaces the stored entry instead.
        if (this.podcast == null) {
            if (!BaseApp.isJunior()) {
                PodcastShareActivity.open(this, podcast);
            }
            PodcastManager.instance().add(podcast);
        } else {
            PodcastManager.instance().update(podcast);
        }

        Intent intent = new Intent();
        intent.putExtra("live", podcast);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void registerListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change, even typing and then deleting back, marks the screen as edited.
                edited = true;
            }
        });
    }
}
