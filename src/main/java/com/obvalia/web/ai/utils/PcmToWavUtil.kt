/*
 * Turns a raw PCM file into a WAV file. pcmToWav derives the channel count and sample width from
 * the constructor's Android format constants, builds a 44-byte RIFF header from them and the PCM
 * file's size, and then streams the PCM bytes after that header.
 */
package com.obvalia.web.ai.utils

import android.media.AudioFormat

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Wraps raw PCM data of the given sample rate, channel mask and encoding in a WAV file.
 */
class PcmToWavUtil(
    private val sampleRate: Int,
    private val channelConfig: Int,
    private val audioFormat: Int
) {

    /** Writes a WAV file at [wavPath] holding the PCM data of [pcmPath]; false when that fails. */
    fun pcmToWav(pcmPath: String, wavPath: String): Boolean {
        // Any channel mask other than CHANNEL_IN_MONO counts as two channels.
        val channels = if (channelConfig == AudioFormat.CHANNEL_IN_MONO) 1 else 2
        // Any encoding other than 8-bit PCM is written as 16 bits per sample.
        val bitsPerSample = if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) 8 else 16
        return try {
            FileInputStream(pcmPath).use { input ->
                FileOutputStream(wavPath).use { output ->
                    val dataLength = input.channel.size()
                    // The header needs the data length before any data is written, so the length
                    // is taken from the input file's size rather than counted while copying.
                    output.write(wavHeader(dataLength, channels, bitsPerSample))
                    input.copyTo(output)
                }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    private fun wavHeader(dataLength: Long, channels: Int, bitsPerSample: Int): ByteArray {
        // Bytes per second. For example, 16000 Hz, 1 channel and 16 bits gives 16000 × 1 × 16 / 8
        // = 32000.
        val byteRate = sampleRate.toLong() * channels * bitsPerSample / 8
        val header = ByteArray(44)
        fun putString(offset: Int, value: String) = value.toByteArray(Charsets.US_ASCII).copyInto(header, offset)
        fun putInt(offset: Int, value: Long) {
            // Writes the value little-endian, low byte first. Only the low 32 bits are kept, so a
            // data length of 4 GiB or more wraps around.
            for (i in 0 until 4) header[offset + i] = (value shr (8 * i) and 0xff).toByte()
        }
        fun putShort(offset: Int, value: Int) {
            header[offset] = (value and 0xff).toByte()
            header[offset + 1] = (value shr 8 and 0xff).toByte()
        }
        putString(0, "RIFF")
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data. For example, 32000 data bytes give 32036.
        putInt(4, dataLength + 36)
        putString(8, "WAVE")
        putString(12, "fmt ")
        // These are the fmt chunk size, 16, and format tag 1, which the WAV format uses for plain
        // PCM.
        putInt(16, 16)
        putShort(20, 1)
        putShort(22, channels)
        putInt(24, sampleRate.toLong())
        putInt(28, byteRate)
        // The block align is the bytes per sample frame. Mono 16-bit gives 1 × 16 / 8 = 2.
        putShort(32, channels * bitsPerSample / 8)
        putShort(34, bitsPerSample)
        putString(36, "data")
        putInt(40, dataLength)
        return header
    }

    companion object {
        /** Writes [data] to [file], replacing what it held; false when that fails. */
        @JvmStatic
        fun writeByteToFile(data: ByteArray, file: File): Boolean {
            return try {
                // The result of mkdirs is ignored. If the parent folder can't be made,
                // FileOutputStream throws an IOException and the method returns false.
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { it.write(data) }
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }
    }
}
