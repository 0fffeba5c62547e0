package recording

import com.google.android.gms.internal.measurement.c4_2

/**
 * data.log 内容损坏，[reason] 为校验失败的原因。
 */
data class Corrupted(val reason: String) : c4_2()
