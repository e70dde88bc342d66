/*
 * Podcast list requested with "filter" set to 2 and cached per signed-in account. The constructor
 * loads the cached first-page response through the base handler. Fresh first-page responses
 * overwrite that file, while load-more pages are left out. parseItem drops an item whose id
 * matches the list's current first item.
 */
package cn.obvalia.moments.model;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FansPodcastList extends PodcastList {
    public FansPodcastList() {
        loadCache();
    }

    private static final String K_CACHE_FILE_NAME = "FansPodcastList";
    private String getCachePath() {
        // Reads the account id at each call, so a different signed-in user reads and writes a
        // different file; user 7, for example, uses "FansPodcastList7.dat".
        return AppStoragePaths.getCacheRootDir() + K_CACHE_FILE_NAME + AccountHelper.instance.getAccount().getUserId() + ".dat";
    }

    private void loadCache() {
        JSONObject jsonObject = JsonFiles.readJsonObject(new File(getCachePath()), "GBK");
        if (null == jsonObject) {
            return;
        }
        // Goes to the base handler so the cache just read is not saved again.
        super.handleQuerySuccResult(jsonObject);
    }

    private void saveCache(JSONObject jsonObject) {
        if (jsonObject == null){
            File file = new File(getCachePath());
            file.delete();
            return;
        }
        JsonFiles.writeJsonObject(jsonObject, new File(getCachePath()), "GBK");
    }

    @Override
    protected void fillQueryBody(JSONObject postQuery) throws JSONException {
        super.fillQueryBody(postQuery);
        postQuery.put("filter", 2);
    }

    @Nullable
    @Override
    protected Podcast parseItem(JSONObject jsonItem) {
        Podcast podcast = super.parseItem(jsonItem);
        // If mItems[0] has id 7, an incoming podcast 7 gives null while 8 is returned; an empty
        // list keeps everything.
        return mItems.isEmpty() || podcast.podcastId() !=  mItems.get(0).podcastId() ? podcast : null;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/kidapi/ugc/live/getfans";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);
        if (isQueryMore()){
            return;
        }

        saveCache(jsonObject);
    }
}
