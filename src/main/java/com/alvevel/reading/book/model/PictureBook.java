/*
 * Holds one picture book's metadata, filled from a JSON object by parse and written back by toJson
 * with the same key constants, so a saved book can be parsed again. The read and listen flags and
 * the level info are set through setters and are not part of the JSON. getRendaVelLink builds a
 * share link from the id, title and thumbnail cover. The constructor sets nothing, so every field
 * keeps its Java default until parse runs, and the orientation stays null until then.
 */
package com.alvevel.reading.book.model;

import com.alvevel.reading.Level.model.Level;
import com.obvalia.baselogic.model.RendaVelLink;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureBook implements Serializable, RendaVelLink.GetRendaVelLink {

    private String mTitle;
    private String mCoverThumb;
    private String mCoverOrigin;
    private long mBookId;
    private int mPlayCount;
    private int mPageCount;
    private int mLevel;
    /**
     * Scoring is on only when the JSON "score" is exactly 1; a missing key gives 0.
     */
    private int mScore;
    /**
     * True only when the JSON "lock" value is exactly 1; unLock clears it in memory only.
     */
    private boolean bLocked;
    private Orientation mOrientation;
    private Level mLevelInfo;
    private boolean mHasRead;
    private boolean mHasListen;
    /**
     * hasText is true only for version 1; a missing "version" gives 0.
     */
    private int mVersion;

    private final static String K_KEY_TITLE = "title";
    private final static String K_KEY_COVER = "cover";
    private final static String K_KEY_PAGE_COUNT = "pagecount";
    private final static String K_KEY_TINY = "tiny";
    private final static String K_KEY_ORIGIN = "origin";
    private final static String K_KEY_BOOK_ID = "bookid";
    private final static String K_KEY_LEVEL = "level";
    private final static String K_KEY_PLAY_COUNT = "playcount";
    private final static String K_KEY_SCREEN = "screen";
    private final static String K_VERSION = "version";
    private final static String K_KEY_SCORE = "score";
    private final static String K_LOCK = "lock";

    public enum Orientation {

        Vertical(0),
        Horizontal(1);

        private int mValue;

        Orientation(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Any unmatched value falls back to Vertical, e.g. 5. A missing "screen" key reads as 0,
         * which is also Vertical.
         */
        public static Orientation fromValue(int source) {
            for (Orientation book_orientation : Orientation.values()) {
                if (book_orientation.value() == source) {
                    return book_orientation;
                }
            }

            return Vertical;
        }
    }

    public PictureBook() {

    }

    public String getCoverThumb() {
        return mCoverThumb;
    }

    public String getCoverOrigin() {
        return mCoverOrigin;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getBookId() {
        return mBookId;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public int getPlaycout() {
        return mPlayCount;
    }

    public Level getLevelInfo() {
        return mLevelInfo;
    }

    public void setLevelInfo(Level levelInfo) {
        this.mLevelInfo = levelInfo;
    }

    /**
     * A null object leaves every field as it was. Missing keys give 0 for numbers and an empty
     * string for the title.
     */
    public void parse(JSONObject values) {

        if (values == null) {
            return;
        }

        mBookId = values.optLong(K_KEY_BOOK_ID);
        mLevel = values.optInt(K_KEY_LEVEL);
        mTitle = values.optString(K_KEY_TITLE);
        // Any value other than 1 counts as unlocked, e.g. 2 or a missing key.
        bLocked = 1 == values.optInt(K_LOCK);

        JSONObject cover_node = values.optJSONObject(K_KEY_COVER);
        // If "cover" is absent or not an object, both cover URLs keep their previous values.
        if (cover_node != null) {
            mCoverThumb = cover_node.optString(K_KEY_TINY);
            mCoverOrigin = cover_node.optString(K_KEY_ORIGIN);
        }

        mOrientation = Orientation.fromValue(values.optInt(K_KEY_SCREEN));
        mPageCount = values.optInt(K_KEY_PAGE_COUNT);
        mPlayCount = values.optInt(K_KEY_PLAY_COUNT);
        mVersion = values.optInt(K_VERSION, 0);
        mScore = values.optInt(K_KEY_SCORE, 0);
    }

    /**
     * The lock flag is written as the integer 1 or 0, the form parse accepts, so a
     * round-tripped book keeps its lock state.
     */
    public JSONObject toJson() {
        // If a put throws, the exception is only printed and the object built so far is returned.
        JSONObject json = new JSONObject();
        try {

            json.put(K_KEY_BOOK_ID, mBookId);
            json.put(K_KEY_LEVEL, mLevel);
            json.put(K_KEY_TITLE, mTitle);

            // The cover URLs are nested under "cover" as "tiny" and "origin", the same shape parse
            // reads.
            JSONObject coverJson = new JSONObject();
            coverJson.put(K_KEY_TINY, mCoverThumb);
            coverJson.put(K_KEY_ORIGIN, mCoverOrigin);
            json.put(K_KEY_COVER, coverJson);
            // The orientation is written as its int value, which fromValue maps back to the same
            // constant.
            json.put(K_KEY_SCREEN, mOrientation.value());
            json.put(K_KEY_PAGE_COUNT, mPageCount);
            json.put(K_KEY_PLAY_COUNT, mPlayCount);
            json.put(K_VERSION, mVersion);
            json.put(K_KEY_SCORE, mScore);
            json.put(K_LOCK, bLocked ? 1 : 0);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setPlayCount(int mPlayCount) {
        this.mPlayCount = mPlayCount;
    }

    public void setHasRead(boolean hasRead) {
        this.mHasRead = hasRead;
    }

    public boolean hasRead() {
        return mHasRead;
    }

    public boolean hasListen() {
        return mHasListen;
    }

    /**
     * Depends on the version read by parse; version 2, for example, gives false.
     */
    public boolean hasText() {
        return mVersion == 1;
    }

    public void setHasListen(boolean hasListen) {
        this.mHasListen = hasListen;
    }

    public boolean isLocked() {
        return bLocked;
    }

    public void unLock() {
        bLocked = false;
    }

    /**
     * The path is built from the id, e.g. id 42 gives "/picturebook/detail/42". The title-based
     * text fills the first two constructor arguments and the fixed invitation text fills the next
     * two.
     */
    @Override
    public RendaVelLink getRendaVelLink() {
        String bookCover = mCoverThumb;
        String path = "/picturebook/detail/" + mBookId;
        String shareText = "超爱！星河绘本《" + mTitle + "》，一起来读读看~~";
        String calcShareText = "嘿～ 我们都在星河读绘本，免费又好玩，一起来呗？！";
        return new RendaVelLink(shareText, shareText, calcShareText, calcShareText, bookCover, path);
    }

    public boolean supportScore() {
        return mScore == 1;
    }
}
