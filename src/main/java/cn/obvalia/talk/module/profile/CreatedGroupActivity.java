/*
 * Lists the groups created by one owner. start puts the owner id into the "owner_id" extra, and
 * initData reads it back and returns false when it is missing. initViews builds a GroupListModel
 * for that owner on the "/im/group/create/ext" path, binds it with CreatedGroupAdapter to a list
 * that loads more pages on scroll, and starts the first load.
 */
package cn.obvalia.talk.module.profile;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.group.model.GroupListModel;

public class CreatedGroupActivity extends BaseActivity {
    private QueryListView listView;
    private GroupListModel groupList;
    private long ownerId;

    public static void start(Context context, long ownerId) {
        Intent intent = new Intent(context, CreatedGroupActivity.class);
        intent.putExtra("owner_id", ownerId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_created_group;
    }

    @Override
    protected boolean initData() {
        // 0 is the fallback when the extra is absent, so an owner id of 0 cannot be told apart
        // from a missing one.
        ownerId = getIntent().getLongExtra("owner_id", 0);
        return ownerId != 0;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(AppResources.Id.id_stickynavlayout_innerscrollview);
    }

    @Override
    protected void initViews() {
        groupList = new GroupListModel(ownerId, "/im/group/create/ext");
        CreatedGroupAdapter adapter = new CreatedGroupAdapter(this, groupList);
        // Loads the next page once the last row becomes visible, so the list grows as the user
        // scrolls.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.setLoaderAdapter(groupList, adapter);
        // The first load is started on the model itself; the list picks up the results through the
        // loader binding above.
        groupList.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
