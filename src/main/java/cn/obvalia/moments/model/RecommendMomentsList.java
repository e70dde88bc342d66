/*
 * Recommended podcast feed that keeps a per-account cache of its first 50 items and a per-account
 * list of shielded user ids. refresh and queryMore both page forward through the base query.
 * refresh puts new items above the existing ones in server order, and queryMore appends them.
 * addToList drops duplicates and items from shielded users. Each notifyListUpdate rewrites the
 * cache in the same ent/ext shape as a response, so loadCache can parse it like one.
 */
package cn.obvalia.moments.model;

import android.text.TextUtils;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMomentsList extends PodcastList {

    private int mNewItemIndex = 0;
    private ArrayList<Long> shieldUsers = new ArrayList<>();

    @Override
    protected void addToList(Podcast item) {
        if (mItems.contains(item) || shieldUsers.contains(item.uid())) {
            return;
        }
        // In top mode each new item goes in at mNewItemIndex, which then advances, so a page keeps
        // its order above the older items. With [A, B] shown and a refresh returning C, D, the
        // list becomes [C, D, A, B].
        if (bQueryMoreFromTop) {
            mItems.add(mNewItemIndex++, item);
        } else {
            mItems.add(item);
        }
    }

    private static final String K_CACHE_FILE_NAME = "RecommendMomentsList";
    private static final String K_CACHE_SHIDLE_USER_FILE_NAME = "ShidleUser";
    private static final String K_FILE_NAME_SUFFIX = ".dat";
    private static final String ITEMS = "items";
    private static final int K_CACHEED_ITEM_COUNT = 50;

    /**
     * Both cache paths read the account id at call time, so after an account switch they point at
     * the new account's files.
     */
    private String getCachePath() {
        return AppStoragePaths.getCacheRootDir() + K_CACHE_FILE_NAME
                + AccountHelper.INSTANCE.getAccount().getAccountIdNumber() + K_FILE_NAME_SUFFIX;
    }

    private String getShieldUserCachePath(){
        return AppStoragePaths.getCacheRootDir() + K_CACHE_SHIDLE_USER_FILE_NAME
                + AccountHelper.INSTANCE.getAccount().getAccountIdNumber() + K_FILE_NAME_SUFFIX;
    }

    public RecommendMomentsList() {
        super();
        // The shield list is loaded before the cached items, so it is already in place when they
        // are added.
        loadShieldUsers();
        loadCache();
    }

    private void loadCache() {
        File cacheFile = new File(getCachePath());
        JSONObject json = JsonFiles.readJsonObject(cacheFile, "GBK");
        if (json == null) {
            return;
        }
        super.handleQuerySuccResult(json);
    }

    private void loadShieldUsers(){
        File cacheFile = new File(getShieldUserCachePath());
        JSONArray array = JsonFiles.readJsonArray(cacheFile, "GBK");
        if(array == null){
            return;
        }
        try {
            // If an entry is not a number, reading stops there, and the ids read before it are
            // kept.
            for (int i = 0; i < array.length(); i++) {
                shieldUsers.add(array.getLong(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void saveCache(ArrayList<Podcast> items) {
        if (items == null || items.isEmpty()) {
            File cacheFile = new File(getCachePath());
            cacheFile.delete();
            return;
        }

        // Items with podcast id 0 or no JSON form are left out. Each uid's member record and
        // description are written only once, tracked in uids, however many of its podcasts are
        // saved.
        ArrayList<Long> uids = new ArrayList<>();
        JSONObject json = new JSONObject();
        JSONObject ent = new JSONObject();
        JSONObject ext = new JSONObject();
        JSONArray dataJsonArray = new JSONArray();
        JSONArray uJsonArray = new JSONArray();
        JSONArray descJSONArray = new JSONArray();

        try {
            for (Podcast item : items) {
                if (item.podcastId() == 0) {
                    continue;
                }
                JSONObject podcastJson = item.toJson();
                if (podcastJson == null) {
                    continue;
                }
                dataJsonArray.put(podcastJson);
                if (!uids.contains(item.uid())) {
                    if (item.memberInfo() != null) {
                        uJsonArray.put(item.memberInfo().toJson());
                    }
                    if (!TextUtils.isEmpty(getUserDesc(item.uid()))) {
                        JSONObject descJson = new JSONObject();
                        descJson.put("uid", item.uid());
                        descJson.put("desc", getUserDesc(item.uid()));
                        descJSONArray.put(descJson);
                    }
                    uids.add(item.uid());
                }
            }
            ent.put(ITEMS, dataJsonArray);
            ext.put("users", uJsonArray);
            ext.put("userdescs", descJSONArray);
            json.put("ent", ent);
            json.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        File cacheFile = new File(getCachePath());
        JsonFiles.writeJsonObject(json, cacheFile, "GBK");
    }

    private void saveShieldUsers(){
        if(shieldUsers == null || shieldUsers.isEmpty()){
            File cacheFile = new File(getShieldUserCachePath());
            cacheFile.delete();
            return;
        }
        File cacheFile = new File(getShieldUserCachePath());
        JsonFiles.writeJsonArray(new JSONArray(shieldUsers), cacheFile, "GBK");
    }

    /**
     * The id is persisted at once. It is not checked for duplicates, and items already in the list
     * are not removed here.
     */
    public void addShieldUser(Long id){
        shieldUsers.add(id);
        saveShieldUsers();
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/kidapi/ugc/live/recomm/poollist";
    }


    private boolean bHasMore = true;

    @Override
    public boolean hasMore() {
        return bHasMore;
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject ent) {
        if (ent.has(ITEMS)) {
            JSONArray jsonArray = ent.optJSONArray(ITEMS);
            if (jsonArray.length() > 0) {
                return;
            }
        }
        bHasMore = false;
    }

    @Override
    public void notifyListUpdate() {
        // Caches at most the first K_CACHEED_ITEM_COUNT items. With 80 items the first 50 are
        // saved, with 30 all 30 are saved, and with none the file is deleted.
        saveCache(new ArrayList(mItems.subList(0, K_CACHEED_ITEM_COUNT > mItems.size() ? mItems.size() : K_CACHEED_ITEM_COUNT)));
        super.notifyListUpdate();
    }

    private boolean bQueryMoreFromTop = true;

    @Override
    public void refresh() {
        mNewItemIndex = 0;
        bQueryMoreFromTop = true;
        // Uses super.queryMore rather than a reload, so the existing items stay and addToList
        // inserts the new page above them in top mode.
        super.queryMore();
    }

    @Override
    public void queryMore() {
        mNewItemIndex = 0;
        bQueryMoreFromTop = false;
        super.queryMore();
    }

}
