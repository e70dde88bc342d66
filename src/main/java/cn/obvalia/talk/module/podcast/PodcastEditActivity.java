/*
 * Screen for writing a new podcast or editing an existing one, in audio or video form. The launch
 * extras choose the type and the optional podcast; initData derives state from them, and initViews
 * shows only the matching section. Recording (request 1000) and video picking (request 1001) come
 * back through onActivityResult and fill recordedVoice, voiceDuration and selectedPicture, which
 * checkInput, submit and publish later read. Publishing runs checkInput, then submit uploads
 * pictures or a poster and video, then publish calls create or update, and onPublished stores the
 * server's podcast, sets the result and finishes.
 */
package cn.obvalia.talk.module.podcast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.BusEvent;
import cn.cydevex.data.file.FileInfo;
import cn.cydevex.module.account.UserInfo;
import cn.cydevex.net.HttpTask;
import cn.cydevex.net.upload.UploadCallbacks;
import cn.cydevex.net.upload.UploadResult;
import cn.cydevex.net.upload.UploadTask;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.LogUtil;
import cn.cydevex.util.ToastHelper;
import cn.cydevex.util.image.BitmapUtil;
import cn.weldalor.media.voice.VoiceRecord;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.api.PodcastReportApi;
import cn.obvalia.talk.module.podcast.model.Podcast;
import cn.obvalia.talk.module.podcast.model.Podcast.PodcastType;
import cn.obvalia.talk.utils.account.CurrentUser;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.picture.PhotoAdapter;
import cn.obvalia.talk.utils.picture.PictureEvent;
import cn.obvalia.talk.utils.picture.PictureSelectOptions;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;
import cn.obvalia.talk.utils.picture.helper.PictureHelper;
import cn.obvalia.talk.utils.picture.model.LocalPicture;
import cn.obvalia.talk.utils.text.SpanHelper;
import cn.obvalia.talk.utils.video.VideoPlayActivity;
import cn.obvalia.talk.utils.voice.VoicePlayView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * initViews needs fields set by both initData and getViews, and registerListeners attaches to
 * views found in getViews.
 */
public class PodcastEditActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Only used to reach the window's root view and paint its background.
     */
    private View rootView;

    private EditText titleEdit;
    private EditText contentEdit;

    //audio podcast
    private ViewGroup audioPodcastLayout;
    private GridView photoGrid;
    /**
     * Created only for audio podcasts, so it stays null for video ones; onPublished checks for
     * that.
     */
    private PhotoAdapter photoAdapter;

    /**
     * Plays either the existing podcast's voice or a fresh recording, and is shown in place of
     * audioHintView once a voice exists.
     */
    private VoicePlayView voicePlayView;
    private TextView audioHintView;

    //video podcast
    private ViewGroup videoPodcastLayout;
    /**
     * addVideoView and showVideoView are shown alternately by refreshVideoView, according to
     * hasVideo.
     */
    private View addVideoView;
    private View showVideoView;
    private View videoPlayButton;
    private ImageView videoPoster;
    private View deleteVideoView;

    /**
     * Poster size in pixels, computed in initData and applied in initViews.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Shown only for role 3 on video podcasts.
     */
    private LinearLayout rewardLayout;

    /**
     * Cache directory path of the account user; the local video's thumbnail is written to it and
     * later uploaded as the poster.
     */
    private String cacheFilePath;

    /**
     * Performs the video file upload in uploadVideo.
     */
    CurrentUser currentUser;
    /**
     * Held so onDestroy can cancel a video upload that is still running.
     */
    UploadTask uploadTask;

    /**
     * Video file picked on this device; when set, it wins over videoUrl for preview, playback and
     * upload.
     */
    private LocalPicture selectedPicture;
    /**
     * Remote video URL. It is seeded from an edited podcast, replaced by the upload result and
     * cleared by the delete button; together with selectedPicture it decides hasVideo.
     */
    private String videoUrl;
    /**
     * Holds the poster image URL. It is seeded from the edited podcast's cover and replaced when
     * the thumbnail upload succeeds; publish sends it next to the video URL.
     */
    private String uploadedVideoUrl;

    private PodcastType podcastType;

    /**
     * Null while creating and non-null when editing, which switches publish from create to update.
     */
    private Podcast podcast;
    /**
     * Result of the recorder screen; non-null means the user recorded a new voice in this session.
     */
    private VoiceRecord recordedVoice;
    private int voiceDuration;

    /**
     * Edit mode: the type extra is taken from the podcast itself, so the screen matches its
     * content.
     */
    public static void start(Activity activity, Podcast podcast, int requestCode) {
        Intent intent = new Intent(activity, PodcastEditActivity.class);
        intent.putExtra("podcast", podcast);
        intent.putExtra("ExtraKeyType", podcast.getType().getValue());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Create mode: there is no podcast extra, so podcast stays null and isNewPodcast is true.
     */
    public static void start(Activity activity, PodcastType podcastType, int requestCode) {
        Intent intent = new Intent(activity, PodcastEditActivity.class);
        intent.putExtra("ExtraKeyType", podcastType.getValue());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_podcast_edit;
    }

    /**
     * Reads the launch extras and returns true in every case.
     */
    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        currentUser = Account.getCurrentUser();
        podcast = (Podcast) intent.getSerializableExtra("podcast");
        cacheFilePath = Account.getUser().getCacheDir();

        // A missing type extra falls back to the default type's value.
        podcastType = PodcastType.fromValue(intent
                .getIntExtra("ExtraKeyType", PodcastType.getDefault().getValue()));

        // Only audio podcasts get a photo adapter; the video branch instead seeds the existing
        // video and poster, so hasVideo is true on entry.
        if (podcastType == PodcastType.kAudio) {
            photoAdapter = new PhotoAdapter(this, null, 9);
        } else {
            if (podcastType == PodcastType.kVideo && podcast != null) {
                videoUrl = podcast.getVideoUrl();
                uploadedVideoUrl = podcast.getCoverUrl();
            }
        }

        // The poster keeps a 640:480 aspect ratio within the screen width minus 40 dp; e.g. a 1080
        // px screen where 40 dp is 120 px gives 960 by 960*480/640 = 720 px.
        videoWidth = DeviceUtil.getScreenWidth(this) - DeviceUtil.dip2px(40, this);
        videoHeight = videoWidth * 480 / 640;

        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(R.id.rootView);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(R.id.etDescription);
        audioPodcastLayout = (ViewGroup) findViewById(R.id.vgAudioPodcast);

        photoGrid = (GridView) findViewById(R.id.gvPhotos);
        voicePlayView = (VoicePlayView) findViewById(R.id.viewVoicePlay);
        audioHintView = (TextView) findViewById(R.id.tvGetAudio);

        videoPodcastLayout = (ViewGroup) findViewById(R.id.vgVideoPodcast);
        addVideoView = findViewById(R.id.vgAddVideo);
        showVideoView = findViewById(R.id.vgShowVideo);
        videoPlayButton = findViewById(R.id.imvVideoPlay);
        videoPoster = (ImageView) findViewById(R.id.imvVideoPoster);
        deleteVideoView = findViewById(R.id.imvDelete);

        rewardLayout = (LinearLayout) findViewById(R.id.ll_create_moments_reward);
    }

    @Override
    protected void initViews() {
        // The 20 dp margin on each side adds up to the 40 dp subtracted from the width in
        // initData.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        int margin = DeviceUtil.dip2px(20, this);
        params.setMargins(margin, margin, margin, margin);

        videoPoster.setLayoutParams(params);
        rootView.getRootView().setBackgroundColor(this.getResources().getColor(R.color.bg_content));

        // Editing prefills the title and content from the podcast.
        if (null != podcast) {
            titleEdit.setText(podcast.getTitle());
            contentEdit.setText(podcast.getContent());
        }

        if (podcastType == PodcastType.kAudio) {
            initAudioPodcast();
            audioPodcastLayout.setVisibility(View.VISIBLE);
            videoPodcastLayout.setVisibility(View.GONE);
        } else {
            audioPodcastLayout.setVisibility(View.GONE);
            videoPodcastLayout.setVisibility(View.VISIBLE);
            refreshVideoView();
        }

        // The title hint joins two strings; both lengths and the 14 sp size go to SpanHelper to
        // build a styled hint.
        String title = getString(R.string.my_news_title_input_prompt);
        String title2 = getString(R.string.my_news_title_input_prompt2);
        titleEdit.setHint(SpanHelper.createHintSpan(
                title.length(),
                title2.length(),
                title + title2,
                DeviceUtil.sp2px(14, this)));

        // Same role check as isJuniorUser, which also makes publish send a reward of 1 on create.
        if (AppChannel.getRole() == 3 && podcastType == PodcastType.kVideo) {
            contentEdit.setHint(R.string.moments_create_hint_junior);
            rewardLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets up the 4-column photo grid with 2 dp spacing, plus the audio preview.
     */
    private void initAudioPodcast() {
        photoGrid.setNumColumns(4);
        int spacing = DeviceUtil.dip2px(2, this);
        photoGrid.setHorizontalSpacing(spacing);
        photoGrid.setVerticalSpacing(spacing);
        photoGrid.setAdapter(photoAdapter);

        // Pictures are loaded only when the edited podcast has at least one; otherwise the adapter
        // keeps its empty start.
        if (null != podcast && podcast.getPictures() != null && podcast.getPictures().size() > 0) {
            photoAdapter.setData(podcast.getPictures());
        }

        // An edited audio podcast already has a voice, so the player replaces the recording hint.
        if (podcast != null) {
            audioHintView.setVisibility(View.GONE);
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setPlayData(podcast.getVoiceUrl(), podcast.getVoiceDuration());
        } else {
            audioHintView.setVisibility(View.VISIBLE);
            voicePlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after init, after a video is picked and after deletion. It toggles the add and show
     * views and, when a video exists, sets the poster.
     */
    private void refreshVideoView() {

        if (hasVideo()) {
            showVideoView.setVisibility(View.VISIBLE);
            addVideoView.setVisibility(View.GONE);
            // A local pick generates a full-screen thumbnail from the file and writes it to
            // cacheFilePath, which submit later uploads as the poster.
            if (selectedPicture != null) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(selectedPicture.getPath(),
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                BitmapUtil.saveBitmap(bitmap, new File(cacheFilePath));
                videoPoster.setImageBitmap(bitmap);
            } else if (videoUrl != null) {
                String coverUrl = podcast.getCoverUrl();
                Account.getImageLoader().load(coverUrl, videoPoster);
            }
        } else {
            showVideoView.setVisibility(View.GONE);
            addVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.vgAudio).setOnClickListener(this);
        // Opens the picker for exactly one item, with no camera and no crop; the choice comes back
        // with request code 1001.
        addVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelectOptions options = new PictureSelectOptions();
                options.maxCount = 1;
                options.mode = PictureSelectOptions.SelectMode.kDefault;
                options.showCamera = false;
                options.cropEnabled = false;
                SelectLocalPicturesActivity.start(PodcastEditActivity.this, options, 1001);
            }
        });

        // Plays the local file when one is picked, otherwise the remote URL.
        videoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPicture != null) {
                    VideoPlayActivity.start(PodcastEditActivity.this, selectedPicture.getPath());
                } else if (videoUrl != null) {
                    VideoPlayActivity.start(PodcastEditActivity.this, videoUrl);
                } else {
                    LogUtil.e("VideoPlayActivity.getVideoUrl");
                }
            }
        });

        // Clearing both sources makes hasVideo false, so the add view comes back; uploadedVideoUrl
        // is left as it was.
        deleteVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPicture = null;
                videoUrl = null;
                refreshVideoView();
            }
        });
    }

    /**
     * Only the audio area uses this listener. It opens the recorder with request code 1000,
     * passing the current content text and the voice to start from.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.vgAudio == id) {
            String voice = null;
            int voiceDuration = 0;
            // A new recording takes priority over an existing podcast's voice, matching publish.
            if (recordedVoice != null) {
                voice = recordedVoice.getFilePath();
                voiceDuration = this.voiceDuration;
            } else if (podcast != null) {
                voice = podcast.getVoiceUrl();
                voiceDuration = podcast.getVoiceDuration();
            }
            PodcastAudioRecordActivity.start(this, 1000, contentEdit.getText().toString(), voice,
                    voiceDuration);
        }
    }

    /**
     * Back first closes an open alert, if there is one. Leaving without a prompt needs an empty
     * title, empty content and no new recording, so an edited podcast with its prefilled text
     * always asks; finish runs only when the user confirms.
     */
    @Override
    public void onBackPressed() {
        if (SDAlertDlg.dismissIfShowing(this)) {
            return;
        }

        if (TextUtils.isEmpty(contentEdit.getText()) && TextUtils.isEmpty(titleEdit.getText())
                && recordedVoice == null) {
            super.onBackPressed();

        } else {
            SDAlertDlg.show(getString(R.string.prompt),
                    getString(R.string.target_discard_tip), this,
                    new SDAlertDlg.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            if (confirm) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Cancels the video upload if uploadVideo started one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * The nav bar's right action publishes: it stops at the first invalid field, hides the
     * keyboard, then starts the upload chain.
     */
    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        if (!checkInput()) {
            return;
        }

        DeviceUtil.hideKeyboard(this);

        // upload pictures firstly
        submit();
    }

    /**
     * Handles a successful create or update reply. The podcast comes from ent.info and its author
     * from the first entry of ext.users. A new podcast is added to the podcast manager and opens
     * the share screen, while an edited one replaces its entry. Either way it is returned under
     * the "live" extra with RESULT_OK, the podcast cache is refreshed and the screen finishes.
     */
    private void onPublished(JSONObject ext) {
        // Local picture files are removed once the podcast is stored; video podcasts have no
        // adapter and skip this step.
        if (photoAdapter != null) {
            PictureHelper.deleteFiles(photoAdapter.getPictures());
        }

        if (isNewPodcast()) {
            // The tracked event label differs by podcast type.
            if (podcastType == PodcastType.kAudio) {
                EventTracker.track(this, "my_podcast", "语音播客发布成功");
            } else {
                EventTracker.track(this, "my_podcast", "视频播客发布成功");
            }

            final JSONObject podcastInfo = ext.optJSONObject("ent").optJSONObject("info");
            Podcast newPodcast = new Podcast().parse(podcastInfo);

            final JSONObject podcastUserInfo = ext.optJSONObject("ext").optJSONArray("users")
                    .optJSONObject(0);
            UserInfo userInfo = new UserInfo().parse(podcastUserInfo);
            newPodcast.setUserInfo(userInfo);
            Account.getPodcastManager().add(newPodcast);
            PodcastShareActivity.start(this, newPodcast);

            Intent intent = new Intent();
            intent.putExtra("live", newPodcast);
            setResult(RESULT_OK, intent);
        } else {
            EventTracker.track(this, "my_podcast", "修改播客成功");

            final JSONObject podcastInfo = ext.optJSONObject("ent").optJSONObject("info");
            Podcast newPodcast = new Podcast().parse(podcastInfo);

            final JSONObject podcastUserInfo = ext.optJSONObject("ext").optJSONArray("users")
                    .optJSONObject(0);
            UserInfo userInfo = new UserInfo().parse(podcastUserInfo);
            newPodcast.setUserInfo(userInfo);
            Account.getPodcastManager().update(newPodcast);

            Intent intent = new Intent();
            intent.putExtra("live", newPodcast);
            setResult(RESULT_OK, intent);
        }

        Account.getPodcastCache().refresh();
        finish();
    }

    /**
     * A picture-selection bus event replaces the grid's pictures with the converted list.
     */
    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        if (event.getEventId() == PictureEvent.kInnerPhotoSelected) {
            photoAdapter.setData(PictureHelper.toLocalPictures((ArrayList) event.getData()));
        }
    }

    /**
     * Request 1000 is the recorder and request 1001 is the video picker; other codes and cancelled
     * results change nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                recordedVoice = (VoiceRecord) data.getSerializableExtra("voice");
                voiceDuration = data.getIntExtra("voice_duration",0);
                // A result without a voice puts the recording hint back.
                if (recordedVoice != null) {
                    audioHintView.setVisibility(View.GONE);
                    voicePlayView.setVisibility(View.VISIBLE);
                    voicePlayView.setPlayData(recordedVoice.getFilePath(), voiceDuration);
                } else {
                    audioHintView.setVisibility(View.VISIBLE);
                    voicePlayView.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            ArrayList<LocalPicture> pictures = (ArrayList<LocalPicture>)
                    data.getSerializableExtra("pics");
            // The first picked item becomes the video; refreshVideoView then builds its thumbnail.
            selectedPicture = pictures.get(0);
            refreshVideoView();
        }

    }


    private boolean isNewPodcast() {
        return podcast == null;
    }

    /**
     * Validates in order the title, the content, then the media, toasting the first missing item
     * and returning false. An audio podcast needs a new recording unless it is being edited, since
     * the existing one already has a voice; a video podcast needs hasVideo.
     */
    private boolean checkInput() {

        if (TextUtils.isEmpty(titleEdit.getText())) {
            ToastHelper.showToast(R.string.please_add_subject);
            return false;
        } else if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastHelper.showToast(R.string.please_add_content);
            return false;
        }

        if (podcastType == PodcastType.kAudio) {
            //presence of recording
            if (recordedVoice == null && podcast == null) {
                ToastHelper.showToast(R.string.please_add_recording);
                return false;
            }
        } else {
            if (!hasVideo()) {
                ToastHelper.showToast(R.string.please_add_video);
                return false;
            }

        }

        return true;
    }



    private boolean isJuniorUser() {
        return AppChannel.getRole() == 3;
    }

    /**
     * Sends the podcast to the server. The audio path passes pictures with a null video URL, and
     * the video path passes null pictures. Create uses the new recording's URL and duration, and a
     * reward of 1 for role 3. Update keeps the podcast's voice and duration unless a new recording
     * exists. Both dismiss the progress dialog, then call onPublished on success or toast the
     * server's error message.
     */
    private void publish(JSONArray pictureArray, String videoUrl) {

        if (podcast == null) {
            int reward = 0;
            if (isJuniorUser()) {
                reward = 1;
            }
            DialogUtil.showProgress(this);
            // Without a new recording, the voice URL sent on create stays null.
            String url = null;
            if (recordedVoice != null) {
                url = recordedVoice.getUrl();
            }
            PodcastReportApi.create(PodcastEditActivity.this, titleEdit.getText().toString(),
                    contentEdit.getText().toString(), url, voiceDuration,
                    pictureArray, videoUrl, uploadedVideoUrl, reward, new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            DialogUtil.dismissProgress(PodcastEditActivity.this);
                            if (task.result.success) {
                                onPublished(task.result.data);
                            } else {
                                ToastHelper.showToast(task.result.getErrorMessage());
                            }
                        }
                    });
        } else {
            DialogUtil.showProgress(this, true);
            String url = null;
            if (recordedVoice != null) {
                url = recordedVoice.getUrl();
            }
            PodcastReportApi.update(PodcastEditActivity.this, podcast.getId(),
                    titleEdit.getText().toString(), contentEdit.getText().toString(),
                    recordedVoice == null ? podcast.getVoiceUrl() : url,
                    recordedVoice == null ? podcast.getVoiceDuration() : voiceDuration,
                    pictureArray, videoUrl, uploadedVideoUrl, new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            DialogUtil.dismissProgress(PodcastEditActivity.this);
                            if (task.result.success) {
                                onPublished(task.result.data);
                            } else {
                                ToastHelper.showToast(task.result.getErrorMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Audio: uploads the grid's pictures, passing the edited podcast, then publishes the resulting
     * JSON array. Video: with no local file, only the existing URLs are republished; otherwise the
     * thumbnail at cacheFilePath is uploaded first, its path becomes the poster URL, and
     * uploadVideo follows.
     */
    private void submit() {
        if (podcastType == PodcastType.kAudio) {
            DialogUtil.showProgress(this);
            PictureHelper.upload(this, photoAdapter.getPictures(), podcast, false,
                    new PictureHelper.PicturesCallback() {
                        @Override
                        public void onPicturesReady(JSONArray pictures) {
                            publish(pictures, null);
                        }
                    });
        } else {
            // upload the poster first, then the video
            if (selectedPicture == null) {
                uploadVideo();
                return;
            }
            DialogUtil.showProgress(this);
            PictureHelper.upload(null, new FileInfo(cacheFilePath, cacheFilePath),
                    new PictureHelper.UploadListener() {
                        @Override
                        public void onSuccess(FileInfo fileInfo) {
                            DialogUtil.dismissProgress(PodcastEditActivity.this);
                            uploadedVideoUrl = fileInfo.getPath();
                            uploadVideo();
                        }

                        // A failed poster upload does not stop publishing; uploadedVideoUrl keeps
                        // its earlier value.
                        @Override
                        public void onFailure(String message) {
                            DialogUtil.dismissProgress(PodcastEditActivity.this);
                            uploadVideo();
                        }
                    });
        }
    }

    /**
     * True when there is a local pick or a remote URL.
     */
    private boolean hasVideo() {
        return selectedPicture != null || videoUrl != null;
    }

    /**
     * Uploads the picked file through currentUser and publishes with the returned URL; the task is
     * kept so onDestroy can cancel it.
     */
    private void uploadVideo() {
        if (selectedPicture != null) {
            DialogUtil.showProgress(this);
            uploadTask =
                    currentUser.upload(selectedPicture.getPath(), selectedPicture.getName(),
                            new UploadCallbacks.Listener() {
                                @Override
                                public void onSuccess(final UploadResult result) {
                                    videoUrl = result.getUrl();
                                    DialogUtil.dismissProgress(PodcastEditActivity.this);
                                    publish(null, videoUrl);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    DialogUtil.dismissProgress(PodcastEditActivity.this);
                                    // The reported size is divided by 1048576 and truncated; e.g.
                                    // 157286400 gives 150.
                                    if (e instanceof UploadCallbacks.FileTooLargeException) {
                                        ToastHelper.showToast(getString(
                                                R.string.file_too_large,
                                                ((UploadCallbacks.FileTooLargeException) e)
                                                        .getSize() / (1024 * 1024)));
                                    } else {
                                        ToastHelper.showToast(e.getMessage());
                                    }
                                }

                                // Both values are divided by 1048576, total first; e.g. a max of
                                // 52428800 and progress of 10485760 show as 50 and 10, and
                                // anything under 1048576 shows 0.
                                @Override
                                public void onProgress(final int progress, final int max) {
                                    String hint = getString(R.string.file_upload_format,
                                            max / (1024 * 1024), progress / (1024 * 1024));
                                    DialogUtil.updateProgress(PodcastEditActivity.this, hint);
                                }
                            });
        } else {
            // With no local file, the existing remote video is published unchanged.
            publish(null, videoUrl);
        }
    }
}
