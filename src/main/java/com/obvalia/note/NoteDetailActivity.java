/*
 * Shows one note with its comment thread. The intent's note id builds a CommentList that feeds a
 * QueryListView, and a NoteDetailHeaderHolder view sits as a header above the comments. A network
 * load fills in the Note, redraws the header and picks the nav bar's right button. That button
 * shares other users' notes and offers share, edit and delete for the viewer's own. Posting or
 * deleting a comment updates the list, the note's reply count and the header together. A
 * kDeleteNote event carrying this note's id closes the screen.
 */
package com.obvalia.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.dialog.SDAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.rendavel.web.callback.OnAudioUploaded;
import cn.weldalor.im.chat.data.ChatMessageType;
import com.obvalia.baselogic.comment.Comment;
import cn.weldalor.im.voice.AudioUploadOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.comment.CommentAdapter;
import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.baselogic.comment.opertaion.CommentOperation;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.note.model.CommentList;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.note.operation.NoteOperation;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@Route(path = "/note/activity/detail")
public class NoteDetailActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements CommentView.CommentViewListener, BaseList.OnListUpdateListener {

    protected QueryListView commentListView;
    protected CommentView commentView;
    private CommentList commentList;
    private ViewModuleShare shareModule;
    /**
     * Stays null until the detail request succeeds or an edit result arrives; code that needs the
     * author or title checks it first.
     */
    private Note note;
    private long noteId;//查看指定id的笔记时会用到
    private NoteDetailHeaderHolder headerHolder;
    /**
     * Set after a successful comment post and cleared by onListUpdate, so only the list update
     * that follows a post scrolls to the comments.
     */
    private boolean pendingScroll = false;
    /**
     * Created along with the activity; it defers the scroll until the current list-update callback
     * has returned.
     */
    private Handler handler = new Handler();
    private TextView promptView;

    @Override
    protected int getLayoutResId() {
        return R.layout.note_activity_comment_for_header;
    }

    @Override
    protected void getViews() {
        commentListView = (QueryListView) findViewById(R.id.qlComments);
        commentView = (CommentView) findViewById(R.id.cvComment);
        this.shareModule = new ViewModuleShare(this);
        this.promptView = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected boolean initData() {
        // A missing or zero note_id makes initData return false and leaves commentList null, which
        // onDestroy allows for.
        noteId = getIntent().getLongExtra("note_id", 0);
        if (noteId == 0) {
            return false;
        } else {
            commentList = new CommentList(noteId);
            commentList.registerOnListUpdateListener(this);
            return true;
        }
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.note_detail));
        this.commentView.setAddPhotoVisible(false);
        promptView.setVisibility(View.GONE);
        promptView.setText(getString(R.string.note_deleted));
        headerHolder = new NoteDetailHeaderHolder(this);
        // note is normally still null here because loadNoteDetail fills it asynchronously;
        // handleNoteDetail binds the header once the response arrives.
        if (note != null) {
            headerHolder.bindNote(note);
        }

        // The header rows come before the comments, and the click handlers treat positions below 2
        // as non-comment rows.
        commentListView.getRefreshableView().addHeaderView(headerHolder.getRootView());

        CommentAdapter commentAdapter = new CommentAdapter(this, commentList);
        commentListView.setQuery(commentList, commentAdapter);
        commentList.refresh();
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNoteDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commentList is null when initData rejected a zero id.
        if (commentList != null) {
            commentList.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code passed to NoteEditActivity.startForResult in handleNavAction. The edited
        // note that comes back replaces the one on screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            this.note = (Note) data.getSerializableExtra("note");
            headerHolder.bindNote(this.note);
        }
    }

    @Override
    protected void registerListeners() {
        commentView.setCommentViewListener(this);
        commentListView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> onCommentClick(parent, view, position, id));
        commentListView.getRefreshableView().setOnItemLongClickListener((parent, view, position, id) -> onCommentLongClick(parent, view, position, id));
    }

    @Override
    public void onKeyboardStateChange(boolean shown) {
        super.onKeyboardStateChange(shown);
        // When the keyboard closes, an input with nothing typed collapses instead of staying open.
        if (!shown) {
            commentView.hideIfEmpty();
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == NoteEventType.kDeleteNote) {
            // Matching on getNoteId lets the event close the screen even before the note has
            // loaded. This method also receives the event that handleDeleteNote posts.
            if ((long) event.getData() == getNoteId()) {
                finish();
            }
        }
    }

    @Override
    public void onAddPhotoClick() {

    }

    @Override
    public void onCommentSubmit(Comment atTarget, String audioURL, int duration, String commentString, ArrayList<String> images) {
        AndroidPlatformUtil.hideKeyboardForActivity(this);
        XCProgressHUD.show(this);
        CommentOperation.sendNoteReply(this, getNoteId(), atTarget, audioURL, duration, commentString, new CommentOperation.OnSendComment() {
            @Override
            public void onSuccess(Comment comment) {
                XCProgressHUD.dismiss(NoteDetailActivity.this);
                // The flag is set before addComment, so a list update raised by the add already
                // sees it and triggers the scroll.
                NoteDetailActivity.this.pendingScroll = true;
                NoteDetailActivity.this.commentList.addComment(comment);
                if (note != null) {
                    // The local count is bumped instead of reloading the note, and the header is
                    // rebound to show it, e.g. 3 replies become 4.
                    note.incrementReplyCount();
                    headerHolder.bindNote(note);
                }
                commentView.clearInput();
            }

            @Override
            public void onFailure(String reason) {
                XCProgressHUD.dismiss(NoteDetailActivity.this);
                RendavelToastUtils.INSTANCE.showShortToast(reason);
            }
        });
    }

    @Override
    public void onVoiceFile(String audioURL) {
        // The recorded file is uploaded first and only the returned remote URL is handed to
        // commentView.sendVoice; a failure just shows the reason.
        AudioUploadOperation.uploadAudio(audioURL,
                new OnAudioUploaded() {
                    @Override
                    public void onUploadSuccess(String url) {
                        commentView.sendVoice(url);
                    }

                    @Override
                    public void onUploadFailure(String reason) {
                        RendavelToastUtils.INSTANCE.showShortToast(reason);
                    }
                });
    }


    @Override
    protected void onNavBarRightViewClick() {
        // Does nothing until the note has loaded, since the choice depends on its author.
        if (null == this.note) {
            return;
        }
        // Other users' notes go straight to sharing. The author gets a sheet whose entries
        // handleNavAction matches against the same string resources.
        if (AccountImpl.getImpl().getAccountIdNumber() != this.note.getAuthor().getId()) {
            shareNote();
        } else {
            ArrayList<String> opList = new ArrayList<>();
            opList.add(getString(R.string.my_news_share));
            opList.add(getString(R.string.my_news_edit));
            opList.add(getString(R.string.delete));
            XCActionSheet.show(this, opList, opIndex -> handleNavAction(opIndex))
                    .setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
        }
    }

    private void loadNoteDetail() {
        XCProgressHUD.show(this);
        NoteOperation.getNoteDetail(this, getNoteId(), task -> handleNoteDetail(task));
    }

    private void handleNoteDetail(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            // The existing Note instance is reused, so a reload updates the object the header and
            // share code already hold.
            if (note == null) {
                note = new Note();
            }
            note.parseFromJson(task.result.data.optJSONObject("ent")
                    .optJSONObject("info"));

            // The author comes from the first entry of ext.users, not from the note info.
            MemberInfo author = new MemberInfo().parseFromJson(task.result.data.optJSONObject("ext").optJSONArray("users").optJSONObject(0));
            note.setAuthor(author);
            headerHolder.bindNote(note);
            // A more icon marks the viewer's own note and a share icon any other, the same split
            // onNavBarRightViewClick makes.
            if(note.getUserId() == AccountImpl.getImpl().getAccountIdNumber()) {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.mipmap.more);
                }
            } else {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
                }
            }
        } else {
            // Error code 2 is shown in place: the right button is cleared and promptView shows the
            // server message instead of its preset text. Any other error is only a toast.
            if (task.result.errorCode == 2) {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
                promptView.setVisibility(View.VISIBLE);
                promptView.setText(task.result.getErrorMessage());
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
            }

            return;
        }
        // Only a successful load reaches this call, with the loaded note's id.
        NoteOperation.playNote(this, note.getNoteId());
    }

    private void deleteComment(Comment comment, int index) {
        // 1 is the id of the single delete item built in onCommentLongClick; any other selection
        // is ignored.
        if (1 == index) {
            CommentOperation.deleteNoteReply(this, getNoteId(), comment.getCommentId(), new CommentOperation.OnDeleteComment() {
                @Override
                public void onSuccess() {
                    // On success the comment leaves the list and the header's reply count drops by
                    // one.
                    NoteDetailActivity.this.commentList.removeComment(comment);
                    if (note != null) {
                        note.decrementReplyCount();
                        headerHolder.bindNote(note);
                    }
                }

                @Override
                public void onFailure(String reason) {
                    RendavelToastUtils.INSTANCE.showShortToast(reason);
                }
            });
        }
    }

    private void handleDeleteNote(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            // On success this updates the shared UserNoteList and asks the profile service to
            // refresh. It then broadcasts kDeleteNote with the note id and closes.
            UserNoteList.getInstance().removeNote(note);
            ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation()).refreshProfile();
            Event event = new Event(NoteEventType.kDeleteNote);
            event.setData(note.getNoteId());
            EventBus.getDefault().post(event);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    private void deleteNote(boolean delete) {
        // delete carries the confirm dialog's answer; false leaves everything as is.
        if (delete) {
            XCProgressHUD.show(this);
            NoteOperation.deleteNote(this, note.getNoteId(), task -> handleDeleteNote(task));
        }
    }

    private void scrollToComments() {
        commentListView.getRefreshableView().setSelection(2); //定位到第一个评论，位置是2
    }

    private void handleNavAction(String action) {
        if(action.equals(getString(R.string.my_news_share))) {
            shareNote();
        } else if(action.equals(getString(R.string.delete))){
            SDAlertDlg.createAndShow(getString(R.string.prompt), getString(R.string.delete_note_confirm), this, response1 -> deleteNote(response1));
        } else if(action.equals(getString(R.string.my_news_edit))){
            NoteEditActivity.startForResult(this, note, 1000);
        }
    }

    protected long getNoteId(){
        // Before the detail loads this falls back to the intent id, so comment posting and delete
        // events work from either source.
        return note == null ? noteId : note.getNoteId();
    }

    private boolean onCommentLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below 2 are not comments, so the long click is left unhandled; position 2 maps
        // to itemAt(0).
        if (position < 2) {
            return false;
        }

        Comment comment = commentList.itemAt(position - 2);
        // Only the viewer's own comments get the delete sheet, but the long click is consumed for
        // every comment row.
        if (comment.getUserId() == AccountImpl.getImpl().getAccountIdNumber()) {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(1, getString(R.string.delete)));
            XCEditSheet.show(this, null, items, which -> deleteComment(comment, which));
        }
        return true;
    }

    @SensorsDataInstrumented
    private void onCommentClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 2) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        // Tapping a comment makes it the reply target for the input; the click is tracked on both
        // paths.
        commentView.setCurrentComment(commentList.itemAt(position - 2));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onListUpdate() {
        if (this.pendingScroll) {
            // Cleared before posting, so later updates such as refreshes or deletions do not
            // scroll.
            this.pendingScroll = false;
            this.handler.post(() -> scrollToComments());
        }
    }

    private void shareNote() {
        // The web share uses the author's name plus a suffix as the title and the note title as
        // the text. Its URL is the share prefix with the note id appended, e.g. prefix + 42, and
        // the author's square avatar supplies the bitmap and image URL.
        this.shareModule.setWebShareContent(note.getAuthor().getName() + "的笔记",
                note.getTitle(),
                RendaVelShareUrlSuffix.kNoteShareUrl.getShareUrl() + this.note.getNoteId(),
                this.note.getAuthor().getRectAvatarPicture(this).loadBitmap(),
                this.note.getAuthor().getRectAvatarPicture(this).getUrl());
        boolean showReport = false;
        RendaVelLink link = this.note.toShareLink();
        // In-app sharing and the report option are enabled only when the note yields a share link.
        if (null != link) {
            this.shareModule.setShareContent(
                    new RendaVelShareContent(ChatMessageType.kShareNote, link.toJson().toString()));
            showReport = true;
        }
        this.shareModule.showShareSheet(getString(R.string.my_news_share), showReport);
    }
}
