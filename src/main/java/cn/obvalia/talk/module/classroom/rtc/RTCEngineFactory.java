/*
 * Lazily creates a single factory that builds one Agora, one Zego and one Tencent engine up front,
 * stores them in a map keyed by type code, and tracks which type is current. Callers can take the
 * current engine, the Agora engine directly, or the engine whose descriptor has a given stream
 * type. setEngineType changes only which stored engine getCurrentEngine returns; it never builds
 * new engines.
 */
package cn.obvalia.talk.module.classroom.rtc;

import cn.obvalia.talk.module.classroom.rtc.agora.RTCEngineAgora;
import cn.obvalia.talk.module.classroom.rtc.tencent.RTCEngineTencent;
import cn.obvalia.talk.module.classroom.rtc.zego.RTCEngineZego;

import com.obvalia.utils.ContextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class RTCEngineFactory {

    public static final int ENGINE_TYPE_AGORA = 2;
    public static final int ENGINE_TYPE_ZEGO = 3;
    public static final int ENGINE_TYPE_TENCENT = 4;

    /**
     * Source-retention marker for the type codes 2 to 4; nothing enforces it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {
    }

    private static RTCEngineFactory instance;
    private int engineType;
    private final Map<Integer, RTCEngine> engines;

    public static RTCEngineFactory getInstance() {
        if (instance == null) {
            instance = new RTCEngineFactory();
        }
        return instance;
    }

    /**
     * Agora stays current until setEngineType picks another type, and all three engines receive
     * the context from ContextUtil.a() at construction.
     */
    private RTCEngineFactory() {
        engines = new HashMap<>();
        engineType = ENGINE_TYPE_AGORA;
        engines.put(ENGINE_TYPE_AGORA, new RTCEngineAgora(ContextUtil.a()));
        engines.put(ENGINE_TYPE_ZEGO, new RTCEngineZego(ContextUtil.a()));
        engines.put(ENGINE_TYPE_TENCENT, new RTCEngineTencent(ContextUtil.a()));
    }

    public RTCEngine getCurrentEngine() {
        return engines.get(engineType);
    }

    public RTCEngine getAgoraEngine() {
        return engines.get(ENGINE_TYPE_AGORA);
    }

    /**
     * Returns the first engine in HashMap iteration order whose streamType equals the argument, or
     * null when none does. For example, a descriptor parsed from a payload without stype matches
     * only an engine reporting that same default.
     */
    public RTCEngine findEngine(RTCEngineDesc desc) {
        for (Map.Entry<Integer, RTCEngine> entry : engines.entrySet()) {
            if (entry.getValue().getDesc().streamType.equals(desc.streamType)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public int getEngineType() {
        return engineType;
    }

    /**
     * Codes outside 2 to 4 are ignored and the previous type stays current; for example,
     * setEngineType(5) leaves Agora selected.
     */
    public void setEngineType(@EngineType int engineType) {
        if (engineType < ENGINE_TYPE_AGORA || engineType > ENGINE_TYPE_TENCENT) {
            return;
        }
        this.engineType = engineType;
    }
}
