/*
 * Tablet version of the country picker. It trims and filters the country list and returns the
 * tapped country's CountryCode and country extras in the same way, but it also adapts the layout
 * to a pad screen and keeps the system bars hidden. The activity registers itself as a global
 * layout listener on the window's decor view in initData and removes itself in onDestroy. On each
 * layout pass where the visible frame reaches the screen bottom, and whenever the window gains
 * focus, it hides the bars again. Only the exclude flag is read here, so no entry is removed by
 * its code.
 */
package com.obvalia.baselogic.country;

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
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.utils.DeviceUtils;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

@Route(name = "选择国家或地区; 返回值举例：{\"country\":\"CN\", \"CountryCode\":\"86\"}", path = "/base/activity/select/country/pad")
public class JuniorCountryPadActivity extends RendaVelBaseActivity implements ViewTreeObserver
        .OnGlobalLayoutListener {
    private NavigationBarNew navigationBar;
    private EditText searchInput;
    private ListView countryListView;
    private CountryAdapter adapter;
    private ArrayList countries;
    /**
     * Defaults to false, so without the exclude extra every country stays in the list.
     */
    @Autowired(name = "exclude", desc = "排除选择项，必填；排除属性在结构体中配置")
    boolean bCheckExclude = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_country_pad;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        // The bars are hidden once here; the listener registered next and onWindowFocusChanged
        // hide them again after later layout or focus changes.
        DeviceUtils.INSTANCE.adaptPadScreen(this);
        ImmersionUtil.INSTANCE.hideSystemBars(this);
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        countries = new ArrayList(CountryDataManager.getInstance().getCountryList());
        if (bCheckExclude) {
            ArrayList removeCountryList = new ArrayList();
            // Matches are collected and removed in one removeAll call, so the list is never
            // modified while it is being iterated.
            for (Country country : (ArrayList<Country>) countries) {
                if (country.excludeFromNation()) {
                    removeCountryList.add(country);
                }
            }
            countries.removeAll(removeCountryList);
        }

        return true;
    }

    @Override
    public float getBaseSizeInDP() {
        return 768;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return false;
    }

    @Override
    protected void getViews() {
        searchInput = findViewById(R.id.search_input);
        countryListView = findViewById(R.id.country_list);
        navigationBar = findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initViews() {
        adapter = new CountryAdapter(this, countries);
        countryListView.setAdapter(adapter);
        navigationBar.setBackImageDrawable(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    protected void registerListeners() {
        searchInput
                .addTextChangedListener(
                        new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {
                                // Refilters on every text change; null text is passed as empty,
                                // restoring the full list.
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
        // The position indexes the adapter's filtered list, so this check keeps getItem within its
        // bounds.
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
        if (adapter != null) {
            adapter.unregister();
        }
        // Removes the listener added in initData so the decor view's observer stops calling back
        // into a destroyed activity.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        View decorView = getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // screenHeight comes from the landscape screen width helper and is compared with the
        // bottom of the visible frame. When they match, for example 768 − 768 = 0, the bars are
        // hidden again. A frame whose bottom shrinks to 400 gives 368 and leaves the bars as they
        // are.
        int screenHeight = AndroidPlatformUtil.getLandscapeScreenWidth(this);
        int heightDifference = screenHeight - (rect.bottom);
        if (heightDifference == 0) {
            ImmersionUtil.INSTANCE.hideSystemBars(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bars are hidden again only when focus is gained; losing focus leaves them unchanged.
        if (hasFocus) {
            ImmersionUtil.INSTANCE.hideSystemBars(this);
        }
    }
}
