/*
 * Lists identity document type names from IdentityDataManager. On a tap it finishes with RESULT_OK
 * and puts the tapped row's position in the int extra "certificate". The caller gets an index, not
 * a name, so it must read the same list from IdentityDataManager to know which type was picked.
 */
package com.obvalia.wallet.salary.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.wallet.R;
import com.obvalia.wallet.databinding.ActivityAccountBankInfoSelectBinding;
import com.obvalia.wallet.salary.bank.dapter.CertificateAdapter;
import com.obvalia.wallet.salary.model.identity.IdentityDataManager;

/**
 * 选择证件类型
 */
public class AccountSelectCertificateActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding> {

    /**
     * 证件类型条目的点击事件
     */
    private void onCertificateItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Position 0 is the first name in getIdentityNames(), position 1 the second, and so on.
        data.putExtra("certificate", position);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 启动访问，用于从证件类型列表里点击返回所选位置
     * @param activity 启动Activity
     * @param requestCode 请求码
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCertificateActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layoutRes1;
    }

    @Override
    protected boolean initData() {
        // There is no data to load here; the list is read directly in initViews.
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.stringRes15));

        CertificateAdapter certificateAdapter = new CertificateAdapter(this, IdentityDataManager.INSTANCE.getIdentityNames());
        mBindingView.listView.setAdapter(certificateAdapter);

        // Asks the list to redraw from the adapter's data that was just set.
        certificateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void registerListeners() {
        mBindingView.listView.setOnItemClickListener((parent, view, position, id) -> AccountSelectCertificateActivity.this.onCertificateItemClick(parent, view, position, id));
    }
}
