/*
 * Lists the members of a live room through a paged query and shows the room owner a hint about
 * assigning assistants. start packs the title, the query url, the room and the assistant ids into
 * the Intent. initData unpacks them and builds a LiveMemberList for the room's id. initViews then
 * hands that list, with a MemberListAdapter given the room and the assistant ids, to the
 * QueryListView and starts a refresh.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.model.LiveMemberList;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;

import java.util.ArrayList;

public class MemberListActivity extends BaseActivity {

    private QueryListView qvMemberList;
    private LiveMemberList memberList;
    private RoomInfo live;
    private ArrayList<Long> assistantIds;

    public static void start(Context context, String url, String title, RoomInfo live,
                             ArrayList<Long> assistantIds) {
        Intent t = new Intent(context, MemberListActivity.class);
        t.putExtra("title", title);
        t.putExtra("url", url);
        t.putExtra("live", live);
        // Intent extras carry a primitive long[] rather than an ArrayList<Long>, so the ids are
        // unboxed one by one. When assistantIds is null, no "assistants" extra is written at all.
        if (assistantIds != null) {
            int len = assistantIds.size();
            long[] hostIds = new long[len];
            for (int i = 0; i < len; i++) {
                hostIds[i] = assistantIds.get(i);
            }
            t.putExtra("assistants", hostIds);
        }
        context.startActivity(t);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_member_list;
    }

    @Override
    protected boolean initData() {
        Intent t = getIntent();
        String url = t.getStringExtra("url");
        live = (RoomInfo) t.getSerializableExtra("live");

        // initData reports false when the url is empty or the room is missing. In that case
        // memberList and assistantIds stay unset.
        boolean result = !(TextUtils.isEmpty(url) || live == null);
        if (result) {
            memberList = new LiveMemberList(url, live.getRoomId());

            long[] hostIds = t.getLongArrayExtra("assistants");
            // A missing or empty array leaves assistantIds null rather than an empty list, and
            // that null is what the adapter receives in initViews.
            if (hostIds != null && hostIds.length > 0) {
                assistantIds = new ArrayList<>();
                for (long id : hostIds) {
                    assistantIds.add(id);
                }
            }
            Logger.error("MemberListActivity assistants: " + assistantIds);
            if (assistantIds != null) {
                Logger.error("MemberListActivity assistants: " + assistantIds.size());
            }
        }
        return result;
    }

    @Override
    protected void getViews() {
        qvMemberList = (QueryListView) findViewById(AppResources.Id.qvMembers);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getIntent().getStringExtra("title"));
        MemberListAdapter adapter = new MemberListAdapter(this, memberList, live, assistantIds);
        // only the room owner is shown the hint for setting assistants
        if (live.getOwnerId() == AppInstances.getAccount().getAccountIdNumber()) {
            ((ListView) qvMemberList.getRefreshableView()).addHeaderView(createHeaderView());
        }
        qvMemberList.setQuery(memberList, adapter);
        qvMemberList.setRefreshing();
    }

    @Override
    protected void registerListeners() {

    }

    private View createHeaderView() {
        TextView textView = new TextView(this);
        int height = DisplayUtils.dpToPx(40, this);
        // A view added as a list header needs AbsListView.LayoutParams. The height is 40dp
        // converted to pixels for this screen.
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        textView.setTextColor(getResources().getColor(AppResources.Color2.text_color_92));
        textView.setBackgroundColor(getResources().getColor(AppResources.Color2.white));
        // getDimension returns pixels and Paint.setTextSize takes pixels, so the size is applied
        // with no further unit conversion. TextView.setTextSize, by contrast, treats its argument
        // as sp.
        textView.getPaint().setTextSize(getResources().getDimension(AppResources.Dimen.text_size_14));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(AppResources.StringRes.click_avatar_set_assistant));
        return textView;
    }
}
