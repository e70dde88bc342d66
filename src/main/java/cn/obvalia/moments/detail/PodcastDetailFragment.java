/*
 * Shows one podcast post above its comment thread, and lets the user comment with text, voice or
 * images, delete their own comments or post, and share it. initData reads an id or a serialized
 * podcast from the arguments and builds a CommentList. initViews binds the header and refreshes
 * that list, and every list update reloads the detail through requestPodcastDetail and
 * onPodcastLoaded. Sending or deleting a comment updates the list, the podcast's comment count and
 * the header, then posts a list-update event on EventBus. startTime is stored in a static shared
 * with RendaVelBaseActivity so that picture-selection events meant for other pages are ignored.
 */
package cn.obvalia.moments.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.voice.AudioUploadOperation;
import cn.obvalia.moments.R;
import cn.obvalia.picture.operation.UploadBuilder;
import cn.obvalia.moments.adapter.PodcastDetailHeaderHolder;
import cn.obvalia.moments.databinding.MomentsFragmentCommentForHeaderBinding;
import cn.obvalia.moments.model.CommentList;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.moments.model.PodcastEventType;
import cn.obvalia.moments.operation.PodcastOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.web.callback.OnAudioUploaded;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.baselogic.comment.CommentAdapter;
import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.baselogic.comment.opertaion.CommentOperation;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path. The fragment is its own listener for comment-list
 * updates, comment input callbacks and follow changes; the follow listener sits on a singleton and
 * is removed again in onDestroy.
 */
@Route(path = "/moments/podcast/detail_fragment")
public class PodcastDetailFragment extends BaseFragment<MomentsFragmentCommentForHeaderBinding>
        implements BaseList.OnListUpdateListener, CommentView.CommentViewListener, FollowManager.OnFollowChangedListener {
    /**
     * 传进来的参数
     *
     * @param podcastId long类型数据，动态id，若此id>0，则不需要传递podcast参数，
     *                  反之则需要podcast参数
     * @param podcast   {@link Podcast} 动态
     * @param showsoft  是否显示软键盘，0为不显示
     */

    private final String pageTag;

    /**
     * One-shot flag from the "showsoft" argument; the first onListUpdate consumes it and opens the
     * keyboard.
     */
    private boolean showSoft = false;
    /**
     * Built lazily on the first owner menu tap and reused after that, so its content view is
     * inflated at most once.
     */
    private PopupWindow popupWindow;
    /**
     * Null when the page is opened by id only, until the first successful detail response builds
     * it.
     */
    private Podcast podcast;
    /**
     * Author description taken from ext.userdesc.desc in the detail response and passed to every
     * header bind.
     */
    private String userDesc;
    private PodcastDetailHeaderHolder headerHolder;
    private long podcastId;
    /**
     * Set only from a serialized podcast in initData, and copied back onto the podcast after each
     * detail parse so a reload does not drop it.
     */
    private String activityName;
    private CommentList commentList;
    /**
     * Set after a comment is sent and cleared by the next onListUpdate, which then scrolls to the
     * comments.
     */
    private boolean scrollToTop = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; it is
     * used to defer the scroll.
     */
    private final Handler handler = new Handler();
    /**
     * Creation timestamp used as this page's picture-selection tag; it is written to the shared
     * static in initData and onResume and compared in onEventMainThread.
     */
    private long startTime;

    public PodcastDetailFragment() {
        // Analytics category chosen by device kind, so every UMAnalyticsHelper event here falls
        // under one of two page tags.
        pageTag = BaseApp.isTablet() ? "podcast_servicer" : "podcast_customer";
    }

    private void requestPodcastDetail(final boolean trackEnter) {
        // The progress HUD shown here is dismissed in onPodcastLoaded, after its attached check.
        XCProgressHUD.show(this.getMActivity());
        PodcastOperation.getLiveDetail(getMActivity(), this.podcastId,
                task -> PodcastDetailFragment.this.onPodcastLoaded(trackEnter, task));
    }

    private void goBack() {
        if (null != this.getMFragmentTransactor()) {
            this.getMFragmentTransactor().transactBack(-1, null);
        } else if (null != this.getMActivity()) {
            this.getMActivity().onBackPressed();
        }
    }

    /**
     * Network callback. The attached check comes first so a response that arrives after the
     * fragment is detached touches no views.
     */
    private void onPodcastLoaded(boolean trackEnter, HttpTask httpTask) {
        if (!this.isAdded() || this.getContext() == null) {
            return;
        }
        XCProgressHUD.dismiss(this.getMActivity());
        if (httpTask.result.success) {
            // The first load builds the podcast from ent.info and its author from the first entry
            // of ext.users; later loads parse ent.info into the existing object.
            if (null == this.podcast) {
                // Opened by id only: the page-enter event is sent once the podcast has been built.
                trackEnter = true;
                this.podcast = new Podcast();
                this.podcast.parse(httpTask.result.data.optJSONObject("ent").optJSONObject("info"));
                this.podcast.setMemberInfo(new MemberInfo().fromJson(httpTask.result.data.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            } else {
                // An existing object is re-parsed in place, so the header and any holder of this
                // reference see the new values.
                this.podcast.parse(httpTask.result.data.optJSONObject("ent").optJSONObject("info"));
            }
            this.podcast.setActivityName(this.activityName);
            // The follow state comes from ext.isfollowed; optBoolean gives false when the key is
            // missing.
            podcast.setFollowed(httpTask.result.data.optJSONObject("ext").optBoolean("isfollowed"));

            JSONObject descJson = httpTask.result.data.optJSONObject("ext").optJSONObject("userdesc");
            if (null != descJson) {
                userDesc = descJson.optString("desc");
            }

            headerHolder.bindPodcast(podcast, userDesc);
            // The right nav icon depends on whether the signed-in account owns the post;
            // showMoreMenu makes the same owner check to pick menu or direct share.
            if (this.podcast.uid() == AccountHelper.instance.getAccount().getAccountIdNumber()) {
                dataBindingView.navigationBar.setRightImageResource(R.mipmap.c);
            } else {
                dataBindingView.navigationBar.setRightImageResource(R.mipmap.b);
            }

            // Articles get one title string and every other type gets the other.
            if (podcast.getType() == Podcast.Type.kArticle) {
                dataBindingView.navigationBar.setTitle(getString(R.string.R));
            } else {
                dataBindingView.navigationBar.setTitle(getString(R.string.U));
            }

            // The refreshed podcast goes out on EventBus so other screens can update their copy.
            this.postPodcastListUpdate();
            if (trackEnter) {
                this.trackPageEnter();
            }
        } else if (httpTask.result.errorCode == 2) {
            this.dataBindingView.navigationBar.setRightImageResource(0);
            this.dataBindingView.headerText.setVisibility(View.VISIBLE);
            this.dataBindingView.headerText.setText(httpTask.result.getErrorMessage());
            RendavelToastUtils.instance.showShortToast(this.getString(R.string.J));
            this.dataBindingView.headerText.postDelayed(PodcastDetailFragment.this::goBack, 2000);
        } else {
            // Any other failure only shows the server message and stays on the page.
            RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
        }

    }

    private void postPodcastListUpdate() {
        if (podcast == null) {
            return;
        }
        // The event carries the podcast object itself, not its id.
        Event event = new Event(PodcastEventType.kUpdatePodcastList);
        event.setData(podcast);
        EventBus.getDefault().post(event);
    }

    private void showMoreMenu() {
        if (this.podcast == null) {
            return;
        }

        // The owner gets the share/delete popup; anyone else goes straight to sharing.
        if (this.podcast.memberInfo().getId() == AccountHelper.instance.getAccount().getAccountIdNumber()) {
            if (null == this.popupWindow) {
                View contentView = LayoutInflater.from(this.getMActivity()).inflate(R.layout.w, null);
                TextView shareTextView = (TextView)contentView.findViewById(R.id.f1);
                TextView deleteTextView = (TextView)contentView.findViewById(R.id.D0);
                View deleteSeparatorLine = contentView.findViewById(R.id.B1);
                shareTextView.setOnClickListener(this::onShareClick);
                if (AccountHelper.instance.getAccount().getAccountIdNumber() == podcast.memberInfo().getId()) {
                    deleteTextView.setVisibility(View.VISIBLE);
                    deleteSeparatorLine.setVisibility(View.VISIBLE);
                    deleteTextView.setOnClickListener(this::onDeleteClick);
                } else {
                    deleteTextView.setVisibility(View.GONE);
                    deleteSeparatorLine.setVisibility(View.GONE);
                }
                // -2 is WRAP_CONTENT for both width and height; focusable true lets the popup take
                // input focus.
                this.popupWindow = new PopupWindow(contentView, -2, -2, true);
            }

            // Anchored under the navigation bar and aligned to its right edge.
            this.popupWindow.showAsDropDown(this.dataBindingView.navigationBar, 0, 0, Gravity.RIGHT);
        } else {
            this.sharePodcast();
        }

    }

    /**
     * Callback from the confirm dialog. A false result, meaning the dialog was not confirmed, does
     * nothing.
     */
    private void deletePodcast(boolean result) {
        if (result) {
            XCProgressHUD.show(this.getMActivity());
            PodcastOperation.deleteLive(getMActivity(), PodcastDetailFragment.this.podcastId,
                    httpTask -> {
                        PodcastDetailFragment.this.onPodcastDeleted(httpTask);
                    });
        }

    }

    /**
     * On success, the post is removed from the cached "my" list, the profile service is asked to
     * refresh, and the deleted id is broadcast before the page goes back the same way goBack does.
     */
    private void onPodcastDeleted(HttpTask httpTask) {
        if (this.isAdded() && this.getContext() != null) {
            XCProgressHUD.dismiss(this.getMActivity());
            if (httpTask.result.success) {
                PodcastByUidList.getMyNewsList().deleteItem(this.podcast.podcastId());
                ((ProfileService) ARouter.getInstance().build("/app_common/service/profile")
                        .navigation()).refreshProfile();
                Event event = new Event(PodcastEventType.kDeletePodcast);
                // The delete event carries the id, while the update event carries the podcast.
                event.setData(this.podcastId);
                EventBus.getDefault().post(event);
                if (this.getMFragmentTransactor() != null) {
                    this.getMFragmentTransactor().transactBack(-1, null);
                } else if (this.getMActivity() != null) {
                    this.getMActivity().onBackPressed();
                }
            } else {
                RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
            }
        }

    }

    private void sharePodcast() {
        // The click is recorded before the share service is looked up, so it is counted even when
        // no panel opens.
        UMAnalyticsHelper.onEvent(this.getMActivity(), this.pageTag, "点击分享");
        ShareService service = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        if (this.getActivity() != null && null != service) {
            ViewModuleShare.WXMediaType shareType;
            // Video maps to the video share type, audio to music, and every other type to a web
            // page.
            if (this.podcast.getType() == Podcast.Type.kVideo) {
                shareType = ViewModuleShare.WXMediaType.kVideo;
            } else if (this.podcast.getType() == Podcast.Type.kAudio) {
                shareType = ViewModuleShare.WXMediaType.kMusic;
            } else {
                shareType = ViewModuleShare.WXMediaType.kWebPage;
            }

            String title = this.podcast.memberInfo().getDisplayName() + "邀你观看TA的精彩作品";
            String text = this.podcast.content();
            RendaVelShareContent content = new RendaVelShareContent(ChatMessageType.kSharePodcast, this.podcast.getRendaVelLink().toJsonShare().toString());
            // The share link is the podcast share URL suffix followed by the id, so an id of 42
            // yields that URL with "42" appended. The author's avatar and the audio are passed
            // along with it.
            service.openSharePanel(this.getActivity(), shareType, this.getString(R.string.W), title, text,
                    this.podcast.memberInfo().getAvatar(), RendaVelShareUrlSuffix.kPodcastShareUrl.getShareUrl() + this.podcast.podcastId(), content,
                    null, null, this.podcast.audio(), true);
        }
    }

    /**
     * Called at the end of initViews, after headerHolder exists, because the reply button listener
     * is set on it.
     */
    private void initListeners() {
        FollowManager.getInstance().addFollowChangedListener(this);
        dataBindingView.commentView.setCommentViewListener(this);
        dataBindingView.queryListView.getRefreshableView().setOnItemClickListener(this::onCommentItemClick);
        dataBindingView.queryListView.getRefreshableView().setOnItemLongClickListener(this::onCommentItemLongClick);
        headerHolder.setReplyButtonClickListener(this::refreshPhotos);
        dataBindingView.navigationBar.setOnRightImageClick(this::onMoreClick);
        dataBindingView.navigationBar.setBackViewClickListener(this::onBackClick);
    }

    /**
     * The popup is dismissed before the confirm dialog opens so the two do not overlap.
     */
    private void onDeleteClick(View view) {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }

        SDAlertDlg.createAndShow(this.getString(R.string.f0), this.getString(R.string.Z),
                this.getMActivity(), this::deletePodcast);
    }

    private void onMoreClick(View v) {
        this.showMoreMenu();
    }

    private void onShareClick(View v) {
        this.sharePodcast();
        if (null != popupWindow) {
            popupWindow.dismiss();
        }

    }

    private void onBackClick(View v) {
        if (this.getMFragmentTransactor() != null) {
            this.getMFragmentTransactor().transactBack(-1, null);
        } else if (this.getMActivity() != null) {
            this.getMActivity().onBackPressed();
        }
    }

    /**
     * Only changes to this post's author update the header's follow button; other uids are
     * ignored.
     */
    @Override
    public void onFollowChanged(long uid, boolean isFollowed) {
        if (null != podcast && podcast.uid() == uid) {
            if (null != headerHolder) {
                headerHolder.updateFollowButton(isFollowed);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.n;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    /**
     * Returns false, so the page is not set up, when there are no arguments or neither a usable id
     * nor a podcast.
     */
    @Override
    protected boolean initData() {
        Bundle bundle = this.getArguments();
        if (null == bundle) {
            return false;
        } else {
            this.startTime = System.currentTimeMillis();
            RendaVelBaseActivity.Companion.setSLongSelectPictureTag(this.startTime);
            // The id is read as a long first and then as a string, so a router that passes "123"
            // still gives 123. A string that does not parse leaves it at 0, and the serialized
            // podcast is used instead.
            this.podcastId = bundle.getLong("podcastId", 0);
            if (this.podcastId == 0) {
                String idStr = bundle.getString("podcastId");
                if (!TextUtils.isEmpty(idStr)) {
                    try {
                        this.podcastId = Long.parseLong(idStr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            this.showSoft = 1 == bundle.getInt("showsoft", 0);
            this.podcast = (Podcast) bundle.getSerializable("podcast");
            // With no id, the podcast must have been passed, and the page-enter event is sent here
            // at once. When opened by id, it is sent after the detail loads.
            if (null == this.podcast && this.podcastId == 0) {
                return false;
            } else {
                if (0 == this.podcastId) {
                    this.activityName = this.podcast.getActivityName();
                    this.podcastId = this.podcast.podcastId();
                    this.trackPageEnter();
                }

                // The list is keyed by the final id, so it must be built after both id sources
                // have been checked.
                this.commentList = new CommentList(this.podcastId);
                this.commentList.setLifeCycleOwner(this.getMActivity());
                // Registered here and unregistered in onDestroy.
                this.commentList.registerOnListUpdateListener(this);
                return true;
            }
        }
    }

    @Override
    protected void initViews() {
        // The inner comment view's content stops fitting system windows and loses its bottom
        // padding, while the other paddings are kept.
        View contentView = dataBindingView.commentView.findViewById(R.id.N1);
        contentView.setFitsSystemWindows(false);
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                contentView.getPaddingRight(), 0);
        dataBindingView.commentView.setAddPhotoVisible(true);
        dataBindingView.commentView.setAddPhotoButtonImageDrawable(ResourcesUtils.getDrawable(this.getMActivity(), R.drawable.A));
        dataBindingView.headerText.setVisibility(View.GONE);
        dataBindingView.headerText.setText(this.getString(R.string.e0));
        this.headerHolder = new PodcastDetailHeaderHolder(this.getMActivity());
        // The podcast may still be null at this point when the page was opened by id;
        // onPodcastLoaded binds it again once it arrives.
        this.headerHolder.bindPodcast(this.podcast, this.userDesc);
        dataBindingView.queryListView.getRefreshableView().addHeaderView(this.headerHolder.getView());
        CommentAdapter adapter = new CommentAdapter(this.getMActivity(), this.commentList);
        adapter.setShowRegion(true);
        dataBindingView.queryListView.setQuery(this.commentList, adapter);
        // This refresh starts the chain: the list update callback requests the podcast detail.
        this.commentList.refresh();
        this.initListeners();
    }

    @Override
    public void onCommentSubmit(final Comment comment, final String voicePath, final int voiceTime, final String text, final ArrayList<String> imagePath) {
        AndroidPlatformUtil.hideKeyboardForActivity(this.getMActivity());
        XCProgressHUD.show(this.getMActivity());
        this.sendComment(comment, voicePath, voiceTime, text, imagePath, new CommentOperation.OnSendComment() {
            @Override
            public void onFailure(String err) {
                if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
                    XCProgressHUD.dismiss(PodcastDetailFragment.this.getMActivity());
                    RendavelToastUtils.instance.showLongToast(err);
                }

            }

            @Override
            public void onSuccess(Comment comment) {
                if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
                    XCProgressHUD.dismiss(PodcastDetailFragment.this.getMActivity());
                    // Set before addItem so the list update that follows scrolls to the comments.
                    PodcastDetailFragment.this.scrollToTop = true;
                    PodcastDetailFragment.this.commentList.addItem(comment);
                    if (PodcastDetailFragment.this.podcast != null) {
                        // The local count is bumped so the header and the broadcast podcast show
                        // the new total without waiting for the reload.
                        PodcastDetailFragment.this.podcast.increaseComment();
                    }

                    PodcastDetailFragment.this.headerHolder.bindPodcast(PodcastDetailFragment.this.podcast, PodcastDetailFragment.this.userDesc);
                    PodcastDetailFragment.this.postPodcastListUpdate();
                    dataBindingView.commentView.clearInput();
                    // The analytics kind follows this priority: text, then images, then audio. A
                    // comment with both text and an image counts as text.
                    if (!TextUtils.isEmpty(text)) {
                        PodcastDetailFragment.this.trackCommentSent("text");
                    } else if (imagePath != null && !imagePath.isEmpty()) {
                        PodcastDetailFragment.this.trackCommentSent("photo");
                    } else {
                        PodcastDetailFragment.this.trackCommentSent("audio");
                    }

                }
            }
        });
    }

    @Override
    public void onVoiceFile(String fileUrl) {
        AudioUploadOperation.uploadAudio(fileUrl, new OnAudioUploaded() {
            @Override
            public void onUploadSuccess(String url) {
                if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
                    dataBindingView.commentView.sendVoice(url);
                }

            }

            @Override
            public void onUploadFailure(String msg) {
                if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
                    RendavelToastUtils.instance.showLongToast(msg);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled results are ignored.
        if (resultCode == -1) {
            if (requestCode == 1000) {
                // Request 1000 returns an updated podcast under the "live" extra, which replaces
                // the current one in the header.
                this.podcast = (Podcast) data.getSerializableExtra("live");
                this.headerHolder.bindPodcast(podcast, userDesc);
            }

            // Request 1001 matches onAddPhotoClick and is only handled when the local picker is in
            // use.
            if (requestCode == 1001 && LocalPictureSelectUtils.INSTANCE.shouldUseLocalPicker()) {
                LocalPictureSelectUtils.INSTANCE.handlePickResult(this.getContext(), data, this::onImagesSelected);
            }
        }

    }

    /**
     * Returns Unit so it can serve as a Kotlin function callback.
     */
    private Unit onImagesSelected(List<String> images) {
        this.dataBindingView.commentView.setImage(new ArrayList(images));
        this.dataBindingView.commentView.showInputMethod(getMActivity());
        return Unit.INSTANCE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.commentList != null) {
            this.commentList.unregisterOnListUpdateListener(this);
        }

        // Removed here because the follow manager is a singleton that outlives this fragment.
        FollowManager.getInstance().removeFollowChangedListener(this);
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        if (EventTypePicture.kInnerPhotoSelected == event.getType()) {
            // 只处理本页面发起的图片选择
            if (RendaVelBaseActivity.Companion.getSLongSelectPictureTag() != this.startTime) {
                return;
            }

            ArrayList<String> photos = (ArrayList) event.getData();
            this.dataBindingView.commentView.setImage(photos);
            this.dataBindingView.commentView.showInputMethod(getMActivity());
        }

    }

    @Override
    public void onListUpdate() {
        if (this.scrollToTop) {
            this.scrollToTop = false;
            // The scroll is posted instead of run now, so it happens after the list has processed
            // the update.
            this.handler.post(PodcastDetailFragment.this::scrollToComments);
        }

        // Every comment list update also reloads the podcast detail, which keeps the header's
        // counts in step with the list. The page-enter event is sent only when the podcast is
        // first built from this response.
        this.requestPodcastDetail(false);
        if (this.showSoft) {
            this.showSoft = false;
            this.dataBindingView.commentView.showInputMethod(this.getMActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Another page may have overwritten the shared tag, so resuming claims it again.
        RendaVelBaseActivity.Companion.setSLongSelectPictureTag(this.startTime);
    }

    private void scrollToComments() {
        // Position 2 is the first comment row, since positions below 2 are not comments.
        this.dataBindingView.queryListView.getRefreshableView().setSelection(2);
    }

    protected void trackCommentSent(String areaTag) {
        // Any tag other than "text" or "photo" is recorded as an audio comment.
        if ("text".equals(areaTag)) {
            UMAnalyticsHelper.onEvent(this.getMActivity(), this.pageTag, "文字评论发送成功");
        } else if ("photo".equals(areaTag)) {
            UMAnalyticsHelper.onEvent(this.getMActivity(), this.pageTag, "图片评论发送成功");
        } else {
            UMAnalyticsHelper.onEvent(this.getMActivity(), this.pageTag, "语音评论发送成功");
        }

    }

    protected void sendComment(final Comment sendingComment, String voicePath, final int voiceTime, final String text, final ArrayList<String> imagePath, final CommentOperation.OnSendComment onSendComment) {
        // With images, the photos are uploaded first and the comment is sent from the upload
        // callback with the returned JSON array. Without images, the comment is sent at once with
        // null pictures.
        if (imagePath != null && !imagePath.isEmpty()) {
            ArrayList<InnerPhoto> photos = new ArrayList();
            for (String path : imagePath) {
                // The same local path is used for both path arguments of each InnerPhoto.
                photos.add(new InnerPhoto(path, path, true));
            }

            new UploadBuilder(this.getMActivity()).setTag(this).setPhotos(photos).setAllPhotosListener(
                            pictures -> PodcastDetailFragment.this.sendCommentAfterUpload(sendingComment, voicePath, voiceTime, text, onSendComment, pictures)).upload();
        } else {
            CommentOperation.sendReply(this.getActivity(), this.podcastId, sendingComment,
                    voicePath, voiceTime, text, null, onSendComment);
        }

    }

    /**
     * Only opens the keyboard; it is wired to the header's reply button.
     */
    private void refreshPhotos() {
        this.dataBindingView.commentView.showInputMethod(this.getMActivity());
    }

    /**
     * The first two positions are not comments, so position p maps to comment p - 2. For example,
     * position 5 selects item 3 as the comment being replied to.
     */
    private void onCommentItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 2) {
            return;
        }

        Comment comment = (Comment) this.commentList.itemAt(position - 2);
        this.dataBindingView.commentView.setCurrentComment(comment);
    }

    /**
     * Returning true consumes the long press. Only the comment's author or the post's owner gets
     * the delete sheet; others get nothing, but the press is still consumed.
     */
    private boolean onCommentItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == this.podcast) {
            return false;
        }

        if (position < 2) {
            return false;
        }

        Comment comment = (Comment) this.commentList.itemAt(position - 2);
        if (comment.getUserId() != AccountHelper.instance.getAccount().getAccountIdNumber()
                && this.podcast.uid() != AccountHelper.instance.getAccount().getAccountIdNumber()) {
            return true;
        }

        ArrayList<XCEditSheet.Item> items = new ArrayList();
        // Item id 1 is the only menu entry, and deleteComment acts only on that id.
        items.add(new XCEditSheet.Item(1, this.getString(R.string.r)));
        XCEditSheet.show(this.getMActivity(), null, items,
                item -> PodcastDetailFragment.this.deleteComment(comment, item));
        return true;
    }

    private void deleteComment(final Comment comment, int menuId) {
        if (1 == menuId) {
            CommentOperation.deleteReply(this.getMActivity(), PodcastDetailFragment.this.podcastId, comment.getCommentId(), new CommentOperation.OnDeleteComment() {
                @Override
                public void onSuccess() {
                    if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
                        PodcastDetailFragment.this.commentList.removeItem(comment);
                        // The local comment count is decremented to match the removal, and the
                        // header and broadcast are then refreshed from it.
                        PodcastDetailFragment.this.podcast.decreaseComment();

                        PodcastDetailFragment.this.headerHolder.bindPodcast(PodcastDetailFragment.this.podcast, PodcastDetailFragment.this.userDesc);
                        PodcastDetailFragment.this.postPodcastListUpdate();
                    }
                }

                @Override
                public void onFailure(String err) {
                    if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
                        RendavelToastUtils.instance.showLongToast(err);
                    }

                }
            });
        }

    }

    /**
     * Upload finishes asynchronously, so the attached check is made again before sending. If
     * detached, nothing is sent and the caller's callback is never called.
     */
    private Unit sendCommentAfterUpload(Comment sendingComment, String voicePath, int voiceTime,
                                        String text, CommentOperation.OnSendComment onSendComment, JSONArray pictures) {
        if (PodcastDetailFragment.this.isAdded() && PodcastDetailFragment.this.getContext() != null) {
            CommentOperation.sendReply(this.getActivity(), PodcastDetailFragment.this.podcastId, sendingComment, voicePath, voiceTime, text, pictures, onSendComment);
        }

        return Unit.INSTANCE;
    }

    @Override
    public void onAddPhotoClick() {
        AndroidPlatformUtil.hideKeyboardForActivity(this.getMActivity());
        // One image at most, and request code 1001, which onActivityResult handles. The permission
        // message is given only in Chinese locales, otherwise an empty string is passed.
        LocalPictureSelectUtils.INSTANCE.selectPicture(this.getMActivity(),
                new LocalPictureSelectUtils.Builder().setSelectCount(1)
                        .setRequestCode(1001).setPermissionMessage(AndroidPlatformUtil.isChineseLanguage() ? "用于拍照或者选择图片作为评论内容" : ""));
    }

    /**
     * Public hook for a host; it delegates to hideIfEmpty on the comment view.
     */
    public void clearCommentInput() {
        this.dataBindingView.commentView.hideIfEmpty();
    }

    private void trackPageEnter() {
        String title;
        // Picture book, video and audio get their own event names, and every other type, articles
        // included, is recorded as an image-text entry.
        if (this.podcast.getType() == Podcast.Type.kPictureBook) {
            title = "绘本动态进入";
        } else if (this.podcast.getType() == Podcast.Type.kVideo) {
            title = "视频动态进入";
        } else if (this.podcast.getType() == Podcast.Type.kAudio) {
            title = "语音动态进入";
        } else {
            title = "图文动态进入";
        }

        UMAnalyticsHelper.onEvent(this.getMActivity(), this.pageTag, title);
    }

}
