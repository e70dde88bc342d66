/*
 * Loads the list of the user's orders through the inherited query flow and sends the filter, plus
 * a target user id when one is set, in each query body. The full, unfiltered list of the signed-in
 * account's own orders is also kept in a per-account JSON file written in GBK. The file is read in
 * the constructor, rewritten after each successful response for which isQueryMore() is false, and
 * deleted by clear(). Such responses also supply the unfinished-homework count and the
 * stars-per-item figure.
 */
package cn.obvalia.customer.afterclass.order.model;

import com.rendavel.rating.model.Order;
import com.obvalia.account.AccountImpl;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作业列表数据
 */
public
class CustomerOrderList extends QueryList<Order> {
    /**
     * Filter values sent as "filt" in the query body; the own-account list is cached only with
     * K_FILTER_ALL.
     */
    public static final int K_FILTER_ALL = 0;
    public static final int K_FILTER_UN_TREATED = 1;

    private int mFilter;

    /**
     * -1 marks the signed-in account's own list; a positive id adds "touid" to the query and turns
     * off caching.
     */
    private long mOwnerId;

    @Override
    protected Order parseItem(JSONObject jsonObject) {
        return new Order().parse(jsonObject);
    }

    public CustomerOrderList(int filter, long ownerid) {
        mOwnerId = ownerid;
        mFilter = filter;
    }

    /**
     * Own-list constructor: with K_FILTER_ALL the cached response fills the list before any
     * network reply arrives.
     */
    public CustomerOrderList(int filter) {
        mOwnerId = -1;
        mFilter = filter;

        //自己的订单列表有缓存
        if (filter == K_FILTER_ALL) {
            loadCache();
        }
    }

    private static final String K_CACHE_FILE_NAME = "MyOrderList.dat";

    /**
     * Joins the cache root, the account id number and the file name, so each account reads and
     * writes its own file.
     */
    private String getCachePath() {
        return AppStoragePaths.getCacheRootDir()
                + AccountImpl.getImpl().getAccountIdNumber()
                + K_CACHE_FILE_NAME;
    }

    private void loadCache() {
        String path = getCachePath();

        JSONObject json = JsonFiles.readJsonObject(new File(path),
                "GBK");
        // With no readable JSON the list stays as it was.
        if (json == null) {
            return;
        }

        // Calls the parent directly, so cached data is parsed but not written back through this
        // class's override.
        super.handleQuerySuccResult(json);
    }

    private void saveCache(JSONObject jsonObject) {
        // Skips caching for the un-treated filter and for another user's list.
        if (mFilter == K_FILTER_UN_TREATED || mOwnerId > 0) {
            return;
        }

        // Null means the list was cleared, so the file is deleted and old orders are not restored
        // later.
        if (jsonObject == null) {
            File cacheFile = new File(getCachePath());
            cacheFile.delete();
            return;
        }

        JsonFiles.writeJsonObject(jsonObject, new File(getCachePath()),
                "GBK");
    }

    @Override
    public void clear() {
        super.clear();
        saveCache(null);
    }

    @Override
    protected void fillQueryBody(JSONObject joBody) throws JSONException {
        super.fillQueryBody(joBody);

        joBody.put("filt", mFilter);

        //指定了用户时才带上touid
        if (mOwnerId > 0) {
            joBody.put("touid", mOwnerId);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/order/getmylist/v2";
    }

    private int unfinishedHomeworkCount;

    public int getUnfinishedHomeworkCount() {
        return unfinishedHomeworkCount;
    }

    private int starAwardForEach;

    public int getStarAwardForEach() {
        return starAwardForEach;
    }

    /**
     * Sets the score on the first order with a matching id and notifies once; an unknown id
     * changes nothing.
     */
    public void handleOrderRateSucc(long orderid, int score) {
        for (Order order : mItems) {
            if (order.id() == orderid) {
                order.setScore(score);
                this.notifyListUpdate();
                break;
            }
        }
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);

        // Only responses for which isQueryMore() is false are cached, so the file holds one
        // response, not the pages added after it.
        if (!isQueryMore()) {
            saveCache(jsonObject);
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject jsonObject) {
        super.parseNotItemEntityBeforeItems(jsonObject);
        if (!isQueryMore()) {
            // optInt yields 0 when a key is absent; responses for which isQueryMore() is true
            // leave both values untouched.
            this.unfinishedHomeworkCount = jsonObject.optInt("unfinishworksum");
            this.starAwardForEach = jsonObject.optInt("starcn");
        }
    }

    @Override
    public void refresh() {
        // For a guest account no query is sent and the list stays as it is.
        if (!AccountImpl.getImpl().isGuest()) {
            super.refresh();
        }
    }

    public void reload() {
        // Clearing first drops the items and deletes the cache file before a fresh query starts.
        clear();
        this.refresh();
    }

    public void removeOrder(Order order) {
        mItems.remove(order);
        this.notifyListUpdate();
    }
}
