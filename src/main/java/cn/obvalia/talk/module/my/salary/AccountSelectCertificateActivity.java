/*
 * Offers a fixed list of five identity document types and returns the choice as a number.
 * initViews builds the labels from string resources in a set order, and the adapter shows them. A
 * tap returns 1 plus the row position under the "certificate" extra with RESULT_OK, then finishes.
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

import java.util.ArrayList;

public class AccountSelectCertificateActivity extends BaseActivity {
    private ListView listView;
    private CertificateAdapter adapter;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCertificateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        // Shares the bank picker's layout, which supplies lvData.
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected boolean initData() {
        // There is no model to load; the list is built entirely in initViews.
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        // Guarded so that a null nav bar skips the title rather than failing.
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(getString(R.string.salary_account_certificate));
        }
        // The order of these adds fixes the returned codes: id_card is 1, id_card_foreign 2, and
        // so on through id_card_aomen at 5.
        ArrayList<String> arrCertificates = new ArrayList<>();
        arrCertificates.add(getString(R.string.id_card));
        arrCertificates.add(getString(R.string.id_card_foreign));
        arrCertificates.add(getString(R.string.id_card_hongkong));
        arrCertificates.add(getString(R.string.id_card_taiwan));
        arrCertificates.add(getString(R.string.id_card_aomen));

        adapter = new CertificateAdapter(this, arrCertificates);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new CertificateItemClickListener(this));
    }

    final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Codes are 1-based: tapping the third row (position 2) returns 3, which is
        // id_card_hongkong.
        data.putExtra("certificate", 1 + position);
        setResult(RESULT_OK, data);
        finish();
    }

    private class CertificateAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> certificates;

        CertificateAdapter(Context context, ArrayList<String> certificates) {
            this.certificates = certificates;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return certificates == null ? 0 : certificates.size();
        }

        @Override
        public Object getItem(int position) {
            return certificates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id equals the position; onItemClick ignores id and uses position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the shared row layout only when no recycled view is offered and keeps the
            // holder as its tag; recycled rows read the holder back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.textView = (TextView) convertView.findViewById(R.id.text_country);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(certificates.get(position));
            return convertView;
        }

        private class ViewHolder {
            private TextView textView;
        }
    }
}
