/*
 * Wraps a native Opus decoder behind the OpusDecoder interface, loading the native library each
 * time an instance is built and keeping the native decoder as a Long handle. configure must run
 * before decode returns any audio, and close frees the handle and sets it back to zero.
 */
package ai.eltano.bluetooth.core.recording

import state.SharedState

/**
 * OPUS 解码器 JNI 封装
 * 封装本地库 libopusdecoder.so
 */
class OpusDecoderJni : OpusDecoder {
    
    /**
     * Zero means no native decoder exists, and every method checks it before calling native code.
     */
    @JvmField
    var nativeHandle: Long = 0L
    
    init {
        try {
            System.loadLibrary("opusdecoder")
        } catch (t: Throwable) {
            SharedState.DEFAULT_KEY.logError(t, "加载 opusdecoder 本地库失败")
            throw t
        }
    }
    
    // Native 方法
    private external fun nativeCreate(sampleRate: Int, channelNum: Int): Long
    private external fun nativeDecode(handle: Long, opusFrame: ByteArray): ByteArray?
    private external fun nativeRelease(handle: Long)
    
    /**
     * Calling this again first frees the previous native decoder, so reconfiguring does not leave
     * the old handle allocated.
     */
    override fun configure(sampleRate: Int, channelNum: Int) {
        if (nativeHandle != 0L) {
            nativeRelease(nativeHandle)
        }
        nativeHandle = nativeCreate(sampleRate, channelNum)
        if (nativeHandle == 0L) {
            throw IllegalArgumentException("创建 OpusDecoder 实例失败")
        }
    }
    
    override fun decode(opusFrame: ByteArray): ByteArray {
        if (nativeHandle == 0L) {
            return ByteArray(0)
        }
        return nativeDecode(nativeHandle, opusFrame) ?: ByteArray(0)
    }
    
    override fun close() {
        if (nativeHandle != 0L) {
            nativeRelease(nativeHandle)
            nativeHandle = 0L
        }
    }
}
