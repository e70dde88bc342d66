/*
 * Lets a user create or edit an audio or video podcast and publish it. The launch methods pass a
 * type and, when editing, the existing podcast; initData picks audio mode (photo grid plus
 * recording) or video mode, and initViews shows the matching layout. Results from the recorder
 * (request 1000) and the picture selector (request 1001) fill voiceRecord and selectedVideo.
 * Publishing runs checkInput, then publish, which uploads photos or the poster and video, then
 * submitPodcast, which creates or updates depending on whether a podcast was passed in.
 * onPublishSuccess stores the returned podcast, sets it as the result and finishes.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.image.ImageLoader;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.voice.VoiceRecord;
import cn.obvalia.moments.api.PodcastApi;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.data.ClassRoomUser;
import com.obvalia.data.GroupAvatarUpload;
import com.obvalia.network.upload.UploadEvents;
import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.UploadTask;
import com.obvalia.stat.StatHelper;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.picture.adapter.PhotoSelectAdapter;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions;
import com.obvalia.talk.baseui.service.PictureService;
import com.obvalia.talk.baseui.service.ProfileService;
import com.obvalia.talk.baseui.utils.media.MediaHelper;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.AppCache;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastEditActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Podcast being edited; null means a new one is being created, which isCreating, checkInput
     * and submitPodcast all test.
     */
    private Podcast podcast;
    /**
     * Chosen once in initData from the intent and fixed for the screen's life; it selects audio or
     * video in every branch below.
     */
    private Podcast.PodcastType podcastType;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private View rootView;

    private ViewGroup audioPodcastLayout;
    private GridView photoGrid;
    /**
     * Only created in audio mode, so it stays null for video podcasts; onPublishSuccess checks for
     * that.
     */
    private PhotoSelectAdapter pictureAdapter;

    private VoicePlayView voicePlayView;
    private TextView getAudioText;
    /**
     * Set from the recorder's result; when non-null its audio replaces the edited podcast's audio
     * on submit.
     */
    private VoiceRecord voiceRecord;
    /**
     * Duration returned with voiceRecord in the same result; it is only read when voiceRecord is
     * set, and otherwise stays 0.
     */
    private int voiceDuration;

    private ViewGroup videoPodcastLayout;
    private View addVideoView;
    private View showVideoView;
    private View videoPlayButton;
    private View deleteButton;
    private ImageView videoPoster;
    /**
     * Video picked on this screen; it takes precedence over videoUrl for the poster, playback and
     * upload.
     */
    private LocalPicture selectedVideo;

    /**
     * URL of a video already online: the edited podcast's, or the one returned by uploadVideo.
     * Cleared together with selectedVideo on delete.
     */
    private String videoUrl;
    /**
     * Poster URL sent with the podcast; starts as the edited podcast's cover and is replaced when
     * a new poster upload succeeds.
     */
    private String coverUrl;
    /**
     * Temp file that refreshVideoView writes the selected video's thumbnail into and publish later
     * uploads as the poster, so the thumbnail must be written before publishing.
     */
    private String cacheImagePath;
    private int posterWidth = 0;
    private int posterHeight = 0;
    MediaHelper mediaHelper;
    /**
     * Held so onDestroy can cancel a video upload started by uploadVideo.
     */
    UploadTask uploadTask;

    /**
     * Edit entry point: passes the podcast along with its type, so the screen opens in update
     * mode.
     */
    public static void launch(Activity context, Podcast podcast, int requestCode) {
        Intent intent = new Intent(context, PodcastEditActivity.class);
        intent.putExtra("podcast", podcast);
        intent.putExtra("ExtraKeyType", podcast.getType().getValue());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Create entry point: only the type is passed, so podcast stays null and submitting creates a
     * new one.
     */
    public static void launch(Activity activity, Podcast.PodcastType type, int requestCode) {
        Intent intent = new Intent(activity, PodcastEditActivity.class);
        intent.putExtra("ExtraKeyType", type.getValue());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_podcast_edit;
    }

    @Override
    protected boolean initData() {
        Intent data = getIntent();
        mediaHelper = MediaHelper.getInstance(BaseApp.instance());
        podcast = (Podcast) data.getSerializableExtra("podcast");
        cacheImagePath = AppCache.getInstance().getTempImagePath();
        // Falls back to the default type when the intent carries no type extra.
        podcastType = Podcast.PodcastType.fromValue(data.getIntExtra("ExtraKeyType",
                Podcast.PodcastType.defaultType().getValue()));

        if (podcastType == Podcast.PodcastType.kAudio) {
            pictureAdapter = new PhotoSelectAdapter(this, null, 9);
        } else if (podcastType == Podcast.PodcastType.kVideo) {
            if (null != podcast) {
                videoUrl = podcast.getVideoUrl();
                coverUrl = podcast.getCoverUrl();
            }
        }

        // The poster spans the screen width minus 40dp, matching the 20dp margins set in
        // initViews, at a 4:3 ratio: a 1080px screen at density 3 gives 1080 - 120 = 960 wide and
        // 960 * 480 / 640 = 720 high.
        posterWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(40, this);
        posterHeight = posterWidth * 480 / 640;
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(R.id.rootView);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        descriptionEdit = (EditText) findViewById(R.id.etDescription);

        audioPodcastLayout = (ViewGroup) findViewById(R.id.vgAudioPodcast);
        photoGrid = (GridView) findViewById(R.id.gvPhotos);
        voicePlayView = (VoicePlayView) findViewById(R.id.viewVoicePlay);
        getAudioText = (TextView) findViewById(R.id.tvGetAudio);

        videoPodcastLayout = (ViewGroup) findViewById(R.id.vgVideoPodcast);
        addVideoView = findViewById(R.id.vgAddVideo);
        showVideoView = findViewById(R.id.vgShowVideo);
        videoPlayButton = findViewById(R.id.imvVideoPlay);
        videoPoster = (ImageView) findViewById(R.id.imvVideoPoster);
        deleteButton = findViewById(R.id.imvDelete);
    }

    @Override
    protected void initViews() {
        if (BaseApp.isJunior()) {
            findViewById(R.id.ivCoinTips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivCoinTips).setVisibility(View.GONE);
        }
        // Applies the size computed in initData with 20dp on every side, so poster plus margins
        // spans exactly the screen width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(posterWidth,
                posterHeight);
        int margin = DisplayUtils.dpToPx(20, this);
        layoutParams.setMargins(margin, margin, margin, margin);
        videoPoster.setLayoutParams(layoutParams);

        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.bg_content));

        // Editing pre-fills title and description from the existing podcast.
        if (null != podcast) {
            titleEdit.setText(podcast.getTitle());
            descriptionEdit.setText(podcast.getDescription());
        }

        if (podcastType == Podcast.PodcastType.kAudio) {
            initPhotoGrid();
            audioPodcastLayout.setVisibility(View.VISIBLE);
            videoPodcastLayout.setVisibility(View.GONE);
        } else {
            audioPodcastLayout.setVisibility(View.GONE);
            videoPodcastLayout.setVisibility(View.VISIBLE);
            refreshVideoView();
        }

        String mainTitle = getString(R.string.my_news_title_input_prompt);
        String assistTitle = getString(R.string.my_news_title_input_prompt2);
        // The title hint joins two strings and hands SpanBuilder both lengths plus 14sp converted
        // to pixels.
        titleEdit.setHint(SpanBuilder.build(mainTitle.length(),
                assistTitle.length(), mainTitle + assistTitle,
                DisplayUtils.spToPx(14, this)));

        // Junior users get a different description hint, but only in video mode.
        if (BaseApp.isJunior() && podcastType == Podcast.PodcastType.kVideo) {
            descriptionEdit.setHint(R.string.moments_create_hint_junior);
        }
    }

    private void initPhotoGrid() {
        // Four columns with 2dp gaps; existing pictures are loaded only when the edited podcast
        // has at least one.
        photoGrid.setNumColumns(4);
        int margin = DisplayUtils.dpToPx(2, this);
        photoGrid.setHorizontalSpacing(margin);
        photoGrid.setVerticalSpacing(margin);
        photoGrid.setAdapter(pictureAdapter);
        if (null != podcast && podcast.getPictures() != null && podcast.getPictures().size() > 0) {
            pictureAdapter.setPictures(podcast.getPictures());
        }

        // When editing, the existing audio is shown in the player; otherwise the prompt to record
        // is shown instead.
        if (null != podcast) {
            getAudioText.setVisibility(View.GONE);
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setVoiceData(podcast.getAudioUrl(),
                    podcast.getAudioDuration());
        } else {
            getAudioText.setVisibility(View.VISIBLE);
            voicePlayView.setVisibility(View.GONE);
        }
    }

    private void refreshVideoView() {
        // Swaps between the add-video view and the poster view. A local selection gets a
        // full-screen-kind thumbnail that is both saved to cacheImagePath for the later poster
        // upload and displayed; an existing online video shows the podcast's cover from the
        // network.
        if (hasVideo()) {
            showVideoView.setVisibility(View.VISIBLE);
            addVideoView.setVisibility(View.GONE);
            if (null != selectedVideo) {
                Bitmap poster = ThumbnailUtils.createVideoThumbnail(selectedVideo.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                FileWriterUtil.saveBitmap(poster, new File(cacheImagePath));
                videoPoster.setImageBitmap(poster);
            } else if (null != videoUrl) {
                String coverUrl = podcast.getCoverUrl();
                ImageLoader.getInstance().display(coverUrl, videoPoster);
            }
        } else {
            showVideoView.setVisibility(View.GONE);
            addVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        // Only vgAudio is routed through onClick; the three video views each get their own
        // listener object.
        findViewById(R.id.vgAudio).setOnClickListener(this);
        addVideoView.setOnClickListener(new AddVideoClickListener(this));
        videoPlayButton.setOnClickListener(new VideoPlayClickListener(this));
        deleteButton.setOnClickListener(new VideoDeleteClickListener(this));
    }

    final void onAddPhotoClick(View v) {
        // Opens the picture selector for a single item, without cropping, under request code 1001;
        // onActivityResult keeps the first returned LocalPicture as selectedVideo.
        PictureSelectOptions option = new PictureSelectOptions();
        option.maxCount = 1;
        option.mode = PictureSelectOptions.SelectMode.kDefault;
        option.cropEnabled = false;
        option.multiSelect = false;
        ARouter.getInstance().build("/talk/media/select/picture")
                .withSerializable("option", option)
                .navigation(getActivity(), 1001);
    }

    final void onVideoPlayClick(View v) {
        // Plays the local file when one is selected, else the online URL; with neither, it only
        // logs.
        if (null != selectedVideo) {
            ARouter.getInstance().build("/talk/media/video/play")
                    .withString("video_path", selectedVideo.getPath())
                    .navigation();
        } else if (null != videoUrl) {
            ARouter.getInstance().build("/talk/media/video/play")
                    .withString("video_path", videoUrl)
                    .navigation();
        } else {
            Logger.log("VideoPlayActivity.getVideoUrl");
        }
    }

    final void onVideoDeleteClick(View v) {
        // Clearing both sources makes hasVideo false so the add-video view returns; coverUrl is
        // left as it was.
        selectedVideo = null;
        videoUrl = null;
        refreshVideoView();
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.track(view);
        int resId = view.getId();
        if (R.id.vgAudio == resId) {
            String voicePath = null;
            int duration = 0;
            // A new recording takes priority over an existing podcast's audio when the recorder is
            // reopened.
            if (null != voiceRecord) {
                voicePath = voiceRecord.getPath();
                duration = voiceDuration;
            } else if (null != podcast) {
                voicePath = podcast.getAudioUrl();
                duration = podcast.getAudioDuration();
            }

            // Opens the recorder under request code 1000 with the description text and the current
            // audio path and duration; the result is read back in onActivityResult.
            PodcastAudioRecordActivity.launch(this, 1000, descriptionEdit.getText().toString(),
                    voicePath, duration);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open confirm dialog and stops there.
        if (ConfirmDialog.dismissIfShowing(this)) {
            return;
        }

        // Only typed text or a new recording count as unsaved work; if any is present, leaving
        // needs confirmation, and declining keeps the screen open.
        if (!TextUtils.isEmpty(descriptionEdit.getText())
            || !TextUtils.isEmpty(titleEdit.getText())
            || voiceRecord != null) {
            ConfirmDialog.show(getString(R.string.prompt), getString(R.string.target_discard_tip),
                    this, confirmed -> {
                        if (confirmed) {
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        // Publishing starts only after checkInput passes, with the keyboard hidden first.
        if (checkInput()) {
            DisplayUtils.hideKeyboard(this);
            publish();
        }
    }

    private void onPublishSuccess(JSONObject data) {
        // Only set in audio mode; the chosen photos are handed to the picture service's cache.
        if (pictureAdapter != null) {
            PictureService pictureService = (PictureService)
                    ARouter.getInstance().build("/talk/service/picture").navigation();
            pictureService.cachePictures(pictureAdapter.getPictures());
        }

        // Both branches parse the podcast from data.ent.info and its user from the first entry of
        // data.ext.users. Creating logs a stat event, adds it to PodcastManager and, for
        // non-junior users, opens the share screen; editing logs a different event and updates the
        // manager's copy. Either way the podcast is returned to the caller under the key live.
        if (isCreating()) {
            if (podcastType == Podcast.PodcastType.kAudio) {
                StatHelper.onEvent(this, "my_podcast", "语音播客发布成功");
            } else {
                StatHelper.onEvent(this, "my_podcast", "视频播客发布成功");
            }

            Podcast podcast = new Podcast().parse(data.optJSONObject("ent").optJSONObject(
                    "info"));
            podcast.setUser(new ClassRoomUser().parse(data.optJSONObject("ext")
                    .optJSONArray("users").optJSONObject(0)));

            PodcastManager.getInstance().add(podcast);
            if (!BaseApp.isJunior()) {
                PodcastShareActivity.launch(this, podcast);
            }
            Intent result = new Intent();
            result.putExtra("live", podcast);
            setResult(Activity.RESULT_OK, result);
        } else {
            StatHelper.onEvent(this, "my_podcast", "修改播客成功");
            Podcast podcast = new Podcast().parse(data.optJSONObject("ent").optJSONObject(
                    "info"));
            podcast.setUser((new ClassRoomUser().parse(data.optJSONObject("ext")
                    .optJSONArray("users").optJSONObject(0))));
            PodcastManager.getInstance().update(podcast);

            Intent result = new Intent();
            result.putExtra("live", podcast);
            setResult(Activity.RESULT_OK, result);
        }

        // Runs after both create and edit, then the screen closes with the result already set.
        ProfileService profileService = (ProfileService) ARouter.getInstance()
                .build("/talk/service/profile").navigation();
        profileService.clearProfile();

        finish();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        // Handles photos picked from the in-app selector: the payload must be a list, items that
        // are not strings are dropped, and the rest replace the grid's pictures.
        if (event.getType() == PhotoEventTypes.kInnerPhotoSelected) {
            Object obj = event.getData();
            if (obj instanceof ArrayList) {
                ArrayList<Object> paths = (ArrayList<Object>) obj;
                ArrayList<String> uris = new ArrayList<>();
                for (Object path : paths) {
                    if (path instanceof String) {
                        uris.add((String) path);
                    }
                }
                PictureService pictureService = (PictureService) ARouter.getInstance()
                        .build("/talk/service/picture").navigation();
                pictureAdapter.setPictures(pictureService.toPictureList(uris));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Recorder result: a null voice puts the record prompt back in place of the player; a null
        // intent changes nothing.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                voiceRecord = (VoiceRecord) data.getSerializableExtra("voice");
                voiceDuration = data.getIntExtra("voice_duration", 0);
                if (null != voiceRecord) {
                    getAudioText.setVisibility(View.GONE);
                    voicePlayView.setVisibility(View.VISIBLE);
                    voicePlayView.setVoiceData(voiceRecord.getPath(),
                            voiceDuration);
                } else {
                    getAudioText.setVisibility(View.VISIBLE);
                    voicePlayView.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Picker result: only LocalPicture items are kept and the first becomes selectedVideo;
            // an empty list keeps the previous choice, and the view is refreshed either way, which
            // rewrites the poster thumbnail.
            Serializable ret = data.getSerializableExtra("pics");
            ArrayList<LocalPicture> pictures = new ArrayList<>();
            if (ret instanceof ArrayList) {
                for (Object object : ((ArrayList<Object>) ret)) {
                    if (object instanceof LocalPicture) {
                        pictures.add((LocalPicture) object);
                    }
                }
            }
            if (!pictures.isEmpty()) {
                selectedVideo = pictures.get(0);
            }
            refreshVideoView();
        }
    }

    private boolean isCreating() {
        return podcast == null;
    }

    private boolean checkInput() {
        // Checks title, then description, then media, stopping at the first gap with a toast.
        // Audio passes with a new recording or when editing, since the existing audio is reused;
        // video needs a local selection or an existing URL.
        if (TextUtils.isEmpty(titleEdit.getText())) {
            ToastUtil.showToast(R.string.please_add_subject);
            return false;
        }

        if (TextUtils.isEmpty(descriptionEdit.getText())) {
            ToastUtil.showToast(R.string.please_add_content);
            return false;
        }

        if (podcastType == Podcast.PodcastType.kAudio) {
            if (null == voiceRecord && null == podcast) {
                ToastUtil.showToast(R.string.please_add_recording);
                return false;
            } else {
                return true;
            }
        } else {
            if (!hasVideo()) {
                ToastUtil.showToast(R.string.please_add_video);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sends the form to create when no podcast was passed in, otherwise to update. jsonArray
     * carries the uploaded photo data in audio mode and is null for video; videoUrl is null for
     * audio. Both callbacks close the progress dialog and show the server message on failure.
     */
    private void submitPodcast(JSONArray jsonArray, String videoUrl) {
        if (null == this.podcast) {
            // Create sends flag 1 for junior users and 0 otherwise; without a recording the audio
            // URL is null and the duration 0.
            int flag = BaseApp.isJunior() ? 1 : 0;
            ProgressDialog.show(this);
            String voiceUrl = null;
            if (null != voiceRecord) {
                voiceUrl = voiceRecord.getUrl();
            }

            PodcastApi.create(this, titleEdit.getText().toString(), descriptionEdit.getText().toString(),
                    voiceUrl, voiceDuration, jsonArray, videoUrl, coverUrl, flag, result -> {
                        ProgressDialog.dismiss(PodcastEditActivity.this);
                        if (result.response.success) {
                            onPublishSuccess(result.response.data);
                        } else {
                            ToastUtil.showToast(result.response.getMessage());
                        }
                    });
        } else {
            ProgressDialog.show(this, true);
            String voiceUrl = null;
            if (null == voiceRecord) {
                voiceUrl = this.podcast.getAudioUrl();
            } else {
                voiceUrl = voiceRecord.getUrl();
            }

            // Without a new recording the existing audio URL and duration are sent again, so the
            // podcast keeps its audio.
            PodcastApi.update(this, this.podcast.getId(), titleEdit.getText().toString(),
                    descriptionEdit.getText().toString(),
                    (null == voiceRecord) ? this.podcast.getAudioUrl() : voiceUrl,
                    (null == voiceRecord) ? this.podcast.getAudioDuration() : voiceDuration,
                    jsonArray, videoUrl,coverUrl, result -> {
                        ProgressDialog.dismiss(PodcastEditActivity.this);
                        if (result.response.success) {
                            onPublishSuccess(result.response.data);
                        } else {
                            ToastUtil.showToast(result.response.getMessage());
                        }
                    });
        }
    }


    private void publish() {
        // Audio mode uploads the grid's photos first and submits in the callback with the
        // resulting array.
        if (podcastType == Podcast.PodcastType.kAudio) {
            ProgressDialog.show(this);
            PictureService pictureService = (PictureService)
                    ARouter.getInstance().build("/talk/service/picture").navigation();
            pictureService.uploadPictures(this, pictureAdapter.getPictures(), this.podcast,
                    jsonArray -> {
                submitPodcast(jsonArray, null);
                return null;
            });
        } else {
            // upload the poster image first, then the video
            if (selectedVideo == null) {
                uploadVideo();
                return;
            }
            ProgressDialog.show(this);
            PictureService pictureService = (PictureService)
                    ARouter.getInstance().build("/talk/service/picture").navigation();
            // The thumbnail file is passed as both paths of GroupAvatarUpload. On success its URL
            // becomes coverUrl; on error the old coverUrl stays and the video upload still
            // proceeds.
            pictureService.downloadPicture(null, new GroupAvatarUpload(cacheImagePath,
                            cacheImagePath),
                    (aBoolean, downloadCompleteEvents) -> {
                        ProgressDialog.dismiss(PodcastEditActivity.this);
                        coverUrl = downloadCompleteEvents.getUrl();
                        uploadVideo();
                        return null;
                    }, (aBoolean, downloadErrorEvents) -> {
                        ProgressDialog.dismiss(PodcastEditActivity.this);
                        uploadVideo();
                        return null;
                    });

        }
    }


    private boolean hasVideo() {
        // True for a local selection or an online URL; checkInput and refreshVideoView both rely
        // on it.
        return (null != selectedVideo || null != videoUrl);
    }

    private void uploadVideo() {
        // Uploads the local file, stores the returned URL in videoUrl and submits with it; with no
        // local file, submits the existing videoUrl directly.
        if (selectedVideo != null) {
            ProgressDialog.show(this);
            uploadTask = mediaHelper.upload(selectedVideo.getPath(), selectedVideo.getMimeType(),
                    new UploadEvents.Callback() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            videoUrl = uploadResult.getUrl();
                            ProgressDialog.dismiss(PodcastEditActivity.this);
                            submitPodcast(null, videoUrl);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ProgressDialog.dismiss(PodcastEditActivity.this);
                            // Oversize failures report the limit in megabytes: a max size of
                            // 104857600 bytes shows as 100.
                            if (e instanceof UploadEvents.FileTooLargeException) {
                                ToastUtil.showToast(
                                        getString(R.string.file_too_large, ((UploadEvents.FileTooLargeException) e).getMaxSize() / 1024 / 1024));
                            } else {
                                ToastUtil.showToast(e.getMessage());
                            }
                        }

                        @Override
                        public void onProgress(int progress, int totalProgress) {
                            // Both counts are divided by 1024 * 1024 and truncated, so 5,500,000
                            // becomes 5; the message gets the total first, then the progress.
                            progress = progress / (1024 * 1024);
                            totalProgress = totalProgress / (1024 * 1024);
                            String msg = getString(R.string.file_upload_format, totalProgress, progress);
                            ProgressDialog.setMessage(PodcastEditActivity.this, msg);
                        }
                    });
        } else {
            submitPodcast(null, videoUrl);
        }
    }

}
