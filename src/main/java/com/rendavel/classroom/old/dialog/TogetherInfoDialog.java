/*
 * Shows a one-shot profile card for a member through the static showTogetherInfo. The card has an
 * avatar, a badge, a name, an optional count line and a follow button. Members for which isCate(2)
 * holds get one badge and have the extra name view hidden. Other members get another badge, a
 * prefixed name, and their display name in the extra view when it is not empty. The follow
 * button's look is read from FollowManager when the card is bound and read again after each
 * successful toggle; a failed toggle shows its reason in a toast. The close icon and the R.id.b
 * frame dismiss the dialog, while the R.id.a frame consumes clicks and does nothing.
 */
package com.rendavel.classroom.old.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavel.classroom.R;
import com.rendavel.profile.domain.FollowManager;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class TogetherInfoDialog {
    public static void showTogetherInfo(final Activity activity, final MemberInfo memberInfo, final int kochaCount) {

        // An anonymous subclass with an empty body, used only to build and chain the dialog.
        new RendaVelDialog(activity, R.layout.S) {

        }.addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.e0) {
            @Override
            public void onGetView(final RendaVelDialog dialog, ImageView view) {
                view.setOnClickListener(v -> dialog.dismiss(true));

            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.i2) {
            @Override
            public void onGetView(final RendaVelDialog dialog, TextView view) {
                // A count of 0 hides the line. Any other value, including a negative one, is
                // formatted into the string resource.
                if (kochaCount == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setText(activity.getString(R.string.w0, kochaCount));
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.T1) {
            // The analytics event is sent only when the member is not yet followed, so only a
            // follow is recorded and an unfollow is not. isCate(2) chooses which of the two event
            // labels is used.
            private void onFollowClicked(final MemberInfo memberInfo, final Activity activity, final TextView textView, View currentView) {

                if (!FollowManager.getInstance().isFollowed(memberInfo.getId())) {

                    if (memberInfo.isCate(2)) {
                        UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "关注老师点击");
                    } else {
                        UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "关注学生点击");
                    }
                }

                // toggleFollow flips the current follow state. The button is restyled only on
                // success.
                FollowManager.getInstance().toggleFollow(activity, memberInfo.getId(), new FollowManager.OnFollowResultListener() {
                    @Override
                    public void onFailure(long fansId, boolean success, String reason) {
                        RendavelToastUtils.instance.showShortToast(reason);
                    }

                    @Override
                    public void onSuccess(long fansId, boolean following) {
                        // Reads the state back from FollowManager instead of using the following
                        // flag, and applies the same two styles as the initial binding below.
                        if (FollowManager.getInstance().isFollowed(memberInfo.getId())) {
                            textView.setBackgroundResource(R.drawable.s0);
                            textView.setText(activity.getString(R.string.c));
                        } else {
                            textView.setBackgroundResource(R.drawable.r0);
                            textView.setText(activity.getString(R.string.B0));
                        }
                    }
                });

            }

            @Override
            public void onGetView(final RendaVelDialog dialog, TextView view) {

                // These views are fetched straight from the dialog inside the R.id.T1 holder. The
                // bound view is hidden or shows the display name, depending on the member's
                // category.
                TextView teacherIcon = (TextView) dialog.findViewById(R.id.C1);
                TextView teacherName = (TextView) dialog.findViewById(R.id.k2);
                TextView moment = (TextView) dialog.findViewById(R.id.V1);
                ImageView teacherAvatar = (ImageView) dialog.findViewById(R.id.X);

                ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), teacherAvatar, R.mipmap.c);

                if (memberInfo.isCate(2)) {
                    teacherIcon.setBackgroundResource(R.drawable.R);
                    teacherIcon.setText(activity.getString(R.string.P0));
                    view.setVisibility(View.GONE);
                    teacherName.setVisibility(View.VISIBLE);
                    teacherName.setText(memberInfo.getDisplayName());
                } else {
                    teacherIcon.setBackgroundResource(R.drawable.Q);
                    teacherIcon.setText(activity.getString(R.string.W));
                    teacherName.setVisibility(View.VISIBLE);
                    // The prefix resource comes first, then a colon, then the name. A display name
                    // of "Sam" becomes "<R.string.a text>:Sam".
                    teacherName.setText(activity.getString(R.string.a) + ":" + memberInfo.getDisplayName());
                    if (!TextUtils.isEmpty(memberInfo.getDisplayName())) {
                        view.setVisibility(View.VISIBLE);
                        view.setText(memberInfo.getDisplayName());
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                // The moment view serves as the follow button, and it is passed in as the text
                // view to restyle after a toggle.
                moment.setOnClickListener(v -> onFollowClicked(memberInfo, activity, moment, v));

                // Sets the initial follow styling to match the state FollowManager reports when
                // the card is bound.
                if (FollowManager.getInstance().isFollowed(memberInfo.getId())) {
                    moment.setBackgroundResource(R.drawable.s0);
                    moment.setText(activity.getString(R.string.c));
                } else {
                    moment.setBackgroundResource(R.drawable.r0);
                    moment.setText(activity.getString(R.string.B0));
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.b) {
            @Override
            public void onGetView(final RendaVelDialog dialog, FrameLayout frameLayout) {
                // Tapping the R.id.b frame closes the dialog.
                frameLayout.setOnClickListener(view -> dialog.dismiss(true));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.a) {
            @Override
            public void onGetView(final RendaVelDialog dialog, FrameLayout frameLayout) {
                // An empty listener makes the frame clickable, so taps on it are consumed and
                // nothing happens.
                frameLayout.setOnClickListener(view -> {

                });
            }
        }).setCancelAble(true).setCancelableOutSide(true).show();

    }
}
