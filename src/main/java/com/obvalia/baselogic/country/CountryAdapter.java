/*
 * Adapts a fixed snapshot of countries for a ListView and narrows it by a search string. The
 * constructor copies the given list into allCountries and starts filteredCountries as a full copy.
 * filter rebuilds filteredCountries from allCountries. getCount, getItem and getView read only the
 * filtered list, so positions seen by click handlers refer to it. The adapter registers itself
 * with CountryDataManager on construction, so its owner must call unregister when done.
 */
package com.obvalia.baselogic.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.talk.baselogic.R;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements CountryDataManager
        .OnCountryDataUpdateListener {
    private final Context context;
    private final ArrayList allCountries;
    private final ArrayList filteredCountries;

    CountryAdapter(Context context, ArrayList countries) {
        this.context = context;
        allCountries = new ArrayList(countries);
        filteredCountries = new ArrayList(allCountries);
        CountryDataManager.getInstance().registerOnCountryDataUpdateListener(this);
    }

    public void unregister() {
        CountryDataManager.getInstance().unregisterOnCountryDataUpdateListener(this);
    }

    public void filter(String filter) {
        if (allCountries == null) {
            return;
        }

        filteredCountries.clear();
        if (TextUtils.isEmpty(filter)) {
            filteredCountries.addAll(allCountries);
        } else {
            // Matching is a case-insensitive substring test on country(). Example: filter FR
            // becomes fr and keeps France, while names that are null or empty never match.
            String lowerCase = filter.toLowerCase();
            int allCountriesCount = allCountries.size();
            ArrayList results = new ArrayList();
            for (int i = 0; i < allCountriesCount; ++i) {
                Country country = (Country) allCountries.get(i);
                String name = country.country();
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(lowerCase)) {
                    results.add(country);
                }
            }
            filteredCountries.addAll(results);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredCountries == null ? 0 : filteredCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated, and its TextView cached in a ViewHolder tag,
        // only when convertView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, null);
            holder.nameView = convertView.findViewById(R.id.country_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Country country = (Country) getItem(position);
        holder.nameView.setText(country.country());

        return convertView;
    }

    @Override
    public void onCountryDataUpdate() {
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView nameView;
    }
}
