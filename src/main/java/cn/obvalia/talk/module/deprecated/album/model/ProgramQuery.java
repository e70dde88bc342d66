package cn.obvalia.talk.module.deprecated.album.model;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page-by-page list of an album's programs from the given path; the album itself comes in the
 * reply's extension beside the programs.
 */
public class ProgramQuery extends QueryList<Program> {
    private final String urlSuffix;
    private long albumId;
    private Album album;

    public ProgramQuery(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /** The album as the last reply gave it, or null before one came. */
    public Album getAlbum() {
        return album;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return urlSuffix;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("albumid", albumId);
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONObject albumJson = ext == null ? null : ext.optJSONObject("album");
        if (albumJson != null) {
            album = Album.fromJson(albumJson);
        }
    }

    @Override
    protected Program parseItem(JSONObject json) {
        return Program.fromJson(json);
    }
}
