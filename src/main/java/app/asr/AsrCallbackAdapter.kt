/*
 * Adapts two-argument callbacks to one-argument listeners by casting arguments at call time, so a
 * wrong argument type fails with ClassCastException.
 */
package app.asr

import ai.eltano.asr.local.LocalAsrDownloadStatus

/**
 * Two-argument callback that forwards one of its arguments to a one-argument [callback];
 * [kind] selects which argument is forwarded and under what condition.
 */
internal class AsrCallbackAdapter(
    private val kind: Int,
    private val callback: Any?
) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    override fun invoke(s: Any?, f: Any?): Any? = when (kind) {
        0 -> {
            // The cast only checks the type; the status is discarded and every fraction is
            // forwarded.
            s as LocalAsrDownloadStatus
            (callback as (Float) -> Unit).invoke(f as Float)
            Unit
        }
        1 -> {
            val status = s as LocalAsrDownloadStatus?
            val fraction = f as Float
            // A null or any other status drops the update, so only DOWNLOADING progress reaches
            // the callback.
            if (status == LocalAsrDownloadStatus.DOWNLOADING) {
                (callback as (Float) -> Unit).invoke(fraction)
            }
            Unit
        }
        2 -> {
            s as Int
            // The callback may be null, in which case the message is dropped; the Int is only
            // type-checked.
            val msg = f as String
            (callback as ((String) -> Unit)?)?.invoke(msg)
            Unit
        }
        3 -> {
            (callback as (Any?) -> Unit).invoke(s)
            Unit
        }
        else -> {
            // Any kind outside 0–3 lands here: the first argument is only type-checked and the
            // second is forwarded as Int.
            s as Int
            val value = f as Int
            (callback as (Int) -> Unit).invoke(value)
            Unit
        }
    }
}
