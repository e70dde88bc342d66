/*
 * Lets the user write a moment with text and photos, either as a new one or, when a "podcast"
 * extra is passed, as an edit of an existing one. initData stamps the page with a creation time
 * and publishes it as the global picture-selection tag. initViews sizes the photo grid and fills
 * in the text and photos when editing. Picked photos arrive through onActivityResult or as
 * kInnerPhotoSelected events carrying this page's tag. Submitting uploads the selected photos
 * first, then sends the uploaded URLs to add or modify the podcast. A successful response updates
 * the user's cached list and returns the podcast to the caller.
 */
package cn.obvalia.moments.create;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsActivityCreateMomentBinding;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.moments.operation.PodcastOperation;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/moments/moments/create")
public class MomentCreateActivity extends BaseBindingActivity<RendaVelViewModel, MomentsActivityCreateMomentBinding> {

    /**
     * Null when creating; set from the "podcast" extra when editing. It picks addLive or
     * modifyLive and decides whether the cached list gains an item or updates one.
     */
    private Podcast podcast;
    private InnerPhotoThumbnailEditAdapter momentsGridAdapterTeacher;
    /**
     * Timestamp taken in initData and used as this page's selection tag, so only picker events
     * carrying the same tag are accepted.
     */
    private long createTime;
    /**
     * Becomes true on any text change and is never cleared; once set, back navigation always asks
     * for confirmation.
     */
    private boolean contentChanged = false;
    /**
     * Grid count taken after initViews fills in any existing photos; a different count later
     * counts as an unsaved change.
     */
    private int initialPhotoCount = 0;

    static void setContentChanged(MomentCreateActivity activity, boolean contentChanged) {
        activity.contentChanged = contentChanged;
    }

    /**
     * Runs only for a successful add or modify response. It saves the selected photos through the
     * picture service and parses the podcast from ent.info. It then attaches the first user in
     * ext.users as the author and finishes with RESULT_OK, carrying the podcast under "live".
     */
    private void handleCreateResult(JSONObject json) {
        if (momentsGridAdapterTeacher != null) {
            PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            pictureService.savePictures(momentsGridAdapterTeacher.getSelectedPhotos());
        }
        final JSONObject entObj = json.optJSONObject("ent");
        JSONObject jsonObject = entObj.optJSONObject("info");

        final Podcast newPodcast = new Podcast().parse(jsonObject);

        MemberInfo memberInfo = new MemberInfo().fromJson(json.optJSONObject("ext").optJSONArray("users").optJSONObject(0));
        newPodcast.setMemberInfo(memberInfo);
        if (podcast == null) {
            // A new moment outside the regular channel also opens the share screen before this
            // page finishes; edits never do.
            if (!BaseApp.isRegularChannel()) {
                PodcastShareActivity.start(this, newPodcast);
            }

            PodcastByUidList.getMyNewsList().addItem(newPodcast);
        } else {
            PodcastByUidList.getMyNewsList().updateItem(newPodcast);
        }

        Intent intent = new Intent();
        intent.putExtra("live", newPodcast);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean hasUnsavedContent() {
        // 有本地选中照片，或照片数量与初始不同，认为有未保存内容
        ArrayList<InnerPhoto> photos = momentsGridAdapterTeacher.getSelectedPhotos();
        // Placeholder entries are skipped, so an empty slot does not count as a local photo. For
        // example, editing a moment that had 3 photos and removing one gives a count of 2 against
        // 3, which reports a change.
        boolean hasLocalPhoto = false;
        for (InnerPhoto innerPhoto : photos) {
            if (innerPhoto.isLocal() && !innerPhoto.isPlaceholder()) {
                hasLocalPhoto = true;
                break;
            }
        }
        return hasLocalPhoto || (initialPhotoCount != momentsGridAdapterTeacher.getCount());
    }

    /**
     * Handles the system picker's result: the picked entries are copied into a string list,
     * imported through the picture service and appended to the grid. Unit is returned because the
     * picker callback expects a Kotlin function.
     */
    private Unit onPhotosPicked(List photos) {
        PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();

        momentsGridAdapterTeacher.addPhotos(pictureService.importPictures(new ArrayList<String>(photos)));
        return Unit.INSTANCE;
    }

    /**
     * Dialog callback: the page closes only when leaving is confirmed, and cancelling keeps it
     * open.
     */
    private void finishIfConfirmed(boolean confirmed) {
        if (confirmed) {
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected boolean initData() {
        // The same timestamp goes into createTime and into the global tag, which is what lets
        // onEventMainThread match picker events to this page.
        final long pageTime = System.currentTimeMillis();
        createTime = pageTime;
        RendaVelBaseActivity.Companion.setSLongSelectPictureTag(pageTime);

        podcast = (Podcast) getIntent().getSerializableExtra("podcast");

        momentsGridAdapterTeacher = new InnerPhotoThumbnailEditAdapter(this, null, 9);

        // The picker title is set only for Chinese language; other languages get an empty title.
        final String title = (AndroidPlatformUtil.isChineseLanguage()) ? "用于拍照或者选择图片作为内容上传" : "";
        momentsGridAdapterTeacher.setSelectTitle(title);

        return true;
    }

    @Override
    protected void initViews() {

        if (BaseApp.isRegularChannel()) {
            ((MomentsActivityCreateMomentBinding) mBindingView).c.setVisibility(View.VISIBLE);
        } else {
            ((MomentsActivityCreateMomentBinding) mBindingView).c.setVisibility(View.GONE);
        }

        final int thumbWidth = 88;
        final int horizontalPadding = 30;
        // Columns = max(4, (screen width − 30dp) / 88dp), using integer division. At density 3 and
        // 1080px width this gives (1080 − 90) / 264 = 3, so the minimum of 4 applies. At 1440px it
        // gives (1440 − 90) / 264 = 5.
        final int desiredColumns = Math.max(4, (getResources().getDisplayMetrics().widthPixels - AndroidPlatformUtil.dpToPx(horizontalPadding, this)) / AndroidPlatformUtil.dpToPx(thumbWidth, this));
        ((MomentsActivityCreateMomentBinding) mBindingView).b.setNumColumns(desiredColumns);
        final int spacePx = AndroidPlatformUtil.dpToPx(2, this);
        ((MomentsActivityCreateMomentBinding) mBindingView).b.setHorizontalSpacing(spacePx);
        ((MomentsActivityCreateMomentBinding) mBindingView).b.setVerticalSpacing(spacePx);
        ((MomentsActivityCreateMomentBinding) mBindingView).b.setAdapter(momentsGridAdapterTeacher);

        // When editing, the existing text and photos are filled in before initialPhotoCount is
        // taken, so they never count as changes themselves.
        if (podcast != null) {
            ((MomentsActivityCreateMomentBinding) mBindingView).a.setText(podcast.content());
            momentsGridAdapterTeacher.addPhotos(podcast.photos());
        }

        // 记录初始已有照片数量（用于编辑模式下判断是否有改动）
        initialPhotoCount = momentsGridAdapterTeacher.getCount();

        if (BaseApp.isRegularChannel()) {
            ((MomentsActivityCreateMomentBinding) mBindingView).a.setHint(R.string.E);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 123123 from the system picker are handled here (the in-app
        // picker's choice comes as a kInnerPhotoSelected event).
        if (requestCode == 123123 && resultCode == RESULT_OK) {
            final LocalPictureSelectUtils utils = LocalPictureSelectUtils.INSTANCE;
            // If shouldUseLocalPicker is false, the result is left unhandled here.
            if (utils.shouldUseLocalPicker()) {
                utils.handlePickResult(this, data, this::onPhotosPicked);
            }
        }
    }

    /**
     * Returns true whenever it dismisses a dialog or shows the confirmation dialog. It returns
     * false only when there is no open dialog and neither the text nor the photos changed.
     */
    @Override
    protected boolean onBackNavigationRequested() {
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        if (contentChanged || hasUnsavedContent()) {
            SDAlertDlg.createAndShow(
                    getString(R.string.f0),
                    getString(R.string.q0),
                    this,
                    this::finishIfConfirmed);
            return true;
        }
        return false;
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // Events are accepted only while the global tag equals this page's createTime, so a
        // selection made for another page is ignored.
        if (event.getType() == EventTypePicture.kInnerPhotoSelected && RendaVelBaseActivity.Companion.getSLongSelectPictureTag() == createTime) {
            Object data = event.getData();
            final ArrayList<String> photos = new ArrayList<String>();
            // Data that is not a list, and elements that are not strings, are dropped, so a
            // malformed event adds nothing.
            if (data instanceof ArrayList) {
                for (Object photo : (ArrayList) data) {
                    if (photo instanceof String) {
                        photos.add((String) photo);
                    }
                }
            }

            final PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();

            momentsGridAdapterTeacher.addPhotos(pictureService.importPictures(photos));
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Submission needs non-empty text and a non-empty selected-photo list; otherwise a toast
        // is shown and nothing is uploaded.
        if (!TextUtils.isEmpty(((MomentsActivityCreateMomentBinding) mBindingView).a.getText()) && !momentsGridAdapterTeacher.getSelectedPhotos().isEmpty()) {
            AndroidPlatformUtil.hideKeyboardForActivity(this);
            uploadPhotosAndSubmit();
            return;
        } else {
            RendavelToastUtils.instance.showLongRes(R.string.D);
            return;
        }
    }

    /**
     * Create and update responses are handled the same way: the progress HUD is closed, then
     * successful data goes to handleCreateResult and a failure shows the server's error message.
     */
    private void onCreateResponse(HttpTask task) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if (result.success) {
            handleCreateResult(result.data);
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }
    }

    private void onUpdateResponse(HttpTask task) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if (result.success) {
            handleCreateResult(result.data);
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * If the activity was destroyed while uploads ran, no add or modify request is sent.
     */
    private Unit onUploadFinished(JSONArray uploadedUrls) {
        if (isDestroy()) {
            return Unit.INSTANCE;
        }
        submitPodcast(uploadedUrls);
        return Unit.INSTANCE;
    }

    /**
     * A new moment is sent with channel type 1 on the regular channel and 0 otherwise. An edit is
     * sent with the podcast id. Both pass a background id of 0 and the current text.
     */
    private void submitPodcast(JSONArray uploadUrls) {
        if (podcast == null) {
            Long backgroundId = 0L;
            int channelType = BaseApp.isRegularChannel() ? 1 : 0;
            XCProgressHUD.show(this);
            PodcastOperation.addLive(this, null, ((MomentsActivityCreateMomentBinding) mBindingView).a.getText().toString(), null, 0, uploadUrls, null, null, channelType, backgroundId, this::onCreateResponse);
        } else {
            XCProgressHUD.showTransparent(this, true);
            Long backgroundId = 0L;
            PodcastOperation.modifyLive(this, podcast.podcastId(), "", ((MomentsActivityCreateMomentBinding) mBindingView).a.getText().toString(), "", 0, uploadUrls, "", "", backgroundId, this::onUpdateResponse);
        }
    }

    private void uploadPhotosAndSubmit() {
        XCProgressHUD.show(this);
        // The upload is tagged with the edited podcast, which is null for a new moment. Once every
        // photo is uploaded, onUploadFinished receives the array of uploaded URLs.
        new UploadBuilder(this).setTag(podcast).setPhotos(momentsGridAdapterTeacher.getSelectedPhotos())
                .setAllPhotosListener(this::onUploadFinished).upload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tag is published again on every resume, so picker events for this page still match
        // after another page has set the global tag.
        RendaVelBaseActivity.Companion.setSLongSelectPictureTag(createTime);
    }

    @Override
    protected void registerListeners() {
        ((MomentsActivityCreateMomentBinding) mBindingView).a.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including one that leaves the text as it was, marks the content as
                // changed.
                setContentChanged(MomentCreateActivity.this, true);
            }
        });
    }
}
