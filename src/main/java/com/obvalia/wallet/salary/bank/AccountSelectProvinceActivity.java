/*
 * Runs a two-step pick. The user taps a province from ProvinceCityDataManager's mainland list, and
 * this activity opens AccountSelectCityActivity with that province's cities under request code
 * 1000. When a city comes back, it adds the province to the returned intent and passes the whole
 * intent on as its own result, so the caller gets both "city" and "province" extras in one
 * RESULT_OK. The data manager listener is registered in initData, feeds refreshProvinceList on
 * updates and is removed in onDestroy.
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
import com.obvalia.wallet.salary.model.Province;
import com.obvalia.wallet.salary.model.ProvinceCityDataManager;

import java.util.ArrayList;

/**
 * 选择省份
 */
public class AccountSelectProvinceActivity extends BaseBindingActivity<RendaVelViewModel,ActivityAccountBankInfoSelectBinding>
        implements ProvinceCityDataManager.OnProvinceCityDataUpdateListener {

    /**
     * Remembered between the province tap and the city result so it can be attached to the result
     * intent.
     */
    private Province selectedProvince;

    private ProvinceCityDataManager provinceCityDataManager;
    private ProvinceAdapter provinceAdapter;


    /**
     * 省份条目点击
     */
    private void onProvinceItemClick(AdapterView<?> parent, View view, int position, long id) {
        Province province = (Province) provinceAdapter.getItem(position);
        selectedProvince = province;

        // A null row launches nothing and leaves the user on the province list; selectedProvince
        // is still overwritten with null.
        if (null != province) {
            AccountSelectCityActivity.start(this, province.getCityList(), 1000);
        }
    }

    /**
     * 启动访问，用于从省份列表里点击返回City对象
     * @param activity 启动Activity
     * @param requestCode 请求码
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectProvinceActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 刷新省份列表
     */
    public void refreshProvinceList() {
        // provinceAdapter is null until initViews runs, but updates can already arrive once
        // initData has registered the listener.
        if(null != provinceAdapter) {
            provinceAdapter.setProvinces(provinceCityDataManager.getMainlandProvinceList());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layoutRes1;
    }

    @Override
    protected boolean initData() {
        provinceCityDataManager = ProvinceCityDataManager.getInstance();
        provinceCityDataManager.registerOnProvinceCityDataUpdateListener(this);

        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.stringRes24));

        provinceAdapter = new ProvinceAdapter(this, provinceCityDataManager.getMainlandProvinceList());
        mBindingView.listView.setAdapter(provinceAdapter);

        refreshProvinceList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only the city picker's code 1000 is handled. If the user backs out of the city
            // picker, resultCode is not RESULT_OK and this list stays open for another choice.
            if (requestCode == 1000 && data != null) {
                // Reuses the city picker's intent, which already carries "city", and adds
                // "province". For example, tapping the third province and then the first city
                // returns both of them together.
                data.putExtra("province", selectedProvince);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the singleton's reference to this activity before teardown.
        provinceCityDataManager.unregisterOnProvinceCityDataUpdateListener(this);
        super.onDestroy();
    }

    @Override
    protected void registerListeners() {
        mBindingView.listView.setOnItemClickListener((parent, view, position, id) -> AccountSelectProvinceActivity.this.onProvinceItemClick(parent, view, position, id));
    }

    @Override
    public void onProvinceCityDataUpdate() {
        refreshProvinceList();
    }

    private static class ProvinceAdapter extends BaseAdapter {

        private ArrayList provinces;

        private final Context context;

        ProvinceAdapter(Context context, ArrayList provinces) {
            this.provinces = provinces;
            this.context = context;
        }

        public void setProvinces(ArrayList provinces) {
            this.provinces = provinces;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (null == provinces) {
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
            // All rows report id 0; selection uses the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceAdapter.ViewHolder viewHolder;
            // A new row is inflated once and its name view is cached in the tag for reuse by
            // recycled rows.
            if (null == convertView) {
                viewHolder = new ProvinceAdapter.ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.layoutRes19, null);
                viewHolder.nameView = convertView.findViewById(R.id.viewId10);

                convertView.setTag(viewHolder);
            }

            viewHolder = (ProvinceAdapter.ViewHolder) convertView.getTag();

            Province province = (Province) getItem(position);
            viewHolder.nameView.setText(province.getName());

            return convertView;
        }

        private static class ViewHolder {

            private TextView nameView;

        }

    }

}
