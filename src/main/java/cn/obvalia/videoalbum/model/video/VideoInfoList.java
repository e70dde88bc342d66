/*
 * Queries the video list of one album, adding the album id to the request body. On a successful
 * response it keeps the first album's details and a lockforme object, and each item is turned into
 * a VideoInfo whose locked flag is looked up in that object by the video's tvid.
 */
package cn.obvalia.videoalbum.model.video;

import cn.obvalia.videoalbum.model.album.AlbumInfo;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoList extends QueryList<VideoInfo> {
    private AlbumInfo albumInfo = new AlbumInfo();
    /**
     * Starts as an empty object so parseItem never dereferences null, even before a response
     * arrives.
     */
    private JSONObject lockForMe = new JSONObject();
    private long albumId;

    public VideoInfoList(long albumId) {
        this.albumId = albumId;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);

        jsonObject.put("albumid", this.albumId);
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);

        JSONArray albums = jsonObject.optJSONArray("albums");
        // Only the first entry of albums is used; an absent or empty array leaves albumInfo as it
        // was.
        if (null != albums && albums.length() > 0) {
            albumInfo.parseJson(albums.optJSONObject(0));
        }

        lockForMe = jsonObject.optJSONObject("lockforme");
        // A missing lockforme falls back to an empty object, so every video then reads as
        // unlocked.
        if (null == lockForMe) {
            lockForMe = new JSONObject();
        }
    }

    /**
     * Returns the id parsed from the response's album, not the albumId passed to the constructor.
     */
    public long getAlbumId() {
        return albumInfo.getAlbumId();
    }

    public String getAlbumTitle() {
        return albumInfo.getTitle();
    }

    @Override
    protected VideoInfo parseItem(JSONObject jsonObject) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.parse(jsonObject);
        // The tvid becomes the key as a string, e.g. tvid 12345 is looked up as "12345"; a missing
        // key gives false.
        videoInfo.setLocked(lockForMe.optBoolean(String.valueOf(videoInfo.getTvid()), false));
        return videoInfo;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/album/single/list";
    }
}
