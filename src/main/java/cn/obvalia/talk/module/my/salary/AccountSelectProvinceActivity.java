/*
 * Runs a two-step pick: first a province from the shared ProvinceModel, then one of its cities
 * through AccountSelectCityActivity. The tapped province is kept in selectedProvince while the
 * city picker, started with request code 1000, is open. When that picker returns RESULT_OK, the
 * province is added to its result intent, which is passed back as this activity's own result, so
 * the caller gets both "city" and "province". The model listener is registered in initData,
 * refreshes the adapter on change and is removed in onDestroy.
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
import cn.obvalia.talk.module.my.salary.model.Province;
import cn.obvalia.talk.module.my.salary.model.ProvinceModel;

import java.util.ArrayList;

/**
 * 选择省份，再选择城市
 */

public class AccountSelectProvinceActivity extends BaseActivity implements ProvinceModel.ProvinceModelListener {
    private ProvinceModel provinceModel;
    private ListView listView;
    private ProvinceAdapter adapter;
    /**
     * Set on each tap and read in onActivityResult to pair the province with the returned city.
     */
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
        provinceModel = ProvinceModel.getInstance();
        // No model instance means failure is reported to BaseActivity, and there is no listener to
        // remove later.
        if (provinceModel == null) {
            return false;
        }

        provinceModel.registerListener(this);
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_province));
        adapter = new ProvinceAdapter(this, provinceModel.getProvinces());
        listView.setAdapter(adapter);

        refreshAdapter();
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new ProvinceItemClickListener(this));
    }

    final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedProvince = (Province) adapter.getItem(position);
        // Nothing happens for a null entry; otherwise the province's cities go to the city picker,
        // whose initData returns false for a null or empty list.
        if (selectedProvince != null) {
            AccountSelectCityActivity.start(this, selectedProvince.getCities(), 1000);
        }
    }

    public void refreshAdapter() {
        // Change notices registered in initData can come before initViews builds the adapter; they
        // are dropped, as the adapter reads the model when created.
        if (adapter != null) {
            adapter.setProvinces(provinceModel.getProvinces());
        }
    }

    @Override
    public void onDataChanged() {
        refreshAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city pick leaves this activity open on the province list for another choice.
        if (RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == 1000 && data != null) {
            // Reuses the city result intent, so it keeps the "city" extra and gains "province".
            data.putExtra("province", selectedProvince);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (provinceModel != null) {
            provinceModel.unregisterListener(this);
        }
        super.onDestroy();
    }

    private class ProvinceAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Province> provinces;

        ProvinceAdapter(Context context, ArrayList<Province> provinces) {
            this.provinces = provinces;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null province list counts as empty.
            return provinces == null ? 0 : provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Swaps in the new list reference and redraws the rows.
         */
        public void setProvinces(ArrayList<Province> provinces) {
            this.provinces = provinces;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view exists; the holder tag spares the lookup on
            // reuse.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.textView = (TextView) convertView.findViewById(R.id.text_country);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            Province province = (Province)getItem(position);
            holder.textView.setText(province.getName());

            return convertView;
        }

        private class ViewHolder {
            private TextView textView;
        }
    }
}
