/*
 * Grid adapter that shows one circular avatar for each PodcastLike in a BaseList; the podcast
 * detail header uses it for its likers grid. Each like's user id is resolved to member info
 * through MemberInfoManager. Tapping an avatar opens that member's profile through a
 * ProfileService obtained from ARouter.
 */
package cn.obvalia.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.ui.BaseListAdapter;
import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.obvalia.moments.R;
import cn.obvalia.moments.model.PodcastLike;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;

/**
 * podcast like adapter
 */
public class PodcastLikerAdapter extends BaseListAdapter<PodcastLike> {

    /**
     * init
     *
     * @param context context
     * @param list    data list
     */
    public PodcastLikerAdapter(Context context, BaseList list) {
        super(context, list);
    }

    private void openProfile(MemberInfo memberInfo, View view) {
        ProfileService profileService = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile")
                .navigation();
        profileService.openMemberProfile(context, memberInfo);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.D, null);
            holder.imageView = convertView.findViewById(R.id.z);
            convertView.setTag(holder);
        }
        PodcastLike podcastLike = (PodcastLike) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo(podcastLike.getUserId());

        if (memberInfo != null) {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), holder.imageView,
                    R.mipmap.a);
            holder.imageView.setOnClickListener(v -> openProfile(memberInfo, v));
        } else {
            holder.imageView.setImageResource(R.mipmap.a);
            holder.imageView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Caches the avatar ImageView in the item view's tag so recycled views skip the findViewById
     * lookup.
     */
    private static class ViewHolder {
        private ImageView imageView;
    }

}
