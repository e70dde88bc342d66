/*
 * Country picker that returns the chosen country to the activity that started it. initData copies
 * the list from Account.countryManager(). When the "exclude" extra is true, it drops entries whose
 * isExcluded() is true. initViews then shows that list through CountryAdapter, so it relies on
 * initData having built results first. A tap returns the code under "CountryCode" and the name
 * under "country" with RESULT_OK. The adapter is released in onDestroy.
 */
package cn.obvalia.talk.module.settings.country;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.settings.country.model.Country;

import java.util.ArrayList;

public class CountryActivity extends BaseActivity {
    private CountryAdapter mAdapter;
    private ListView lvCountry;
    private ArrayList<Country> results;
    private boolean excludeSelf;

    /**
     * The single-argument form keeps every country, including excluded ones.
     */
    public static void start(Activity activity, int requestCode) {
        start(activity, false, requestCode);
    }

    public static void start(Activity activity, boolean excludeSelf, int requestCode) {
        Intent intent = new Intent(activity, CountryActivity.class);
        intent.putExtra("exclude", excludeSelf);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_country;
    }

    @Override
    protected boolean initData() {
        excludeSelf = getIntent().getBooleanExtra("exclude", false);
        // Copying into a new ArrayList lets the exclusions below remove entries without touching
        // the manager's own list.
        results = new ArrayList<>(Account.countryManager().getCountries());
        if (excludeSelf) {
            // Matches are collected first and removed afterwards. Removing from results inside the
            // for-each loop would throw ConcurrentModificationException.
            ArrayList<Country> toRemove = new ArrayList<>();
            for (Country country : results) {
                if (country.isExcluded()) {
                    toRemove.add(country);
                }
            }
            results.removeAll(toRemove);
        }
        return true;
    }

    @Override
    protected void getViews() {
        lvCountry = (ListView) findViewById(R.id.lvCountry);
    }

    @Override
    protected void initViews() {
        mAdapter = new CountryAdapter(this, results);
        lvCountry.setAdapter(mAdapter);
        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter's count are ignored, so only rows backed by a
                // Country produce a result.
                if (position < mAdapter.getCount()) {
                    Intent intent = new Intent();
                    intent.putExtra("CountryCode", ((Country) mAdapter.getItem(position)).getCode());
                    intent.putExtra("country", ((Country) mAdapter.getItem(position)).getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void registerListeners() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is still null if the activity is destroyed before initViews ran, hence the
        // check.
        if (mAdapter != null)
            mAdapter.release();
    }
}
