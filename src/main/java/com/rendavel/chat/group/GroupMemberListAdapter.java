/*
 * Backs a list view of a group's members, with a text filter and an editing flag. The constructor
 * shows the group's member list and copies it into allMembers, the source that filter() searches
 * and restores from; refreshGroup() reloads both from GroupManager. getView binds each row from
 * the shown list: avatar, trimmed name, admin badge, and selection and delete controls that appear
 * only when the group reports isSelf() and the row is not the signed-in account. Tapping a row
 * opens the member's profile through a routed service, and tapping the delete control hands the
 * member to the registered OnItemClickListener.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends BaseAdapter {
    /**
     * The list the rows show: the group's list at first, then the last filter result or allMembers
     * itself.
     */
    private ArrayList members;
    /**
     * Unfiltered snapshot that filter() searches; an empty query makes members point to this same
     * list object.
     */
    private ArrayList allMembers;
    private Group group;
    private OnItemClickListener listener;
    private final Context context;
    /**
     * Only controls whether the selection marker shows; setEditing redraws so visible rows pick up
     * the change.
     */
    private boolean editing;

    static private class ViewHolder {
        ImageView avatar;
        ImageView deleteMemberButton;
        TextView displayName;
        TextView owner;
        TextView selected;
        View itemView;
    }

    public GroupMemberListAdapter(Context context, Group group) {
        this.context = context;
        members = group.getMembers();
        allMembers = new ArrayList(members);
        this.group = group;
        this.editing = false;
    }

    private void openMemberProfile(MemberInfo memberInfo, View v) {
        // The profile service is looked up by route path on each tap; if nothing is registered at
        // that path, the tap does nothing.
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (profileService != null) {
            profileService.openMemberProfile(context, memberInfo);
        }
    }

    private void dispatchItemClick(MemberInfo memberInfo, View v) {
        if (null != listener) {
            listener.onItemClick(memberInfo);
        }
    }

    public boolean getEditing() {
        return editing;
    }

    public void setEditing(boolean edit) {
        this.editing = edit;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; its holder is stored as the
        // tag so reused views skip the view lookups.
        if (null == convertView) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.N, null);
            viewHolder.avatar = convertView.findViewById(R.id.D);
            viewHolder.deleteMemberButton = convertView.findViewById(R.id.A);
            viewHolder.displayName = convertView.findViewById(R.id.e2);
            viewHolder.selected = convertView.findViewById(R.id.C1);
            viewHolder.owner = convertView.findViewById(R.id.v1);
            viewHolder.itemView = convertView.findViewById(R.id.m1);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        MemberInfo memberInfo = (MemberInfo) getItem(position);
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), viewHolder.avatar, R.mipmap.b);

        if (editing && group.isSelf() && memberInfo.getId() != AccountImpl.getImpl().getAccountIdNumber()) {
            viewHolder.selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selected.setVisibility(View.GONE);
        }

        viewHolder.displayName.setText(memberInfo.getDisplayName().trim());
        // Listeners are set on every bind so that a recycled row acts on its current member, not
        // the one it first showed.
        viewHolder.itemView.setOnClickListener(v -> openMemberProfile(memberInfo, v));
        List<Long> admins = group.getAdminUids();

        // A null admin list counts as no admins.
        boolean isAdmin = admins != null && admins.contains(memberInfo.getId());
        viewHolder.owner.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        // Unlike the selection marker, the delete control does not depend on the editing flag.
        if (group.isSelf() && memberInfo.getId() != AccountImpl.getImpl().getAccountIdNumber()) {
            viewHolder.deleteMemberButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteMemberButton.setVisibility(View.GONE);
        }

        viewHolder.deleteMemberButton.setOnClickListener(v -> dispatchItemClick(memberInfo, v));

        return convertView;
    }

    public void filter(String str) {
        if (allMembers == null) {
            allMembers = new ArrayList(members);
        }

        if (TextUtils.isEmpty(str)) {
            members = allMembers;
        } else {
            // Matching is a case-insensitive substring test on the display name, so "an" matches
            // both "Dan" and "ANNA"; members with an empty name never match a non-empty query.
            String matchString = str.toLowerCase();

            final int len = allMembers.size();
            ArrayList matches = new ArrayList();
            for (int i = 0; i < len; ++i) {
                MemberInfo memberInfo = (MemberInfo) allMembers.get(i);
                String displayName = memberInfo.getDisplayName();
                if (!TextUtils.isEmpty(displayName) && displayName.toLowerCase().contains(matchString)) {
                    matches.add(memberInfo);
                }
            }

            members = matches;
        }

        notifyDataSetChanged();
    }

    /**
     * Reloads the group by dialog id and shows all of its members. allMembers is rebuilt, so a
     * later filter() searches the new snapshot, and any active filter is dropped.
     */
    public void refreshGroup() {
        group = GroupManager.getInstance().getGroup(group.getDialogId());
        members = group.getMembers();
        allMembers = new ArrayList(members);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(MemberInfo memberInfo);
    }
}
