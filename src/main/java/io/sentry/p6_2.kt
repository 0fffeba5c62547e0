/*
 * Wraps a string with a kind selector and gives it out in three ways. get() throws it as a
 * ValueException, k() writes it or its SHA-256 hex digest into a w0_2 scope, and l() returns it as
 * it is or with its dashes removed.
 */
package io.sentry

import errors.ValueException
import io.sentry.util.d_2
import io.sentry.util.l_2
import java.security.MessageDigest
import supplier.ValueSupplier

class p6_2 : d_2, u3_2, ValueSupplier {
    @JvmField
    val kind: Int

    @JvmField
    val value: String

    /**
     * The third parameter is accepted but never stored.
     */
    constructor(kind: Int, value: String, ignored: Any?) {
        this.kind = kind
        this.value = value
    }

    constructor(value: String, kind: Int) {
        this.kind = kind
        this.value = value
    }

    override fun get(): Any {
        when (this.kind) {
            // Both branches throw, so get() never returns a value.
            3 -> throw ValueException(this.value)
            else -> throw ValueException(this.value)
        }
    }

    override fun k(scope: w0_2) {
        when (this.kind) {
            1 -> scope.K(this.value)
            else -> {
                // Any kind except 1 hashes the UTF-8 bytes; a SHA-256 digest is 32 bytes, so the
                // hex string is 64 characters.
                val instance = MessageDigest.getInstance("SHA-256")
                val bytes = this.value.toByteArray(Charsets.UTF_8)
                val digest = instance.digest(bytes)
                // hex digest, capped at 200 characters
                scope.j("session_fingerprint", digest.joinToString("") { "%02x".format(it) }.take(200))
            }
        }
    }

    override fun l(): Any {
        var uuid: String = this.value
        when (this.kind) {
            0 -> {
            }

            else -> {
                val charset = l_2.a
                // The short form is expanded to the full hyphenated form before the dashes are
                // stripped.
                if (uuid == "0000-0000") {
                    uuid = "00000000-0000-0000-0000-000000000000"
                }
                // For example, "ab-cd-ef" becomes "abcdef"; a kind of 0 skips this and returns
                // value unchanged.
                uuid = uuid.replace("-", "")
            }
        }
        return uuid
    }
}
