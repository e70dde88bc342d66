/*
 * Models one picture-book page: ids, a record/no-record state, the picture's origin URL and text,
 * plus audio URLs and a score that are attached later by setters. parse reads the server fields
 * and toJson writes the same keys back, so a parsed page can be serialized again. Audio URLs and
 * score are not part of that JSON.
 */
package com.alvevel.reading.product.model;

import com.obvalia.utils.LogEx;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureBookPage {
    private static final String BOOKID = "bookid";
    private static final String ORIGIN = "origin";
    private static final String PAGEID = "pageid";
    private static final String PICTURE = "picture";
    private static final String STATE = "state";
    private static final String TEXT = "text";
    private String mAudioUrl;
    private long mBookId;
    private String mOfficialAudioUrl;
    private String mOriginUrl;
    private long mPageId;
    private AudioSentenceScore mScore;
    private State mState;
    private String mText;

    public enum State {
        NeedRecord(0), NoNeedRecord(1);

        private int mValue;

        State(int value) {
            this.mValue = value;
        }

        /**
         * Unknown ints fall back to NeedRecord, so fromValue(5) gives NeedRecord and a bad state
         * still asks for a recording.
         */
        public static State fromValue(int i) {
            for (State state : values()) {
                if (state.value() == i) {
                    return state;
                }
            }
            return NeedRecord;
        }

        public int value() {
            return this.mValue;
        }
    }

    public String getAudioUrl() {
        return this.mAudioUrl;
    }

    public String getOfficialAudioUrl() {
        return this.mOfficialAudioUrl;
    }

    public String getOriginUrl() {
        return this.mOriginUrl;
    }

    public long getPageId() {
        return this.mPageId;
    }

    public AudioSentenceScore getScore() {
        return this.mScore;
    }

    public String getText() {
        return this.mText;
    }

    /**
     * Checks only the user's audio URL; the official URL set by setOfficialAudioUrl is not
     * considered.
     */
    public boolean hasAudio() {
        return this.mAudioUrl != null && this.mAudioUrl.length() > 0;
    }

    public boolean needRecord() {
        return this.mState == State.NeedRecord;
    }

    /**
     * bookid, pageid and picture.origin are required: a missing one throws, the catch logs it, and
     * the fields after that point keep their earlier values. For example, without "picture" the
     * ids and state are set but origin and text are not.
     */
    public void parse(JSONObject json) {
        try {
            this.mBookId = json.getLong(BOOKID);
            this.mPageId = json.getLong(PAGEID);
            // A missing state is read as NeedRecord's value.
            this.mState = State.fromValue(json.optInt(STATE, State.NeedRecord.value()));
            this.mOriginUrl = json.getJSONObject(PICTURE).getString(ORIGIN);
            this.mText = json.optString(TEXT, "");
        } catch (JSONException e) {
            LogEx.e(e.getMessage());
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public void setOfficialAudioUrl(String officialAudioUrl) {
        this.mOfficialAudioUrl = officialAudioUrl;
    }

    public void setScore(AudioSentenceScore audioSentenceScore) {
        this.mScore = audioSentenceScore;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(BOOKID, this.mBookId);
            json.put(PAGEID, this.mPageId);
            json.put(STATE, this.mState.value());
            JSONObject pictureJson = new JSONObject();
            pictureJson.put(ORIGIN, this.mOriginUrl);
            json.put(PICTURE, pictureJson);
            // putOpt skips the key when text is null, so a page whose parse stopped before text
            // omits it.
            json.putOpt(TEXT, this.mText);
        } catch (JSONException e) {
            LogEx.e(e.getMessage());
        }
        return json;
    }
}
