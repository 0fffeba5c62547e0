package audio

import app.asr.ProgressSnapshot

/** Sample-rate arithmetic of the local ASR audio path. */
object MathUtils {

    /**
     * Linear resampling of mono samples from [sourceRate] to [targetRate] (16 kHz, the rate the
     * VAD and recognizer take), one decoded chunk at a time. [state] carries over between chunks:
     * ratio holds the previous chunk's last sample (enabled once there is one) and seconds the read
     * position, in source samples, relative to the start of the next chunk; so a stream cut into
     * chunks resamples like one piece.
     */
    @JvmStatic
    @JvmOverloads
    fun linearResample(input: FloatArray, sourceRate: Int, state: ProgressSnapshot, targetRate: Int = 16_000): FloatArray {
        if (input.isEmpty() || sourceRate <= 0 || targetRate <= 0) return FloatArray(0)
        val step = sourceRate.toDouble() / targetRate
        val out = ArrayList<Float>((input.size / step).toInt() + 2)
        var pos = if (state.enabled) state.seconds else 0.0
        val last = input.size - 1
        while (pos <= last) {
            val i = kotlin.math.floor(pos).toInt()
            val frac = (pos - i).toFloat()
            val a = if (i < 0) state.ratio else input[i]
            val b = if (i + 1 > last) input[last] else input[i + 1]
            out.add(a + (b - a) * frac)
            pos += step
        }
        state.enabled = true
        state.ratio = input[last]
        state.seconds = pos - input.size
        return out.toFloatArray()
    }
}
