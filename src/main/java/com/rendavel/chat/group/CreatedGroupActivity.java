/*
 * Shows a paged list of the groups owned by the user whose id arrives in the "owner_id" intent
 * extra. An OwnedGroupsQueryList for that owner is bound to the list view together with a
 * UserGroupAdapter, and the query is then refreshed.
 */
package com.rendavel.chat.group;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityCreatedGroupBinding;
import com.obvalia.talk.baseservice.query.OwnedGroupsQueryList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/message/activity/create/group")
public class CreatedGroupActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCreatedGroupBinding> {

    private long ownerId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_created_group;
    }

    @Override
    protected boolean initData() {
        ownerId = getIntent().getLongExtra("owner_id", 0);
        // Returns false when the extra is absent, because 0 is the default value.
        return 0 != ownerId;
    }

    @Override
    protected void initViews() {
        OwnedGroupsQueryList list = new OwnedGroupsQueryList(ownerId);
        UserGroupAdapter adapter = new UserGroupAdapter(this, list);
        // Loads the next page when the last item becomes visible.
        mBindingView.groupList.setLoadMoreOnLastItemVisible(true);

        mBindingView.groupList.bindQuery(list, adapter);
        // Refresh runs after bindQuery, so the first page lands in the bound adapter.
        list.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
