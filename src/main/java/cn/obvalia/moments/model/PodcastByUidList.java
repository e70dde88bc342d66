/*
 * Keeps a paged list of podcasts owned by one uid and caches the first page in a per-uid file. The
 * constructor reloads that file through the base parser. parseExtension fills a member map and a
 * label object, which parseItem uses to attach member info and activity names to each Podcast.
 * getMyNewsList shares one instance, and reload moves it to the current account.
 */
package cn.obvalia.moments.model;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastByUidList extends BaseMomentList {

    private final HashMap<Long, MemberInfo> users = new HashMap<>();

    @Override
    protected Podcast parseItem(JSONObject jsonObject) {
        Podcast item = new Podcast().parse(jsonObject);
        item.setMemberInfo(users.get(item.uid()));
        if (item.getActivity() != 0 && topicListJson != null && topicListJson.has(item.getActivity() + "")) {
            item.setActivityName(topicListJson.optString(item.getActivity() + ""));
        }
        return item;
    }

    private static final String K_CACHE_FILE_NAME = "MyPodcastList";

    /**
     * The file name embeds mUid, so each owner has its own cache, and a uid change in reload sends
     * later saves to the new account's file.
     */
    private String getCachePath() {
        return AppStoragePaths.getCacheRootDir() + K_CACHE_FILE_NAME
                + mUid + ".dat";
    }

    private static PodcastByUidList sNewsList;
    protected long mUid;

    /**
     * Created with the account id current at the first call; later calls return that same instance
     * until reload changes its uid.
     */
    public static PodcastByUidList getMyNewsList() {
        if (sNewsList == null) {
            sNewsList = new PodcastByUidList(AccountImpl.getImpl().getAccountIdNumber());
        }
        return sNewsList;
    }

    private JSONObject topicListJson = new JSONObject();

    public PodcastByUidList(long uid) {
        super();
        mUid = uid;
        loadCache();
    }

    private void loadCache() {
        File cacheFile = new File(getCachePath());
        JSONObject json = JsonFiles.readJsonObject(cacheFile, "GBK");
        if (json == null) {
            return;
        }
        // Calls the base handler directly rather than this class's override, so loading the cache
        // does not write it back.
        super.handleQuerySuccResult(json);
    }

    private void saveCache(JSONObject json) {
        if (json == null) {
            File cacheFile = new File(getCachePath());
            cacheFile.delete();
            return;
        }
        File cacheFile = new File(getCachePath());
        JsonFiles.writeJsonObject(json, cacheFile, "GBK");
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("owner", mUid);
        jsonObject.put("filter", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/kidapi/ugc/live/get";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);
        // Only a first-page result replaces the cache; pages fetched by queryMore are not saved,
        // so the file holds at most one page.
        if (!isQueryMore()) {
            saveCache(jsonObject);
        }
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray usersJsonArray = ext.optJSONArray("users");
        if (usersJsonArray != null && usersJsonArray.length() > 0) {
            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject userObj = usersJsonArray.optJSONObject(i);
                MemberInfo info = new MemberInfo().fromJson(userObj);
                users.put(info.getId(), info);
            }
        }
        topicListJson = ext.optJSONObject("labelinfos");
    }

    /**
     * Clears the list and switches to the current account's uid; it re-queries only for a
     * signed-in account.
     */
    public void reload(){
        clear();
        AccountHelper helper = AccountHelper.INSTANCE;
        mUid = helper.getAccount().getAccountIdNumber();
        if(!helper.getAccount().isGuest()){
            refresh();
        }
    }
}
