/*
 * Shows a full-screen, non-cancelable dialog with a member's avatar, display name and a
 * follow/unfollow button. The current follow state is kept as a Boolean in the dialog root's tag,
 * starting from `followed`. A click reads that tag to pick the follow or unfollow endpoint, posts
 * the member id, and disables the button until the reply arrives. Only a successful reply flips
 * the tag and swaps the button's background and text.
 */
package com.rendavel.classroom.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavel.classroom.R;
import com.rendavel.classroom.helper.ClassServerHelper;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.dialog.BYDialog;

import org.json.JSONObject;

public class AttentionDialog {

  public static void showFollowDialog(Context context, MemberInfo memberInfo, final boolean followed) {
    // The width and height come from the display metrics so the dialog covers the screen. Because
    // it is not cancelable, the two close views below are the only way to dismiss it.
    new BYDialog.Builder(context).setWidth(context.getResources().getDisplayMetrics().widthPixels)
        .setHeight(context.getResources().getDisplayMetrics().heightPixels)
        .setCancelable(false)
        .setLayoutId(R.layout.s)
        .setFullScreen(true)
        .setTransparent(true)
        .setOnViewCreateListener((dialog, view, style) -> {
          // the root view's tag holds the current follow state
          view.setTag(followed);
          view.findViewById(R.id.b).setOnClickListener(v -> dialog.dismiss());
          view.findViewById(R.id.e0).setOnClickListener(v -> dialog.dismiss());
          final TextView followButton = view.findViewById(R.id.V1);
          if (followed) {
            followButton.setBackgroundResource(R.drawable.S);
            followButton.setText(context.getString(R.string.c));
          } else {
            followButton.setBackgroundResource(R.drawable.T);
            followButton.setText(context.getString(R.string.B0));
          }


          ImageView avatarImage = view.findViewById(R.id.X);
          ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), avatarImage, R.mipmap.c);
          ((TextView)view.findViewById(R.id.k2)).setText(memberInfo.getDisplayName());

          // The URL comes from the tag, not from `followed`, so later clicks act on the latest
          // state. For example, with `followed` false, a successful follow sets the tag to true,
          // and the next click posts to `/ugc/live/unfollow`.
          view.findViewById(R.id.V1).setOnClickListener(v -> {
            String url = "/ugc/live/follow";
            if ((Boolean) view.getTag()) {
              url = "/ugc/live/unfollow";
            }
            try {
              JSONObject requestJson = new JSONObject();
              requestJson.put("followed", memberInfo.getId());
              // Disabled before the request starts, so a second tap cannot start another request
              // until the callback re-enables the button.
              followButton.setEnabled(false);
              ClassServerHelper.createAndStart(url, requestJson, httpTask -> {
                followButton.setEnabled(true);
                // On failure, the tag and button look stay as they were; the button is only
                // re-enabled.
                if (httpTask.result.success) {
                  boolean currentFollow = (Boolean) view.getTag();
                  view.setTag(!currentFollow);
                  if (currentFollow) {
                    followButton.setBackgroundResource(R.drawable.T);
                    followButton.setText(context.getString(R.string.B0));
                  } else {
                    followButton.setBackgroundResource(R.drawable.S);
                    followButton.setText(context.getString(R.string.c));
                  }
                }
              });
            } catch (Throwable ignored) {
              // If building the JSON or starting the request throws, the button is re-enabled so
              // it does not stay disabled.
              followButton.setEnabled(true);
            }
          });
        })
        .show();
  }
}
