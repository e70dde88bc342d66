/*
 * Binds the member header of an info dialog. It fills the avatar, a role badge, a sub-name, the
 * held TextView and a follow button whose background and label mirror FollowManager's state for
 * info.x(). onGetView picks one of two layouts depending on info.F(2) and styles the button.
 * onFollowClick logs an analytics event, calls FollowManager and, on success, restyles the button
 * from FollowManager's state again.
 */
package com.jalroria.classroom.old.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroria.classroom.R;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.follow.FollowManager;

/**
 * The holder is typed to a TextView. onGetView gets that view directly and looks up the other
 * views through the dialog.
 */
class FollowViewHolder extends RendaVelDialog.Companion.ViewHolder<TextView> {
    final MemberInfo info;
    final Activity activity;
    FollowViewHolder(int id, MemberInfo info, Activity activity) {
        super(id);
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onGetView(RendaVelDialog dialog, TextView view) {
        TextView roleView = (TextView) dialog.findViewById(R.id.O0);
        TextView subName = (TextView) dialog.findViewById(R.id.l1);
        TextView followView = (TextView) dialog.findViewById(R.id.a1);
        ImageView avatarView = (ImageView) dialog.findViewById(R.id.H);
        ImageLoadUtil.a.b().displayCircleImage(info.m(), avatarView, R.mipmap.c);

        // When F(2) holds, the held view is hidden and the sub-name shows info.L() alone.
        // Otherwise the sub-name gets a prefix. For example, L() "abc" gives "<prefix>:abc", and
        // an empty L() gives "<prefix>:" with the held view GONE.
        if (info.F(2)) {
            roleView.setBackgroundResource(R.drawable.F);
            roleView.setText(activity.getString(R.string.s0));
            view.setVisibility(View.GONE);
            subName.setVisibility(View.VISIBLE);
            subName.setText(info.L());
        } else {
            roleView.setBackgroundResource(R.drawable.E);
            roleView.setText(activity.getString(R.string.V));
            subName.setVisibility(View.VISIBLE);
            subName.setText(activity.getString(R.string.a) + ":" + info.L());
            if (!TextUtils.isEmpty(info.L())) {
                view.setVisibility(View.VISIBLE);
                view.setText(info.L());
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // The two drawable and string pairs here must match those in the success callback below,
        // or the button would change look after a click.
        followView.setOnClickListener(v -> onFollowClick(info, activity, followView, v));
        if (FollowManager.d().e(info.x())) {
            followView.setBackgroundResource(R.drawable.M);
            followView.setText(activity.getString(R.string.c));
        } else {
            followView.setBackgroundResource(R.drawable.L);
            followView.setText(activity.getString(R.string.g0));
        }
    }

    private void onFollowClick(MemberInfo info, Activity activity, TextView view, View view1) {
        // The analytics event is logged only when FollowManager reports the member as not
        // followed. The teacher or student label is picked by info.F(2). The FollowManager call
        // below is made in both cases.
        if (!FollowManager.d().e(info.x())) {
            if (info.F(2)) {
                UMAnalyticsHelper.d(activity, "Mini_Classroom", "关注老师点击");
            } else {
                UMAnalyticsHelper.d(activity, "Mini_Classroom", "关注学生点击");
            }
        }
        FollowManager.d().c(activity, info.x(), new FollowManager.OnFollowResultListener() {
            @Override
            public void a(long uid, boolean follow, String errMsg) {
                // The callback that carries errMsg shows the message and leaves the button as it
                // was.
                RendavelToastUtils.a.e(errMsg);
            }

            @Override
            public void b(long uid, boolean follow) {
                // The button state is re-read from FollowManager rather than taken from the follow
                // flag, so the button always matches the manager.
                if (FollowManager.d().e(info.x())) {
                    view.setBackgroundResource(R.drawable.M);
                    view.setText(activity.getString(R.string.c));
                } else {
                    view.setBackgroundResource(R.drawable.L);
                    view.setText(activity.getString(R.string.g0));
                }
            }
        });
    }
}
