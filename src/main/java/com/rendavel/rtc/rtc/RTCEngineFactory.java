/*
 * Holds a process-wide map from engine type to RTCEngine, filled once from ARouter providers when
 * the singleton is first requested, plus a selected type (initially 2) that getCurrentEngine looks
 * up. Providers whose path resolves to null are skipped, so lookups for their types return null.
 */
package com.rendavel.rtc.rtc;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rtc.service.RtcEngineProvider;
import com.obvalia.utils.ContextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RTCEngineFactory {
    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {
    }

    private static RTCEngineFactory instance = null;

    private int engineType = 2;
    /**
     * Keyed by each provider's own getEngineType(). If two providers reported the same type, the
     * later path in the list would replace the earlier entry.
     */
    private final Map<Integer, RTCEngine> engines = new HashMap<>();

    private RTCEngineFactory() {
        // 通过 ARouter 加载各厂商的引擎实现，未集成的厂商会返回 null
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/agora/rtc/engine/provider");
        paths.add("/tencent/rtc/engine/provider");
        paths.add("/zego/rtc/engine/provider");

        for (String path : paths) {
            RtcEngineProvider provider = (RtcEngineProvider) ARouter.getInstance().build(path).navigation();
            if (null != provider) {
                engines.put(provider.getEngineType(), provider.createEngine(ContextUtil.getAppContext()));
            }
        }
    }

    public static RTCEngineFactory getInstance() {
        if (null == instance) {
            instance = new RTCEngineFactory();
        }
        return instance;
    }

    public RTCEngine getCurrentEngine() {
        return engines.get(engineType);
    }

    public RTCEngine getAgoraEngine() {
        return engines.get(2);
    }

    public int getEngineType() {
        return engineType;
    }

    public RTCEngine getEngine(int key) {
        return engines.get(key);
    }

    public void setEngineType(@EngineType int engineType) {
        // Values outside 2..4 are ignored and the previous selection stays; e.g. setEngineType(5)
        // on a fresh factory leaves getEngineType() at 2.
        if (engineType < 2 || engineType > 4) {
            return;
        }

        this.engineType = engineType;
    }
}
