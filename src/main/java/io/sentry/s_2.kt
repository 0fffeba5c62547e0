/*
 * A filename filter whose kind picks one of three tests: delegating to u_2, scanning .jpg frame
 * files, or matching a prefix held in value.
 */
package io.sentry

import java.io.File
import java.io.FilenameFilter

class s_2 : FilenameFilter {
    @JvmField
    val kind: Int

    @JvmField
    val value: Any?

    constructor(value: Any?, kind: Int) {
        this.value = value
        this.kind = kind
    }

    override fun accept(dir: File?, name: String?): Boolean {
        when (kind) {
            0 -> {
                return (value as u_2).a(name)
            }

            1 -> {
                val cache = value as io.sentry.android.replay.j
                // A null name throws here and in the else branch, because of the non-null
                // assertion.
                if (name!!.endsWith(".jpg")) {
                    val file = File(dir, name)
                    val filename = file.name
                    // frame files are named after their timestamp
                    filename.substringBeforeLast(".").toLongOrNull()?.let { time ->
                        cache.c(file, time, null)
                    }
                }
                // Rejecting every name means the listing comes back empty; this branch is used
                // only for the calls it makes to c().
                return false
            }

            else -> {
                return name!!.startsWith(value as String)
            }
        }
    }
}
