/*
 * Lists a live room's members with a role tag. The room's owner id and the assistant ids, both
 * fixed at construction, decide for each row whether the tag reads host or assistant, or is
 * hidden.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.directbroadcasting.model.LiveMemberList;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.glide.ImageLoaderImpl;

import java.util.ArrayList;

/**
 * The members of a live room, one row each (avatar, name), the host and the assistants marked.
 */
public class MemberListAdapter extends BaseListAdapter<MemberInfo> {
    private final RoomInfo live;
    /**
     * May be null, in which case no member is tagged as an assistant.
     */
    private final ArrayList<Long> assistantIds;

    public MemberListAdapter(Context context, LiveMemberList members, RoomInfo live, ArrayList<Long> assistantIds) {
        super(context, members);
        this.live = live;
        this.assistantIds = assistantIds;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_live_member, parent, false);
        MemberInfo member = (MemberInfo) list.itemAt(position);
        ImageLoaderImpl.Companion.getInstance().displayImage(member.getAvatar(), (ImageView) view.findViewById(R.id.imvAvatar));
        ((TextView) view.findViewById(R.id.tvName)).setText(member.getName());
        TextView roleView = view.findViewById(R.id.tvRole);
        // Checked first, so an owner who is also in the assistant ids still reads as host.
        if (member.getId() == live.getOwnerId()) {
            roleView.setText(R.string.direct_broadcasting_host);
            roleView.setVisibility(View.VISIBLE);
        } else if (assistantIds != null && assistantIds.contains(member.getId())) {
            roleView.setText(R.string.direct_broadcasting_assistant);
            roleView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the tag matters because rows are reused. Without it, a row that showed the
            // host's tag would keep that tag for a plain member.
            roleView.setVisibility(View.GONE);
        }
        return view;
    }
}
