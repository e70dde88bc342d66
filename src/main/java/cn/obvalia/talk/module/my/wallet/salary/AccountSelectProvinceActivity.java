/*
 * First step of a two-step picker that chooses a province and then a city. It lists provinces from
 * the shared province manager, and a tap opens the city picker with that province's cities. The
 * tapped province is kept in selectedProvince while the city picker is open. When the city picker
 * answers RESULT_OK for request code 1000, the province is added to the city result intent, and
 * that whole intent is passed back to this screen's caller. The activity registers with the
 * manager in initData, refreshes the adapter on updates and unregisters in onDestroy.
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
import cn.obvalia.talk.module.my.wallet.model.Province;
import cn.obvalia.talk.module.my.wallet.model.ProvinceManager;

import java.util.ArrayList;

public class AccountSelectProvinceActivity extends BaseActivity implements ProvinceManager.Listener {

    private ListView listView;
    private ProvinceAdapter adapter;
    private ProvinceManager provinceManager;
    private Province selectedProvince;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectProvinceActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected boolean initData() {
        provinceManager = ProvinceManager.instance();
        // Without a manager, initData reports failure before any listener is registered; the null
        // check in onDestroy relies on this.
        if (provinceManager == null) {
            return false;
        }
        // The listener is registered before the adapter exists, so refreshAdapter skips updates
        // until initViews has created it.
        provinceManager.addListener(this);
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_province));
        adapter = new ProvinceAdapter(this, provinceManager.getProvinces());
        listView.setAdapter(adapter);
        refreshAdapter();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province is kept in a field because the city answer arrives later in
                // onActivityResult, which attaches it to the reply.
                selectedProvince = (Province) adapter.getItem(position);
                if (selectedProvince != null) {
                    // Request code 1000 must match the check in onActivityResult, or the city
                    // answer is not forwarded.
                    AccountSelectCityActivity.start(AccountSelectProvinceActivity.this,
                            selectedProvince.getCities(), 1000);
                }
            }
        });
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setProvinces(provinceManager.getProvinces());
        }
    }

    @Override
    public void onProvinceListUpdated() {
        refreshAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the city picker is cancelled or returns no data, nothing happens and the province
        // list stays open for another choice.
        super.onActivityResult(requestCode, resultCode, data);
        // pass the picked city back together with the selected province
        if (RESULT_OK == resultCode && requestCode == 1000 && data != null) {
            // The reply keeps the "city" extra set by the city picker and adds "province", so the
            // caller reads both from one intent.
            data.putExtra("province", selectedProvince);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is null when initData failed, in which case there is no listener to remove.
        if (provinceManager != null) {
            provinceManager.removeListener(this);
        }
        super.onDestroy();
    }

    private class ProvinceAdapter extends BaseAdapter {

        private ArrayList<Province> provinces;
        private Context context;

        public ProvinceAdapter(Context context, ArrayList<Province> provinces) {
            this.provinces = provinces;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (provinces == null) {
                return 0;
            }
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are unused; every row reports 0.
            return 0;
        }

        public void setProvinces(ArrayList<Province> provinces) {
            this.provinces = provinces;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and holder are built only when no convertView is
            // offered, and the holder is always read back from the tag.
            if (convertView == null) {
                ProvinceViewHolder holder = new ProvinceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_country);
                convertView.setTag(holder);
            }
            ProvinceViewHolder holder = (ProvinceViewHolder) convertView.getTag();
            Province province = (Province) getItem(position);
            holder.nameText.setText(province.getName());
            return convertView;
        }

        private class ProvinceViewHolder {
            private TextView nameText;
        }

    }
}
