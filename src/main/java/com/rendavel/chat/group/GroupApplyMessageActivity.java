/*
 * Lists join requests for groups through GroupApplyMessageAdapter and keeps the list current. The
 * screen registers with GroupApplyMessageManager in registerListeners and unregisters in
 * onDestroy. Each update with a new id reloads the adapter, and an update repeating the last id is
 * skipped.
 */
package com.rendavel.chat.group;

import cn.weldalor.im.chat.group.GroupApplyMessageManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityGroupApplyMessageBinding;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/message/activity/group/apply/message", name = "加群申请")
public class GroupApplyMessageActivity extends BaseBindingActivity<RendaVelViewModel, ActivityGroupApplyMessageBinding>
        implements GroupApplyMessageManager.OnGroupApplyMessageUpdateListener {

    private GroupApplyMessageAdapter adapter;
    /**
     * Starts at 0, so an update whose id is 0 is skipped even the first time.
     */
    private long lastUpdatedId = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_apply_message;
    }

    @Override
    protected boolean initData() {
        // The screen needs no intent data, so setup always continues.
        return true;
    }

    @Override
    protected void initViews() {
        adapter = new GroupApplyMessageAdapter(this);
        mBindingView.listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupApplyMessageManager.getInstance().removeListener(this);
    }

    @Override
    protected void registerListeners() {
        GroupApplyMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onUpdate(long id) {
        // Skips duplicate notifications so the same update does not reload the list twice.
        if (lastUpdatedId == id) {
            return;
        }
        lastUpdatedId = id;
        adapter.reload();
    }
}
