/*
 * Shows a dialog with a teacher's avatar and name and a button that follows or unfollows them. The
 * dialog view's tag holds the current followed state: bindDialogView seeds it from the argument,
 * toggleFollow reads it to pick the follow or unfollow path, and onToggleFollowResult flips it and
 * restyles the button when task.b.a is true. The button is disabled while a request is in flight
 * and enabled again when the reply arrives or building the request throws.
 */
package com.rendavel.onlineclass.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.module.classroom.classroom.R;

import com.rendavel.onlineclass.helper.ClassServerHelper;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

import org.json.JSONObject;

public class AttentionDialog {

    public static void showFollowDialog(Context context, final MemberInfo teacher, final boolean followed) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        BYDialog.Builder builder = new BYDialog.Builder(context);
        builder.p(width)
                .k(height)
                .c(false)
                .i(R.layout.c)
                .f(true)
                .g(true)
                .e((dialog, view, position) -> bindDialogView(followed, context, teacher, dialog, view, position));
        builder.a();
    }

    private static void bindDialogView(boolean followed, Context context, MemberInfo teacher, IDialog dialog, View view, int position) {
        // The tag is seeded before any click handler can read it, because toggleFollow and
        // onToggleFollowResult cast it to boolean.
        view.setTag(followed);
        view.findViewById(R.id.a).setOnClickListener(view1 -> onCancelClick(dialog, view1));
        view.findViewById(R.id.t).setOnClickListener(view1 -> onCloseClick(dialog, view1));
        TextView attention = ((TextView) view.findViewById(R.id.h0));
        // Followed uses drawable k with string a, not followed uses drawable l with string j;
        // onToggleFollowResult switches between the same pairs.
        if (followed) {
            attention.setBackgroundResource(R.drawable.k);
            attention.setText(context.getString(R.string.a));
        } else {
            attention.setBackgroundResource(R.drawable.l);
            attention.setText(context.getString(R.string.j));
        }
        ImageView headView = ((ImageView) view.findViewById(R.id.r));
        ImageLoadUtil.a.b().displayCircleImage(teacher.m(), headView, R.mipmap.a);
        ((TextView) view.findViewById(R.id.r0)).setText(teacher.L());
        // followed is the state when the dialog opened and is never updated. Each click picks the
        // endpoint from the tag instead, so a second click reverses the first action.
        view.findViewById(R.id.h0).setOnClickListener(view12 -> toggleFollow(teacher, view, attention, context, view12));
    }

    private static void onCancelClick(IDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onCloseClick(IDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Example: opened with followed false, the tag is false, so a click sends to /ugc/live/follow
     * with followed set from teacher.x(). Disabling the button first keeps a second click from
     * sending another request against the same, not yet flipped tag.
     */
    private static void toggleFollow(MemberInfo teacher, View dialogView, TextView attentionInDialog, Context context, View view12) {
        String path = !(boolean) dialogView.getTag() ? "/ugc/live/follow" : "/ugc/live/unfollow";
        try {
            JSONObject param = new JSONObject();
            param.put("followed", teacher.x());
            attentionInDialog.setEnabled(false);
            ClassServerHelper.a(path, param, task -> onToggleFollowResult(dialogView, attentionInDialog, context, task));
        } catch (Throwable e) {
            // Building the body failed, so no reply will come to re-enable the button.
            attentionInDialog.setEnabled(true);
        }
    }

    private static void onToggleFollowResult(View dialogView, TextView attentionInDialog, Context context, HttpTask task) {
        // Re-enabled on every reply; when task.b.a is false the tag and styling stay as they were,
        // so the next click uses the same path again.
        attentionInDialog.setEnabled(true);
        if (task.b.a) {
            boolean followedInDialog = (boolean) dialogView.getTag();
            dialogView.setTag(!followedInDialog);
            if (followedInDialog) {
                attentionInDialog.setBackgroundResource(R.drawable.l);
                attentionInDialog.setText(context.getString(R.string.j));
            } else {
                attentionInDialog.setBackgroundResource(R.drawable.k);
                attentionInDialog.setText(context.getString(R.string.a));
            }
        }
    }
}
