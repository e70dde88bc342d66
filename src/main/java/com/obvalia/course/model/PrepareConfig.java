/*
 * Configuration that says whether a lesson can be prepared in advance, parsed from the JSON keys
 * have, ability and robotid. The ability code maps to a PrepareAbility constant. The robot id is
 * turned into a MemberInfo only when robot() is called, through the shared MemberInfoManager
 * instance.
 */
package com.obvalia.course.model;

import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.obvalia.account.image.MemberInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description: 是否可以提前备课的配置类
 *
 */
public class PrepareConfig implements Serializable {
    private boolean have;
    private long mRobotId;
    private PrepareAbility mAbility;

    public PrepareAbility ability() {
        return mAbility;
    }

    public boolean canPrepare() {
        return have;
    }

    public PrepareConfig parse(JSONObject object) {
        // A null object leaves have false, ability null and the robot id 0, yet this is still
        // returned rather than null.
        if (null != object) {
            this.have = object.optBoolean("have");
            this.mAbility = PrepareAbility.fromValue(object.optInt("ability"));
            this.mRobotId = object.optLong("robotid");
        }
        return this;
    }

    public MemberInfo robot() {
        // The lookup runs again on each call, using whatever mRobotId parse last stored.
        return MemberInfoManager.getInstance().getMemberInfo(mRobotId);
    }

    public enum PrepareAbility implements Serializable {
        kVoice(1),
        kText(2),
        kVoiceAndText(3);

        private int mValue;

        PrepareAbility(int v) {
            this.mValue = v;
        }

        public static PrepareAbility fromValue(int value) {
            // This is a linear scan over the three constants. Any unmatched code falls back to
            // kVoiceAndText: for example 0, which is also what optInt gives for a missing ability
            // key.
            for (PrepareAbility ability : PrepareAbility.values()) {
                if (ability.mValue == value) {
                    return ability;
                }
            }
            return kVoiceAndText;
        }

        public int value() {
            return mValue;
        }
    }
}
