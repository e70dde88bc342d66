/*
 * Shows a list of banks taken from a shared CityBankDataManager and returns the bank the user taps
 * to the activity that started it. initData fetches the manager and registers this activity as its
 * update listener. initViews builds a BankAdapter over the manager's current bank list, and each
 * later update notice hands the manager's list to the adapter again through refreshList. onDestroy
 * unregisters the listener. A tap puts the chosen Bank into the result under the "bank" key,
 * finishes the screen, and reports the tap to the tracking helper.
 */
package com.obvalia.wallet.salary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrano.baselogic.activity.BaseBindingActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.wallet.R;
import com.obvalia.wallet.databinding.ActivityAccountBankInfoSelectBinding;
import com.obvalia.wallet.salary.model.Bank;
import com.obvalia.wallet.salary.model.CityBankDataManager;

import java.util.ArrayList;

public class AccountSelectBankActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding>
        implements CityBankDataManager.OnBankDataUpdateListener {

    private ListView listView;
    private BankAdapter adapter;
    /**
     * Set in initData. initViews and refreshList read it without a null check, so they rely on
     * initData having found a manager.
     */
    private CityBankDataManager dataManager;

    @Override
    public void onBankDataUpdated() {
        refreshList();
    }

    /**
     * The caller reads the choice in onActivityResult for the same requestCode, from the extra
     * named "bank".
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectBankActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.lvData);
    }

    @Override
    protected boolean initData() {
        // A null manager makes initData return false and skips registration, which is why
        // onDestroy checks for null.
        dataManager = CityBankDataManager.instance();
        if (dataManager == null) {
            return false;
        }

        dataManager.registerListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_bank_name));
        adapter = new BankAdapter(this, dataManager.getBanks());
        listView.setAdapter(adapter);
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // dataManager is null when initData found no manager; then no listener was registered.
        if (dataManager != null) {
            dataManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(
                (parent, view, position, id) -> onBankClick(parent, view, position, id));
    }

    public void refreshList() {
        if (adapter != null) {
            // This is skipped while the adapter does not exist yet, for example when an update
            // arrives before initViews. In that case initViews reads the current list itself.
            adapter.setBanks(dataManager.getBanks());
        }
    }

    @SensorsDataInstrumented
    private void onBankClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter and the list view share positions, so this position picks the same Bank that
        // getView shows in that row.
        Bank bank = (Bank) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("bank", bank);
        setResult(RESULT_OK, intent);
        finish();
        // finish only asks for the screen to close, so this tracking call still runs after it.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Holds the list reference it is given. setBanks swaps in a new reference and redraws the
     * rows.
     */
    private static class BankAdapter extends BaseAdapter {

        private ArrayList<Bank> banks;
        private Context context;

        BankAdapter(Context context, ArrayList<Bank> banks) {
            this.banks = banks;
            this.context = context;
        }

        public void setBanks(ArrayList<Bank> banks) {
            this.banks = banks;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of throwing.
            if (banks == null) {
                return 0;
            }
            return banks.size();
        }

        @Override
        public Object getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to click listeners tells nothing. The click
            // handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                //解析布局
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                //实例化对象，并对值赋给对象属性
                holder.nameText = convertView.findViewById(R.id.text_country);
                //将holder与获取的View绑定
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();//holder获取convertview的标记tag
            }

            Bank bank = (Bank) getItem(position);
            holder.nameText.setText(bank.getName());

            return convertView;
        }

        private static class ViewHolder {
            private TextView nameText;
        }
    }
}
