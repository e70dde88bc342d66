/*
 * Runs the same country picker flow as CountryActivity, with a pad layout, a pad back icon and
 * immersive display handling. initData injects the exclude flag, applies device configuration and
 * immersion, registers this activity as a global layout listener and builds the filtered country
 * list. initViews then hands the list to a CountryAdapter. Immersion is reapplied at setup,
 * whenever the visible frame reaches the screen bottom, and whenever the window gains focus.
 * onDestroy unregisters both the adapter and the layout listener.
 */
package com.belrano.baselogic.country;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.belrano.baselogic.utils.DeviceUtils;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

@Route(path = "/base/activity/select/country/pad",
        name = "选择国家或地区; 返回值举例：{\"country\":\"CN\", \"CountryCode\":\"86\"}")
public class JuniorCountryPadActivity extends RendaVelBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private ArrayList<Country> countries;
    @Autowired(desc = "排除选择项，必填；排除属性在结构体中配置", name = "exclude")
    boolean bCheckExclude = false;
    private EditText filterText;
    private ListView countryList;
    private NavigationBarNew navBar;
    private CountryAdapter adapter;

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.junior_activity_country_pad;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return false;
    }

    /**
     * Base-class override that supplies 768 dp as the base size; checkIsBaseOnWidth above answers
     * false to the same base class.
     */
    @Override
    public float getBaseSizeInDP() {
        return 768;
    }

    @Override
    protected void getViews() {
        this.filterText = (EditText) this.findViewById(R.id.edit_filter_text);
        this.countryList = (ListView) this.findViewById(R.id.list_country);
        this.navBar = (NavigationBarNew) this.findViewById(R.id.navBar);
    }

    @Override
    protected boolean initData() {
        // Injection runs before the exclude check below, so that bCheckExclude reflects the intent
        // extra.
        ARouter.getInstance().inject(this);
        DeviceUtils.Companion.configureActivity(this);
        ImmersionUtil.Companion.applyImmersion(this);

        // Registered on the decor view's tree observer. onDestroy removes it, or layout callbacks
        // would keep reaching this activity after it is destroyed.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        countries = new ArrayList<>(CountryDataManager.getInstance().getCountries());
        if (bCheckExclude) {
            // Shadow nations are gathered first and removed after the loop, because removing
            // inside a for-each loop throws ConcurrentModificationException.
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
        navBar.setBackImageDrawable(getResources().getDrawable(R.drawable.base_nav_back_new_pad));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where initViews never created the adapter.
        if (adapter != null) {
            adapter.unregisterListener();
        }
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The visible display frame ends above the screen bottom when something, such as a soft
        // keyboard, covers the lower part of the window. Immersion is reapplied only when the
        // frame reaches the full screen height. For example, on a 2048-pixel screen r.bottom 2048
        // gives 0 and reapplies, while r.bottom 1400 gives 648 and does nothing.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = AndroidPlatformUtil.getScreenHeight(this);
        int heightDifference = screenHeight - r.bottom;
        if (heightDifference == 0) {
            ImmersionUtil.Companion.applyImmersion(this);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersion each time the window gains focus; losing focus does nothing.
        if (hasFocus) {
            ImmersionUtil.Companion.applyImmersion(this);
        }
    }

    @Override
    protected void registerListeners() {
        this.filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A null sequence is passed as an empty string, which shows every country.
                JuniorCountryPadActivity.this.adapter.filterCountries(charSequence == null ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        this.countryList.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            // Positions beyond the filtered count are ignored, because getItem would throw for
            // them.
            if(i < JuniorCountryPadActivity.this.adapter.getCount()) {
                Intent intent = new Intent();
                // The result carries the area as CountryCode and the domain as country, and then
                // the screen closes.
                intent.putExtra("CountryCode", ((Country)JuniorCountryPadActivity.this.adapter.getItem(i)).getArea());
                intent.putExtra("country", ((Country)JuniorCountryPadActivity.this.adapter.getItem(i)).getDomain());
                JuniorCountryPadActivity.this.setResult(Activity.RESULT_OK, intent);
                JuniorCountryPadActivity.this.finish();
            }
            // Tracking is recorded for every tap, whether or not a result was set.
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        });
    }
}
