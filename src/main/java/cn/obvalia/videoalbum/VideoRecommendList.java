/*
 * Queries recommended albums from the server and parses each list entry into an AlbumInfo. On a
 * successful result it also builds a map from album id to that album's videos. Each video's lock
 * flag comes from the result's lock object, and the mini-program id and path are passed to
 * MiniProgramManager. The map can be read, replaced with a cached one, or queried per album
 * through getVideos.
 */
package cn.obvalia.videoalbum;

import androidx.collection.LongSparseArray;

import cn.obvalia.videoalbum.model.album.AlbumInfo;
import cn.obvalia.videoalbum.model.video.VideoInfo;

import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRecommendList extends QueryList<AlbumInfo> {

    /**
     * Parsing adds to this map without clearing it, so albums from earlier results stay, and a
     * repeated album id replaces its list.
     */
    private LongSparseArray<ArrayList<VideoInfo>> albumVideos;

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/album/tv/recommend/get";
    }

    @Override
    protected AlbumInfo parseItem(JSONObject jsonObject) {
        AlbumInfo albumVideo = new AlbumInfo();
        albumVideo.parseJson(jsonObject);
        return albumVideo;
    }

    @Override
    protected void handleQuerySuccResult(JSONObject result) {
        // The base handling runs first, and the album video map is filled after it.
        super.handleQuerySuccResult(result);
        if (null == result) {
            return;
        }
        result.optString("unlockrouter");
        JSONObject lockObject = result.optJSONObject("lock");
        if (null == lockObject) {
            // A missing lock object counts as every video unlocked, since optBoolean then returns
            // false.
            lockObject = new JSONObject();
        }
        JSONArray tvids = result.optJSONArray("tv");
        if (null != tvids) {
            for (int i = 0; i < tvids.length(); i++) {
                JSONObject tv = tvids.optJSONObject(i);
                if (null != tv) {
                    // A missing id gives 0 from optLong.
                    long albumId = tv.optLong("id");
                    JSONArray videoArray = tv.optJSONArray("tvs");
                    if (null != videoArray) {
                        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                        for (int j = 0; j < videoArray.length(); j++) {
                            VideoInfo video = new VideoInfo();
                            video.parse(videoArray.optJSONObject(j));
                            // Lock state is keyed by the video id
                            video.setLocked(lockObject.optBoolean(String.valueOf(video.getTvid())));
                            videoInfos.add(video);
                        }
                        albumVideos.put(albumId, videoInfos);
                    }
                }
            }
        }

        MiniProgramManager.getInstance().setProgramId(result.optString("mpid"));
        MiniProgramManager.getInstance().setProgramPath(result.optString("mppath"));
    }

    public VideoRecommendList() {
        albumVideos = new LongSparseArray<>();
    }

    /**
     * Returns the live map with a raw type, so callers such as the fragment's cache keep a
     * reference to it.
     */
    public LongSparseArray getAlbumVideos() {
        return this.albumVideos;
    }

    public ArrayList<VideoInfo> getVideos(long albumId) {
        ArrayList<VideoInfo> videoInfos = albumVideos.get(albumId);
        // An unknown album gets a fresh empty list that is not stored, so adding to it does not
        // change the map.
        if (videoInfos == null) {
            videoInfos = new ArrayList<>();
        }
        return videoInfos;
    }

    public void setAlbumVideos(LongSparseArray<ArrayList<VideoInfo>> albumVideos) {
        this.albumVideos = albumVideos;
    }
}
