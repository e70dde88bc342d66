/*
 * Fetches the online list of web asset configs through a paged query list and announces the result
 * on EventBus. refresh starts loading; each successful page that reports more loads the next one,
 * and the final page posts kFetchConfigsSucc. Any failure, or having no query list at all, posts
 * kFetchConfigsFail. getConfigs then copies the loaded items.
 */
package cn.cydevex.web;

import androidx.annotation.MainThread;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;

import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WebOnlineConfig implements IQueryList.OnQueryFinishListener {
    private XCQueryList<WebAssetConfig> queryList;

    private WebOnlineConfig(XCQueryList<WebAssetConfig> queryList) {
        this.queryList = queryList;
        if (queryList != null) queryList.addQueryFinishListener(this);
    }

    @MainThread
    public static WebOnlineConfig create(XCQueryList<WebAssetConfig> queryList) {
        return new WebOnlineConfig(queryList);
    }

    public void refresh() {
        if (queryList == null) {
            Event msg = new Event(WebAssetsInitManager.WebEvent.kFetchConfigsFail);
            EventBus.b().i(msg);
            return;
        }
        queryList.loadMore();
    }

    /**
     * Returns a new list on every call, so callers can change it without touching the query list.
     */
    public List<WebAssetConfig> getConfigs() {
        List<WebAssetConfig> configs = new ArrayList<>();
        for (int i = 0; i < queryList.getCount(); ++i) {
            configs.add(queryList.getItem(i));
        }
        return configs;
    }

    @Override
    public void onQueryFinish(boolean success, boolean cache, String msg) {
        if (success) {
            if (queryList.hasMore()) {
                queryList.loadMore();
                return;
            }
            Event msg2 = new Event(WebAssetsInitManager.WebEvent.kFetchConfigsSucc);
            EventBus.b().i(msg2);
            return;
        }
        Event msg3 = new Event(WebAssetsInitManager.WebEvent.kFetchConfigsFail);
        EventBus.b().i(msg3);
    }
}
