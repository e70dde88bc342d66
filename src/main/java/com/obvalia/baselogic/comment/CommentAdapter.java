/*
 * Binds Comment rows into a recycled item layout showing avatar, name, reply target, time, text, a
 * voice player and the first image. Each bind hides the optional parts and then shows only those
 * the comment has, so a reused row never keeps the previous comment's content. A photo tap opens
 * every non-placeholder image in a picture viewer, and an avatar tap opens the author's profile;
 * both services are looked up through ARouter paths.
 */
package com.obvalia.baselogic.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CommentAdapter extends BaseListAdapter<Comment> {

  /**
   * Read during each bind, so a change affects only rows bound afterwards.
   */
  private boolean showRegion = false;

  public CommentAdapter(Context context, BaseList<Comment> list) {
    super(context, list);
  }

  @Override
  protected View getItemView(int i, View convertView, ViewGroup parent) {
    ViewHolder vh;
    View view;

    // A new row inflates the layout once and stores its ViewHolder in the view tag; a recycled row
    // reads the holder back instead of searching its views again.
    if (convertView == null) {
      view = LayoutInflater.from(context).inflate(R.layout.comment_item_layout,
          null);
      vh = new ViewHolder();

      vh.avatarView = view.findViewById(R.id.avatarView);
      vh.badgeView = view.findViewById(R.id.badgeView);
      vh.voiceView = view.findViewById(R.id.voiceView);
      vh.nameView = view.findViewById(R.id.nameView);
      vh.repliedNameView = view.findViewById(R.id.repliedNameView);
      vh.timeView = view.findViewById(R.id.timeView);
      vh.contentView = view.findViewById(R.id.contentView);
      vh.photoView = view.findViewById(R.id.photoView);

      view.setTag(vh);
    } else {
      view = convertView;
      vh = (ViewHolder) view.getTag();
    }

    final Comment comment = (Comment) getItem(i);

    // Hidden first because the row may be recycled.
    vh.contentView.setVisibility(View.GONE);
    vh.voiceView.setVisibility(View.GONE);
    vh.photoView.setVisibility(View.GONE);

    if (!TextUtils.isEmpty(comment.getContent())) {
      vh.contentView.setVisibility(View.VISIBLE);
      vh.contentView.setText(comment.getContent());
    }
    if (!TextUtils.isEmpty(comment.getAudioUrl())) {
      vh.voiceView.setVisibility(View.VISIBLE);

      vh.voiceView.bindData(comment.getAudioUrl(), comment.getAudioDuration());
    }
    if (comment.getImages().size() > 0) {
      vh.photoView.setVisibility(View.VISIBLE);
      // Only the first image's tiny version is shown, though a tap opens all of them.
      ImageLoadUtil.instance.getImageLoader().displayImage(comment.getImages().get(0).getTiny(),
          vh.photoView
      );
      vh.photoView.setOnClickListener(v -> showPictures(comment, v));
    } else {
      // Clears the listener left by a recycled row that had a photo.
      vh.photoView.setOnClickListener(null);
    }

    // Shown only for replies, that is, a nonzero repliedId; the label is the localized reply-to
    // text with a colon appended.
    if (comment.getRepliedId() == 0 || comment.getRepliedMemberInfo() == null) {
      vh.repliedNameView.setVisibility(View.GONE);
    } else {
      vh.repliedNameView.setVisibility(View.VISIBLE);
      vh.repliedNameView.setText(String.format(
          Locale.getDefault(), "%s:", context.getString(
              R.string.comment_reply_to, comment.getRepliedMemberInfo().getDisplayName())));
    }

    vh.avatarView.setOnClickListener(v -> {
      openProfile(comment, v);
    });

    String avatarUrl = "";
    if (comment.getMemberInfo() != null) {
      avatarUrl = comment.getMemberInfo().getAvatar();
    }

    ImageLoadUtil.instance.getImageLoader().displayCircleImage(
        avatarUrl, vh.avatarView, R.mipmap.icon_default_avatar);
    vh.nameView.setText(comment.getMemberInfo() != null ? comment.getMemberInfo().getDisplayName()
        : "");
    vh.timeView.setText(TimeUtil.formatRelativeTime(comment.getCreateTimeMillis()));

    // region text is appended after the time only when enabled
    String region = IpRegionInfo.Companion.from(comment.getRegionInfo())
        .getRegionText(comment.getCreateTimeMillis());
    if (showRegion && !TextUtils.isEmpty(region)) {
      // setText above already replaced the time, so the region is appended once per bind, after
      // two spaces.
      vh.timeView.append("  " + region);
    }
    return view;
  }

  private void showPictures(Comment dataItem, View v) {
    // Placeholders are skipped; each picture records whether the loader already caches the
    // original, judged by a non-empty cache path.
    ArrayList<Picture> pictures = new ArrayList<>();

    for (InnerPhoto photo : dataItem.getImages()) {
      if (photo.isPlaceholder()) {
        continue;
      }

      pictures.add(new Picture(photo.getOrigin(),
          !TextUtils.isEmpty(ImageLoadUtil.instance.getImageLoader()
              .getCachePath(photo.getOrigin()))));
    }

    PictureService pictureService = (PictureService) ARouter.getInstance()
        .build("/image_select/service/picture/operation").navigation();
    // The viewer always opens at index 0.
    pictureService.showBigPictures(context, pictures, null, new ShowBigPictureOption()
        .setStartIndex(0), 0);
  }

  /**
   * Caches a row's child views so they are looked up only when the row is inflated.
   */
  private static class ViewHolder {

    public ImageView avatarView;
    public ImageView badgeView;
    public VoicePlayView voiceView;
    public TextView nameView;
    public TextView repliedNameView;
    public TextView timeView;
    public TextView contentView;
    public ImageView photoView;
  }

  private void openProfile(Comment dataItem, View view) {
    if (dataItem.getMemberInfo() == null) {
      return;
    }
    ProfileService profileService = (ProfileService) ARouter.getInstance()
        .build("/app_common/service/profile").navigation();
    profileService.openMemberProfile(context, dataItem.getMemberInfo());
  }

  public void setShowRegion(boolean showRegion) {
    this.showRegion = showRegion;
  }
}
