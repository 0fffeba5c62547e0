/*
 * Top-level helpers that share no state: name tables for two numbered code sets, a reverse lookup
 * for the first, a two-way mapping between a current and a legacy numbering, small arithmetic and
 * hash mixers, and shortcuts for building strings. The code tables use numbers starting at 1, and
 * a number outside a table's range has no name. The builder helpers either start a new
 * StringBuilder or append into one the caller passes in. The rest are thin wrappers that pass
 * their arguments on to Compose composer calls or other library calls.
 */
package ai.eltano.ui.component

import com.google.android.gms.internal.measurement.b5_2
import com.google.android.gms.internal.measurement.j4_2
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList

/**
 * Only the file's name is checked, not its path, and z turns on case-insensitive matching, so
 * "Report.TXT" matches ".txt" only when z is true.
 */
fun fileNameMatches(s: String, file: File, s1: String, z: Boolean): Boolean {
    val name = file.name
    return name.endsWith(s1, z)
}

/**
 * Turns 1..17 into the canonical status names. canonicalCodeFromName reverses it, so
 * canonicalCodeName(6) gives "NOT_FOUND" and canonicalCodeFromName("NOT_FOUND") gives 6.
 */
fun canonicalCodeName(i: Int): String {
    return when (i) {
        1 -> "OK"
        2 -> "CANCELLED"
        3 -> "UNKNOWN"
        4 -> "INVALID_ARGUMENT"
        5 -> "DEADLINE_EXCEEDED"
        6 -> "NOT_FOUND"
        7 -> "ALREADY_EXISTS"
        8 -> "PERMISSION_DENIED"
        9 -> "RESOURCE_EXHAUSTED"
        10 -> "FAILED_PRECONDITION"
        11 -> "ABORTED"
        12 -> "OUT_OF_RANGE"
        13 -> "UNIMPLEMENTED"
        14 -> "INTERNAL"
        15 -> "UNAVAILABLE"
        16 -> "DATA_LOSS"
        17 -> "UNAUTHENTICATED"
        else -> null!!
    }
}

/**
 * Numbers 1..12 each have one eligibility name, and any other number has no name and throws.
 */
fun clientUploadEligibilityName(i: Int): String {
    return when (i) {
        1 -> "CLIENT_UPLOAD_ELIGIBILITY_UNKNOWN"
        2 -> "CLIENT_UPLOAD_ELIGIBLE"
        3 -> "MEASUREMENT_SERVICE_NOT_ENABLED"
        4 -> "ANDROID_TOO_OLD"
        5 -> "NON_PLAY_MODE"
        6 -> "SDK_TOO_OLD"
        7 -> "MISSING_JOB_SCHEDULER"
        8 -> "NOT_ENABLED_IN_MANIFEST"
        9 -> "CLIENT_FLAG_OFF"
        10 -> "SERVICE_FLAG_OFF"
        11 -> "PINNED_TO_SERVICE_UPLOAD"
        12 -> "MISSING_SGTM_SERVER_URL"
        else -> null!!
    }
}

/**
 * The match is exact and case-sensitive, so "ok" or " OK" is rejected. A null name throws
 * NullPointerException, and any unlisted name throws IllegalArgumentException.
 */
fun canonicalCodeFromName(s: String?): Int {
    if (s == null) {
        throw NullPointerException("Name is null")
    }
    if (s == "OK") {
        return 1
    }
    if (s == "CANCELLED") {
        return 2
    }
    if (s == "UNKNOWN") {
        return 3
    }
    if (s == "INVALID_ARGUMENT") {
        return 4
    }
    if (s == "DEADLINE_EXCEEDED") {
        return 5
    }
    if (s == "NOT_FOUND") {
        return 6
    }
    if (s == "ALREADY_EXISTS") {
        return 7
    }
    if (s == "PERMISSION_DENIED") {
        return 8
    }
    if (s == "RESOURCE_EXHAUSTED") {
        return 9
    }
    if (s == "FAILED_PRECONDITION") {
        return 10
    }
    if (s == "ABORTED") {
        return 11
    }
    if (s == "OUT_OF_RANGE") {
        return 12
    }
    if (s == "UNIMPLEMENTED") {
        return 13
    }
    if (s == "INTERNAL") {
        return 14
    }
    if (s == "UNAVAILABLE") {
        return 15
    }
    if (s == "DATA_LOSS") {
        return 16
    }
    // UNAUTHENTICATED is the last name left, so any name that reaches this point and differs from
    // it is unknown.
    if (s != "UNAUTHENTICATED") {
        throw IllegalArgumentException("No enum constant io.opencensus.trace.Status.CanonicalCode.$s")
    }
    return 17
}

fun fromCode(i: Int): al.n_2? {
    return al.n_2.c.get(j2.q_2.f(i)) as al.n_2?
}

// Codes 0..8 map to 1..9 and 20..22 map to 10..12; anything else is 0.
fun toLegacyCode(i: Int): Int {
    if (i == 0) {
        return 1
    }
    if (i == 1) {
        return 2
    }
    if (i == 2) {
        return 3
    }
    if (i == 3) {
        return 4
    }
    if (i == 4) {
        return 5
    }
    if (i == 5) {
        return 6
    }
    if (i == 6) {
        return 7
    }
    if (i == 7) {
        return 8
    }
    if (i == 8) {
        return 9
    }
    if (i == 20) {
        return 10
    }
    if (i == 21) {
        return 11
    }
    return if (i != 22) 0 else 12
}

/**
 * Reverses toLegacyCode over 1..12, so toLegacyCode(21) is 11 and fromLegacyCode(11) is 21. The 0
 * that toLegacyCode returns for unmapped codes is outside this table and throws here.
 */
fun fromLegacyCode(i: Int): Int {
    return when (i) {
        1 -> 0
        2 -> 1
        3 -> 2
        4 -> 3
        5 -> 4
        6 -> 5
        7 -> 6
        8 -> 7
        9 -> 8
        10 -> 20
        11 -> 21
        12 -> 22
        else -> null!!
    }
}

/**
 * Subtracts f1, scales by f2, then adds f3. For example, f=5, f1=2, f2=3 and f3=1 give (5-2)*3+1 =
 * 10.
 */
fun interpolate(f: Float, f1: Float, f2: Float, f3: Float): Float {
    return (f - f1) * f2 + f3
}

/**
 * Only i is transformed, and i1 and i2 are then added with Int overflow wrapping.
 */
fun combineHash3(i: Int, i1: Int, i2: Int): Int {
    return b5_2.f0(i) + i1 + i2
}

fun sum4(i: Int, i1: Int, i2: Int, i3: Int): Int {
    return i + i1 + i2 + i3
}

// Rotates the sum left by i3 bits, then adds i4.
fun rotateAndSum(i: Int, i1: Int, i2: Int, i3: Int, i4: Int): Int {
    // For example, a sum of 1 with i3=4 and i4=2 gives (1 ushr 28) or (1 shl 4) = 16, then 16+2 =
    // 18.
    val i5 = i + i1 + i2
    return ((i5 ushr (32 - i3)) or (i5 shl i3)) + i4
}

/**
 * The hash is offset by i and then multiplied by i1, and the multiplication wraps on Int overflow.
 */
fun mixStringHash(i: Int, i1: Int, s: String): Int {
    return (s.hashCode() + i) * i1
}

fun mixListHash(i: Int, i1: Int, list: List<*>): Int {
    return (list.hashCode() + i) * i1
}

/**
 * The stream is opened before the call, so a missing or unreadable file throws
 * FileNotFoundException before file1 is used.
 */
fun openFileStream(file: File, file1: File): FileInputStream {
    val fileInputStream = FileInputStream(file)
    return q2.c_2.o(file1, fileInputStream)
}

/**
 * i counts back from the end, so i=1 gives the last element and, with size 5, i=2 gives index 3.
 * An i of 0 or larger than the size throws IndexOutOfBoundsException.
 */
fun getFromEnd(list: ArrayList<*>, i: Int): Any? {
    return list[list.size - i]
}

/**
 * For example, s="a", i=1, s1="-" and i1=2 give "a1-2". A null s1 is appended as "null".
 */
fun joinWithNumbers(i: Int, i1: Int, s: String, s1: String?): String {
    return StringBuilder(s).append(i).append(s1).append(i1).toString()
}

/**
 * i only sets the builder's starting capacity and is not part of the text.
 */
fun buildWithCapacity(i: Int, s: String?): String {
    return StringBuilder(i).append(s).toString()
}

fun wrapWithNumber(i: Int, s: String, s1: String?): String {
    return StringBuilder(s).append(i).append(s1).toString()
}

fun concatTwo(s: String, s1: String?): String {
    return StringBuilder(s).append(s1).toString()
}

fun concatFour(s: String, s1: String?, s2: String?, s3: String?): String {
    return StringBuilder(s).append(s1).append(s2).append(s3).toString()
}

/**
 * Appends into the caller's builder, so the caller's builder keeps the added text after the
 * return.
 */
fun appendTwo(builder: StringBuilder, s: String?, s1: String?): String {
    builder.append(s)
    builder.append(s1)
    return builder.toString()
}

fun appendFour(builder: StringBuilder, s: String?, s1: String?, s2: String?, s3: String?): String {
    builder.append(s)
    builder.append(s1)
    builder.append(s2)
    builder.append(s3)
    return builder.toString()
}

fun startBuilderWithNumber(i: Int, s: String, s1: String?): StringBuilder {
    return StringBuilder(s).append(i).append(s1)
}

fun startBuilderTwo(s: String?, s1: String?): StringBuilder {
    return StringBuilder().append(s).append(s1)
}

/**
 * i goes right after s, ahead of s1, so "n=", "x", "y", 3, "z" build "n=3xyz".
 */
fun buildMixed(s: String, s1: String?, s2: String?, i: Int, s3: String?): StringBuilder {
    return StringBuilder(s).append(i).append(s1).append(s2).append(s3)
}

fun buildFive(s: String, s1: String?, s2: String?, s3: String?, s4: String?): StringBuilder {
    return StringBuilder(s).append(s1).append(s2).append(s3).append(s4)
}

fun requireNonNullHolder(value: Any?): kotlin.jvm.internal.z_2 {
    j4_2.L(value)
    return kotlin.jvm.internal.z_2(0)
}

/**
 * content runs first, so whatever it emits lands inside the node or replace group the caller has
 * already started. z then picks which of the two is closed, and it must match the one that was
 * started.
 */
fun invokeAndSetFlag(i: Int, composer: androidx.compose.runtime.Composer, content: (Any?, Any?) -> Unit, z: Boolean) {
    content.invoke(composer, i)
    if (z) composer.endNode() else composer.endReplaceGroup()
}

fun setComposeProperties(
    composer: androidx.compose.runtime.Composer,
    integer: Int?,
    composer1: androidx.compose.runtime.Composer,
    composer2: androidx.compose.runtime.Composer,
    modifier: androidx.compose.ui.Modifier
) {
    val gVar = q6.g_2.g
    d5.t_2.q(composer, integer, gVar)
    val gVar2 = q6.g_2.h
    d5.t_2.z(composer1, gVar2)
    val gVar3 = q6.g_2.d
    d5.t_2.D(composer2, modifier, gVar3)
}

fun registerListener(source: l9.n_2, task: ia.g0_2) {
    val listener = l9.o(source)
    task.b(listener)
}
