/*
 * Shows the cities passed in by the caller and returns the tapped City under the "city" key.
 * launchForResult puts the list into the intent as a serializable extra. initData reads it back
 * and fails on a missing or empty list. initViews shows the list through a CityAdapter built over
 * that same list, so a row position indexes both. The province screen uses this activity as the
 * second step of its picker.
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
import com.obvalia.wallet.salary.model.City;

import java.util.ArrayList;

public class AccountSelectCityActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityAccountBankInfoSelectBinding> {

    private ListView listView;
    private ArrayList<City> cities;

    /**
     * The list travels inside the intent, so its City elements must be serializable for the extra
     * to be written and read back.
     */
    public static void launchForResult(Activity activity, ArrayList<City> cities, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCityActivity.class);
        intent.putExtra("cities", cities);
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

    @SuppressWarnings("unchecked")
    @Override
    protected boolean initData() {
        // A missing extra or an empty list makes initData return false, for example when a
        // province has no cities.
        cities = (ArrayList<City>) getIntent().getSerializableExtra("cities");
        return cities != null && !cities.isEmpty();
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_city_name));
        // The list stays fixed for the life of this screen, because nothing here refreshes the
        // adapter.
        listView.setAdapter(new CityAdapter(this, cities));
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(
                (parent, view, position, id) -> onCityClick(parent, view, position, id));
    }

    @SensorsDataInstrumented
    private void onCityClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // List view positions match indexes in cities because the adapter was built over this same
        // list.
        intent.putExtra("city", cities.get(position));
        setResult(RESULT_OK, intent);
        finish();
        // This runs after finish, because finish only asks for the screen to close.
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    private static class CityAdapter extends BaseAdapter {

        private ArrayList<City> cities;
        private Context context;

        CityAdapter(Context context, ArrayList<City> cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            if (cities == null) {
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

            // getItem returns Object, so the cast back to City is needed to read the name.
            City item = (City) getItem(position);
            holder.textView.setText(item.getName());

            return convertView;
        }

        private static class ViewHolder {
            private TextView textView;
        }
    }
}
