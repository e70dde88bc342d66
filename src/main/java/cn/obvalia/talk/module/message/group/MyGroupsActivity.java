/*
 * Lists the groups the current user created, with data from a GroupListModel built from the
 * account's user id and a fixed path, shown through a CreatedGroupAdapter in a QueryListView. The
 * title starts with the count passed to start() and is rewritten from profile.groupCount() on each
 * profile update. The listener is added in initData only when a server profile exists, and removed
 * in onDestroy. The list reloads on every resume.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.group.model.GroupListModel;
import cn.obvalia.talk.module.profile.CreatedGroupAdapter;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;

import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.talk.profile.account.ServerAccountProfile;

/**
 * 我创建的群组
 */
public class MyGroupsActivity extends BaseActivity implements AccountEvents.ProfileUpdateListener {

    /**
     * Supplies the list data; the same instance goes to the CreatedGroupAdapter and to the
     * QueryListView.
     */
    private GroupListModel adapter;
    private CreatedGroupAdapter groupPresenter;
    private QueryListView groupsView;
    private ServerAccountProfile profile;
    /**
     * Group count from the launch intent; used only for the first title.
     */
    private int count;

    /**
     * 启动入口
     * @param context 上下文
     * @param groupCount 我的群组数
     */
    public static void start(Context context, int groupCount) {
        Intent intent = new Intent(context, MyGroupsActivity.class);
        intent.putExtra("count", groupCount);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_groups;
    }

    @Override
    protected boolean initData() {
        // Defaults to 0 when the activity is started without start().
        count = getIntent().getIntExtra("count", 0);
        profile = AppInstances.serverAccountProfile();
        // With no server profile, nothing is registered, adapter stays null and false is returned.
        if (null != profile) {
            profile.addProfileUpdateListener(this);
            adapter = new GroupListModel(AppInstances.account().userId(),
                    "/im/group/create/ext");
            return true;
        }

        return false;
    }

    @Override
    protected void getViews() {
        groupsView = (QueryListView) findViewById(R.id.qvGroups);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.my_groups) + "(" + count
                + ")");

        getMNavBar().setRightImageResource(R.mipmap.group_add);

        // Needs adapter from initData and groupsView from getViews to be set before this runs.
        groupPresenter = new CreatedGroupAdapter(this, adapter);
        groupPresenter.setEventInfo("teacher_homepage", "点击自己群组");
        groupsView.setLoadMoreOnLastItemVisible(true);
        groupsView.init(adapter, groupPresenter);

    }

    @Override
    protected void registerListeners() {

    }


    @Override
    protected void onNavBarRightViewClick() {
        AnalyticsHelper.onEvent(this,
                "teacher_homepage", "点击创建群");
        GroupCreateActivity.start(this);
    }


    @Override
    public void onProfileUpdate() {
        // profile is non-null here, because the listener is only registered after the null check
        // in initData.
        getMNavBar().setLeftText(getString(R.string.my_groups) + "(" + profile.groupCount() + ")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (profile != null) {
            profile.removeProfileUpdateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so a group created through the right nav button shows up on
        // return.
        groupsView.refresh();
    }
}
