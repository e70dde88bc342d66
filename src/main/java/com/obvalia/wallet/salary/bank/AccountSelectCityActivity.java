/*
 * Shows a list of cities passed in by the caller and returns the tapped one as the "city" extra
 * with RESULT_OK. start puts the list into the launching intent under "cities", and initData reads
 * it back. The same list object backs both the adapter and the click handler, so a click position
 * always indexes the list that was drawn.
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
import com.obvalia.wallet.salary.model.City;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择城市
 */
public class AccountSelectCityActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding> {

    /**
     * Set in initData from the "cities" extra. Rows are cast to City for display and to
     * Serializable when returned.
     */
    private ArrayList cities;

    /**
     * 城市条目的点击事件
     */
    private void onCityItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The element goes into the result as a Serializable extra; if it does not implement
        // Serializable, this cast throws.
        Serializable city = (Serializable) cities.get(position);

        Intent data = new Intent();
        data.putExtra("city", city);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 启动访问，用于从城市列表里点击返回City对象
     * @param activity 启动Activity
     * @param cities   省份下对应的城市列表
     * @param requestCode 请求码
     */
    public static void start(Activity activity, ArrayList cities, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCityActivity.class);
        // ArrayList is Serializable, so this call uses putExtra(String, Serializable), and
        // initData reads the list back with getSerializableExtra.
        intent.putExtra("cities", cities);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layoutRes1;
    }

    @Override
    protected boolean initData() {
        cities = (ArrayList) getIntent().getSerializableExtra("cities");

        // Returns false when the extra is missing or holds no cities, for example a province whose
        // city list is empty. Returns true with one or more cities.
        return null != cities && !cities.isEmpty();
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.stringRes23));

        CityAdapter cityAdapter = new CityAdapter(this, cities);
        mBindingView.listView.setAdapter(cityAdapter);
    }

    @Override
    protected void registerListeners() {
        mBindingView.listView.setOnItemClickListener((parent, view, position, id) -> AccountSelectCityActivity.this.onCityItemClick(parent, view, position, id));
    }

    private static class CityAdapter extends BaseAdapter {

        /**
         * Same list instance as the activity's cities field. It is never replaced, so the rows
         * stay fixed for the activity's life.
         */
        private final ArrayList cities;

        private final Context context;

        CityAdapter(Context context, ArrayList cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            if (null == cities) {
                return 0;
            }
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityAdapter.ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new CityAdapter.ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.layoutRes19, null);
                viewHolder.nameView = convertView.findViewById(R.id.viewId10);

                convertView.setTag(viewHolder);
            }

            viewHolder = (CityAdapter.ViewHolder) convertView.getTag();

            // Elements are cast to City here, while onCityItemClick only needs them to be
            // Serializable.
            City city = (City) getItem(position);
            viewHolder.nameView.setText(city.getName());

            return convertView;
        }

        private static class ViewHolder {

            private TextView nameView;

        }

    }

}
