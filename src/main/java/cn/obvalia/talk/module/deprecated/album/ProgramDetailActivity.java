/*
 * Shows one program with its comments: a ProgramDetailHeader is a list header above comment rows
 * bound to a ProgramCommentList, and a CommentView composes new comments. The program is
 * identified by a serialized Program or a "program_id" extra, and getProgramId prefers the
 * object's id. onCreate then fetches the full program through ProgramLoader, fills the header and
 * builds the share helper. Submitting or deleting a comment goes through CommentApi, after which
 * the local list and the header's comment count are updated without a reload. A flag set on submit
 * makes the next data change scroll to the first comment.
 */
package cn.obvalia.talk.module.deprecated.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.network.callback.TextCallback;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.data.comment.Comment;
import cn.weldalor.data.upload.ImageUploader;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.deprecated.album.api.ProgramLoader;
import cn.obvalia.talk.module.deprecated.album.model.Program;
import cn.obvalia.talk.module.deprecated.album.model.ProgramCommentList;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseui.utils.comment.CommentListAdapter;
import com.obvalia.talk.baseui.utils.comment.CommentView;
import com.obvalia.talk.baseui.utils.comment.api.CommentApi;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

@Route(path = "/talk/program/detail")
public class ProgramDetailActivity extends BaseActivity implements DataChangeNotifier.DataChangeListener,
        CommentView.CommentViewListener {
    private QueryListView commentList;
    private CommentView commentView;
    /**
     * Used only when no Program object is held; getProgramId prefers program.getId().
     */
    private long programId;
    private ProgramDetailHeader headerView;
    private Program program;
    private ProgramCommentList commentQuery;
    private ShareHelper shareHelper;
    /**
     * Set after a successful submit and consumed by the next onDataChanged, which then scrolls
     * once.
     */
    private boolean shouldScrollToFirst = false;
    /**
     * Used to post the scroll so it runs after the current data-change callback has returned.
     */
    private Handler handler = new Handler();

    public static void start(Context context, Program program) {
        Intent intent = new Intent(context, ProgramDetailActivity.class);
        intent.putExtra("program", program);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, long programId) {
        Intent intent = new Intent(context, ProgramDetailActivity.class);
        intent.putExtra("program_id", programId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(this, "program_detail", "页面进入");
        // Fetches the program even when one arrived in the intent; the callback assumes getViews
        // has already built headerView. On failure nothing changes, so the header keeps the
        // intent's data.
        ProgramLoader.load(getProgramId(), new ProgramLoader.LoadCallback() {
            @Override
            public void onSuccess(Program p) {
                ProgramDetailActivity.this.program = p;
                // Needed because an id-only launch leaves program null in initData, so no share
                // helper can exist before this point.
                ProgramDetailActivity.this.initShareHelper();
                ProgramDetailActivity.this.headerView.setData(p);
            }

            @Override
            public void onFailure(String errorTip) {
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_comment_for_header;
    }

    @Override
    protected boolean initData() {
        this.program = (Program) getIntent().getSerializableExtra("program");
        this.programId = getIntent().getLongExtra("program_id", 0);
        // Either extra is enough; with neither there is no id to load comments for.
        if (this.program == null && this.programId == 0) {
            return false;
        }
        // Keyed by getProgramId, so the comment list works for both launch paths.
        this.commentQuery = new ProgramCommentList(getProgramId());
        this.commentQuery.addDataChangeListener(this);
        initShareHelper();
        return true;
    }

    /**
     * Builds the helper at most once, and only once program is known; the kind follows the program
     * type: audio gives kMusic, video gives kVideo, and link uses the default constructor. Any
     * other type leaves shareHelper null.
     */
    private void initShareHelper() {
        if (this.program != null && this.shareHelper == null) {
            if (this.program.getType() == Program.ProgramType.kAudio) {
                this.shareHelper = new ShareHelper(this, ShareHelper.ShareType.kMusic);
            } else if (this.program.getType() == Program.ProgramType.kVideo) {
                this.shareHelper = new ShareHelper(this, ShareHelper.ShareType.kVideo);
            } else if (this.program.getType() == Program.ProgramType.kLink) {
                this.shareHelper = new ShareHelper(this);
            }
        }
    }

    @Override
    protected void getViews() {
        this.commentList = (QueryListView) findViewById(AppResources.Id.qlComments);
        this.commentView = (CommentView) findViewById(AppResources.Id.cvComment);
        this.headerView = new ProgramDetailHeader(this, this.program);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(AppResources.StringRes.program_detail_title));
        getMNavBar().setRightImageResource(AppResources.DrawableRes2.img_navbar_share);
        this.commentView.setExpanded(false);
        // Refresh gestures are off; the list is filled by commentQuery.refresh below and changed
        // locally by addComment and removeComment.
        this.commentList.disableRefresh();
        ((ListView) this.commentList.getRefreshableView()).addHeaderView(this.headerView.getView());
        this.commentList.bind(this.commentQuery, new CommentListAdapter(this, this.commentQuery));
        this.commentQuery.refresh();
    }

    @Override
    protected void registerListeners() {
        this.commentView.setCommentViewListener(this);
        ((ListView) this.commentList.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoClick
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                AutoClickHelper.trackItemClick(adapterView, view, position);
                // the first two rows are header rows, comments start after them
                if (position >= 2) {
                    // Tapping a comment makes it the reply target; position 2 maps to item 0 of
                    // the query.
                    ProgramDetailActivity.this.commentView.setCurrentComment((Comment) ProgramDetailActivity.this.commentQuery.getItem(position - 2));
                }
            }
        });
        ((ListView) this.commentList.getRefreshableView())
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        if (position < 2) {
                            return false;
                        }
                        final Comment comment = (Comment) ProgramDetailActivity.this.commentQuery.getItem(position - 2);
                        // Only the comment's author gets the delete sheet; for anyone else the
                        // long press is still consumed by returning true.
                        if (comment.getUserId() == AppInstances.getAccount().getUserId()) {
                            ArrayList<XCEditSheet.EditItem> items = new ArrayList<>();
                            // Item id 1 is the only action, matched in onEditItemSelected below.
                            items.add(new XCEditSheet.EditItem(1, ProgramDetailActivity.this.getString(AppResources.StringRes.delete)));
                            XCEditSheet.show(ProgramDetailActivity.this, null, items, new XCEditSheet.EditSheetListener() {
                                @Override
                                public void onEditItemSelected(int itemId) {
                                    if (1 == itemId) {
                                        CommentApi.deleteComment(
                                                ProgramDetailActivity.this.getProgramId(),
                                                comment.getId(),
                                                new CommentApi.DeleteCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        // The comment is removed locally and the header
                                                        // count drops by one, keeping the header in step
                                                        // without refetching the program.
                                                        ProgramDetailActivity.this.commentQuery.removeComment(comment);
                                                        if (ProgramDetailActivity.this.program != null) {
                                                            ProgramDetailActivity.this.program.decreaseCommentCount();
                                                            ProgramDetailActivity.this.headerView.setData(ProgramDetailActivity.this.program);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorTip) {
                                                        ToastUtil.show(errorTip);
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                        return true;
                    }
                });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Sharing is skipped until a program is known, which for id-only launches means until
        // ProgramLoader succeeds.
        if (this.program != null) {
            ShareUtils.shareProgram(this.shareHelper, getString(AppResources.StringRes.my_news_share), this.program);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commentQuery is null when initData returned false.
        if (this.commentQuery != null) {
            this.commentQuery.removeDataChangeListener(this);
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    protected long getProgramId() {
        // Prefers the object's id, so after the loader replaces program, the id comes from the
        // fetched copy.
        return this.program == null ? this.programId : this.program.getId();
    }

    @Override
    public void onDataChanged() {
        if (this.shouldScrollToFirst) {
            this.shouldScrollToFirst = false;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) ProgramDetailActivity.this.commentList.getRefreshableView()).setSelection(2);
                }
            });
        }
    }

    @Override
    public void onCommentSubmit(Comment replyTarget, String content, int duration, String audioPath, final ArrayList<String> imagePaths) {
        // Hides the keyboard and shows a progress dialog until the request returns; both callbacks
        // dismiss it.
        DisplayUtils.hideSoftInput(this);
        ProgressDialog.show(this);
        CommentApi.submitComment(getProgramId(), replyTarget, content, duration, audioPath, new CommentApi.SubmitCallback() {
            @Override
            public void onSuccess(Comment comment) {
                ProgressDialog.dismiss(ProgramDetailActivity.this);
                // Set before addComment so that onDataChanged, when it fires, scrolls to the first
                // comment row.
                ProgramDetailActivity.this.shouldScrollToFirst = true;
                ProgramDetailActivity.this.commentQuery.addComment(comment);
                if (ProgramDetailActivity.this.program != null) {
                    ProgramDetailActivity.this.program.increaseCommentCount();
                    ProgramDetailActivity.this.headerView.setData(ProgramDetailActivity.this.program);
                }
                // Input is cleared only on success, so a failed submit keeps the typed text for a
                // retry.
                ProgramDetailActivity.this.commentView.clearInput();
            }

            @Override
            public void onFailure(String errorTip) {
                ProgressDialog.dismiss(ProgramDetailActivity.this);
                ToastUtil.show(errorTip);
            }
        });
    }

    @Override
    public void onCommentCancel() {
    }

    @Override
    public void onVoiceRecorded(String audioPath) {
        // The recorded file is uploaded as soon as recording ends, and the upload's text result is
        // handed to the comment view through setAudioUrl.
        ImageUploader.upload(audioPath, new TextCallback() {
            @Override
            public void onSuccess(String result) {
                ProgramDetailActivity.this.commentView.setAudioUrl(result);
            }

            @Override
            public void onFailure(String errorTip) {
                ToastUtil.show(errorTip);
            }
        });
    }

    @Override
    public void onKeyboardStateChange(boolean toShow) {
        super.onKeyboardStateChange(toShow);
        // Collapses the composer whenever the keyboard hides, so it shrinks back along with the
        // keyboard.
        if (!toShow) {
            this.commentView.collapse();
        }
    }
}
