/*
 * Carries the parameters for joining a room: user and room ids, a stream id, a room key, three
 * flags and a multi value. The nested Builder copies each of its eight fields into a new object.
 * Since the class has only getters, those fields do not change after build().
 */
package com.rendavel.rtc.rtc.model;

public class JoinRoomOptions {
    private long userId;
    private long roomId;
    private String streamId;
    /**
     * Defaults to true here and in the Builder, so an object from build() subscribes automatically
     * unless setAutoSubscribe(false) was called; the other fields default to 0, null or false.
     */
    private boolean autoSubscribe = true;
    private String roomKey;
    private boolean preview;
    private boolean ignoredFocus;
    private int multi;

    public int getMulti() {
        return multi;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public String getStreamId() {
        return streamId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    public boolean isIgnoredFocus() {
        return ignoredFocus;
    }

    public boolean isPreview() {
        return preview;
    }

    @Override
    public String toString() {
        // Includes only userId and roomId; e.g. userId 7 and roomId 9 print as {userId:7roomId:9}.
        return "{userId:" + userId + "roomId:" + roomId + "}";
    }

    public static final class Builder {
        private long userId;
        private long roomId;
        private String streamId;
        private boolean autoSubscribe = true;
        private String roomKey;
        private boolean preview;
        private boolean ignoredFocus;
        private int multi;

        public Builder setIgnoredFocus(boolean ignoredFocus) {
            this.ignoredFocus = ignoredFocus;
            return this;
        }

        public Builder setRoomKey(String roomKey) {
            this.roomKey = roomKey;
            return this;
        }

        public Builder setAutoSubscribe(boolean autoSubscribe) {
            this.autoSubscribe = autoSubscribe;
            return this;
        }

        public Builder setMulti(int multi) {
            this.multi = multi;
            return this;
        }

        public Builder setPreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        /**
         * No field is validated or required, so build() on a fresh Builder gives ids of 0, null
         * strings and autoSubscribe true. Each call returns a separate object, so one Builder can
         * produce several options.
         */
        public JoinRoomOptions build() {
            JoinRoomOptions option = new JoinRoomOptions();
            option.userId = this.userId;
            option.roomId = this.roomId;
            option.streamId = this.streamId;
            option.roomKey = this.roomKey;
            option.preview = this.preview;
            option.ignoredFocus = this.ignoredFocus;
            option.multi = this.multi;
            option.autoSubscribe = this.autoSubscribe;
            return option;
        }

    }
}
