/*
 * Screen for creating or editing an audio or video podcast. A null podcast extra means a new
 * podcast is being created. initData reads the intent extras and sizes the preview, and initViews
 * builds either the photo grid and voice player or the video preview. The recorder and the picture
 * selector return through onActivityResult and fill voiceContent and picture. On the nav bar
 * action, the code validates the input, then runs uploadMedia, uploadVideo and submitPodcast in
 * turn. onPublishSuccess then updates the shared podcast list, sets the result and finishes.
 */
package cn.obvalia.moments.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.voice.VoiceMessageContent;
import cn.obvalia.moments.R;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.moments.databinding.MomentsActivityPodcastEditBinding;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.moments.operation.PodcastOperation;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpTask;
import com.obvalia.network.largefileupload.UploadResult;
import com.obvalia.network.largefileupload.UploadTask;
import com.obvalia.network.largefileupload.Uploader;
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建编辑播客
 */
@Route(path = "/moments/podcast/edit")
public class PodcastEditActivity extends BaseBindingActivity<RendaVelViewModel, MomentsActivityPodcastEditBinding>
        implements View.OnClickListener {

    /**
     * Created only for audio podcasts, so it stays null for video ones; onPublishSuccess checks
     * for that null.
     */
    private InnerPhotoThumbnailEditAdapter photoAdapter;
    /**
     * Podcast being edited, read from the "podcast" extra; null means a new one is being created
     * (see isCreating).
     */
    private Podcast podcast;
    /**
     * Recording returned by the recorder screen; when set, it replaces the edited podcast's saved
     * audio on submit.
     */
    private VoiceMessageContent voiceContent;
    private int voiceDuration;
    /**
     * Preview size in pixels, computed in initData and applied to deleteImage in initViews.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    private Podcast.Type podcastType;
    /**
     * Remote video URL: the edited podcast's video at first, then the uploaded video's URI; null
     * after the video is cleared.
     */
    private String videoPath;
    /**
     * Local file that holds the thumbnail of a newly picked video, which uploadMedia uploads as
     * the cover.
     */
    private String cacheFilePath;
    /**
     * Video newly picked from the selector; it takes priority over videoPath for preview, playback
     * and upload.
     */
    private Picture picture;
    /**
     * Starts as the edited podcast's cover URL and is replaced by the uploaded thumbnail's URL.
     */
    private String coverUrl;
    RendavelLargeFileUploader uploader;
    /**
     * Running video upload, kept so that onDestroy can cancel it.
     */
    UploadTask uploadTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        uploader = RendavelLargeFileUploader.getInstance();
        podcast = (Podcast) intent.getSerializableExtra("podcast");
        cacheFilePath = AppStoragePaths.getVideoDir() + ".cover";
        // A missing type extra falls back to the default type before it is mapped to a
        // Podcast.Type.
        int type = intent.getIntExtra("ExtraKeyType", Podcast.Type.getDefault().value());
        podcastType = Podcast.Type.fromValue(type);
        if (podcastType == Podcast.Type.kAudio) {
            photoAdapter = new InnerPhotoThumbnailEditAdapter(this, null, 9);
            photoAdapter.setSelectTitle(AndroidPlatformUtil.isChineseLanguage() ? "用于拍照或者选择图片作为内容上传" : "");
        } else if (podcastType == Podcast.Type.kVideo) {
            // Only a video podcast that is being edited starts with a remote video and cover; new
            // ones start empty.
            if (podcast != null) {
                videoPath = podcast.getVideoUrl();
                coverUrl = podcast.getVideoCoverUrl();
            }
        }
        // The preview keeps a 640:480 ratio inside the short screen side minus 20dp on each side.
        // For example, 1080px at density 3 gives 1080 - 120 = 960 wide and 960 * 480 / 640 = 720
        // high.
        int screenWidth = AndroidPlatformUtil.getScreenShortSide(this);
        contentWidth = screenWidth - AndroidPlatformUtil.dpToPx(20 * 2F, this);
        contentHeight = contentWidth * 480 / 640;
        // The poster request starts here, and its callback onPosterLoaded later fills addImage.
        loadPoster();
        return true;
    }

    private boolean isCreating() {
        return podcast == null;
    }

    @Override
    protected void initViews() {
        // The add-image view is shown only on the regular channel; elsewhere it is removed from
        // layout.
        if(BaseApp.isRegularChannel()) {
            mBindingView.addImage.setVisibility(View.VISIBLE);
        }else{
            mBindingView.addImage.setVisibility(View.GONE);
        }
        // The margins are 20dp on every side, which matches the 40dp taken off the width in
        // initData.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth,
                contentHeight);
        int margin = AndroidPlatformUtil.dpToPx(20F, this);
        params.setMargins(margin, margin, margin, margin);
        mBindingView.deleteImage.setLayoutParams(params);

        mBindingView.container.getRootView().setBackgroundColor(getResources().getColor(R.color.a));

        // Editing prefills the title and content from the podcast; creating leaves them empty.
        if (null != podcast) {
            mBindingView.tagEdit.setText(podcast.title());
            mBindingView.contentEdit.setText(podcast.content());
        }

        // Audio podcasts show the photo grid and the voice area; video podcasts show the video
        // frame and preview.
        if (podcastType == Podcast.Type.kAudio) {
            setupAudioGrid();
            mBindingView.imageLayout.setVisibility(View.VISIBLE);
            mBindingView.videoFrame.setVisibility(View.GONE);
        } else {
            mBindingView.imageLayout.setVisibility(View.GONE);
            mBindingView.videoFrame.setVisibility(View.VISIBLE);
            refreshVideoPreview();
        }

        String tag = this.getString(R.string.X);
        String star = this.getString(R.string.Y);
        // The hint is the title text followed by the star text, sized to 14sp through SpanUtils
        // using both lengths.
        mBindingView.tagEdit.setHint(SpanUtils.applyAbsoluteSize(tag.length(), star.length(),
                tag + star, AndroidPlatformUtil.spToPx(14, this)));


        // The video-specific content hint is set only on the regular channel.
        if(BaseApp.isRegularChannel()){
            if(podcastType == Podcast.Type.kVideo) {
                mBindingView.contentEdit.setHint(R.string.E);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one onClick passes to the recorder screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (null != data) {
                voiceContent = (VoiceMessageContent) data.getSerializableExtra("voice");
                // A missing duration reads as 0.
                voiceDuration = data.getIntExtra("voice_duration", 0);
                if (null != voiceContent) {
                    mBindingView.addVoiceLayout.setVisibility(View.GONE);
                    mBindingView.voicePlayView.setVisibility(View.VISIBLE);
                    mBindingView.voicePlayView.bindData(voiceContent.getUrl(),
                            voiceDuration);

                } else {
                    mBindingView.addVoiceLayout.setVisibility(View.VISIBLE);
                    mBindingView.voicePlayView.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            LocalPictureSelectUtils.INSTANCE.parseSelectResult(this, data, pics -> {
                // The selector allows one item, so only the first result is used; an empty result
                // leaves the current preview unchanged.
                if (!pics.isEmpty()) {
                    picture = pics.get(0);
                    refreshVideoPreview();
                }
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // A back press first closes any open dialog and is consumed by that.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }

        // With no title, content or recording, back is not consumed and the screen closes without
        // asking. A picked video or photos alone do not trigger the prompt.
        if (TextUtils.isEmpty(mBindingView.contentEdit.getText()) &&
                TextUtils.isEmpty(mBindingView.tagEdit.getText()) &&
                null == voiceContent) {
            return false;
        }

        // Otherwise a confirm dialog is shown, and finishIfConfirmed closes the screen only on
        // confirmation.
        SDAlertDlg.createAndShow(getString(R.string.f0), getString(R.string.q0),
                this, this::finishIfConfirmed);
        return true;
    }

    private void finishIfConfirmed(boolean isConfirmed) {
        if (isConfirmed) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.D1 == id) {
            String path = null;
            int duration = 0;
            // A fresh recording from this session takes priority over an existing podcast's saved
            // audio, so re-entering the recorder starts from the newest audio.
            if (null != voiceContent) {
                path = voiceContent.getUrl();
                duration = voiceDuration;
            } else if (null != podcast) {
                path = podcast.audio();
                duration = podcast.audioDuration();
            }

            // The recorder gets the current content text and the chosen audio. Its result comes
            // back in onActivityResult under code 1000.
            PodcastAudioRecordActivity.start(this, 1000,
                    mBindingView.contentEdit.getText().toString(), path, duration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task exists only after uploadVideo started an upload of a picked video.
        if (uploadTask != null) {
            uploadTask.cancelUpload();
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);

        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            Object object = event.getData();
            // The photo list handed to the grid comes only from ArrayList event data; other data
            // types are ignored.
            if (object instanceof ArrayList) {
                List<Object> typeObjectList = (ArrayList) object;
                ArrayList<String> objects = new ArrayList<>();
                for (Object oneObj : typeObjectList) {
                    if (oneObj instanceof String) {
                        objects.add((String) oneObj);
                    }
                }
                PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                // Only String entries from the event are kept, and the picture service makes local
                // photos of these paths before they are added to the grid.
                photoAdapter.addPhotos(pictureService.importPictures(objects));
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        // Invalid input stops the publish here, after validateInput has shown its toast.
        if (!validateInput()) {
            return;
        }
        AndroidPlatformUtil.hideKeyboardForActivity(getActivity());
        uploadMedia();
    }

    private void refreshVideoPreview() {
        // When a video exists, the preview frame replaces the record layout; otherwise the record
        // layout is shown again.
        if (hasVideo()) {
            mBindingView.voiceFrame.setVisibility(View.VISIBLE);
            mBindingView.recordLayout.setVisibility(View.GONE);
            //- 展示图片
            if (picture != null) {
                // The thumbnail written to cacheFilePath here is the file that uploadMedia uploads
                // as the cover, so it must exist before publishing a picked video.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(picture.getPath(), 2);
                MediaFiles.saveBitmap(bitmap, new File(cacheFilePath));
                mBindingView.deleteImage.setImageBitmap(bitmap);
            } else if (videoPath != null) {
                String coverUrl = podcast.getVideoCoverUrl();
                ImageLoadUtil.getImageLoader().displayImage(coverUrl, mBindingView.deleteImage);
            }
        } else {
            mBindingView.voiceFrame.setVisibility(View.GONE);
            mBindingView.recordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.tagLayout.setOnClickListener(this);

        // Picking a video goes through the storage permission request first.
        mBindingView.recordLayout.setOnClickListener(view -> requestPermissionAndSelectPicture(view));

        mBindingView.playImage.setOnClickListener(view -> onPlayVideoClick(view));

        // A tap on coverImage removes the current video rather than choosing a cover.
        mBindingView.coverImage.setOnClickListener(view -> onClearVideoClick(view));

    }

    private void requestPermissionAndSelectPicture(View view) {
        // The empty map is passed as the request's extra argument, and the result is delivered to
        // onPermissionGranted.
        PermissionUtil.INSTANCE.requestStoragePermission(this, new HashMap<>(), b -> onPermissionGranted(b));
    }

    /**
     * Returns Unit for the Kotlin callback; a denied permission does nothing.
     */
    private kotlin.Unit onPermissionGranted(Boolean b) {
        if (b) {
            openPictureSelector();
        }

        return kotlin.Unit.INSTANCE;
    }

    private void openPictureSelector() {
        // One item at most, with request code 1001 so that onActivityResult handles the result.
        LocalPictureSelectUtils.Builder builder = new LocalPictureSelectUtils.Builder().setMaxCount(1).setRequestCode(1001);

        String hint;
        if (AndroidPlatformUtil.isChineseLanguage()) {
            hint = "用于拍照或者选择图片作为朋友圈内容上传";
        } else {
            hint = "";
        }
        builder.setPermissionMessage(hint);

        LocalPictureSelectUtils.INSTANCE.selectPicture(getActivity(), builder);
    }

    private void onPlayVideoClick(View view) {
        // Playback prefers the local pick, then the remote video; with neither it only logs a
        // warning.
        if (picture != null) {
            ARouter.getInstance().build("/media/video/play").withString("video_path", picture.getPath()).navigation();
        } else if (videoPath != null) {
            ARouter.getInstance().build("/media/video/play").withString("video_path", videoPath).navigation();
        } else {
            LogEx.w("VideoPlayActivity.getVideoUrl");
        }
    }

    private void onClearVideoClick(View view) {
        // Clearing both makes hasVideo false, so the preview shows the record layout and
        // validateInput rejects a publish.
        picture = null;
        videoPath = null;
        refreshVideoPreview();
    }

    private void submitPodcast(JSONArray pictures, String video) {
        // A null podcast posts a new one; otherwise the existing podcast is modified under its id.
        if (null == podcast) {
            // New podcasts on the regular channel are sent with needReview 1, and others with 0.
            int needReview = BaseApp.isRegularChannel() ? 1 : 0;

            XCProgressHUD.show(getActivity());
            PodcastOperation.addLive(getActivity(), mBindingView.tagEdit.getText().toString(),
                    mBindingView.contentEdit.getText().toString(),
                    null == voiceContent ? null : voiceContent.getUri(),
                    voiceDuration,
                    pictures,
                    video,
                    coverUrl,
                    needReview,
                    0L, this::onCreateResult);
        } else {
            // Editing keeps the saved audio and its duration whenever no new recording was made in
            // this session.
            XCProgressHUD.showTransparent(getActivity(), true);
            PodcastOperation.modifyLive(getActivity(), podcast.podcastId(),
                    mBindingView.tagEdit.getText().toString(),
                    mBindingView.contentEdit.getText().toString(),
                    null == voiceContent ? podcast.audio() : voiceContent.getUri(),
                    null == voiceContent ? podcast.audioDuration() : voiceDuration,
                    pictures, video, coverUrl, 0L,
                    this::onUpdateResult);
        }
    }

    /**
     * The HUD is dismissed before the result is handled; a failure only shows the server error
     * message.
     */
    private void onCreateResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(getActivity());
        if (httpTask.result.success) {
            onPublishSuccess(httpTask.result.data);
        } else {
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Same handling as onCreateResult, used for the modify request.
     */
    private void onUpdateResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(getActivity());
        if (httpTask.result.success) {
            onPublishSuccess(httpTask.result.data);
        } else {
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Only the type extra is put, so a screen opened through this method always creates a new
     * podcast.
     */
    public static void start(Activity activity, Podcast.Type type, int requestCode) {
        Intent intent = new Intent(activity, PodcastEditActivity.class);
        intent.putExtra("ExtraKeyType", type.value());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The checks run in order: title, content, then media, and only the first failure is reported.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mBindingView.tagEdit.getText())) {
            RendavelToastUtils.instance.showLongRes(R.string.c0);
            return false;
        }
        if (TextUtils.isEmpty(mBindingView.contentEdit.getText())) {
            RendavelToastUtils.instance.showLongRes(R.string.a0);
            return false;
        }
        if (podcastType == Podcast.Type.kAudio) {
            // An edited audio podcast passes without a new recording, because submitPodcast reuses
            // its saved audio.
            if (null == voiceContent && podcast == null) {
                RendavelToastUtils.instance.showLongRes(R.string.b0);
                return false;
            }
        } else {
            if (!hasVideo()) {
                RendavelToastUtils.instance.showLongRes(R.string.d0);
                return false;
            }
        }
        return true;
    }

    private void uploadMedia() {
        if (podcastType == Podcast.Type.kAudio) {
            XCProgressHUD.show(this);
            // The selected photos upload first, and onPhotosUploaded then submits them as the
            // pictures array with no video.
            new UploadBuilder(this).setTag(podcast).setPhotos(photoAdapter.getSelectedPhotos())
                    .setAllPhotosListener(this::onPhotosUploaded).upload();
        } else {
            // Without a newly picked video there is no new thumbnail, so the current cover stays.
            if (picture == null) {
                uploadVideo();
                return;
            }
            XCProgressHUD.show(this);
            // Video podcasts first upload the thumbnail that refreshVideoPreview saved to
            // cacheFilePath, which becomes the cover. The video upload starts only after this step
            // reports success.
            new UploadBuilder(this).setTag(podcast).setPhoto(new InnerPhoto(cacheFilePath, cacheFilePath, true))
                    .setAllPhotosListener(photos -> onCoverPhotoSelected(0, new InnerPhoto().fromJson(photos.optJSONObject(0)))).upload();
        }
    }

    /**
     * Returns Unit for the Kotlin listener after handing the uploaded photo JSON to submitPodcast.
     */
    private Unit onPhotosUploaded(JSONArray jsonArray) {
        submitPodcast(jsonArray, null);
        return Unit.INSTANCE;
    }

    /**
     * The index is not used; the uploaded thumbnail's origin URL becomes the cover before the
     * video upload starts.
     */
    private Unit onCoverPhotoSelected(Integer integer, InnerPhoto photo) {
        XCProgressHUD.dismiss(getActivity());
        coverUrl = photo.getOrigin();
        uploadVideo();
        return Unit.INSTANCE;
    }

    private Unit onUploadError(Integer integer, String s) {
        XCProgressHUD.dismiss(getActivity());
        uploadVideo();
        return Unit.INSTANCE;
    }

    private void uploadVideo() {
        // Only a newly picked video is uploaded; the HUD shows compression and then upload
        // progress.
        if (this.picture != null) {
            XCProgressHUD.show(this);
            uploadTask = uploader.uploadPodcastVideo(picture.getPath(), picture.getThumbnailPath(), new RendavelLargeFileUploader.OnVideoUploadListener() {
                @Override
                public void onProgress(int uploaded, int total) {
                    // Bytes become whole megabytes, passed total first and then uploaded. For
                    // example, 52428800 total bytes shows 50, and anything under 1MB shows 0.
                    String progress = getString(R.string.v, total / 1024 / 1024, uploaded / 1024 / 1024);

                    XCProgressHUD.updateMessage(getActivity(), progress);
                }

                @Override
                public void onSuccess(UploadResult result) {
                    // The uploaded URI replaces videoPath, so it is the value that gets submitted.
                    videoPath = result.getUri();
                    // The upload HUD is dismissed first, so the HUD that submitPodcast shows stays
                    // up while the publish request runs.
                    XCProgressHUD.dismiss(getActivity());
                    submitPodcast(null, PodcastEditActivity.this.videoPath);
                }

                @Override
                public void onFailure(Exception e) {
                    XCProgressHUD.dismiss(getActivity());
                    if (e instanceof Uploader.FileTooLargeException) {
                        // The maximum size is shown in megabytes; for example, 104857600 bytes
                        // shows 100.
                        long totalSize = ((Uploader.FileTooLargeException) e).getMaxSize();
                        RendavelToastUtils.instance.showShortToast(getString(R.string.u, totalSize / 1024 / 1024));
                    } else {
                        RendavelToastUtils.instance.showShortToast(e.getMessage());
                    }
                }

                @Override
                public void onVideoCompressProgress(float rate) {
                    // The fraction becomes a whole percentage; for example, a rate of 0.456 gives
                    // 45%.
                    String progress = getString(R.string.t, (int) (rate * 100) + "%");
                    XCProgressHUD.updateMessage(getActivity(), progress);
                }
            });
        } else {
            // Without a new pick, the current remote videoPath is submitted unchanged.
            submitPodcast(null, PodcastEditActivity.this.videoPath);
        }
    }

    private void onPublishSuccess(JSONObject data) {
        // Only audio podcasts have an adapter, so only their selected photos are saved through the
        // picture service.
        if(photoAdapter != null){
            PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            pictureService.
                    savePictures(photoAdapter.getSelectedPhotos());
        }
        // Creation and edit both build the podcast from data.ent.info and the member from the
        // first entry of data.ext.users.
        if (isCreating()) {
            if (podcastType == Podcast.Type.kAudio) {
                UMAnalyticsHelper.onEvent(getActivity(), "my_podcast", "语音播客发布成功");
            } else {
                UMAnalyticsHelper.onEvent(getActivity(), "my_podcast", "视频播客发布成功");
            }
            JSONObject ent = data.optJSONObject("ent");
            JSONObject info = ent.optJSONObject("info");
            Podcast item = new Podcast().parse(info);
            JSONObject ext = data.optJSONObject("ext");
            JSONArray users = ext.optJSONArray("users");
            JSONObject member = users.optJSONObject(0);
            item.setMemberInfo(new MemberInfo().fromJson(member));
            // The new podcast is added to the shared own-podcast list, and on non-regular channels
            // the share screen opens.
            PodcastByUidList.getMyNewsList().addItem(item);
            if (!BaseApp.isRegularChannel()) {
                PodcastShareActivity.start(this, item);
            }

            Intent intent = new Intent();
            // The caller receives the resulting podcast under the "live" extra with RESULT_OK.
            intent.putExtra("live", item);
            setResult(RESULT_OK, intent);
        } else {
            UMAnalyticsHelper.onEvent(getActivity(), "my_podcast", "修改播客成功");
            JSONObject ent = data.optJSONObject("ent");
            JSONObject info = ent.optJSONObject("info");
            Podcast item = new Podcast().parse(info);
            JSONObject ext = data.optJSONObject("ext");
            JSONArray users = ext.optJSONArray("users");
            JSONObject member = users.optJSONObject(0);
            item.setMemberInfo(new MemberInfo().fromJson(member));
            // The edited podcast replaces its entry in the shared own-podcast list.
            PodcastByUidList.getMyNewsList().updateItem(item);

            Intent intent = new Intent();
            intent.putExtra("live", item);
            setResult(RESULT_OK, intent);
        }
        ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation()).refreshProfile();
        finish();
    }


    private boolean hasVideo() {
        // True for either a newly picked local video or a remote one.
        return picture != null || videoPath != null;
    }

    private void setupAudioGrid() {

        int itemWidth = AndroidPlatformUtil.dpToPx(88.0F, this);
        int itemPadding = AndroidPlatformUtil.dpToPx(30.0F, this);
        // The grid has at least 4 columns. For example, 1080px at density 3 gives (1080 - 90) /
        // 264 = 3, which is raised to 4.
        int columnCount = Math.max(4, (getResources().getDisplayMetrics().widthPixels - itemPadding) / itemWidth);
        mBindingView.imageGrid.setNumColumns(columnCount);
        int space = AndroidPlatformUtil.dpToPx(2.0f, this);
        mBindingView.imageGrid.setHorizontalSpacing(space);
        mBindingView.imageGrid.setVerticalSpacing(space);
        mBindingView.imageGrid.setAdapter(photoAdapter);

        // Editing preloads the podcast's existing photos into the grid.
        if (null != podcast) {
            if (podcast.photos() != null && !podcast.photos().isEmpty()) {
                photoAdapter.addPhotos(podcast.photos());
            }
        }

        // Editing shows the saved audio in the player, and creating shows the add-voice layout.
        if (null != podcast) {
            mBindingView.addVoiceLayout.setVisibility(View.GONE);
            mBindingView.voicePlayView.setVisibility(View.VISIBLE);
            mBindingView.voicePlayView.bindData(podcast.audio(), podcast.audioDuration());
        } else {
            mBindingView.addVoiceLayout.setVisibility(View.VISIBLE);
            mBindingView.voicePlayView.setVisibility(View.GONE);
        }
    }

    private void loadPoster() {
        // One poster is requested, and its error message is shown as a long toast.
        AdvertiseService advertiseService = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        ArrayList<Integer> postIDs = new ArrayList<>();
        postIDs.add(6);

        advertiseService.getAdvertisePosters(postIDs, this::onPosterLoaded, error -> {
            RendavelToastUtils.instance.showLongToast(error);
            return null;
        }, null);
    }

    private Unit onPosterLoaded(Integer count, ArrayList<Poster> posters) {
        // Only the first poster is used, and only when the list is not empty and its image URL is
        // not empty.
        if (!posters.isEmpty() && !TextUtils.isEmpty(posters.get(0).getImageUrl())) {
            String imgUrl = posters.get(0).getImageUrl();
            ImageLoadUtil.getImageLoader().displayImage(imgUrl, mBindingView.addImage);
        }
        return null;
    }
}
