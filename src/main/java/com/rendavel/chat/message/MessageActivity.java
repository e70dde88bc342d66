/*
 * Hosts the message list screen at its route path. The activity only supplies its layout and fills
 * the messageFragment container with the fragment the router resolves from the message list
 * fragment route.
 */
package com.rendavel.chat.message;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityMessageBinding;
import com.belrano.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/message/activity/list")
public class MessageActivity extends BaseBindingActivity<RendaVelViewModel, ActivityMessageBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        // Uses replace, so any fragment already in the container is swapped out rather than
        // stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.messageFragment, (Fragment) ARouter.getInstance().build("/message/fragment/list").navigation())
                .i();
    }
}
