/*
 * Lists group join applications in a ListView and reloads them whenever the group apply manager
 * reports a change. The adapter is created in initViews and refreshed on each change callback. The
 * listener added in registerListeners is removed in onDestroy.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.weldalor.im.manager.group.GroupApplyMessageListener;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

public class GroupApplyMessageActivity extends BaseActivity
        implements GroupApplyMessageListener.Listener {

    private ListView listView;
    private GroupApplyMessageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GroupApplyMessageActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_apply_message;
    }

    @Override
    protected boolean initData() {
        // The page needs no intent data, so initData always reports success.
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(AppResources.Id.listApplyMessage);
    }

    @Override
    protected void initViews() {
        adapter = new GroupApplyMessageAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {
        AppInstances.getGroupApplyManager().addListener(this);
    }

    /**
     * The dialog id is ignored; the whole list reloads instead of a single row.
     */
    @Override
    public void onGroupApplyChanged(long dialogId) {
        // Every change refreshes the list, also a second one in a row for the same group.
        adapter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change callbacks from refreshing the adapter of a destroyed page.
        AppInstances.getGroupApplyManager().removeListener(this);
    }
}
