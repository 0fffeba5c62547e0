/*
 * Holds an audio stream's format, encryption flag and optional sample rate, channel, frame and
 * bit-width values.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.RecordAudioFormat

data class AudioProfile(
    val format: RecordAudioFormat,
    val isEncrypted: Boolean,
    val sampleRate: Int?,
    val channelNum: Int?,
    val frameLength: Int?,
    val bitWidth: Int?,
)
