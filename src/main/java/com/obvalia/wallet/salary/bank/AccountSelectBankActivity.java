/*
 * Shows a list of banks from the shared CityBankDataManager and returns the tapped Bank to the
 * caller as the "bank" extra with RESULT_OK. initData fetches the manager and subscribes this
 * activity to its updates. initViews builds the adapter from the manager's current list, and each
 * update callback swaps a fresh list into the adapter. The subscription made in initData is
 * dropped in onDestroy, so the two must stay paired.
 */
package com.obvalia.wallet.salary.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.wallet.R;
import com.obvalia.wallet.databinding.ActivityAccountBankInfoSelectBinding;
import com.obvalia.wallet.salary.model.Bank;
import com.obvalia.wallet.salary.model.CityBankDataManager;

import java.util.ArrayList;

/**
 * 选择银行
 */
public class AccountSelectBankActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding>
        implements CityBankDataManager.OnBankDataUpdateListener {

    private CityBankDataManager cityBankDataManager;
    private BankAdapter bankAdapter;


    /**
     * 银行条目的点击事件
     */
    private void onBankItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter rather than the manager, so the bank comes from the list the
        // adapter holds at click time.
        Bank bank = (Bank) bankAdapter.getItem(position);

        Intent data = new Intent();
        data.putExtra("bank", bank);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 启动访问，用于从银行列表里点击返回Bank对象
     * @param activity 启动Activity
     * @param requestCode 请求码
     */
    public static void start(Activity activity, int requestCode) {
        // Callers receive the chosen Bank in onActivityResult under the requestCode they pass
        // here.
        Intent intent = new Intent(activity, AccountSelectBankActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 刷新银行列表
     */
    public void refreshBankList() {
        // The guard is needed because the update listener is registered in initData, before
        // initViews creates the adapter, so an update can arrive while bankAdapter is still null.
        if (null != bankAdapter) {
            bankAdapter.setBankList(cityBankDataManager.getBankList());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layoutRes1;
    }

    @Override
    protected boolean initData() {
        cityBankDataManager = CityBankDataManager.getInstance();
        cityBankDataManager.registerOnBankDataUpdateListener(this);

        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.stringRes21));

        // Requires initData to have run first, since cityBankDataManager is assigned there.
        bankAdapter = new BankAdapter(this, cityBankDataManager.getBankList());
        mBindingView.listView.setAdapter(bankAdapter);

        refreshBankList();
    }

    @Override
    protected void registerListeners() {
        mBindingView.listView.setOnItemClickListener((parent, view, position, id) -> AccountSelectBankActivity.this.onBankItemClick(parent, view, position, id));
    }

    @Override
    public void onBankDataUpdate() {
        refreshBankList();
    }

    private static class BankAdapter extends BaseAdapter {

        /**
         * setBankList replaces this raw list wholesale; null is allowed and shows zero rows.
         */
        private ArrayList bankList;

        private final Context context;

        BankAdapter(Context context, ArrayList bankList) {
            this.bankList = bankList;
            this.context = context;
        }

        public void setBankList(ArrayList bankList) {
            this.bankList = bankList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (null == bankList) {
                return 0;
            }
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handling relies on the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankAdapter.ViewHolder viewHolder;
            // Inflates the row and looks up its name view only for a new row; recycled rows reuse
            // the holder stored in the view's tag.
            if (null == convertView) {
                viewHolder = new BankAdapter.ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.layoutRes19, null);
                viewHolder.nameView = convertView.findViewById(R.id.viewId10);

                convertView.setTag(viewHolder);
            }

            viewHolder = (BankAdapter.ViewHolder) convertView.getTag();

            Bank bank = (Bank) getItem(position);
            viewHolder.nameView.setText(bank.getName());

            return convertView;
        }

        private static class ViewHolder {

            private TextView nameView;

        }

    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before teardown so the singleton manager no longer holds or calls back into
        // this finished activity.
        cityBankDataManager.unregisterOnBankDataUpdateListener(this);
        super.onDestroy();
    }
}
