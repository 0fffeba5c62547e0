/*
 * Groups the given CA certificates by subject name, keeping the first-seen order of subjects and
 * of certificates within each subject, with equal certificates stored once. Two indexes are equal
 * when they hold the same subjects mapped to equal certificate sets, whatever the order.
 */
package security.trust

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import javax.security.auth.x500.X500Principal

/**
 * Index of CA certificates grouped by their [X500Principal] subject.
 */
class TrustAnchorIndex(
    vararg caCerts: X509Certificate
) {
    val bySubject: LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>

    init {
        val map = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()
        for (cert in caCerts) {
            map.getOrPut(cert.subjectX500Principal) { LinkedHashSet() }.add(cert)
        }
        bySubject = map
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TrustAnchorIndex) return false
        return other.bySubject == bySubject
    }

    override fun hashCode(): Int = bySubject.hashCode()
}
