/*
 * Shows the cities passed in by the caller and returns the tapped one. start puts the list in the
 * "cities" extra, initData reads it back as a Serializable, and the adapter displays each City by
 * name. A tap records the click with AutoClickHelper, then puts the chosen City under the "city"
 * extra with RESULT_OK and finishes.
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

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.salary.model.City;

import java.util.ArrayList;

/**
 * 选择城市
 */

public class AccountSelectCityActivity extends BaseActivity {
    private ListView listView;
    private ArrayList<City> cities;

    /**
     * The list is put as a Serializable extra, so every City in it must be serializable.
     */
    public static void start(Activity activity, ArrayList<City> city, int requestCode) {
        Intent intent = new Intent(activity, AccountSelectCityActivity.class);
        intent.putExtra("cities", city);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_bank_info_select;
    }

    @Override
    protected boolean initData() {
        cities = (ArrayList<City>) getIntent().getSerializableExtra("cities");

        // A missing or empty list reports failure to BaseActivity instead of continuing with
        // nothing to pick.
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
        // The adapter holds the same list the click handler reads, so row positions line up with
        // cities.get(position).
        CityAdapter adapter = new CityAdapter(this, cities);
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the click before handling it; the result carries the City object itself,
                // not its name.
                AutoClickHelper.recordItemClick(parent, view, position);
                Intent data = new Intent();
                data.putExtra("city", cities.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private class CityAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<City> cities;

        CityAdapter(Context context, ArrayList<City> cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; the click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only for fresh rows and keeps the holder as the tag; both paths then read
            // the holder from the tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
                holder.textView = (TextView) convertView.findViewById(R.id.text_country);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            City city = (City) getItem(position);
            holder.textView.setText(city.getName());

            return convertView;
        }

        private class ViewHolder {
            private TextView textView;
        }
    }
}
