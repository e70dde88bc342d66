/*
 * Shows a searchable list of countries and returns the chosen one to the caller as a RESULT_OK
 * intent holding CountryCode and country. initData reads the routing flags, copies the country
 * list from CountryDataManager and drops the entries those flags exclude. The adapter built over
 * that trimmed list then narrows it as the search text changes. Tapping a row returns that row's
 * codes and closes the screen, and onDestroy detaches the adapter from the data manager.
 */
package com.obvalia.baselogic.country;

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
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.talk.baselogic.R;

import java.util.ArrayList;
import java.util.Iterator;

@Route(name = "选择国家或地区; 返回值举例：{\"country\":\"CN\", \"CountryCode\":\"86\"}", path = "/base/activity/select/country")
public class CountryActivity extends RendaVelBaseActivity {
    // UI
    private EditText searchInput;
    private ListView countryListView;

    private CountryAdapter adapter;
    /**
     * Raw-typed list of Country that is filled in initData and handed to the adapter in initViews,
     * so initData must run first.
     */
    private ArrayList countries;

    @Autowired(name = "exclude", desc = "排除选择项，必填；排除属性在结构体中配置")
    boolean bCheckExclude;
    @Autowired(name = "excludeChina", desc = "是否过滤掉中国区号")
    boolean excludeChina = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_country;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected boolean initData() {
        // Injection runs first so that bCheckExclude and excludeChina hold the intent's values
        // before the filtering below reads them.
        ARouter.getInstance().inject(this);
        // Copying into a new list lets the removals below leave the manager's own list untouched.
        countries = new ArrayList(CountryDataManager.getInstance().getCountryList());
        if (bCheckExclude) {
            // Matches are gathered first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException. removeAll also drops
            // every other element equal to a match.
            ArrayList removeCountryList = new ArrayList();
            for (Country country : (ArrayList<Country>) countries) {
                if (country.excludeFromNation()) {
                    removeCountryList.add(country);
                }
            }
            countries.removeAll(removeCountryList);
        }
        if (excludeChina) {
            Iterator i = countries.iterator();
            while (i.hasNext()) {
                Country country = (Country) i.next();

                // Iterator.remove deletes in place during iteration, so every entry whose code()
                // is 86 is removed, duplicates included.
                if ("86".equals(country.code())) {
                    i.remove();
                }
            }
        }

        return true;
    }

    @Override
    protected void getViews() {
        searchInput = findViewById(R.id.search_input);
        countryListView = findViewById(R.id.country_list);
    }

    @Override
    protected void initViews() {
        adapter = new CountryAdapter(this, countries);
        countryListView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

        searchInput
                .addTextChangedListener(
                        new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {
                                // Each text change refilters from the full list; null text is
                                // treated as empty, which restores every country.
                                adapter.filter(s == null ? "" :
                                        s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s,
                                                          int start, int count,
                                                          int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

        countryListView.setOnItemClickListener((parent, view, position, id) -> onCountryItemClick(parent, view,
                position, id));
    }

    private void onCountryItemClick(AdapterView parent, View view, int position,
                                    long id) {
        // position indexes the adapter's filtered list, and this check keeps getItem within that
        // list's current size.
        if (position < adapter.getCount()) {
            Intent intent = new Intent();
            intent.putExtra("CountryCode", ((Country) adapter.getItem(position)).code());
            intent.putExtra("country", ((Country) adapter.getItem(position)).countryStringCode());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews created the adapter; otherwise the
        // manager would keep the adapter registered.
        if (adapter != null) {
            adapter.unregister();
        }
    }
}
