/*
 * Screen that shows a searchable list of countries and returns the one picked to its caller.
 * initData injects the "exclude" extra through ARouter, copies the shared country list and, when
 * that flag is set, drops every country marked as excluded. initViews hands the resulting list to
 * a CountryAdapter, so it relies on initData having built countries first. Typing in the search
 * box filters the adapter, and onCountrySelected puts the chosen country and its code into the
 * result intent and closes the screen.
 */
package com.obvalia.talk.baseui.country;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.activity.BaseActivity;
import com.obvalia.talk.baseui.databinding.ActivityCountryBinding;
import com.obvalia.talk.baseui.country.model.Country;
import com.obvalia.talk.baseui.country.model.CountryDataManager;

import java.util.ArrayList;

@Route(path = "/base/activity/select/country",
        name = "选择国家或地区; 返回值举例：{\"country\":\"CN\", \"CountryCode\":\"86\"}")
public class CountryActivity extends BaseActivity {

    private ActivityCountryBinding binding;

    /**
     * Defaults to false, so without the extra every country from CountryDataManager stays in the
     * list.
     */
    @Autowired(name = "exclude",
            desc = "排除选择项，必填；排除属性在结构体中配置")
    boolean bCheckExclude = false;

    @Override
    public boolean supportDataBinding() {
        return true;
    }

    @Override
    public void bindDataViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.base_activity_country);
    }

    private ArrayList<Country> countries;

    @Override
    protected boolean initData() {
        // Must run before bCheckExclude is read below, otherwise the flag keeps its default and
        // nothing is excluded.
        ARouter.getInstance().inject(this);
        // Wrapped in a new ArrayList so the removals below act on this screen's list and not on
        // the manager's.
        countries = new ArrayList<>(CountryDataManager.getInstance().getCountryList());
        if (bCheckExclude) {
            ArrayList<Country> excludes = new ArrayList<>();
            for (Country country : countries) {
                if (country.isExclude()) {
                    excludes.add(country);
                }
            }
            // Excluded entries are gathered first and removed afterwards, because removing inside
            // the for-each loop would throw ConcurrentModificationException.
            countries.removeAll(excludes);
        }
        return true;
    }


    private CountryAdapter adapter;

    @Override
    protected void initViews() {
        adapter = new CountryAdapter(this, countries);
        binding.countryListView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null sequence is turned into an empty query string.
                adapter.filter(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.countryListView.setOnItemClickListener(new CountryItemClickListener(this));
    }

    final void onCountrySelected(AdapterView parent, View view, int position, long id) {
        // Positions at or past the adapter's count are ignored, leaving the screen open with no
        // result set.
        if (position < adapter.getCount()) {
            Intent intent = new Intent();
            // Keys match the example in the route's name, e.g. country "CN" with CountryCode "86".
            intent.putExtra("CountryCode", ((Country) adapter.getItem(position)).getCountryCode());
            intent.putExtra("country", ((Country) adapter.getItem(position)).getCountry());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is still null if the activity is destroyed before initViews ran.
        if (adapter != null) {
            adapter.release();
        }
    }

}
