/*
 * Shows one podcast as a list header above its comments, and lets the user send text, picture or
 * voice comments, delete comments, share, edit or delete the podcast. It is opened either with a
 * full Podcast object or with only an id; initData fails when neither is given. In the id case the
 * detail is fetched from PodcastApi before the podcast exists. CommentManager feeds the list, and
 * each of its data changes refetches the podcast to refresh the header and nav bar. Changes are
 * broadcast as EventMessages, and openTime serves as the page id that decides which open detail
 * page takes a picked photo.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.network.Uploader;
import cn.cydevex.ui.widget.AlertDlg;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.base.comment.Comment;
import cn.weldalor.base.upload.ImageUploader;
import cn.obvalia.moments.api.PodcastApi;
import cn.obvalia.moments.model.CommentManager;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.analytics.AnalyticsHelper;
import com.obvalia.model.ClassRoomUser;
import com.obvalia.model.GroupAvatarUpload;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.media.event.PhotoEventTypes;
import com.obvalia.talk.baseui.media.select.PictureSelectOptions;
import com.obvalia.talk.baseui.service.PictureService;
import com.obvalia.talk.baseui.service.ProfileService;
import com.obvalia.talk.baseui.service.ShareService;
import com.obvalia.talk.baseui.utils.comment.CommentListAdapter;
import com.obvalia.talk.baseui.utils.comment.CommentView;
import com.obvalia.talk.baseui.utils.comment.operation.CommentOperation;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.utils.AccountHelper;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

@Route(path = "/moments/podcast/detail/")
public class PodcastDetailActivity extends BaseActivity2 implements BaseList.DataChangeListener, CommentView.CommentViewListener {

    /**
     * Its first two rows are headers, so comment indexes are list positions minus 2.
     */
    protected QueryListView commentListView;
    protected CommentView commentView;
    private TextView promptView;
    private CommentManager commentManager;

    /**
     * Stays 0 when no id extra is given, and is then taken from the passed podcast.
     */
    private long podcastId;

    /**
     * Filled from "ext.userdesc.desc" by loadPodcast and passed with the podcast on every header
     * refresh. It is null until then.
     */
    private String userDesc;

    /**
     * Holds the intent's podcast only during initData, where it becomes currentPodcast unless an
     * id was also given.
     */
    private Podcast pendingPodcast;
    /**
     * Null in the id case until the first detail response, which is why handlers check it before
     * use.
     */
    private Podcast currentPodcast;
    private PodcastHeaderView headerView;

    /**
     * When true, the input keyboard opens once after the first data change.
     */
    private boolean toCommit = false;
    /**
     * Set after a comment is sent and consumed in onDataChanged.
     */
    private boolean needScrollToBottom = false;

    private Handler handler = new Handler();

    /**
     * Serves both as the open time and as this page's id for Companion.setActivePageId, compared
     * in onEventMainThread.
     */
    private long openTime;

    /**
     * Chosen once, when the object is built, from BaseApp.isServicer, and used as the prefix for
     * every analytics report here.
     */
    private String eventPrefix = BaseApp.isServicer() ? "podcast_servicer" : "podcast_customer";

    /**
     * NEW_TASK lets a non-Activity Context start the screen, and SINGLE_TOP reuses an instance
     * already on top.
     */
    public static void startWithCommit(Context context, Podcast podcast, boolean toCommit) {
        Intent intent = new Intent(context, PodcastDetailActivity.class);
        intent.putExtra("to_commit", toCommit);
        intent.putExtra("podcast", podcast);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startWithPodcast(Context context, Podcast podcast) {
        startWithCommit(context, podcast, false);
    }

    /**
     * Only the id is passed, so the podcast itself comes from the server in loadPodcast(true).
     */
    public static void startWithId(Context context, long id) {
        Intent intent = new Intent(context, PodcastDetailActivity.class);
        intent.putExtra("podcast_id", id);
        context.startActivity(intent);
    }

    /**
     * Picks the label by podcast type; any other type, such as kArticle, keeps the first label.
     * currentPodcast must already be set.
     */
    private void trackEnterEvent() {
        String event = "图文动态进入";
        if (currentPodcast.getType() == Podcast.PodcastType.kPictureBook) {
            event = "绘本动态进入";
        } else if (currentPodcast.getType() == Podcast.PodcastType.kVideo) {
            event = "视频动态进入";
        } else if (currentPodcast.getType() == Podcast.PodcastType.kAudio) {
            event = "语音动态进入";
        }

        AnalyticsHelper.report(this, eventPrefix, event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_comment_for_header;
    }

    @Override
    protected boolean initData() {
        openTime = System.currentTimeMillis();
        Companion.setActivePageId(openTime);
        podcastId = getIntent().getLongExtra("podcast_id", 0);
        toCommit = getIntent().getBooleanExtra("to_commit", false);
        pendingPodcast = (Podcast) getIntent().getSerializableExtra("podcast");

        // Returns false when there is neither a podcast object nor a non-zero id.
        if (pendingPodcast == null && podcastId == 0) {
            return false;
        }

        // A non-zero id wins even if an object was also passed. currentPodcast then stays null
        // until loadPodcast(true) answers, and the enter event is reported there.
        if (podcastId != 0) {
            loadPodcast(true);
        } else {
            currentPodcast = pendingPodcast;
            pendingPodcast = null;
            podcastId = currentPodcast.getId();
            trackEnterEvent();
        }

        // Keyed by the final podcastId. The listener registered here is removed in onDestroy.
        commentManager = new CommentManager(podcastId);
        commentManager.registerDataChangeListener(this);
        return true;
    }

    @Override
    protected void getViews() {
        commentListView = findViewById(R.id.qlComments);
        commentView = findViewById(R.id.cvComment);
        promptView = findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initViews() {
        commentView.setAddPhotoVisible(true);
        commentView.setAddPhotoButtonImageDrawable(getResources().getDrawable(R.drawable.selector_add_photo));

        promptView.setVisibility(View.GONE);
        promptView.setText(getString(R.string.podcast_not_exists));

        headerView = new PodcastHeaderView(this);
        // In the id case this gets a null podcast first, and loadPodcast fills the header later.
        headerView.setData(currentPodcast, userDesc);

        // The header is added before the adapter, so it takes a fixed row at the top.
        commentListView.disableAutoLoad();
        ((ListView)commentListView.getRefreshableView()).addHeaderView(headerView.getView());
        CommentListAdapter adapter = new CommentListAdapter(this, commentManager);
        commentListView.setLoaderAdapter(commentManager, adapter);

        // Starts the first comment load. When it finishes, onDataChanged runs, which calls
        // loadPodcast(false), so in the id case the detail is requested a second time.
        commentManager.refresh();
    }

    @Override
    protected void registerListeners() {
        commentView.setCommentViewListener(this);
        ((ListView)commentListView.getRefreshableView()).setOnItemClickListener((parent, view, position, id) ->
                onCommentItemClick(parent, view, position, id));

        ((ListView)commentListView.getRefreshableView()).setOnItemLongClickListener((parent, view, position, id) -> {
            // Long presses are ignored before the podcast loads and on the two header rows.
            if (currentPodcast == null
                    || position < 2) {
                return false;
            }

            Comment comment = (Comment) commentManager.itemAt(position - 2);
            // Only the comment's author or the podcast owner gets the delete sheet. Anyone else's
            // press is still consumed by returning true.
            if (comment.getUserId() != AccountHelper.instance().getUserId()
                    && currentPodcast.getOwnerId() != AccountHelper.instance().getUserId()) {
                return true;
            }

            ArrayList<XCEditSheet.EditItem> commands = new ArrayList<>();
            commands.add(new XCEditSheet.EditItem(1, getString(R.string.delete)));
            XCEditSheet.show(this, null, commands, item -> {
                // Item id 1 is the single delete entry added above.
                if (1 == item) {
                    CommentOperation.deleteComment(getPodcastId(), comment.getId(), new CommentOperation.OnDeleteListener() {
                        @Override
                        public void onSuccess() {
                            // The comment is removed locally and the count lowered without
                            // reloading the list. The header and other listeners are then updated.
                            commentManager.removeItem(comment);
                            currentPodcast.decreaseCommentCount();
                            headerView.setData(currentPodcast, userDesc);
                            notifyPodcastUpdated();
                        }

                        @Override
                        public void onFailed(String message) {
                            ToastUtil.show(message);
                        }
                    });
                }
            });
            return true;
        });

        // The header's comment button opens the input keyboard.
        headerView.setOnCommentClickListener(() -> commentView.showInputKeyboard(PodcastDetailActivity.this));
    }

    // The first two list rows are headers, comments start at position 2.
    final void onCommentItemClick(AdapterView parent, View view, int position, long id) {
        if (position >= 2) {
            commentView.setCurrentComment((Comment) commentManager.itemAt(position - 2));
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (currentPodcast == null) {
            return;
        }

        // Non-owners share directly. The owner gets an action sheet with share, edit where
        // allowed, and delete.
        if (currentPodcast.getOwner().getId() != AccountHelper.instance().getUserId()) {
            share();
        } else {
            ArrayList<String> actions = new ArrayList<>();
            actions.add(getString(R.string.my_news_share));
            if (AccountHelper.instance().getUserId() == currentPodcast.getOwner().getId()) {
                // Edit is offered only when BaseApp.isJunior is true and the podcast isn't a
                // picture book.
                if (BaseApp.isJunior() && currentPodcast.getType() != Podcast.PodcastType.kPictureBook) {
                    actions.add(getString(R.string.my_news_edit));
                }

                actions.add(getString(R.string.delete));
            }

            XCActionSheet.show(this, actions, item -> {
                // Sheet entries are matched by their label strings, so these getString calls must
                // match the ones used to build the list.
                if (item.equals(getString(R.string.my_news_share))) {
                    share();
                } else if (item.equals(getString(R.string.delete))) {
                    AlertDlg.show(getString(R.string.prompt), getString(R.string.my_news_update_action_delete_prompt),
                            PodcastDetailActivity.this, btnOk -> {
                        if (btnOk) {
                            ProgressDialog.show(PodcastDetailActivity.this);
                            PodcastApi.deletePodcast(PodcastDetailActivity.this, podcastId,
                                    httpTask -> {
                                        ProgressDialog.dismiss(PodcastDetailActivity.this);
                                        // On success the podcast leaves PodcastManager and the
                                        // profile cache is cleared. kDeletePodcast is then posted
                                        // with the id, which also closes any other open detail
                                        // page for it in onEventMainThread.
                                        if (httpTask.result.success) {
                                            PodcastManager.instance().removePodcast(currentPodcast);
                                            ((ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation()).clearProfile();

                                            EventMessage eventMessage = new EventMessage(PodcastEventType.kDeletePodcast);
                                            eventMessage.setData(podcastId);
                                            b.a.a.c_2.a().d(eventMessage);

                                            finish();
                                        } else {
                                            ToastUtil.show(httpTask.result.errorMessage());
                                        }
                                    });
                        }
                    });
                } else if (item.equals(getString(R.string.my_news_edit))) {

                    // Articles are edited in MomentCreateActivity and other types in
                    // PodcastEditActivity. Both use request 1000, which onActivityResult handles.
                    if (currentPodcast.getType() == Podcast.PodcastType.kArticle) {
                        MomentCreateActivity.start(PodcastDetailActivity.this, currentPodcast, 1000);
                    } else {
                        PodcastEditActivity.start(PodcastDetailActivity.this, currentPodcast, 1000);
                    }
                }
            }).setSupportImmersion(StatusBarHelper.Companion.isSupportImmersion());
        }
    }

    private void share() {
        AnalyticsHelper.report(this, eventPrefix, "点击分享");

        ShareService shareService = (ShareService) ARouter.getInstance().build("/talk/service/share").navigation();
        // A different integer code is passed for video, for audio and for every other type, with
        // the same title and share data.
        if (currentPodcast.getType() == Podcast.PodcastType.kVideo) {
            shareService.share(getActivity(), 4, getString(R.string.my_news_share),
                    currentPodcast.getShareData());
        } else if (currentPodcast.getType() == Podcast.PodcastType.kAudio) {
            shareService.share(getActivity(), 3, getString(R.string.my_news_share),
                    currentPodcast.getShareData());
        } else {
            shareService.share(getActivity(), 2, getString(R.string.my_news_share),
                    currentPodcast.getShareData());
        }
    }

    /**
     * Fetches the detail and copies it into currentPodcast. It then refreshes the followed flag,
     * userDesc, the header, the nav bar icon and title, and broadcasts the update. The enter event
     * is reported only when isFirst is true.
     */
    private void loadPodcast(final boolean isFirst) {
        ProgressDialog.show(this);
        PodcastApi.getPodcastDetail(this, podcastId, httpTask -> {
            ProgressDialog.dismiss(PodcastDetailActivity.this);
            if (httpTask.result.success) {
                // A null podcast here means the id case on first load. Only then is the owner set,
                // from the first entry of "ext.users".
                if (currentPodcast == null) {
                    currentPodcast = new Podcast();
                    currentPodcast.parse(httpTask.result.data.optJSONObject("ent")
                            .optJSONObject("info"));
                    currentPodcast.setUser(new ClassRoomUser().parse(httpTask.result.data.optJSONObject("ext")
                            .optJSONArray("users")
                            .optJSONObject(0)));
                } else {
                    currentPodcast.parse(httpTask.result.data.optJSONObject("ent").optJSONObject("info"));
                }
                currentPodcast.setFollowed(httpTask.result.data.optJSONObject("ext").optBoolean("isfollowed"));

                JSONObject userDescObj = httpTask.result.data.optJSONObject("ext").optJSONObject("userdesc");
                // userDesc is overwritten only when the response carries it, so an earlier value
                // survives otherwise.
                if (userDescObj != null) {
                    userDesc = userDescObj.optString("desc");
                }
                headerView.setData(currentPodcast, userDesc);
                if (getMNavBar() != null) {
                    // The owner sees the "more" menu icon and everyone else a share icon. Both
                    // lead to onNavBarRightViewClick.
                    if (currentPodcast.getOwnerId() == AccountHelper.instance().getUserId()) {
                        getMNavBar().setRightImageResource(R.mipmap.more);
                    } else {
                        getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
                    }

                    if (currentPodcast.getType() == Podcast.PodcastType.kArticle) {
                        getMNavBar().setLeftText(getString(R.string.my_moment_detail));
                    } else {
                        getMNavBar().setLeftText(getString(R.string.my_news_detail));
                    }
                }

                notifyPodcastUpdated();

                if (isFirst) {
                    trackEnterEvent();
                }
            } else {
                // Error code 2 is shown in place on the prompt view, and the right icon is cleared
                // so no menu opens. Any other failure is a toast.
                if (httpTask.result.errorCode == 2) {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(0);
                    }
                    promptView.setVisibility(View.VISIBLE);
                    promptView.setText(httpTask.result.errorMessage());
                } else {
                    ToastUtil.show(httpTask.result.errorMessage());
                }
            }
        });
    }

    protected long getPodcastId() {
        return podcastId;
    }

    protected void trackCommentSent(String commentType) {
        if ("text".equals(commentType)) {
            AnalyticsHelper.report(this, eventPrefix, "文字评论发送成功");
        } else if ("photo".equals(commentType)) {
            AnalyticsHelper.report(this, eventPrefix, "图片评论发送成功");
        } else {
            AnalyticsHelper.report(this, eventPrefix, "语音评论发送成功");
        }
    }

    protected void sendComment(Comment voiceComment, String voice, int voiceDuration,
                                             String content, ArrayList<String> images,
                                             CommentOperation.OnSendListener listener) {
        // Any local images are uploaded first, and the comment is sent only with the remote
        // pictures the service returns. With no images the comment goes out at once with null
        // pictures.
        if (images != null && images.size() > 0) {
            ArrayList<GroupAvatarUpload> uploadingImages = new ArrayList<>();
            for (String image : images) {
                uploadingImages.add(new GroupAvatarUpload(image, image, true));
            }

            ((PictureService) ARouter.getInstance().build("/talk/service/picture").navigation())
                    .uploadPictures(this, uploadingImages, this, remotePictures -> {
                CommentOperation.sendComment(getPodcastId(), voiceComment,
                        voice, voiceDuration, content, remotePictures, listener);
                return null;
            });
        } else {
            CommentOperation.sendComment(getPodcastId(), voiceComment, voice, voiceDuration, content,
                    null, listener);
        }
    }

    /**
     * Broadcasts the current podcast so lists elsewhere can refresh it. Nothing is sent while it
     * is null.
     */
    private void notifyPodcastUpdated() {
        if (currentPodcast != null) {
            EventMessage eventMessage = new EventMessage(PodcastEventType.kUpdatePodcastList);
            eventMessage.setData(currentPodcast);
            b.a.a.c_2.a().d(eventMessage);
        }
    }

    @Override
    public void onDataChanged() {

        // After a send, the list jumps to row 2, the first comment row. This is posted to the
        // handler so it runs after the list has taken the new data.
        if (needScrollToBottom) {
            needScrollToBottom = false;
            handler.post(() -> {
                ((ListView)commentListView.getRefreshableView()).setSelection(2);
            });
        }

        // Every comment change refetches the podcast, keeping counts and the header in step.
        loadPodcast(false);
        // Cleared first so the keyboard opens only once.
        if (toCommit) {
            toCommit = false;
            commentView.showInputKeyboard(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume makes this page the active one after another detail page has
        // been in front.
        Companion.setActivePageId(openTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentManager != null) {
            commentManager.unregisterDataChangeListener(this);
        }
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        if (event.getEventType() == PodcastEventType.kDeletePodcast) {
            // The posted data is the deleted podcast's id. This page closes only if it shows that
            // podcast.
            if ((long) event.getData() == podcastId) {
                finish();
            }
            return;
        }

        if (PhotoEventTypes.kInnerPhotoSelected != event.getEventType()) {
            return;
        }

        // Only the page whose id is active takes the picked images, so stacked detail pages don't
        // all receive them.
        if (Companion.getActivePageId() != openTime) {
            return;
        }

        ArrayList<String> images = (ArrayList<String>) event.getData();
        commentView.setImage(images);
        commentView.showInputKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited podcast arrives under "live" and replaces currentPodcast. Only the header is
        // redrawn; no update is broadcast here.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            currentPodcast = (Podcast) data.getSerializableExtra("live");
            headerView.setData(currentPodcast, userDesc);
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardStateChange(boolean isShow) {
        super.onKeyboardStateChange(isShow);
        // When the keyboard hides, the comment view is allowed to reset if nothing was typed.
        if (!isShow) {
            commentView.resetIfEmpty();
        }
    }

    @Override
    public void onSendComment(Comment replyComment, String voice, int voiceDuration, String text, ArrayList<String> images) {
        // On success the list is flagged to scroll, the comment is inserted, the count rises, the
        // header redraws, the update is broadcast and the input clears.
        DisplayUtils.hideSoftInput(PodcastDetailActivity.this);

        ProgressDialog.show(this);
        sendComment(replyComment, voice, voiceDuration, text, images, new CommentOperation.OnSendListener() {
            @Override
            public void onSuccess(Comment newComment) {
                ProgressDialog.dismiss(PodcastDetailActivity.this);
                needScrollToBottom = true;
                commentManager.insertItem(newComment);
                if (currentPodcast != null) {
                    currentPodcast.increaseCommentCount();
                }

                headerView.setData(currentPodcast, userDesc);
                notifyPodcastUpdated();
                commentView.clearInput();

                // The analytics type is chosen in order: text wins over photo, and anything else
                // counts as audio.
                if (!TextUtils.isEmpty(text)) {
                    trackCommentSent("text");
                } else if (images != null && !images.isEmpty()) {
                    trackCommentSent("photo");
                } else {
                    trackCommentSent("audio");
                }
            }

            @Override
            public void onFailed(String reason) {
                ProgressDialog.dismiss(PodcastDetailActivity.this);
                ToastUtil.show(reason);
            }
        });
    }

    @Override
    public void onSelectPicture() {
        DisplayUtils.hideSoftInput(this);

        PictureSelectOptions options = new PictureSelectOptions();
        // One picture is allowed, with no crop. onActivityResult has no branch for 1001;
        // onEventMainThread takes the chosen images from a kInnerPhotoSelected event.
        options.maxSelectCount = 1;
        options.needCrop = false;
        options.selectType = PictureSelectOptions.SelectType.kInnerPhoto;
        ARouter.getInstance().build("/talk/media/select/picture")
                .withSerializable("option", options)
                .navigation(this, 1001);
    }

    @Override
    public void onVoiceRecordFinished(String voice) {
        // The recorded file is uploaded first, and the returned object id is handed to
        // commentView.sendVoice. An upload failure only shows a toast.
        ImageUploader.upload(voice, new Uploader.OnUploadListener() {
            @Override
            public void onUploadSuccess(String objectID) {
                commentView.sendVoice(objectID);
            }

            @Override
            public void onUploadFailed(String strReason) {
                ToastUtil.show(strReason);
            }
        });
    }
}
