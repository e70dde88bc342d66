/*
 * Round-trips Push.Talk messages through their wire bytes with the protobuf runtime: each test
 * builds a message, serialises it with toByteArray, parses it back with parseFrom, and compares
 * fields. One test covers a SYN message's string fields, the other a business message's numeric
 * ids, byte payloads and optional fields.
 */
package jalsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import org.junit.Test;

public class PushTalkTest {

    @Test
    public void synTalkSurvivesSerialiseAndParse() throws Exception {
        Push.Talk syn = Push.Talk.newBuilder()
                .setType(Push.Talk.ProType.SYN)
                .setAuth("auth-token")
                .setInstallId("install-1")
                .setAppId("app-7")
                .setClientVer("1.0")
                .setClientType("android")
                .build();

        Push.Talk parsed = Push.Talk.parseFrom(syn.toByteArray());

        assertEquals(Push.Talk.ProType.SYN, parsed.getType());
        assertEquals("auth-token", parsed.getAuthBytes().toStringUtf8());
        assertEquals("install-1", parsed.getInstallIdBytes().toStringUtf8());
        assertEquals("app-7", parsed.getAppIdBytes().toStringUtf8());
        assertEquals("1.0", parsed.getClientVerBytes().toStringUtf8());
        assertEquals("android", parsed.getClientTypeBytes().toStringUtf8());
        // Fields never set on the SYN message must stay unset after parsing.
        assertFalse(parsed.hasMsgId());
        assertFalse(parsed.hasNetType());
        // Matching sizes show that parsing neither added nor lost encoded fields.
        assertEquals(syn.getSerializedSize(), parsed.getSerializedSize());
    }

    @Test
    public void businessTalkKeepsIdsPayloadAndHighFieldNumbers() throws Exception {
        byte[] payload = {0x1f, (byte) 0x8b, 0, 1, 2, 3};
        Push.Talk business = Push.Talk.newBuilder()
                .setType(Push.Talk.ProType.BUSSINESS)
                .setMsgId(0x0123456789ABCDEFL)
                .setAckMsgId(-2L)
                .setZipType(1)
                .setDataType(1501)
                .setBussData(ByteString.copyFrom(payload))
                .setExtData(ByteString.copyFromUtf8("ext"))
                .build();

        Push.Talk parsed = Push.Talk.parseFrom(business.toByteArray());

        assertEquals(Push.Talk.ProType.BUSSINESS, parsed.getType());
        assertEquals(0x0123456789ABCDEFL, parsed.getMsgId());
        assertEquals(-2L, parsed.getAckMsgId());
        assertEquals(1, parsed.getZipType());
        assertEquals(1501, parsed.getDataType());
        assertEquals(ByteString.copyFrom(payload), parsed.getBussData());
        assertEquals("ext", parsed.getExtData().toStringUtf8());
        // hasExtData is true because the field was set explicitly before serialising.
        assertTrue(parsed.hasExtData());
    }
}
