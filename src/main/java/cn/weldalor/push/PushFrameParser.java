/*
 * Cuts one frame from the front of a byte buffer: a little-endian base-128 length of up to five
 * bytes, that many payload bytes, then a zero byte. parse returns COMPLETE with offsets, NEED_MORE
 * when more bytes could finish the frame, or INVALID when no frame can fit, and readLoop uses
 * Result to slice and drop the frame.
 */
package cn.weldalor.push;

final class PushFrameParser {

    private static final int MAX_VARINT_BYTES = 5;

    enum Status {
        COMPLETE,
        NEED_MORE,
        INVALID
    }

    static Result parse(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return statusOnly(Status.NEED_MORE);
        }

        int scanned = Math.min(buffer.length, MAX_VARINT_BYTES);
        long payloadLength = 0;
        int headerLength = -1;
        // Each byte adds its low 7 bits at shift i*7, and a clear top bit ends the header, e.g.
        // 0xAC 0x02 gives 44 + 2*128 = 300 with a 2-byte header.
        for (int i = 0; i < scanned; i++) {
            int value = buffer[i] & 0xff;
            payloadLength |= (long) (value & 0x7f) << (i * 7);
            if ((value & 0x80) == 0) {
                headerLength = i + 1;
                break;
            }
        }

        if (headerLength < 0) {
            // Five continuation bytes in a row are invalid; fewer may just be an incomplete
            // header.
            return statusOnly(buffer.length < MAX_VARINT_BYTES ? Status.NEED_MORE : Status.INVALID);
        }
        // payload larger than 1 MiB
        if (payloadLength > 1048576L) {
            return statusOnly(Status.INVALID);
        }

        // length header, payload and the trailing zero byte
        long consumedLong = headerLength + payloadLength + 1L;
        if (consumedLong > Integer.MAX_VALUE) {
            return statusOnly(Status.INVALID);
        }
        if (buffer.length < consumedLong) {
            return statusOnly(Status.NEED_MORE);
        }

        int consumed = (int) consumedLong;
        // For a 1-byte header and payload 3, consumed is 5 and buffer[4] must be zero.
        if (buffer[consumed - 1] != 0) {
            return statusOnly(Status.INVALID);
        }
        return new Result(Status.COMPLETE, headerLength, (int) payloadLength, consumed);
    }

    private static Result statusOnly(Status status) {
        return new Result(status, 0, 0, 0);
    }

    static final class Result {
        final Status status;
        final int payloadOffset;
        final int payloadLength;
        final int consumed;

        private Result(Status status, int payloadOffset, int payloadLength, int consumed) {
            this.status = status;
            this.payloadOffset = payloadOffset;
            this.payloadLength = payloadLength;
            this.consumed = consumed;
        }
    }
}
