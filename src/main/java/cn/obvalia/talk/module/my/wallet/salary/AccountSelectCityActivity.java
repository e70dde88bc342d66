/*
 * Shows a list of cities handed in by the caller and returns the tapped city. The list travels in
 * the "cities" extra, and initData rejects it when it is missing or empty. initViews binds the
 * list to a simple adapter, and a tap returns the chosen city under "city" with RESULT_OK. The
 * province picker in this package uses this screen as its second step, passing the chosen
 * province's cities and request code 1000.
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
import cn.obvalia.talk.module.my.wallet.model.City;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountSelectCityActivity extends BaseActivity {

    private ListView listView;
    private ArrayList<City> cities;

    public static void start(Activity activity, ArrayList<City> cities, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCityActivity.class);
        // The list is put in as a Serializable extra and read back with the same key in initData.
        intent.putExtra("cities", cities);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected boolean initData() {
        cities = (ArrayList<City>) getIntent().getSerializableExtra("cities");
        // A null or empty list makes initData report failure to the base class instead of showing
        // an empty picker.
        if (cities == null || cities.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvData);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.salary_account_title_city_name));
        // The adapter shares the activity's list object, so a position from the click listener
        // points to the same city in both.
        CityAdapter adapter = new CityAdapter(this, cities);
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The cast makes putExtra use its Serializable overload. The city is taken from
                // the activity's list, which is the same list the adapter displays.
                intent.putExtra("city", (Serializable) cities.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class CityAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<City> cities;

        public CityAdapter(Context context, ArrayList<City> cities) {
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
            // Row ids are unused; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and holder are built only when no convertView is
            // offered, and the holder is always read back from the tag.
            if (convertView == null) {
                CityViewHolder holder = new CityViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_country);
                convertView.setTag(holder);
            }
            CityViewHolder holder = (CityViewHolder) convertView.getTag();
            City city = (City) getItem(position);
            holder.nameText.setText(city.getName());
            return convertView;
        }

        private class CityViewHolder {
            private TextView nameText;
        }

    }
}
