/*
 * Bundles one playback record: scalar play and audio ids plus optional nested audio-info, product,
 * book, member and level objects. Each nested object is converted through its own type's parse or
 * fromJson and toJson. parse reads a server JSON object and returns this for chaining. toJson
 * always writes the ids and writes each nested object only when it is non-null, using the same
 * keys parse looks for. The nested book and member are held beside the product, not inside it.
 */
package com.alvevel.reading.product.model;

import com.alvevel.reading.Level.model.Level;
import com.alvevel.reading.book.model.PictureBook;
import com.obvalia.account.image.MemberInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绘本播放信息
 */
public class PlayInfo implements Serializable {
    private long mPlayId;
    /**
     * Read from the top-level "audioid" key. The nested ProductAudioInfo reads its own "audioid",
     * and nothing here checks that the two agree.
     */
    private long mAudioId;
    private ProductAudioInfo mProductAudioInfo;
    private PictureBookProduct mPictureBookProduct;
    private PictureBook mPictureBook;
    private MemberInfo mMemberInfo;
    private Level mLevel;

    public long getAudioId() {
        return mAudioId;
    }

    public Level getLevel() {
        return mLevel;
    }

    public MemberInfo getMemberInfo() {
        return mMemberInfo;
    }

    public PictureBook getPictureBook() {
        return mPictureBook;
    }

    public PictureBookProduct getPictureBookProduct() {
        return mPictureBookProduct;
    }

    public long getPlayId() {
        return mPlayId;
    }

    public ProductAudioInfo getProductAudioInfo() {
        return mProductAudioInfo;
    }

    /**
     * A null argument returns this unchanged. Missing scalar ids become 0, but a missing or
     * non-object nested key leaves that field as it was, so a reused instance can keep a nested
     * object from an earlier parse.
     */
    public PlayInfo parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            mPlayId = jsonObject.optLong(K_KEY_PLAYID);
            mAudioId = jsonObject.optLong(K_KEY_AUDIOID);

            JSONObject productAudioInfoJson = jsonObject.optJSONObject(K_KEY_PRODUCT_AUDIO_INFO);
            if (productAudioInfoJson != null) {
                mProductAudioInfo = new ProductAudioInfo();
                mProductAudioInfo.parse(productAudioInfoJson);
            }

            JSONObject pictureBookProductJson = jsonObject.optJSONObject(K_KEY_PICTURE_BOOK_PRODUCT);
            if (pictureBookProductJson != null) {
                // The product parsed here has no author or book attached, so getRendaVelLink on it
                // would fail until setAuthor and setBook are called.
                mPictureBookProduct = new PictureBookProduct();
                // Both enum fields of the product come out non-null here, because each fromValue
                // has a default, so a later toJson on this product can safely call value() on
                // them.
                mPictureBookProduct.parse(pictureBookProductJson);
            }

            JSONObject pictureBookJson = jsonObject.optJSONObject(K_KEY_PICTURE_BOOK);
            if (pictureBookJson != null) {
                mPictureBook = new PictureBook();
                mPictureBook.parse(pictureBookJson);
            }

            JSONObject memberInfoJson = jsonObject.optJSONObject(K_KEY_MEMBER_INFO);
            if (memberInfoJson != null) {
                mMemberInfo = new MemberInfo();
                // Member info is read with fromJson rather than parse, unlike the other nested
                // types.
                mMemberInfo.fromJson(memberInfoJson);
            }

            JSONObject levelJson = jsonObject.optJSONObject(K_KEY_LEVEL);
            if (levelJson != null) {
                mLevel = new Level();
                mLevel.parse(levelJson);
            }
        }

        return this;
    }

    public void setAudioId(long audioId) {
        this.mAudioId = audioId;
    }

    public void setLevel(Level mLevel) {
        this.mLevel = mLevel;
    }

    public void setMemberInfo(MemberInfo mMemberInfo) {
        this.mMemberInfo = mMemberInfo;
    }

    public void setPictureBook(PictureBook picturebook) {
        this.mPictureBook = picturebook;
    }

    public void setPictureBookProduct(PictureBookProduct productPictureBook) {
        this.mPictureBookProduct = productPictureBook;
    }

    public void setPlayId(long playId) {
        this.mPlayId = playId;
    }

    public void setProductAudioInfo(ProductAudioInfo mProductAudioInfo) {
        this.mProductAudioInfo = mProductAudioInfo;
    }

    /**
     * Null nested fields are left out rather than written as JSON null, so parsing the result into
     * a fresh instance leaves those fields unset. A JSONException is printed and the partial
     * object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(K_KEY_PLAYID, mPlayId);
            jsonObject.put(K_KEY_AUDIOID, mAudioId);

            if (mProductAudioInfo != null) {
                jsonObject.put(K_KEY_PRODUCT_AUDIO_INFO, mProductAudioInfo.toJson());
            }

            if (mPictureBookProduct != null) {
                jsonObject.put(K_KEY_PICTURE_BOOK_PRODUCT, mPictureBookProduct.toJson());
            }

            if (mPictureBook != null) {
                jsonObject.put(K_KEY_PICTURE_BOOK, mPictureBook.toJson());
            }

            if (mMemberInfo != null) {
                jsonObject.put(K_KEY_MEMBER_INFO, mMemberInfo.toJson());
            }

            if (mLevel != null) {
                jsonObject.put(K_KEY_LEVEL, mLevel.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * parse and toJson share these key names, so changing one changes both the read and the
     * written form.
     */
    private static final String K_KEY_PLAYID = "playid";
    private static final String K_KEY_AUDIOID = "audioid";
    private static final String K_KEY_PRODUCT_AUDIO_INFO = "productaudioinfo";
    private static final String K_KEY_PICTURE_BOOK_PRODUCT = "picturebookproduct";
    private static final String K_KEY_PICTURE_BOOK = "picturebook";
    private static final String K_KEY_MEMBER_INFO = "memberinfo";
    private static final String K_KEY_LEVEL = "level";
}
