/*
 * Renders each PodcastLike in a list as a row with a circular avatar, a display name and a
 * divider, and opens the liker's profile when the row's profile area is tapped. onCreateItemView
 * inflates a row and keeps its child views in a ViewHolder stored as the view's tag. onBindItem
 * looks the liker up in MemberInfoManager by user id and fills that holder. Rows whose member info
 * is not found show the default image and an empty name, and taps on them do nothing.
 */
package cn.obvalia.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;
import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.obvalia.moments.R;
import cn.obvalia.moments.model.PodcastLike;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.AndroidPlatformUtil;

public class PodcastLikersAdapter extends BaseListAdapter2<PodcastLikersAdapter.ViewHolder, PodcastLike> {

    private final LayoutInflater inflater;

    public PodcastLikersAdapter(Context context, BaseList list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflating with a null parent discards the root's XML layout params, so the 65dp-high
        // AbsListView params set below decide the row size.
        View view = inflater.inflate(R.layout.B, null);
        holder.avatar = view.findViewById(R.id.V);
        holder.nameText = view.findViewById(R.id.U0);
        holder.divider = view.findViewById(R.id.c2);
        holder.profileArea = view.findViewById(R.id.k0);
        view.setTag(holder);
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(65, context)));
        return view;
    }

    @Override
    protected void onBindItem(int position, PodcastLikersAdapter.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // The untyped list item is cast to PodcastLike; its user id is the only key used to find
        // the member info.
        PodcastLike like = (PodcastLike) mList.itemAt(position);
        MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo(like.getUserId());
        if (memberInfo != null) {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(
                    memberInfo.getAvatar(), viewHolder.avatar, R.mipmap.a);
            viewHolder.nameText.setText(memberInfo.getDisplayName());
        } else {
            viewHolder.avatar.setImageResource(R.mipmap.a);
            viewHolder.nameText.setText("");
        }
        // Margins are set in both branches on every bind, so a row view bound again at another
        // position never keeps the previous position's insets.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.divider.getLayoutParams();
        if (params == null) {
            // A divider without layout params gets a full-width, 1px-high set so the margins can
            // still be applied.
            params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        // Only the last row's divider runs edge to edge; every other row's is inset 15dp on both
        // sides. For example, with 5 items only position 4 gets zero margins.
        if (position == mList.itemCount() - 1) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(
                    AndroidPlatformUtil.dpToPx(15, context), 0,
                    AndroidPlatformUtil.dpToPx(15, context), 0);
        }
        viewHolder.divider.setLayoutParams(params);
        // A new listener replaces the old one on each bind, so a tap always uses the memberInfo
        // looked up for this position.
        viewHolder.profileArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberInfo == null) {
                    return;
                }
                // The profile service is fetched from ARouter by path each time a row is tapped.
                ProfileService profileService = (ProfileService) ARouter.getInstance()
                        .build("/app_common/service/profile").navigation();
                profileService.openMemberProfile(context, memberInfo);
            }
        });
    }

    static class ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public View divider;
        public View profileArea;
    }
}
