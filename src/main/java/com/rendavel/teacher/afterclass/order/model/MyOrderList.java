/*
 * Paged query of the user's orders; each request body carries the filter value and, when set, a
 * target user id. The filter-0 constructor without an owner preloads the last first-page response
 * cached on disk for the logged-in account. Each successful first-page response rewrites that
 * cache for any filter other than 1, including lists built with an owner id. The class also
 * removes or replaces single orders in place, and refresh does nothing for guest accounts.
 */
package com.rendavel.teacher.afterclass.order.model;

import com.rendavel.rating.model.Order;
import com.obvalia.account.AccountImpl;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderList extends QueryList<Order> {
    private final int filter;
    /**
     * Only positive ids are sent as touid, so the default -1, 0 or a negative value all query the
     * current user's own list.
     */
    private long targetUserId = -1;

    public MyOrderList(int filter, long ownerId) {
        this.filter = filter;
        targetUserId = ownerId;
    }

    public MyOrderList(int filter) {
        this.filter = filter;
        if (filter == 0) {
            // Only this constructor with filter 0 loads the cache; the owner constructor never
            // does.
            loadFromCache();
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/order/getmylist/v2";
    }

    @Override
    protected void fillQueryBody(JSONObject jsonRequest) throws JSONException {
        super.fillQueryBody(jsonRequest);
        jsonRequest.put("filt", filter);

        if (targetUserId > 0) {
            jsonRequest.put("touid", targetUserId);
        }
    }

    private String getCacheFilePath() {
        // The path is the data directory, then the logged-in user id, then a fixed name, so each
        // account has its own cache file.
        return PathManager.getInstance().getDataDir() + AccountImpl.getImpl().getUserId() + "MyOrderList.dat";
    }

    private void loadFromCache() {
        String path = getCacheFilePath();
        File file = new File(path);

        JSONObject data = FileEx.readJsonObject(file, "GBK");
        if (data == null) {
            return;
        }
        // Calls the base handler directly, so loading the cache does not write the same data back
        // to disk.
        super.handleQuerySuccResult(data);
    }

    private void saveToCache(JSONObject jsonResponse) {
        if (filter == 1) {
            return;
        }
        if (jsonResponse == null) {
            // A null response deletes the cache file instead of writing it.
            new File(getCacheFilePath()).delete();
            return;
        }
        File file = new File(getCacheFilePath());
        FileEx.writeJsonObject(jsonResponse, file, "GBK");
    }


    @Override
    protected void handleQuerySuccResult(JSONObject jsonResponse) {
        super.handleQuerySuccResult(jsonResponse);
        // Only the first page is stored, so the cache always holds the top of the list and never a
        // later page.
        if (!isQueryMore()) {
            saveToCache(jsonResponse);
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject jsonResponse) {
        super.parseNotItemEntityBeforeItems(jsonResponse);
        if (!isQueryMore()) {
            int unfinishworksum = jsonResponse.optInt("unfinishworksum");
            int starcn = jsonResponse.optInt("starcn");
        }
    }

    @Override
    protected Order parseItem(JSONObject jsonOrder) {
        return new Order().parse(jsonOrder);
    }


    public void removeOrder(Order order) {
        // Removes by object match and tells listeners the list changed.
        mItems.remove(order);
        notifyListUpdate();
    }

    public void updateOrder(int filt, Order order, OnUpdateOrderItemPositinListener onUpdateOrderItemPositinListener) {
        int position = -1;
        // Matches by id and replaces only the first match. With no match nothing is changed, no
        // update is sent and the callback is not called.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).id() == order.id()) {
                mItems.set(i, order);
                notifyListUpdate();
                position = i;
                break;
            }
        }

        if (position >= 0) {
            // For example, replacing the order at index 3 with filt 1 and class type 2 calls
            // onPositionUpdated(3). Any other combination calls nothing.
            if (filt == 1 && order.getClassType() == 2) {
                if (null != onUpdateOrderItemPositinListener) {
                    onUpdateOrderItemPositinListener.onPositionUpdated(position);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // For guests the call is skipped and the current items stay as they are.
        if (!AccountImpl.getImpl().isGuest()) {
            super.refresh();
        }
    }

    public interface OnUpdateOrderItemPositinListener {
        void onPositionUpdated(int selectedPostion);
    }
}
