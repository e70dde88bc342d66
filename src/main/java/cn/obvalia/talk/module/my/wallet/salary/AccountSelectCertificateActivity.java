/*
 * Offers a fixed list of five identity document types and returns the chosen one to the caller as
 * a number. initViews builds the labels from string resources, and the adapter shows them as plain
 * text rows. A tap sets RESULT_OK with a "certificate" extra and closes the screen. Nothing is
 * loaded from outside, so initData always succeeds.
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
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_certificate));
        // The order of these adds defines the codes returned on a tap. Reordering labels or
        // inserting a new one changes what each code means to the caller.
        ArrayList<String> certificate = new ArrayList<>();
        certificate.add(getString(R.string.id_card));
        certificate.add(getString(R.string.id_card_foreign));
        certificate.add(getString(R.string.id_card_hongkong));
        certificate.add(getString(R.string.id_card_taiwan));
        certificate.add(getString(R.string.id_card_aomen));
        adapter = new CertificateAdapter(this, certificate);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // certificate types are numbered from 1
                intent.putExtra("certificate", position + 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class CertificateAdapter extends BaseAdapter {
        private ArrayList<String> certificates;
        private Context context;

        public CertificateAdapter(Context context, ArrayList<String> certificates) {
            this.certificates = certificates;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (certificates == null) {
                return 0;
            }
            return certificates.size();
        }

        @Override
        public Object getItem(int position) {
            return certificates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Here the row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and holder are built only when no convertView is
            // offered, and in both cases the holder is then read back from the tag.
            if (convertView == null) {
                CertificateViewHolder holder = new CertificateViewHolder();
                // The country row layout is reused for the document labels.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_country);
                convertView.setTag(holder);
            }
            CertificateViewHolder holder = (CertificateViewHolder) convertView.getTag();
            // The text is read from the list directly; getItem would return the same string.
            holder.nameText.setText(certificates.get(position));
            return convertView;
        }

        private class CertificateViewHolder {
            private TextView nameText;
        }

    }
}
