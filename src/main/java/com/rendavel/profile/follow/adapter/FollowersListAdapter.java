/*
 * Shows members as rows with a round avatar, a display name and a follow toggle button. Rows are
 * recycled through a holder kept in the view tag, and each bind styles the button from the follow
 * state in the shared FollowManager. A tap shows a blocking progress overlay and asks
 * FollowManager to flip the state. The overlay is then dismissed, a toast is shown and the button
 * is restyled from the manager's updated state.
 */
package com.rendavel.profile.follow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.profile.R;
import com.rendavel.profile.domain.FollowManager;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

public class FollowersListAdapter extends BaseListAdapter<MemberInfo> {

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView followButton;

        private ViewHolder() {}
    }

    /**
     * Kept for the progress overlay and the follow request, which take an Activity rather than the
     * plain context.
     */
    private final Activity activity;
    private final LayoutInflater inflater;
    public FollowersListAdapter(Activity activity, BaseList baseList) {
        super(activity, baseList);
        inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the XML root's layout params are dropped; the
            // AbsListView params set below supply full width and a fixed 65dp height.
            view = inflater.inflate(R.layout.y, null);

            holder.avatar = (ImageView) view.findViewById(R.id.g0);
            holder.name = (TextView) view.findViewById(R.id.D1);
            holder.followButton = view.findViewById(R.id.s1);

            view.setTag(holder);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(65.0F, context)));
            // Set only when the row is first created; a recycled row keeps the visibility it
            // already has.
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final MemberInfo memberInfo = (MemberInfo) list.itemAt(position);
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), holder.avatar, R.mipmap.a);
        holder.name.setText(memberInfo.getDisplayName());

        final FollowManager followManager = FollowManager.getInstance();

        applyFollowStyle(followManager.isFollowed(memberInfo.getId()), holder.followButton);

        final ViewHolder finalHolder = holder;
        // Replaced on each bind so a tap acts on the member this row shows now, not the one a
        // recycled view showed before.
        holder.followButton.setOnClickListener(v -> toggleFollow(followManager, memberInfo, finalHolder, v));

        return view;
    }

    /**
     * Both callbacks dismiss the overlay shown first. The toast depends on followed, short when
     * unfollowed and long when followed, but the button style is re-read from FollowManager.
     */
    private void toggleFollow(final FollowManager followManager, final MemberInfo memberInfo, final ViewHolder holder, View view) {
        XCProgressHUD.showTransparent(activity, true);
        followManager.toggleFollow(activity, memberInfo.getId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onFailure(long uid, boolean followed, String err) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.instance.showShortToast(err);
            }

            @Override
            public void onSuccess(long uid, boolean followed) {
                XCProgressHUD.dismiss(activity);
                if (!followed) {
                    RendavelToastUtils.instance.showShortToast(context.getString(R.string.x0));
                } else {
                    RendavelToastUtils.instance.showLongToast(context.getString(R.string.Z));
                }

                applyFollowStyle(followManager.isFollowed(memberInfo.getId()), holder.followButton);
            }
        });
    }

    /**
     * Each branch sets background, label and text color together, so a recycled row never keeps
     * styling from the other state.
     */
    private void applyFollowStyle(boolean isFollowed, TextView followButton) {
        if (isFollowed) {
            followButton.setBackgroundResource(R.drawable.e);
            followButton.setText(context.getString(R.string.i));
            followButton.setTextColor(ResourcesUtils.getColor(context, R.color.a));
        } else {
            followButton.setBackgroundResource(R.drawable.j);
            followButton.setText(context.getString(R.string.E));
            followButton.setTextColor(ResourcesUtils.getColor(context, R.color.j));
        }
    }
}
