/*
 * Fetches offline package configs through a paged query list and keeps requesting pages until none
 * remain. It then posts a success or failure Event, carrying itself as the data, on the default
 * EventBus. Listeners read the results through getOnlineConfigs.
 */
package com.rendavel.web.model;

import androidx.annotation.MainThread;

import com.rendavel.web.backwork.WebAssetsInitManager;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * class hold web online config
 *
 */
public class WebOnlineConfig implements IQueryList.OnQueryFinishListener {
    /**
     * A null query list makes fetchOnlineConfig report failure.
     */
    private XCQueryList<WebAssetConfig> mConfigs;

    private WebOnlineConfig(XCQueryList<WebAssetConfig> queryList) {
        mConfigs = queryList;
        // The finish listener is registered only for a non-null list, the case in which
        // fetchOnlineConfig starts a query.
        if (mConfigs != null) mConfigs.registerOnQueryFinishListener(this);
    }

    @MainThread
    public static WebOnlineConfig instance(final XCQueryList<WebAssetConfig> queryList) {
        return new WebOnlineConfig(queryList);
    }

    public void fetchOnlineConfig() {
        // With no query list, failure is reported at once on the same event path that a failed
        // query uses.
        if (mConfigs == null) {
            Event event = new Event(WebAssetsInitManager.WebEvent.kFetchConfigsFail);
            event.setData(this);
            EventBus.getDefault().post(event);
            return;
        }
        mConfigs.refresh();
    }

    public List<WebAssetConfig> getOnlineConfigs() {
        List<WebAssetConfig> allInstalledAssetPackages = new ArrayList<WebAssetConfig>();
        // Copies every item currently loaded across all fetched pages, in list order.
        for (int index = 0; index < mConfigs.itemCount(); ++index) {
            allInstalledAssetPackages.add(mConfigs.itemAt(index));
        }
        return allInstalledAssetPackages;
    }

    @Override
    public void onQueryFinish(final boolean success, final boolean noMore, final String errorMsg) {
        if (success) {
            // Each successful page that reports more data triggers the next query, so the success
            // event is posted once, after the last page.
            if (mConfigs.hasMore()) {
                mConfigs.queryMore();
                return;
            }
            Event event = new Event(WebAssetsInitManager.WebEvent.kFetchConfigsSucc);
            event.setData(this);
            EventBus.getDefault().post(event);
            return;
        }
        // Any failed page ends the fetch with a failure event, even if earlier pages succeeded.
        Event event = new Event(WebAssetsInitManager.WebEvent.kFetchConfigsFail);
        event.setData(this);
        EventBus.getDefault().post(event);
    }
}
