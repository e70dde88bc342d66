/*
 * Renders a paged group list as rows showing avatar, name and member count, and routes taps.
 * onCreateItemView inflates a row and stores its ViewHolder as the view's tag; onBindItem fills
 * the row from the Group at that position and attaches the click handler. A tap logs an analytics
 * event when a key was set. It then opens the group chat by dialog id if the group reports
 * isSelf(), or the apply screen otherwise.
 */
package com.rendavel.chat.group;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.BaseListAdapter2;
import cn.weldalor.im.base.Group;

import com.rendavel.chat.R;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Locale;

public class UserGroupAdapter extends BaseListAdapter2<UserGroupAdapter.ViewHolder, Group> {
    private final LayoutInflater inflater;

    public UserGroupAdapter(Context context, BaseList list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        ViewHolder itemViewHolder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.Q, parent, false);

        itemViewHolder.container = itemView.findViewById(R.id.N2);
        itemViewHolder.avatar = (ImageView) itemView.findViewById(R.id.S0);
        itemViewHolder.title = (TextView) itemView.findViewById(R.id.e2);
        itemViewHolder.memberCount = (TextView) itemView.findViewById(R.id.B1);

        itemView.setTag(itemViewHolder);
        return itemView;
    }

    @Override
    protected void onBindItem(int position, ViewHolder viewHolder) {
        // A missing holder or item leaves the row unbound instead of failing.
        if (viewHolder == null) {
            return;
        }

        Group group = (Group) this.getItem(position);
        if (group == null) {
            return;
        }

        ImageLoadUtil.instance.getImageLoader().displayCircleImage(group.getAvatar(), viewHolder.avatar, R.drawable.o);

        viewHolder.title.setText(group.getName());
        // Chinese locales get the single unit 人; other locales use the singular only for exactly
        // 1, so 1 gives "(1 member)" while 0 gives "(0 members)" and 5 gives "(5 members)".
        viewHolder.memberCount.setText(String.format(Locale.getDefault(), "(%d %s)", group.getMemberCount(),
                    AndroidPlatformUtil.isChineseLanguage()
                            ? "人" : group.getMemberCount() > 1 ? "members" : "member"));
        viewHolder.container.setOnClickListener(v -> openGroup(group, v));
    }

    /**
     * The route call casts context to Activity, so the adapter must be built with an Activity, as
     * MyGroupsActivity does.
     */
    private void openGroup(Group group, View v) {
        // analyticsKey and analyticsTag come from setAnalyticsKeys; with no key set, the event is
        // skipped.
        if (!TextUtils.isEmpty(analyticsKey)) {
            UMAnalyticsHelper.onEvent(context,
                    analyticsKey, analyticsTag);
        }

        if (group.isSelf()) {
            Param param = new Param();
            // The dialog id fills the :dialog_id placeholder in the route path.
            param.put("dialog_id", group.getDialogId());
            RouterConstants.INSTANCE.openRoute((Activity) context, "/im/chat/group/:dialog_id", param);
        } else {
            GroupApplyActivity.start(context, group.getDialogId());
        }
    }

    static class ViewHolder {
        public ConstraintLayout container;
        public ImageView avatar;
        public TextView title;
        public TextView memberCount;
    }
}
