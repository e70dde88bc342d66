/*
 * Builds and fills the note header shown above the comment list. The constructor inflates the
 * layout, finds its views and wires the avatar tap. After that, bindNote may be called any number
 * of times to redraw the header from a Note. The bound note is kept so the avatar tap can open
 * that author's profile.
 */
package com.obvalia.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.picture.utils.InnerPhotoThumbnailDisplayAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.note.model.Note;
import com.obvalia.utils.TimeUtil;

public class NoteDetailHeaderHolder {
    private View rootView;
    private GridViewInScrollView photosView;
    private TextView createTimeView;
    private CopyableTextView contentView;
    private TextView commentCountView;
    private TextView nicknameView;
    private TextView listenCountView;
    private TextView titleView;
    private ImageView avatarView;
    private Note note;
    private Context context;

    public NoteDetailHeaderHolder(Context context) {
        this.context = context;
        // Inflated with no parent, since the caller attaches the view as a list header; the tag
        // links the view back to this holder.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.note_header_note_detail, null);
        rootView.setTag(this);
        findViews();
        setupListeners();
    }

    public View getRootView() {
        return rootView;
    }

    private void findViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.pvAvatar);
        photosView = (GridViewInScrollView) rootView.findViewById(R.id.lvPhotos);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        nicknameView = (TextView) rootView.findViewById(R.id.tvNickname);
        createTimeView = (TextView) rootView.findViewById(R.id.tvCreateTime);
        contentView = (CopyableTextView) rootView.findViewById(R.id.tvContent);
        listenCountView = (TextView) rootView.findViewById(R.id.tvListenCount);
        commentCountView = (TextView) rootView.findViewById(R.id.tvCommentCount);
    }

    @SensorsDataInstrumented
    private void onAvatarClick(View view) {
        ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation()).openMemberProfile(context,
                new com.obvalia.account.image.MemberInfo().fromJson(note.getAuthor().toJson()));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void bindNote(Note note) {
        // A note without an author is skipped entirely, so the previous content stays on screen.
        if (note == null || note.getAuthor() == null){
            return;
        }
        this.note = note;
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(note.getAuthor().getAvatarPicture(context).getUrl(), avatarView, 0);
        nicknameView.setText(note.getAuthor().getRemarkOrName());
        titleView.setText(note.getTitle());
        contentView.setText(note.getText());

        createTimeView.setText(TimeUtil.formatRelativeTime(note.getCreateTime()) + "  " + context.getString(R.string.edit));
        // The count line is hidden at zero replies, e.g. after the last comment is deleted.
        if (note.getReplyCount() < 1) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(context.getString(R.string.my_news_detail_comment_count, note.getReplyCount()));
        }

        photosView.setAdapter(new InnerPhotoThumbnailDisplayAdapter(context, note.getPhotos()));

        // Shows one more than the stored play count, e.g. a count of 4 is shown as 5.
        listenCountView.setText("" + (note.getPlayCount() + 1));
    }

    private void setupListeners() {
        // An adapter with no photos is set up front so the grid has one before any note is bound.
        photosView.setAdapter(new InnerPhotoThumbnailDisplayAdapter(context, null));
        avatarView.setOnClickListener(view -> onAvatarClick(view));
    }
}
