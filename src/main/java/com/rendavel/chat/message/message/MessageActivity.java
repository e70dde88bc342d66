/*
 * Hosts the message list screen: initViews gets the fragment registered at the list route from the
 * router and puts it in fragmentContainer with replace, so a repeated call swaps the fragment
 * instead of stacking a second one.
 */
package com.rendavel.chat.message.message;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityMessageBinding;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/message/activity/list")
public class MessageActivity  extends BaseBindingActivity<RendaVelViewModel, ActivityMessageBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, (Fragment) ARouter.getInstance().build("/message/fragment/list").navigation()).commit();
    }
}
