/*
 * Adapter that turns a list of servicer profiles into row views, with each row built and filled by
 * a ServicerItemHolder. It registers for country data updates when constructed and redraws every
 * row when they arrive, so country names and flags can appear after the data loads. clear()
 * removes that registration. The three display settings are read on each bind, so a setter takes
 * effect the next time rows are drawn.
 */
package cn.obvalia.talk.module.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.belrano.baselogic.country.model.CountryDataManager;
import com.obvalia.talk.profile.profile.ServicerProfile;

public class ServicerAdapter extends BaseListAdapter<ServicerProfile> implements CountryDataManager.OnCountryDataUpdateListener {
    /**
     * Passed to each holder to choose the info line: 0 shows hours or country, 1 price, 2 points,
     * 3 hours, and any other value leaves it empty.
     */
    private int displayType = 0;
    private boolean showStatus = true;
    private boolean showExtraInfo = true;


    public ServicerAdapter(Context context, BaseList list) {
        super(context, list);
        CountryDataManager.getInstance().addCountryDataUpdateListener(this);
    }

    @Override
    public void onCountryDataUpdated() {
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ServicerItemHolder holder;
        // A reused view already carries its holder in its tag, because the holder constructor
        // stores itself there.
        if (convertView != null) {
            holder = (ServicerItemHolder) convertView.getTag();
        } else {
            holder = new ServicerItemHolder(context, umengEventId, umengEventLabel);
        }

        holder.bind(dataList.itemAt(position), displayType, showStatus, showExtraInfo);

        return holder.getView();
    }

    @Override
    public void clear() {
        super.clear();
        // Undoes the registration made in the constructor, so a cleared adapter no longer redraws
        // on country updates.
        CountryDataManager.getInstance().removeCountryDataUpdateListener(this);
    }

    public void hideStatus() {
        showStatus = false;
    }

    public void hideExtraInfo() {
        showExtraInfo = false;
    }

    public void setDisplayType(int display) {
        displayType = display;
    }
}
