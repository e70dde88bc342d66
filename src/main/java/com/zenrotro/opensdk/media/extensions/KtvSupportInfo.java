/*
 * Holds a device's karaoke audio capabilities as lists of playback (track) and recording
 * descriptors, each made of string fields. It also matches a wanted descriptor against a single
 * entry. The literal "default" in the receiving entry acts as a wildcard for that field.
 * MediaClientUtil walks these lists and asks each entry whether it matches the target.
 */
package com.zenrotro.opensdk.media.extensions;

import java.util.List;

/**
 * @Description 支持的 KtvSupport 信息，包括 TrackSupport、RecordSupport
 */
public class KtvSupportInfo {
    public boolean trackEnabled = true;
    public boolean recordEnabled = true;
    public boolean ktvEnabled = true;
    public List<TrackSupportInfo> trackSupports;
    public List<RecordSupportInfo> recordSupports;

    /**
     * @Description 支持的音频信息
     */
    public static class SupportInfo {
        public String streamType;
        public String sampleRate;
        public String format;
        public String flag;

        public SupportInfo(String streamType, String sampleRate, String format, String flag) {
            this.streamType = streamType;
            this.sampleRate = sampleRate;
            this.format = format;
            this.flag = flag;
        }

        /**
         * Compares field by field with this object as the pattern: a field equal to "default" here
         * is skipped, and any other field must exactly equal the same field of info. For example,
         * the pattern (default, 48000, default, default) matches info (music, 48000, pcm16, none)
         * but not one with 44100. A "default" in info has no wildcard effect, and info's fields
         * must be non-null wherever this object's fields are not "default".
         */
        public boolean matches(SupportInfo info) {
            if (!isDefault(streamType) && !info.streamType.equals(streamType)) {
                // 流类型相同
                return false;
            }

            if (!isDefault(sampleRate) && !info.sampleRate.equals(sampleRate)) {
                // 音频采样率相同
                return false;
            }

            if (!isDefault(format) && !info.format.equals(format)) {
                // 音频格式相同
                return false;
            }

            if (!isDefault(flag) && !info.flag.equals(flag)) {
                // 标志相同
                return false;
            }

            return true;
        }
    }

    public static class TrackSupportInfo extends SupportInfo {

        public TrackSupportInfo(String streamType, String sampleRate, String format, String flag) {
            super(streamType, sampleRate, format, flag);
        }

        public boolean matchesTrack(TrackSupportInfo info) {
            return super.matches(info);
        }

        @Override
        public String toString() {
            return "TrackSupportInfo{" +
                    "streamType='" + streamType + '\'' +
                    ", sampleRate='" + sampleRate + '\'' +
                    ", format='" + format + '\'' +
                    ", flag='" + flag + '\'' +
                    '}';
        }
    }

    public static class RecordSupportInfo extends SupportInfo {
        public String source;

        public RecordSupportInfo(String streamType, String sampleRate, String format, String flag, String source) {
            super(streamType, sampleRate, format, flag);
            this.source = source;
        }

        public boolean matchesRecord(RecordSupportInfo info) {
            if (!super.matches(info)) {
                return false;
            }

            // source is checked only after the four shared fields pass, with the same wildcard
            // rule.
            if (!isDefault(source) && !info.source.equals(source)) {
                // 录音源相同
                return false;
            }

            return true;
        }

        @Override
        public String toString() {
            return "RecordSupportInfo{" +
                    "streamType='" + streamType + '\'' +
                    ", sampleRate='" + sampleRate + '\'' +
                    ", format='" + format + '\'' +
                    ", flag='" + flag + '\'' +
                    ", source='" + source + '\'' +
                    '}';
        }
    }

    private static boolean isDefault(String param) {
        // The comparison is exact and case-sensitive, and a null field is not a wildcard.
        boolean result = "default".equals(param);
        return result;
    }

}
