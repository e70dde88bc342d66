/*
 * Shows the share screen that opens after a note is first published, offering in-app, social and
 * copy-link sharing. start logs an analytics event and passes the note, and initData refuses to
 * continue without one. initViews loads the note's author, title, link and avatar into one
 * ShareHelper, and also an in-app payload when the note has share info. Each share button click is
 * then turned into a channel code for that helper.
 */
package cn.obvalia.talk.module.note;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.weldalor.core.message.MessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.note.model.Note;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;

import com.obvalia.talk.baseui.constants.ShareUrls;
import com.obvalia.talk.baseui.model.share.ShareInfo;

public class NoteShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in getViews and filled in initViews; onClick depends on both having run.
     */
    private ShareHelper shareHelper;
    private Note note;

    private TextView subTitleView;
    private TextView promptView;
    private TextView rendaVelShareView;

    public static void start(Context context, Note note) {
        EventTracker.onEvent(AppController.instance(), "share_note", "页面进入");

        Intent intent = new Intent(context, NoteShareActivity.class);
        intent.putExtra("note", note);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean initData() {
        note = (Note) getIntent().getSerializableExtra("note");
        // Returns false when no note extra was passed, reporting failure to BaseActivity.
        return note != null;
    }

    @Override
    protected void getViews() {
        shareHelper = new ShareHelper(this);

        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        promptView = (TextView) findViewById(R.id.tvPrompt);
        rendaVelShareView = (TextView) findViewById(R.id.tvShareRendaVel);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.share_note_title));
        }

        subTitleView.setText(getString(R.string.create_note_successfully));
        promptView.setText(getString(R.string.share_note_with_friends));

        // The share title is the author's name followed by a fixed suffix, and the link is the
        // note share base URL with the note id appended.
        shareHelper.setShareContent(note.getAuthor().getName() + "的笔记",
                note.getTitle(),
                ShareUrls.kNoteShareUrl.url() + note.getId(),
                note.getAuthor().getAvatar(this).getBitmap(),
                note.getAuthor().getAvatar(this).getUrl());
        ShareInfo shareInfo = note.getShareInfo();
        // The in-app share payload is set only when the note has share info; other channels still
        // get the content set above.
        if (null != shareInfo) {
            shareHelper.setInAppShareContent(new ShareContent(MessageType.kShareNote, shareInfo.getData().toString()));
        }
        rendaVelShareView.setCompoundDrawablesWithIntrinsicBounds(0, AppController.controller().appShareLogoRoundResId(), 0, 0);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.tvShareRendaVel).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatCircle).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatFriend).setOnClickListener(this);
        findViewById(R.id.tvShareSina).setOnClickListener(this);
        findViewById(R.id.tvShareQQZone).setOnClickListener(this);
        findViewById(R.id.tvShareQQFriend).setOnClickListener(this);
        findViewById(R.id.tvShareCopyLink).setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();

        // Logged once for every click, before the button is identified.
        EventTracker.onEvent(AppController.instance(), "share_note", "点击所有分享渠道");

        // Each button maps to one fixed channel code for ShareHelper; an unmatched view id is
        // tracked but triggers no share.
        if (R.id.tvShareRendaVel == id) {
            shareHelper.onEditItemSelected(7);
        } else if (R.id.tvShareWeChatCircle == id) {
            shareHelper.onEditItemSelected(2);
        } else if (R.id.tvShareWeChatFriend == id) {
            shareHelper.onEditItemSelected(1);
        } else if (R.id.tvShareSina == id) {
            shareHelper.onEditItemSelected(3);
        } else if (R.id.tvShareQQZone == id) {
            shareHelper.onEditItemSelected(4);
        } else if (R.id.tvShareQQFriend == id) {
            shareHelper.onEditItemSelected(5);
        } else if (R.id.tvShareCopyLink == id) {
            shareHelper.onEditItemSelected(6);
        }
    }
}
