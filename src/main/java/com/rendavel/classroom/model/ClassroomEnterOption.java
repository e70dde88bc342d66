/*
 * Immutable set of options for entering a classroom: order, room and lesson ids, reserve time, a
 * playback flag, project, path, cType and a popup highlight flag. Instances come only from
 * Builder, since the constructor is private. A Builder starts from defaults or from a copy of an
 * existing option, its setters override single fields, and build creates a new option. No value is
 * checked at any step.
 */
package com.rendavel.classroom.model;

import androidx.annotation.NonNull;

public class ClassroomEnterOption {
    private long orderID;
    private long reserveTime;
    private boolean playback;
    private long roomId;
    private long lessonId;
    private String project;
    private String path;
    private int cType;
    private boolean popupHighLight;

    /**
     * Parameter order differs from the field order, and several adjacent parameters are longs, so
     * a swap here still compiles; build passes them in exactly this order.
     */
    private ClassroomEnterOption(boolean playback, long orderID, boolean popUpHighLight, long roomId, long lessonId, long reserveTime,
                                 String project, String path, int cType) {
        this.playback = playback;
        this.roomId = roomId;
        this.orderID = orderID;
        this.lessonId = lessonId;
        this.reserveTime = reserveTime;
        this.project = project;
        this.path = path;
        this.cType = cType;
        this.popupHighLight = popUpHighLight;
    }

    /**
     * Package-private static readers, used by the copying Builder constructor, that return the
     * fields as stored.
     */
    static long readOrderId(ClassroomEnterOption option) {
        return option.orderID;
    }

    static long readReserveTime(ClassroomEnterOption option) {
        return option.reserveTime;
    }

    static long readRoomId(ClassroomEnterOption option) {
        return option.roomId;
    }

    static long readLessonId(ClassroomEnterOption option) {
        return option.lessonId;
    }

    static boolean readPlayback(ClassroomEnterOption option) {
        return option.playback;
    }

    static String readProject(ClassroomEnterOption option) {
        return option.project;
    }

    static String readPath(ClassroomEnterOption option) {
        return option.path;
    }

    static int readCType(ClassroomEnterOption option) {
        return option.cType;
    }

    static boolean readPopupHighLight(ClassroomEnterOption option) {
        return option.popupHighLight;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getOrderID() {
        return orderID;
    }

    public String getPath() {
        return path;
    }

    public String getProject() {
        return project;
    }

    public long getReserveTime() {
        return reserveTime;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getcType() {
        return cType;
    }

    public boolean isPlayback() {
        return playback;
    }

    public boolean popupHighLight() {
        return popupHighLight;
    }

    /**
     * Not tied to any option after construction; the same Builder can call build again to make
     * further options.
     */
    public static class Builder {
        private long orderID;
        private long reserveTime;
        private boolean playback;
        private long roomId;
        private long lessonId;
        private String project;
        private String path;
        private int cType;
        private boolean popupHighLight;

        /**
         * Defaults: both flags false, all ids, reserveTime and cType zero, and project and path
         * empty strings.
         */
        public Builder(){
            playback = false;
            roomId = 0L;
            lessonId = 0L;
            reserveTime = 0L;
            cType = 0;
            path = "";
            project = "";
            orderID = 0L;
            popupHighLight = false;
        }

        /**
         * Copies all nine fields, so calling build right away gives an option with the same
         * content as fromOption; a null fromOption fails on the first read.
         */
        public Builder(@NonNull ClassroomEnterOption fromOption){
            project = ClassroomEnterOption.readProject(fromOption);
            path = ClassroomEnterOption.readPath(fromOption);
            cType = ClassroomEnterOption.readCType(fromOption);
            lessonId = ClassroomEnterOption.readLessonId(fromOption);
            roomId = ClassroomEnterOption.readRoomId(fromOption);
            reserveTime = ClassroomEnterOption.readReserveTime(fromOption);
            playback = ClassroomEnterOption.readPlayback(fromOption);
            orderID = readOrderId(fromOption);
            popupHighLight = ClassroomEnterOption.readPopupHighLight(fromOption);
        }

        /**
         * Each call makes a new option from the current values; later setter calls do not change
         * options already built.
         */
        public ClassroomEnterOption build() {
            return new ClassroomEnterOption(playback, orderID, popupHighLight, roomId, lessonId, reserveTime, project, path,  cType);
        }

        /**
         * Setters return this for chaining, e.g. new
         * Builder().setRoomId(5).setPlayback(true).build(). They accept null strings, which
         * replace the empty defaults.
         */
        public Builder setLessonId(long lessonId) {
            this.lessonId = lessonId;
            return this;
        }

        public Builder setOrderID(long orderID) {
            this.orderID = orderID;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setPlayback(boolean playback) {
            this.playback = playback;
            return this;
        }

        public Builder setPopUpHighLight(boolean popUpHighLight) {
            this.popupHighLight = popUpHighLight;
            return this;
        }

        public Builder setProject(String project) {
            this.project = project;
            return this;
        }

        public Builder setReserveTime(long reserveTime) {
            this.reserveTime = reserveTime;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setcType(int cType) {
            this.cType = cType;
            return this;
        }
    }
}
