package cn.obvalia.talk.module.homepage;

import android.content.Context;

import com.obvalia.baselogic.country.model.CountryDataManager;
import com.rendavel.profile.adapter.ServicerAdapter;
import com.rendavel.profile.model.ServicerRecommendList;

/**
 * The student's teacher grid: the built servicer cells over the recommend list, whose subtitle
 * follows the chosen sort and whose taps are logged under the given event.
 */
public class ServicerGridAdapter extends ServicerAdapter {

    private final ServicerRecommendList list;
    private boolean registered = true;

    public ServicerGridAdapter(Context context, ServicerRecommendList list) {
        super(context, list);
        this.list = list;
    }

    /**
     * Listens to the list and the country data again after unregister(); the constructor
     * already listens.
     */
    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        list.registerOnListUpdateListener(this);
        CountryDataManager.getInstance().registerOnCountryDataUpdateListener(this);
    }

    public void unregister() {
        registered = false;
        clear();
    }

    public void setEventInfo(String event, String label) {
        setAnalyticsKeys(event, label);
    }

    /**
     * The cell's subtitle shows what the list is sorted by: followers, rating or duration; the
     * general and price sorts show the country.
     */
    public void setSortType(int sortType) {
        ServicerRecommendList.SortType type = ServicerRecommendList.SortType.fromValue(sortType);
        if (type == ServicerRecommendList.SortType.kFollowersSort) {
            setMode(1);
        } else if (type == ServicerRecommendList.SortType.kRateSort) {
            setMode(2);
        } else if (type == ServicerRecommendList.SortType.kDurationSort) {
            setMode(3);
        } else {
            setMode(0);
        }
        notifyDataSetChanged();
    }
}
