/*
 * Lets the user pick one of five document types and returns the choice as a number rather than as
 * text. initViews fills a fixed list with five string resources in a set order. The click handler
 * turns the row position into a code from 1 to 5 under the "certificate" key and then finishes. No
 * data manager or intent input is used, so initData always succeeds.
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

import java.util.ArrayList;

public class AccountSelectCertificateActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding> {

    private ListView listView;

    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCertificateActivity.class);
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
        return true;
    }

    @Override
    protected void initViews() {
        // Unlike the bank, city and province screens, this one works even when the navigation bar
        // is missing.
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(getString(R.string.salary_account_certificate));
        }

        // The order here defines the returned codes: id_card is 1, id_card_foreign 2,
        // id_card_hongkong 3, id_card_taiwan 4 and id_card_aomen 5. Reordering or inserting
        // entries changes what callers receive.
        ArrayList<String> certificates = new ArrayList<>();
        certificates.add(getString(R.string.id_card));
        certificates.add(getString(R.string.id_card_foreign));
        certificates.add(getString(R.string.id_card_hongkong));
        certificates.add(getString(R.string.id_card_taiwan));
        certificates.add(getString(R.string.id_card_aomen));

        BaseAdapter adapter = new CertificateAdapter(this, certificates);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener((parent, view, position, id) -> onCertificateClick(parent, view, position, id));
    }

    @SensorsDataInstrumented
    private void onCertificateClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions start at 0, so tapping the third row (position 2) returns 3, the code for
        // id_card_hongkong.
        intent.putExtra("certificate", position + 1);
        setResult(RESULT_OK, intent);
        finish();
        // This runs after finish, because finish only asks for the screen to close.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Shows each string as it is, in the shared country row layout.
     */
    private static class CertificateAdapter extends BaseAdapter {

        private ArrayList<String> items;
        private Context context;

        CertificateAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Unlike the other adapters in these screens, ids here equal positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so inflation and the view
            // lookup happen only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                //解析布局
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                //实例化对象，并对值赋给对象属性
                holder.textView = convertView.findViewById(R.id.text_country);
                //将holder与获取的View绑定
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();//holder获取convertview的标记tag
            }

            // Reads the list directly. ListView only asks for positions below getCount, so the
            // index stays in range.
            holder.textView.setText(items.get(position));

            return convertView;
        }

        private static class ViewHolder {
            private TextView textView;
        }
    }
}
