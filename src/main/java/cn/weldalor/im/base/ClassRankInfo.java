/*
 * Holds a rank entry's bussid, number and score, filled by parse from JSON; a null object leaves
 * all three unchanged.
 */
package cn.weldalor.im.base;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassRankInfo implements Serializable {

    private long bussId;
    private int number;
    private long score;

    public void parse(JSONObject localItem) {
        if (null != localItem) {
            bussId = localItem.optLong("bussid");
            score = localItem.optLong("score");
            number = localItem.optInt("number");
        }
    }
}
