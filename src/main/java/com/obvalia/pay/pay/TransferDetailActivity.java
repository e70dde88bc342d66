/*
 * Shows the outcome of a transfer: an avatar, a name, the amount and a status line. initData
 * injects the extras, looks up the member's info by userId, and continues only if that member has
 * a name or userId is the signed-in account. initViews then uses either the signed-in account's
 * avatar and nickname with one status text, or the member's avatar and name with a status picked
 * by BaseApp.V().
 */
package com.obvalia.pay.pay;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.pay.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/pay/transfer/detail/activity")
public class TransferDetailActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    @Autowired(name = "userid")
    long userId;
    @Autowired(name = "amount")
    String mAmount;

    private ImageView avatarView;
    private TextView nameText;
    private TextView amountText;
    private TextView statusText;
    private MemberInfo memberInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.e;
    }

    @Override
    protected void getViews() {
        avatarView = findViewById(R.id.b);
        nameText = findViewById(R.id.b0);
        amountText = findViewById(R.id.T);
        statusText =  findViewById(R.id.X);
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        memberInfo = MemberInfoManager.getInstance().getMemberInfo(userId);
        // A member with an empty name passes only when userId equals the signed-in account's id.
        return !TextUtils.isEmpty(memberInfo.getName()) || AccountImpl.getImpl().getAccountIdNumber() == userId;
    }

    @Override
    protected void initViews() {
        // When the id is the signed-in account, its own avatar and nickname are shown and
        // memberInfo is not used.
        if (AccountImpl.getImpl().getAccountIdNumber() == userId) {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(AccountImpl.getImpl().getAvatar(), avatarView, R.drawable.o);
            statusText.setText(getString(R.string.d));
            nameText.setText(getString(R.string.a, AccountImpl.getImpl().getNickName()));
        } else {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatar(), avatarView, R.drawable.o);
            nameText.setText(getString(R.string.a, memberInfo.getName()));
            if (BaseApp.V()) {
                statusText.setText(getString(R.string.c));
            } else {
                statusText.setText(getString(R.string.b));
            }
        }
        // The amount string is shown exactly as passed, with no parsing or formatting; it may be
        // null if the extra was absent.
        amountText.setText(mAmount);
    }

    @Override
    protected void registerListeners() {
    }
}
