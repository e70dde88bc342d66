/*
 * Shows a searchable list of countries or regions and returns the one tapped to the caller as an
 * activity result. initData injects the exclude flag, copies the country list from the shared data
 * manager and can drop shadow-nation entries. initViews wraps that list in a CountryAdapter. The
 * listeners send typed text to the adapter's filter and turn a row tap into a result holding the
 * country's area code and domain. The adapter registers with the data manager when it is created,
 * so onDestroy unregisters it.
 */
package com.belrano.baselogic.country;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baselogic.R;

import java.util.ArrayList;

@Route(path = "/base/activity/select/country",
        name = "选择国家或地区; 返回值举例：{\"country\":\"CN\", \"CountryCode\":\"86\"}")
public class CountryActivity extends RendaVelBaseActivity {

    /**
     * The list handed to the adapter. It is a new ArrayList copy of the manager's data, so the
     * exclusion below leaves the shared list untouched.
     */
    private ArrayList<Country> countries;
    @Autowired(desc = "排除选择项，必填；排除属性在结构体中配置", name = "exclude")
    boolean bCheckExclude = false;
    private EditText filterText;
    private ListView countryList;
    private CountryAdapter adapter;

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_activity_country;
    }

    @Override
    protected void getViews() {
        this.filterText = (EditText) this.findViewById(R.id.edit_filter_text);
        this.countryList = (ListView) this.findViewById(R.id.list_country);
    }

    @Override
    protected boolean initData() {
        // Injection must come first because it sets bCheckExclude from the intent extra before the
        // check below reads it. Without it the flag stays false and nothing is excluded.
        ARouter.getInstance().inject(this);
        countries = new ArrayList<>(CountryDataManager.getInstance().getCountries());
        if (bCheckExclude) {
            // Matches are collected here and removed after the loop, because removing from the
            // list inside a for-each loop would throw ConcurrentModificationException.
            ArrayList<Country> excludeCountries = new ArrayList<>();
            for (Country country : countries) {
                if (country.isShadowNation()) {
                    excludeCountries.add(country);
                }

            }
            countries.removeAll(excludeCountries);
        }
        return true;
    }

    @Override
    protected void initViews() {
        this.adapter = new CountryAdapter(this, countries);
        this.countryList.setAdapter(this.adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where initViews never created the adapter.
        if (adapter != null) {
            adapter.unregisterListener();
        }
    }

    @Override
    protected void registerListeners() {
        this.filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A null sequence becomes an empty string, which the adapter treats as no filter,
                // so every country is shown.
                CountryActivity.this.adapter.filterCountries(charSequence == null ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        this.countryList.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            // The position is checked against the filtered count, because getItem throws
            // IndexOutOfBoundsException for positions outside the current filtered list.
            if(i < CountryActivity.this.adapter.getCount()) {
                Intent intent = new Intent();
                // The result keys are CountryCode for the country's area value and country for its
                // domain value.
                intent.putExtra("CountryCode", ((Country)CountryActivity.this.adapter.getItem(i)).getArea());
                intent.putExtra("country", ((Country)CountryActivity.this.adapter.getItem(i)).getDomain());
                CountryActivity.this.setResult(Activity.RESULT_OK, intent);
                CountryActivity.this.finish();
            }
            // Tracking runs for every tap, including a position outside the list, and after the
            // result is set.
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        });
    }
}
