/*
 * Lists banks from the shared BankModel and returns the tapped one to the starting activity.
 * initData gets the model and registers for change notices, initViews builds the adapter from the
 * model's current list, and each onDataChanged swaps the new list into the adapter. A tap puts the
 * Bank under the "bank" extra with RESULT_OK and finishes; onDestroy unregisters the listener.
 */
package cn.obvalia.talk.module.my.salary;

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
import cn.obvalia.talk.module.my.salary.model.Bank;
import cn.obvalia.talk.module.my.salary.model.BankModel;

import java.util.ArrayList;

public class AccountSelectBankActivity extends BaseActivity implements BankModel.BankModelListener {
    private BankModel bankModel;
    private ListView listView;
    private BankAdapter adapter;

    /**
     * The caller receives the chosen bank in onActivityResult under the same requestCode.
     */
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
        bankModel = BankModel.getInstance();
        // Reports failure to BaseActivity when no model instance exists, and skips registering, so
        // onDestroy has nothing to undo.
        if (bankModel == null) {
            return false;
        }

        bankModel.registerListener(this);
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_bank_name));
        // Relies on initData having already set bankModel.
        adapter = new BankAdapter(this, bankModel.getBanks());
        listView.setAdapter(adapter);

        refreshAdapter();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new BankItemClickListener(this));
    }

    /**
     * position indexes the adapter's current list, so the result is the bank shown in the tapped
     * row.
     */
    final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bank bank = (Bank) adapter.getItem(position);

        Intent data = new Intent();
        data.putExtra("bank", bank);
        setResult(RESULT_OK, data);
        finish();
    }

    public void refreshAdapter() {
        // Change notices can arrive before initViews creates the adapter, since the listener is
        // registered in initData; those are dropped, and the adapter reads the model when it is
        // built.
        if (adapter != null) {
            adapter.setBanks(bankModel.getBanks());
        }
    }

    @Override
    public void onDataChanged() {
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        if (bankModel != null) {
            bankModel.unregisterListener(this);
        }
        super.onDestroy();
    }

    private class BankAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Bank> banks;

        BankAdapter(Context context, ArrayList<Bank> banks) {
            this.banks = banks;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null bank list shows as an empty list rather than failing.
            return banks == null ? 0 : banks.size();
        }

        @Override
        public Object getItem(int position) {
            return banks.get(position);
        }

        /**
         * Replaces the list reference and makes the ListView redraw its rows.
         */
        public void setBanks(ArrayList<Bank> banks) {
            this.banks = banks;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; selection goes by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse the shared view_item_country layout; the holder stored as the tag spares
            // findViewById on recycled rows.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.text_country);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            Bank bank = (Bank)getItem(position);
            holder.nameText.setText(bank.getName());

            return convertView;
        }

        private class ViewHolder {
            private TextView nameText;
        }
    }
}
