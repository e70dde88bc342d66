package com.obvalia.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.weldalor.im.base.Group;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.chat.group.GroupApplyActivity;

/**
 * Written (in no file; SearchServiceImpl creates it for the group lists that ask /search/service): the
 * search list of groups. A tap records the analytics pair that setQuery stored, if any, then opens the
 * group chat of a group the user is in, or the join application of any other, as UserGroupAdapter does.
 */
public class SearchGroupAdapter extends BaseListAdapter<Group> {

    public SearchGroupAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_search_group, parent, false);
        Group group = (Group) getItem(position);
        if (group == null) {
            return itemView;
        }
        ((TextView) itemView.findViewById(R.id.text_name)).setText(group.getName());
        ((TextView) itemView.findViewById(R.id.text_description)).setText(group.getSign());
        itemView.setOnClickListener(v -> openGroup(group));
        return itemView;
    }

    private void openGroup(Group group) {
        if (!TextUtils.isEmpty(prefixKey)) {
            UMAnalyticsHelper.onEvent(context, prefixKey, prefixValue);
        }
        if (group.isSelf() && context instanceof Activity) {
            Param param = new Param();
            param.put("dialog_id", group.getDialogId());
            RouterConstants.INSTANCE.openRoute((Activity) context, "/im/chat/group/:dialog_id", param);
        } else {
            GroupApplyActivity.start(context, group.getDialogId());
        }
    }
}
