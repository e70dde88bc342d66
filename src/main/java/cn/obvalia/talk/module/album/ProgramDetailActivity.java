/*
 * Shows one program above its comments, with a CommentView at the bottom for sending text or voice
 * comments. The program may arrive as a full Serializable object or only as an id. onCreate
 * reloads it through ProgramLoader, and when it arrives the header is filled and the share helper
 * is built. getProgramId supplies the id used for loading, commenting and deleting. A successful
 * send raises pendingScrollToTop so the next comment-list change jumps to the first comment row,
 * and a long-press on one's own comment offers deletion.
 */
package cn.obvalia.talk.module.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.data.list.DataSource;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.weldalor.core.comment.Comment;
import cn.weldalor.core.upload.AudioUploader;
import cn.obvalia.talk.R;
import cn.obvalia.talk.account.Account;
import cn.obvalia.talk.module.album.model.CommentList;
import cn.obvalia.talk.module.album.model.Program;
import cn.obvalia.talk.module.album.operation.ProgramLoader;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.comment.CommentListAdapter;
import cn.obvalia.talk.utils.comment.operation.CommentSender;
import cn.obvalia.talk.utils.comment.CommentView;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtil;

import java.util.ArrayList;

public class ProgramDetailActivity extends BaseActivity implements DataSource.DataChangeListener,
        CommentView.CommentViewListener{

    private Program program;
    private CommentList commentList;
    /**
     * 0 means no id was passed; getProgramId falls back to this value only while program is null.
     */
    private long programId;

    private ProgramHeaderHolder programHeaderHolder;

    /**
     * Set by a successful send and cleared by the next onDataChanged, so only the change that
     * follows one's own post scrolls the list.
     */
    private boolean pendingScrollToTop = false;

    private QueryListView commentListView;

    private CommentView commentView;

    private ShareHelper programShareHelper;

    /**
     * Created with no looper argument, so it binds to the thread that constructs the activity;
     * onDataChanged uses it to defer the scroll.
     */
    private Handler handler = new Handler();

    public static void startWithProgram(Context context, Program program) {
        Intent programDetail = new Intent(context, ProgramDetailActivity.class);
        programDetail.putExtra("program", program);
        context.startActivity(programDetail);
    }

    public static void startWithProgramId(Context context, long id) {
        Intent programDetail = new Intent(context, ProgramDetailActivity.class);
        programDetail.putExtra("program_id", id);
        context.startActivity(programDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.onEvent(this, "program_detail", "页面进入");

        //此时可能只拿到ProgramId，这里重新加载一次，补全Program对象信息
        ProgramLoader.load(getProgramId(), new ProgramLoader.ProgramLoadListener() {
            @Override
            public void onProgramLoaded(Program _program) {
                program = _program;
                updateShareHelper();
                programHeaderHolder.setData(_program);
            }

            @Override
            public void onLoadFailed(String _errorMessage) {
                ToastHelper.show(_errorMessage);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_for_header;
    }

    @Override
    protected boolean initData() {
        program = (Program) getIntent().getSerializableExtra("program");
        programId = getIntent().getLongExtra("program_id", 0);
        // For example, startWithProgramId(ctx, 42) gives a null program and programId 42, which
        // passes; an intent with neither extra is rejected before commentList exists.
        if (program == null && programId == 0) {
            return false;
        }
        commentList = new CommentList(getProgramId());
        // Paired with removeDataChangeListener in onDestroy.
        commentList.addDataChangeListener(this);

        updateShareHelper();
        return true;
    }

    private void updateShareHelper() {
        // Builds the helper at most once and only when the program is known; a type other than
        // audio, video or link leaves it null.
        if (program != null && programShareHelper == null) {
            if (program.getType() == Program.ProgramType.kAudio) {
                programShareHelper = new ShareHelper(this, ShareHelper.MediaType.kMusic);
            } else if (program.getType() == Program.ProgramType.kVideo) {
                programShareHelper = new ShareHelper(this, ShareHelper.MediaType.kVideo);
            } else if (program.getType() == Program.ProgramType.kLink) {
                programShareHelper = new ShareHelper(this);
            }
        }
    }

    @Override
    protected void getViews() {
        commentListView = (QueryListView) findViewById(R.id.qlComments);
        commentView = (CommentView) findViewById(R.id.cvComment);
        // program can still be null here when only an id was passed; the loader callback fills the
        // header later.
        programHeaderHolder = new ProgramHeaderHolder(this, program);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.program_detail_title));
        getMNavBar().setRightImageResource(R.drawable.img_navbar_share);

        commentView.setAddPhotoEnabled(false);

        ListView listView = commentListView.getRefreshableView();
        // Pull-to-refresh is turned off, and the first load is started by commentList.loadData
        // below rather than by refresh.
        commentListView.disableRefresh();

        listView.addHeaderView(programHeaderHolder.getView());

        CommentListAdapter commentListAdapter = new CommentListAdapter(this, commentList);
        commentListView.setQuery(commentList, commentListAdapter);

        commentList.loadData();

    }

    @Override
    protected void registerListeners() {
        commentView.setCommentViewListener(this);

        ListView listView = commentListView.getRefreshableView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //前两项为列表头部
                if (position < 2) {
                    return;
                }

                // Converts the list row into a comment index: row 2 becomes comment 0.
                position -= 2;

                commentView.setCurrentComment((Comment) commentList.getItem(position));
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                //前两项为列表头部
                if (position < 2) {
                    // Returning false leaves a long-press on a header row unhandled.
                    return false;
                }

                position -= 2;
                final Comment comment = (Comment) commentList.getItem(position);
                // A long-press on someone else's comment is consumed without showing any menu.
                if (comment.getUserId() != Account.getInstance().getUserId()) {
                    return true;
                }
                ArrayList<XCEditSheet.EditItem> editItems = new ArrayList<>();
                // A single sheet entry with id 1, matched below to start the deletion.
                editItems.add(new XCEditSheet.EditItem(1, getString(R.string.delete)));

                XCEditSheet.show(ProgramDetailActivity.this, null, editItems, new XCEditSheet.OnEditItemSelectedListener() {
                    @Override
                    public void onEditItemSelected(int id) {
                        if (1 == id) {

                            CommentSender.delete(getProgramId(), comment.getId(), new CommentSender.CommentSendCallback() {
                                @Override
                                public void onSuccess() {
                                    // On success the comment leaves the list, and the header count
                                    // drops by one only when the program object is loaded.
                                    commentList.removeItem(comment);
                                    if (program != null) {
                                        program.decreaseCommentCount();
                                        programHeaderHolder.setData(program);
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    ToastHelper.show(msg);
                                }
                            });

                        }
                    }
                });
                return true;
            }
        });
    }


    @Override
    protected void onNavBarRightViewClick() {
        // Nothing can be shared until the program object is known, either from the intent or from
        // ProgramLoader.
        if (program == null) {
            return;
        }

        ShareUtil.share(programShareHelper, getString(R.string.my_news_share), program);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // commentList is null when initData rejected the intent.
        if (commentList != null) {
            commentList.removeDataChangeListener(this);
        }
    }

    @Override
    public void onAddPhotoClick() {

    }

    protected long getProgramId() {
        // Prefers the loaded program's id and otherwise uses the raw id extra from the intent.
        return program == null ? programId : program.getId();
    }

    @Override
    public void onDataChanged() {
        // Acts only after a successful send. setSelection(2) targets the first row after the two
        // header rows, and posting it runs the scroll after this callback returns rather than
        // during the list update.
        if (pendingScrollToTop) {
            pendingScrollToTop = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ListView listView = commentListView.getRefreshableView();
                    listView.setSelection(2);
                }
            });
        }
    }

    @Override
    public void onSend(Comment commentedComment, String voicePath, int voiceSeconds, String textMessage, ArrayList<String> picPath) {
        // The keyboard is hidden and the waiting dialog shown before the request; both result
        // paths dismiss the dialog.
        DeviceUtil.hideKeyboard(this);
        DialogUtil.showWaitingDialog(this);
        CommentSender.send(getProgramId(), commentedComment, voicePath, voiceSeconds, textMessage, new CommentSender.CommentSendListener() {
            @Override
            public void onSuccess(Comment comment) {
                DialogUtil.dismissWaitingDialog(ProgramDetailActivity.this);
                // Set before addItem, so any data change caused by the new comment finds the flag
                // already raised.
                pendingScrollToTop = true;
                commentList.addItem(comment);
                if (program != null) {
                    program.increaseCommentCount();
                    programHeaderHolder.setData(program);
                }
                commentView.resetAll();
            }

            @Override
            public void onFailed(String reason) {
                DialogUtil.dismissWaitingDialog(ProgramDetailActivity.this);
                ToastHelper.show(reason);
            }
        });
    }

    @Override
    public void onVoiceRecorded(final String mVoicePath) {
        // Voice comments take two steps: the recording is uploaded first, and only the returned
        // url is handed to commentView.sendVoice; if the upload fails, the reason is shown.
        AudioUploader.upload(mVoicePath, new AudioUploader.AudioUploadListener() {
            @Override
            public void onAudioUploadSuccess(String url) {
                commentView.sendVoice(url);
            }

            @Override
            public void onAudioUploadFailed(String reason) {
                ToastHelper.show(reason);
            }
        });
    }

    @Override
    public void onKeyboardStateChange(boolean isVisible) {
        super.onKeyboardStateChange(isVisible);
        // Hiding the keyboard gives commentView a chance to reset its input state.
        if (!isVisible) {
            commentView.tryReset();
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        // Set to true because onKeyboardStateChange above depends on keyboard visibility being
        // monitored.
        return true;
    }
}
