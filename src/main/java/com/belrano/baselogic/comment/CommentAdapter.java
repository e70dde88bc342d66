/*
 * Renders one comment per list row: the author's avatar, nickname and time, plus optional text, a
 * voice clip, the first photo and a reply-to label. Rows are recycled through a holder kept in the
 * view tag, so each bind first hides every optional part and then shows only what the current
 * comment has. Taps on the photo or avatar look up a picture or profile service through ARouter
 * and open a full-screen gallery or the author's profile.
 */
package com.belrano.baselogic.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.comment.Comment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.service.ProfileService;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

public class CommentAdapter extends BaseListAdapter<Comment> {

    /**
     * Items come from the given BaseList and are read back per row through getItem.
     */
    public CommentAdapter(Context context, BaseList<? extends Comment> list) {
        super(context, list);
    }

    /**
     * Caches one row's child views so a recycled row skips findViewById; built once per inflated
     * row and stored as its tag.
     */
    class ViewHolder {
        public ImageView avatar;
        public VoicePlayView voicePlay;
        public TextView nickname;
        public TextView replyName;
        public TextView createTime;
        public TextView content;
        public ImageView photo;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // children looked up once; otherwise the holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_comment, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.pvAvatar);
            ImageView imvReply = (ImageView) convertView.findViewById(R.id.imvReply);
            viewHolder.voicePlay = (VoicePlayView) convertView.findViewById(R.id.viewVoicePlay);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tvNickname);
            viewHolder.replyName = (TextView) convertView.findViewById(R.id.tvReplyName);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tvComment);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final Comment comment = (Comment) getItem(position);

        // A recycled row may still show the text, voice or photo of the comment it held before, so
        // all three are hidden first and re-shown only when present. Example: a row that showed a
        // voice comment and now binds a text-only one ends with the voice view hidden.
        viewHolder.content.setVisibility(View.GONE);
        viewHolder.voicePlay.setVisibility(View.GONE);
        viewHolder.photo.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(comment.getContent())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(comment.getContent());
        }

        if (!TextUtils.isEmpty(comment.getVoiceUrl())) {
            viewHolder.voicePlay.setVisibility(View.VISIBLE);
            viewHolder.voicePlay.setVoiceData(comment.getVoiceUrl(), comment.getVoiceDuration());
        }

        // getPhotos is sized directly, so it must not be null; only the first photo's tiny URL
        // becomes the thumbnail.
        if (comment.getPhotos().size() > 0) {
            viewHolder.photo.setVisibility(View.VISIBLE);
            ImageLoaderImpl.getInstance().displayImage(comment.getPhotos().get(0).getTinyUrl(),
                    viewHolder.photo);
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // The gallery list is rebuilt on every tap from all photos, skipping those
                    // whose isLocalEmpty is true; the flag records whether the origin URL names an
                    // existing local file. Example: three photos with one local-empty give a
                    // gallery of two.
                    ArrayList<Picture> pictures = new ArrayList<>();
                    for (InnerPhoto picture : comment.getPhotos()) {
                        if (!picture.isLocalEmpty()) {
                            com.obvalia.image.Picture originPicture = picture.getOriginPicture(context);
                            pictures.add(new Picture(originPicture.getUrl(), new File(
                                    originPicture.getUrl()).exists()));
                        }
                    }

                    PictureService ps = (PictureService) ARouter.getInstance()
                            .build("/talk/service/picture").navigation();
                    // The gallery always opens at index 0, because only the first photo has a
                    // thumbnail.
                    ps.showBigPictures(context, pictures, null, new ShowBigPictureOption().setIndex(0), 0);
                    SensorsDataAutoTrackHelper.F(v);
                }
            });
        } else {
            // Drops any listener left from an earlier comment that this recycled row showed.
            viewHolder.photo.setOnClickListener(null);
        }

        // A label needs both a nonzero reply id and a reply member; it reads as the formatted
        // reply_to_title followed by a colon.
        if (comment.getReplyToId() != 0 && comment.getReplyToMember() != null) {
            viewHolder.replyName.setVisibility(View.VISIBLE);
            viewHolder.replyName.setText(context.getString(R.string.reply_to_title,
                    comment.getReplyToMember().getNickname()) + ":");
        } else {
            viewHolder.replyName.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it captures this row's comment; a comment
        // without a member opens nothing.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (null != comment.getMember()) {
                    ProfileService service = (ProfileService) ARouter.getInstance()
                            .build("/talk/service/profile").navigation();
                    service.openProfile(context, comment.getMember());
                }
                SensorsDataAutoTrackHelper.F(v);
            }
        });

        // A missing member gives an empty avatar URL and nickname, and default_avatar is passed to
        // the loader as the fallback image.
        String imgUrl = comment.getMember() != null ? comment.getMember().getAvatarUrl() : "";
        ImageLoaderImpl.getInstance().displayCircleImage(imgUrl, viewHolder.avatar,
                R.mipmap.default_avatar);
        viewHolder.nickname.setText(comment.getMember() != null ? comment.getMember().getNickname() : "");
        viewHolder.createTime.setText(TimeUtil.formatTime(comment.getCreateTime()));
        return convertView;
    }
}
