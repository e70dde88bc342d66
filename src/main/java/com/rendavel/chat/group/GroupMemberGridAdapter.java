/*
 * Adapts a group's member list to a grid of cells that show an avatar, a name and a role label,
 * with an optional cap on the number of cells. Members come from the Group passed to the
 * constructor, and refresh reads the group again from GroupManager by dialog id and redraws.
 * Tapping a cell opens that member's profile through a ProfileService that is looked up by router
 * path.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;

import java.util.ArrayList;

public class GroupMemberGridAdapter extends BaseAdapter {
    private final Context context;
    private Group group;
    private ArrayList<MemberInfo> members;
    /**
     * Zero or a negative value means no cap. A positive value limits getCount; for example, 12
     * members with maxCount 8 give 8 cells.
     */
    private int maxCount;

    public GroupMemberGridAdapter(Context context, Group group) {
        this.context = context;
        this.members = group.getMembers();
        this.group = group;
        this.maxCount = 0;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Both the group and its members are replaced, so role labels also follow the new group's
     * admin ids.
     */
    public void refresh() {
        group = GroupManager.getInstance().getGroup(group.getDialogId());
        members = group.getMembers();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null member list gives an empty grid.
        if (this.members == null) {
            return 0;
        }

        if (this.maxCount > 0){
            return Math.min(this.members.size(), this.maxCount);
        }

        return this.members.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.members != null) {
            return this.members.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The child views are found once per inflated cell and kept in a holder in its tag, and
        // recycled cells reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_group_member_grid, null);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.roleText = (TextView) convertView.findViewById(R.id.tvRole);
            viewHolder.clickArea = (LinearLayout) convertView.findViewById(R.id.vgMember);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MemberInfo memberInfo = (MemberInfo) getItem(position);
        // The first member is the group owner; admins get their own label.
        if (position == 0) {
            viewHolder.roleText.setText(context.getString(R.string.group_owner));
            viewHolder.roleText.setVisibility(View.VISIBLE);
        } else if (group.getAdminUids() != null && group.getAdminUids().contains(memberInfo.getId())) {
            viewHolder.roleText.setText(context.getString(R.string.group_admin));
            viewHolder.roleText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.roleText.setVisibility(View.GONE);
        }
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), viewHolder.avatarImage, R.mipmap.default_avatar);
        // Display names are trimmed before they are shown.
        viewHolder.nameText.setText(memberInfo.getDisplayName().trim());
        viewHolder.clickArea.setOnClickListener(view -> onMemberClick(memberInfo, view));

        return convertView;
    }

    private void onMemberClick(MemberInfo memberInfo, View view) {
        ProfileService service = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile")
                .navigation();
        // If the router finds no profile service, the tap does nothing.
        if (service != null) {
            service.openMemberProfile(context, memberInfo);
        }
    }

    static class ViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView roleText;
        LinearLayout clickArea;
    }
}
