/*
 * Pairs denoised samples with their sample rate and writes them out through a native method that
 * reports success.
 */
package com.k2fsa.sherpa.onnx

/*
*   @param sampleRate: 采样率
* */
class DenoisedAudio(val samples: FloatArray, val sampleRate: Int) {
    /*
    *   @return 是否保存成功
    * */
    fun save(filename: String): Boolean {
        return saveImpl(filename, samples, sampleRate)
    }

    private external fun saveImpl(filename: String, samples: FloatArray, sampleRate: Int): Boolean
}
