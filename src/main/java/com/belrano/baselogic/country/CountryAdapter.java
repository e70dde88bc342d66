/*
 * Backs a country ListView with a case-insensitive text filter. The constructor copies the given
 * list into a source list and a filtered list. filterCountries rebuilds the filtered list from the
 * source, and getCount, getItem and getView read only the filtered list. The adapter registers
 * itself with the country data manager when it is built and stays registered until
 * unregisterListener is called.
 */
package com.belrano.baselogic.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.obvalia.talk.baselogic.R;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements CountryDataManager.OnCountryDataUpdateListener {
    private Context context;
    private ArrayList<Country> sourceCountries;
    private ArrayList<Country> filteredCountries;
    CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        // Both lists are copies, so filtering never changes the caller's list, and clearing
        // filteredCountries never touches sourceCountries.
        this.sourceCountries  = new ArrayList<>(countries);
        this.filteredCountries = new ArrayList<>(sourceCountries);
        CountryDataManager.getInstance().addCountryDataUpdateListener(this);
    }

    @Override
    public void onCountryDataUpdated() {
        // Only redraws; the rows still come from the lists copied at construction.
        notifyDataSetChanged();
    }
    public void unregisterListener() {
        CountryDataManager.getInstance().removeCountryDataUpdateListener(this);
    }

    public void filterCountries(String filter) {
        if (sourceCountries == null) {
            return;
        }
        filteredCountries.clear();
        // An empty or null filter restores the full source list.
        if (TextUtils.isEmpty(filter)) {
            filteredCountries.addAll(sourceCountries);
        } else {
            // Matching is a lowercase substring test on the localized name. For example, the
            // filter "Chi" becomes "chi" and matches the name "China". Countries with an empty
            // name never match a non-empty filter.
            filter = filter.toLowerCase();
            int count = sourceCountries.size();
            ArrayList<Country> temp = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                Country country = sourceCountries.get(i);
                String name = country.getLocalizedName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.toLowerCase().contains(filter)) {
                        temp.add(country);
                    }
                }
            }
            filteredCountries.addAll(temp);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (filteredCountries == null) {
            return 0;
        }
        return filteredCountries.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredCountries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored in their tag; only new rows are inflated and
        // tagged.
        if(view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.base_item_country, null);
            viewHolder.textView = (TextView)view.findViewById(R.id.text_country);
            view.setTag(viewHolder);
        }

        viewHolder = (ViewHolder)view.getTag();
        Country country = (Country)this.getItem(i);
        viewHolder.textView.setText(country.getLocalizedName());
        return view;
    }

    private static class ViewHolder {
        TextView textView;
    }
}
