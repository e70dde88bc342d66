/*
 * Binds servicer profiles from a BaseList to ServicerItemHolder rows and redraws when country data
 * changes. It registers itself as a country-data listener when constructed and unregisters in
 * clear(). The display mode and the two visibility flags are passed to every holder on each bind.
 * Call the setters before the list is drawn, or call notifyDataSetChanged afterwards.
 */
package com.rendavel.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter2;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.network.data.list.BaseList;

public class ServicerAdapter extends BaseListAdapter2<ServicerItemHolder, ServicerProfile>
        implements CountryDataManager.OnCountryDataUpdateListener {

    /**
     * Subtitle mode passed to ServicerItemHolder.updateSubtitle; 0 is the default.
     */
    private int mode = 0;
    private boolean showStatusView = true;
    private boolean showExtraInfo = true;

    public ServicerAdapter(Context context, BaseList list) {
        super(context, list);
        CountryDataManager.getInstance().registerOnCountryDataUpdateListener(this);
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        ServicerItemHolder holder = new ServicerItemHolder(context,
                analyticsKey, analyticsTag);
        return holder.getView();
    }

    @Override
    public void clear() {
        super.clear();
        CountryDataManager.getInstance().unregisterOnCountryDataUpdateListener(this);
    }

    /**
     * Rebinds all rows so country names and flags that were missing before the update are looked
     * up again.
     */
    @Override
    public void onCountryDataUpdate() {
        notifyDataSetChanged();
    }

    public void hideStatusView() {
        this.showStatusView = false;
    }

    /**
     * Its value becomes the showPrice argument of ServicerItemHolder.bind, so it also hides the
     * verified badge.
     */
    public void hideExtraInfo() {
        this.showExtraInfo = false;
    }

    @Override
    protected void onBindItem(int position, ServicerItemHolder holder) {
        holder.bind((ServicerProfile) mList.itemAt(position), mode, showStatusView, showExtraInfo);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
