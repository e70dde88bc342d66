/*
 * Builds a MediaRecorder that reads from the microphone, optionally sets the bit rate, then tries
 * encoders in priority order and returns the first one configureEncoder accepts. If every attempt
 * throws, the recorder is released and null is returned. The caller owns any returned recorder and
 * still has to set its output file and prepare it.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.media.MediaRecorder;

import com.obvalia.utils.LogEx;

/**
 * MediaRecorder Utilities, choose best encoder, AMR or AAC
 */
public class MediaRecorderFactory {
    /**
     * Always false here, so the AAC case in configureEncoder always chooses MPEG_4 output,
     * whatever outputMP4 is.
     */
    public static boolean isAacOutputSupported() {
        return false;
    }

    /**
     * @param aacFirst       highest priority for aac
     */
    public static MediaRecorder createRecorder(boolean aacFirst, boolean useMP4AsIfSdkSupported) {
        // Uses a default of 64000 bits per second.
        return createRecorderWithBitRate(aacFirst, useMP4AsIfSdkSupported, 64000);
    }

    /**
     * @param aacFirst       highest priority for aac
     */
    public static MediaRecorder createRecorderWithBitRate(boolean aacFirst, boolean useMP4AsIfSdkSupported, int bitRate) {
        // The recorder is created before any encoder is tried; failed attempts reuse this same
        // object.
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // A zero or negative rate skips the call and leaves the platform default.
        if (bitRate > 0) {
            recorder.setAudioEncodingBitRate(bitRate);
        }

        // AAC first gives the order AAC, AMR-WB, AMR-NB; otherwise AMR-WB, AAC, AMR-NB. AMR-NB is
        // the last resort in both orders.
        if (aacFirst) {
            if (configureEncoder(MediaRecorderFactory.EncoderType.kAac, recorder, useMP4AsIfSdkSupported)) {
                return recorder;
            }
            if (configureEncoder(MediaRecorderFactory.EncoderType.kAmrWb, recorder, useMP4AsIfSdkSupported)) {
                return recorder;
            }
            if (configureEncoder(MediaRecorderFactory.EncoderType.kAmrNb, recorder, useMP4AsIfSdkSupported)) {
                return recorder;
            }
        } else {
            if (configureEncoder(MediaRecorderFactory.EncoderType.kAmrWb, recorder, useMP4AsIfSdkSupported)) {
                return recorder;
            }
            if (configureEncoder(MediaRecorderFactory.EncoderType.kAac, recorder, useMP4AsIfSdkSupported)) {
                return recorder;
            }
            if (configureEncoder(MediaRecorderFactory.EncoderType.kAmrNb, recorder, useMP4AsIfSdkSupported)) {
                return recorder;
            }
        }

        // Null if every encoder failed; the recorder created above is released here.
        recorder.release();
        return null;
    }

    /**
     * Returns false only when a recorder setter throws, after logging which encoder failed; each
     * enum constant has its own case.
     */
    private static boolean configureEncoder(EncoderType encType, MediaRecorder recorder, boolean outputMP4) {
        try {
            switch (encType) {
                case kAac:
                    if (isAacOutputSupported() && outputMP4) {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    } else {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    }
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // Only the AAC path sets a sampling rate; the AMR cases leave it to the
                    // encoder.
                    recorder.setAudioSamplingRate(44100);
                    return true;
                case kAmrWb:
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                    return true;
                case kAmrNb:
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    return true;
                default:
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogEx.info("MediaRecorderFactory.setMediaRecorderEncoder.EncoderType = " + encType);
            return false;
        }
    }

    private enum EncoderType {
        kAac,
        kAmrWb,
        kAmrNb
    }
}
