/*
 * Checks PushFrameParser.parse against buffers framed the way the push socket frames a Talk. A
 * complete frame gives COMPLETE, with the payload's offset and length and the count of bytes
 * consumed, so the caller can drop that many bytes and parse what remains for the next frame. A
 * frame that is cut off gives NEED_MORE, and a malformed one gives INVALID.
 */
package cn.weldalor.push;

import static org.junit.Assert.assertEquals;

import cn.weldalor.push.service.Util;

import com.google.protobuf.ByteString;

import java.util.Arrays;

import jalsalix.Push;

import org.junit.Test;

/**
 * Frames on the push socket: a varint length, the Talk bytes, a zero byte.
 */
public class PushFrameParserTest {

    private static byte[] frameOf(Push.Talk talk) {
        byte[] data = talk.toByteArray();
        // the way MessageThread.sendTalk frames a talk
        return Util.concat(Util.concat(Util.encodeLength(data.length), data), new byte[]{0});
    }

    @Test
    public void readsOneFrameAndLeavesTheNextInTheBuffer() throws Exception {
        // A varint carries seven bits per byte, so any length from 128 to 16383 needs two bytes.
        // The 300-byte body alone puts the serialized Talk in that range.
        byte[] body = new byte[300];
        Arrays.fill(body, (byte) 'x');
        Push.Talk talk = Push.Talk.newBuilder().setType(Push.Talk.ProType.BUSSINESS)
                .setMsgId(42L).setBussData(ByteString.copyFrom(body)).build();
        byte[] frame = frameOf(talk);
        byte[] heartbeat = frameOf(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build());
        // With two frames back to back, the test shows that consumed stops right after the first
        // frame's zero byte and not at the end of the buffer.
        byte[] buffer = Util.concat(frame, heartbeat);

        PushFrameParser.Result first = PushFrameParser.parse(buffer);
        assertEquals(PushFrameParser.Status.COMPLETE, first.status);
        assertEquals(2, first.payloadOffset); // more than 127 bytes take a two-byte length
        assertEquals(frame.length, first.consumed);
        Push.Talk read = Push.Talk.parseFrom(Arrays.copyOfRange(buffer, first.payloadOffset,
                first.payloadOffset + first.payloadLength));
        assertEquals(42L, read.getMsgId());
        assertEquals(300, read.getBussData().size());

        // Parsing what follows the consumed bytes reads the heartbeat frame on its own.
        PushFrameParser.Result second = PushFrameParser.parse(
                Arrays.copyOfRange(buffer, first.consumed, buffer.length));
        assertEquals(PushFrameParser.Status.COMPLETE, second.status);
        assertEquals(heartbeat.length, second.consumed);
    }

    @Test
    public void waitsForTheRestOfAFrame() {
        byte[] frame = frameOf(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build());
        // Cutting only the trailing zero byte leaves the length and the payload whole, and the
        // parser still waits for that byte.
        assertEquals(PushFrameParser.Status.NEED_MORE,
                PushFrameParser.parse(Arrays.copyOf(frame, frame.length - 1)).status);
        // an unfinished length header
        assertEquals(PushFrameParser.Status.NEED_MORE,
                PushFrameParser.parse(new byte[]{(byte) 0x80, (byte) 0x80}).status);
    }

    /**
     * In {2, 8, 1, 7} the length 2 takes the payload 8, 1 and leaves 7 where the zero byte
     * belongs. Five header bytes with the high bit set are refused outright instead of waiting for
     * more. The encoded length 1048577 (1 MiB plus one) is refused from the header alone, before
     * any payload arrives.
     */
    @Test
    public void refusesABrokenFrame() {
        // the byte after the payload must be 0
        assertEquals(PushFrameParser.Status.INVALID,
                PushFrameParser.parse(new byte[]{2, 8, 1, 7}).status);
        // a length header that never ends
        assertEquals(PushFrameParser.Status.INVALID, PushFrameParser.parse(
                new byte[]{(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0}).status);
        // a payload above 1 MiB
        assertEquals(PushFrameParser.Status.INVALID,
                PushFrameParser.parse(Util.encodeLength(1048577)).status);
    }
}
