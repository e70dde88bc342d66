/*
 * Shows the screen opened after a note is created, offering buttons that share it through several
 * channels. initData takes the Note from the "note" extra. initViews then loads a ViewModuleShare
 * with web content built from the note and its author, plus in-app share content when the note
 * yields a share link. Each button click is turned by onClick into a channel number for that
 * module. Opening the screen, and every click on a share button, is reported to analytics.
 */
package com.obvalia.note;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.note.databinding.NoteActivityShareBinding;
import com.obvalia.note.model.Note;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class NoteShareActivity extends BaseBindingActivity<RendaVelViewModel, NoteActivityShareBinding>
        implements View.OnClickListener {

    private Note note;
    /**
     * Created in getViews and used by initViews and onClick, so it must exist before either runs.
     */
    private ViewModuleShare shareModule;

    private TextView rendaVelButton;

    /**
     * The note is passed as a serializable extra under the key initData reads.
     */
    public static void open(Context context, Note note) {
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "share_note", "页面进入");
        Intent intent;
        intent = new Intent(context, NoteShareActivity.class);
        intent.putExtra("note", note);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.note_activity_share;
    }

    @Override
    protected void getViews() {
        shareModule = new ViewModuleShare(this);
        rendaVelButton = findViewById(com.obvalia.note.R.id.tvShareRendaVel);
    }

    @Override
    protected boolean initData() {
        note = (Note) getIntent().getSerializableExtra("note");
        // False when the intent carries no "note" extra.
        return note != null;
    }

    @Override
    protected void initViews() {
        // The nav bar is null-checked here, unlike in the edit screen.
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(getString(com.obvalia.note.R.string.share_note_title));
        }

        mBindingView.tvCreateSuccess.setText(getString(com.obvalia.note.R.string.create_note_successfully));
        mBindingView.tvShareHint.setText(getString(com.obvalia.note.R.string.share_note_with_friends));

        // The web share uses the author's name plus a fixed suffix as its title, the note title as
        // its text, and the note-share URL suffix followed by the note id as its link. It also
        // passes the author's avatar as a bitmap and as a URL.
        shareModule.setWebShareContent(note.getAuthor().getName() + "的笔记", note.getTitle(),
                RendaVelShareUrlSuffix.kNoteShareUrl.getShareUrl() + note.getNoteId(),
                note.getAuthor().getAvatarPicture(this).loadBitmap(),
                note.getAuthor().getAvatarPicture(this).getUrl());

        // Without a share link only the web content is set, and the in-app channel has no message
        // content of its own.
        RendaVelLink link = note.toShareLink();
        if (null != link) {
            shareModule.setShareContent(new RendaVelShareContent(ChatMessageType.kShareNote, link.toJson().toString()));
        }
        // The icon comes from the application instance and is drawn above the button text.
        rendaVelButton.setCompoundDrawablesWithIntrinsicBounds(0, BaseApp.getInstance().getShareIconRes(), 0, 0);
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Reported for every click that reaches this method, before the channel is matched.
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "share_note", "点击所有分享渠道");

        if (com.obvalia.note.R.id.tvShareRendaVel == id) {
            // The numbers passed to onEditItemSelected() pick the channel inside ViewModuleShare. Each button
            // must keep its own number.
            shareModule.onEditItemSelected(7);
        } else if (com.obvalia.note.R.id.tvShareWeChatCircle == id) {
            shareModule.onEditItemSelected(2);
        } else if (com.obvalia.note.R.id.tvShareWeChatFriend == id) {
            shareModule.onEditItemSelected(1);
        } else if (com.obvalia.note.R.id.tvShareSina == id) {
            shareModule.onEditItemSelected(3);
        } else if (com.obvalia.note.R.id.tvShareQQZone == id) {
            shareModule.onEditItemSelected(4);
        } else if (com.obvalia.note.R.id.tvShareQQFriend == id) {
            shareModule.onEditItemSelected(5);
        } else if (com.obvalia.note.R.id.tvShareCopyLink == id) {
            shareModule.onEditItemSelected(6);
        }
        // Click tracking runs after dispatch, whether or not an id matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Wires all seven share buttons to onClick, which tells them apart by view id.
     */
    @Override
    protected void registerListeners() {
        findViewById(com.obvalia.note.R.id.tvShareRendaVel).setOnClickListener(this);
        findViewById(com.obvalia.note.R.id.tvShareWeChatCircle).setOnClickListener(this);
        findViewById(com.obvalia.note.R.id.tvShareWeChatFriend).setOnClickListener(this);
        findViewById(com.obvalia.note.R.id.tvShareSina).setOnClickListener(this);
        findViewById(com.obvalia.note.R.id.tvShareQQZone).setOnClickListener(this);
        findViewById(com.obvalia.note.R.id.tvShareQQFriend).setOnClickListener(this);
        findViewById(com.obvalia.note.R.id.tvShareCopyLink).setOnClickListener(this);
    }
}
