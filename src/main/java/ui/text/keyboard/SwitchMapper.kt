/*
 * Packs many unrelated one-argument conversions into a single function type, with caseId choosing
 * one at construction. Each branch casts its input to the type it expects, so a mismatched input
 * throws ClassCastException. Cases 2 to 7 turn a text state's cursor into a g7.e_2 that extends
 * backward or forward. Other cases rebuild saved values, read database rows, filter
 * text-processing activities or format single bytes through model helpers. Any caseId outside 0 to
 * 28 takes the map-entry branch.
 */
package ui.text.keyboard

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.model.CaseFactoryBleMac
import ai.eltano.bluetooth.core.model.CaseFactoryFirmwareVersion
import ai.eltano.bluetooth.core.model.CaseHandshakeResponse
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.HandshakeResponse
import ai.eltano.bluetooth.core.model.OtaActiveBankVersion
import ai.eltano.bluetooth.core.model.OtaImgInfo
import ai.eltano.bluetooth.core.model.ProductIdentification
import ai.eltano.bluetooth.core.protocol.BluetoothDataParser
import ai.eltano.bluetooth.core.recording.CachingRecordingDataSink
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import java.text.BreakIterator
import java.util.ArrayList

/**
 * Shared function object; [caseId] selects the conversion it performs.
 */
class SwitchMapper(private val caseId: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when (caseId) {
        // Cases 0, 1 and 25 only check the input type and return Unit.
        0 -> {
            o as b7.s0_2
            Unit
        }
        1 -> {
            o as g7.w_2
            Unit
        }
        2 -> {
            val g = o as u4.g0_2
            val text = g.g.b
            // The mask keeps the low 32 bits of f as an unsigned offset, used as the cursor
            // position.
            val end = g.f and 0xFFFFFFFFL
            // Start of the previous code point, or -1 at the start of the text
            val previousOffset = if (end.toInt() <= 0) -1 else text.offsetByCodePoints(end.toInt(), -1)
            // The first argument counts chars back to the previous code point: at offset 5, just
            // after a surrogate pair at 3 and 4, previousOffset is 3 and the result is (2, 0).
            if (previousOffset != -1) g7.e_2(end.toInt() - previousOffset, 0) else null
        }
        3 -> {
            val g = o as u4.g0_2
            val text = g.g.b
            val end = g.f and 0xFFFFFFFFL
            val characterInstance = BreakIterator.getCharacterInstance()
            characterInstance.setText(text)
            // following returns the next grapheme boundary or -1 at the end; a cursor at 4 with a
            // boundary at 6 gives (0, 2).
            val following = characterInstance.following(end.toInt())
            if (following != -1) g7.e_2(0, following - (g.f and 0xFFFFFFFFL).toInt()) else null
        }
        // Cases 4 to 7 use offsets from the state's e, d, c and b; even cases measure back from
        // the cursor, odd cases forward, and a null offset gives null.
        4 -> {
            val g = o as u4.g0_2
            val offset = g.e()
            if (offset != null) g7.e_2((g.f and 0xFFFFFFFFL).toInt() - offset, 0) else null
        }
        5 -> {
            val g = o as u4.g0_2
            val offset = g.d()
            if (offset != null) g7.e_2(0, offset - (g.f and 0xFFFFFFFFL).toInt()) else null
        }
        6 -> {
            val g = o as u4.g0_2
            val offset = g.c()
            if (offset != null) g7.e_2((g.f and 0xFFFFFFFFL).toInt() - offset, 0) else null
        }
        7 -> {
            val g = o as u4.g0_2
            val offset = g.b()
            if (offset != null) g7.e_2(0, offset - (g.f and 0xFFFFFFFFL).toInt()) else null
        }
        8 -> {
            val list = o as List<*>
            // Restores from a two-item list: index 0 is the Float offset and index 1 is true for
            // vertical.
            val orientation = if (list[1] as Boolean) t3.f2_2.Vertical else t3.f2_2.Horizontal
            val initialOffset = list[0] as Float
            g4.z1(orientation, initialOffset)
        }
        9 -> {
            val range = o as b7.e_2
            val item = range.a
            val styles = (item as? b7.v_2)?.a()
            // A b7.v_2 item with any of its four styles set gets a second range with the same
            // bounds, carrying its first style or a newly built b7.n0_2 when that is null.
            if (styles != null && (styles.a != null || styles.b != null || styles.c != null || styles.d != null)) {
                val linkStyles = (range.a as b7.v_2).a()
                val spanStyle = linkStyles?.a ?: b7.n0_2(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535)
                val start = range.b
                val end = range.c
                listOf(range, b7.e_2(spanStyle, start, end))
            } else {
                listOf(range)
            }
        }
        10 -> {
            (o as y6.z_2).a(y6.v_2.A, Unit)
            Unit
        }
        11 -> {
            val list = o as List<*>
            val first = list[0]
            val textSaver = b7.m0_2.a
            // A saved entry of false or null restores to null and then fails checkNotNull with
            // IllegalStateException; otherwise the saver's c function restores it.
            val text = if (first == false || first == null) null else (textSaver.c as (Any?) -> Any?).invoke(first) as b7.g_2
            checkNotNull(text)
            val second = list[1]
            val rangeSaver = b7.m0_2.p
            val selection = if (second == false || second == null) null else (rangeSaver.c as (Any?) -> Any?).invoke(second) as b7.u0_2
            checkNotNull(selection)
            // Only the selection's a value is kept, and the third argument is null.
            g7.w_2(text, selection.a, null)
        }
        12 -> {
            (o as jc.h_2).f()
        }
        13 -> {
            val statement = o as jc.h_2
            val ids = il.h_2()
            // Reads column 0 of each row as a Long, cut to Int, while f returns true.
            while (statement.f()) ids.add(statement.getLong(0).toInt())
            uh.b_2.j(ids)
        }
        14 -> {
            val ex = o as p8.b_2
            // Logs the corruption and returns jj.h_2.b.
            android.util.Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex)
            jj.h_2.b
        }
        15 -> {
            val context = o as Context
            val list = context.packageManager.queryIntentActivities(Intent().setAction("android.intent.action.PROCESS_TEXT")
                .setType("text/plain"), 0)
            val arrayList = ArrayList<ResolveInfo>(list.size)
            for (resolveInfo in list) {
                val activityInfo = resolveInfo.activityInfo
                // Keeps activities from this app, and exported ones that need no permission or
                // whose permission this app holds.
                if (context.packageName.equals(activityInfo.packageName) || (activityInfo.exported && (activityInfo.permission == null || context.checkSelfPermission(activityInfo.permission) == PackageManager.PERMISSION_GRANTED))) {
                    arrayList.add(resolveInfo)
                }
            }
            arrayList
        }
        16 -> {
            // Cases 16 to 24 and 28 each format one byte through a model's own helper.
            val b = o as Byte
            PelvoRoInfoSend.formatHexByte(b)
        }
        17 -> {
            val b = o as Byte
            CaseFactoryBleMac.formatHexByte(b)
        }
        18 -> CaseFactoryFirmwareVersion.formatUnsignedByte(o as Byte)
        19 -> {
            val b = o as Byte
            CaseHandshakeResponse.formatByte(b)
        }
        20 -> {
            val b = o as Byte
            DeviceInfoSend.formatByte(b)
        }
        21 -> HandshakeResponse.formatSessionKeyByte(o as Byte)
        22 -> OtaActiveBankVersion.formatByteAsHex(o as Byte)
        23 -> {
            val b = o as Byte
            OtaImgInfo.formatHexByte(b)
        }
        24 -> {
            val b = o as Byte
            ProductIdentification.formatByteHex(b)
        }
        25 -> {
            o as String
            Unit
        }
        // Case 26 scales to 30 percent, so 10f becomes 3f; case 27 negates, which leaves
        // Int.MIN_VALUE unchanged.
        26 -> (o as Float) * 0.3f
        27 -> -(o as Int)
        28 -> {
            val b = o as Byte
            BluetoothDataParser.formatHexByte(b)
        }
        else -> {
            // Any unlisted caseId expects a map entry here.
            val entry = o as Map.Entry<*, *>
            CachingRecordingDataSink.describeEntry(entry)
        }
    }
}
