/*
 * Lists banks from the shared bank manager and returns the tapped bank to the caller as a result.
 * initData takes the manager instance and registers this activity as its listener. initViews
 * builds the adapter from the manager's current banks, and later list updates reach the adapter
 * through onBankListUpdated. onDestroy unregisters the listener so the manager stops calling a
 * finished activity. Callers start the screen through start, which uses startActivityForResult,
 * and read the "bank" extra when the result is RESULT_OK.
 */
package cn.obvalia.talk.module.my.wallet.salary;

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

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.wallet.model.Bank;
import cn.obvalia.talk.module.my.wallet.model.BankManager;

import java.util.ArrayList;

public class AccountSelectBankActivity extends BaseActivity implements BankManager.Listener {
    private ListView listView;
    private BankAdapter adapter;
    private BankManager bankManager;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectBankActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected boolean initData() {
        bankManager = BankManager.instance();
        // A missing manager reports failure to the base class by returning false, before any
        // listener is registered.
        if (bankManager == null) {
            return false;
        }
        // The listener is registered here, before initViews creates the adapter, which is why
        // refreshAdapter has to check for a null adapter.
        bankManager.addListener(this);
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_bank_name));
        adapter = new BankAdapter(this, bankManager.getBanks());
        listView.setAdapter(adapter);
        refreshAdapter();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Bank object goes into the result under "bank"; the caller reads it from the
                // result intent.
                Bank bank = (Bank) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("bank", bank);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void refreshAdapter() {
        // An update that arrives before initViews finds no adapter to refresh and is skipped;
        // initViews reads the manager's list itself.
        if (adapter != null) {
            // The adapter keeps the manager's list object as returned; a null list shows as zero
            // rows through getCount.
            adapter.setBanks(bankManager.getBanks());
        }
    }

    @Override
    public void onBankListUpdated() {
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        // The manager is null when initData failed, in which case no listener was registered.
        if (bankManager != null) {
            bankManager.removeListener(this);
        }
        super.onDestroy();
    }

    private class BankAdapter extends BaseAdapter {

        private ArrayList<Bank> banks;
        private Context context;

        public BankAdapter(Context context, ArrayList<Bank> banks) {
            this.banks = banks;
            this.context = context;
        }

        @Override
        public int getCount() {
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
            // Row ids are not used: every row reports 0.
            return 0;
        }

        public void setBanks(ArrayList<Bank> banks) {
            this.banks = banks;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and holder are built only when no convertView is
            // offered, and in both cases the holder is then read back from the view's tag.
            if (convertView == null) {
                BankViewHolder holder = new BankViewHolder();
                // The country row layout is reused for bank names. Inflating with a null parent
                // ignores the layout root's layout params.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_country);
                convertView.setTag(holder);
            }
            BankViewHolder holder = (BankViewHolder) convertView.getTag();
            Bank bank = (Bank) getItem(position);
            holder.nameText.setText(bank.getName());
            return convertView;
        }

        private class BankViewHolder {
            private TextView nameText;
        }

    }
}
