/*
 * Runs a two-step place picker: the user taps a province here, picks one of its cities in
 * AccountSelectCityActivity, and this activity returns both. initData gets the shared
 * ProvinceCityDataManager and registers as its listener, so update notices refresh the adapter;
 * onDestroy unregisters it. A province tap stores the province in selectedProvince and opens the
 * city screen with request code 1000. onActivityResult then adds that province to the city
 * screen's result intent under "province" and passes it on, so the caller gets both the "city" and
 * "province" extras.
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
import com.obvalia.wallet.salary.model.Province;
import com.obvalia.wallet.salary.model.ProvinceCityDataManager;

import java.util.ArrayList;

public class AccountSelectProvinceActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding>
        implements ProvinceCityDataManager.OnProvinceCityDataUpdateListener {

    private ListView listView;
    private ProvinceAdapter adapter;
    /**
     * Set in initData. initViews and refreshList use it without a null check, so they rely on
     * initData having found a manager.
     */
    private ProvinceCityDataManager dataManager;
    /**
     * Holds the last tapped province from the tap until the city screen returns. It is the value
     * attached to the returned intent.
     */
    private Province selectedProvince;

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, AccountSelectProvinceActivity.class),
                requestCode);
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
        dataManager = ProvinceCityDataManager.instance();
        if (dataManager == null) {
            return false;
        }

        dataManager.registerListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_province));
        adapter = new ProvinceAdapter(this, dataManager.getProvinces());
        listView.setAdapter(adapter);
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code onProvinceClick uses for the city screen. A cancelled city pick
        // leaves this screen open for another choice.
        if (RESULT_OK == resultCode && requestCode == 1000) {
            if (data != null) {
                // The city screen's own result intent is reused, so its "city" extra is kept and
                // the province is added beside it.
                data.putExtra("province", selectedProvince);
                setResult(RESULT_OK, data);
                finish();
            }
        }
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
                (parent, view, position, id) -> onProvinceClick(parent, view, position, id));
    }

    @Override
    public void onProvinceDataUpdated() {
        refreshList();
    }

    public void refreshList() {
        if (adapter != null) {
            // This is skipped while the adapter does not exist yet, for example when an update
            // arrives before initViews.
            adapter.setProvinces(dataManager.getProvinces());
        }
    }

    @SensorsDataInstrumented
    private void onProvinceClick(AdapterView<?> adapterView, View view, int position, long id) {
        Province province = (Province) adapter.getItem(position);
        selectedProvince = province;
        // A null entry at that index opens nothing, but the tap is still tracked below.
        if (province != null) {
            // If the province has an empty or missing city list, the city screen's initData fails.
            AccountSelectCityActivity.launchForResult(
                    this,
                    province.getCities(),
                    1000);
        }

        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    /**
     * Shows each province's name in the shared country row layout, reading the list the manager
     * provided.
     */
    private static class ProvinceAdapter extends BaseAdapter {

        private ArrayList<Province> provinces;
        private Context context;

        ProvinceAdapter(Context context, ArrayList<Province> provinces) {
            this.provinces = provinces;
            this.context = context;
        }

        public void setProvinces(ArrayList<Province> provinces) {
            this.provinces = provinces;
            notifyDataSetChanged();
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
            // Every row id is 0, so clicks are resolved by position.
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
                holder.textView = convertView.findViewById(R.id.text_country);
                //将holder与获取的View绑定
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();//holder获取convertview的标记tag
            }

            Province province = (Province) getItem(position);
            holder.textView.setText(province.getName());
            return convertView;
        }

        private static class ViewHolder {
            private TextView textView;
        }
    }
}
