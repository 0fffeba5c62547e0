/*
 * Holds one delegate object chosen by an integer kind and implements many unrelated listener,
 * cache, layout, query, splitting and serializer interfaces by casting that delegate to whatever
 * type each method needs. The constructors set both fields once. The kind picks which object the
 * byte-marker constructor builds, and which branch runs in onSuccess, onFailure, iterator and
 * clone. Most other methods assume the delegate already has the right type and throw
 * ClassCastException otherwise. writeValue, writeArray and writeMap call each other recursively to
 * emit nested JSON, falling back to the ReflectionSerializer delegate for objects no branch
 * recognises.
 */
package app.dispatch5

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.compose.ui.platform.AndroidComposeView

import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.o4_2
import com.google.common.util.concurrent.FutureCallback

import ii.Logger

import io.sentry.ILogger
import io.sentry.JsonSerializable
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.a4_2
import io.sentry.android.core.j0_2
import io.sentry.k1_2
import io.sentry.l2_2
import io.sentry.z4_2

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.nio.charset.Charset
import java.util.Arrays
import java.util.BitSet
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray

class TaggedDelegate : gh.SuccessListener<Any?>, gh.FailureListener, gh.CanceledListener, k1_2, a4_2,
    io.sentry.android.replay.util.j, io.sentry.featureflags.b_2, app.util3.Handle,
    rc.SqlQuery, FutureCallback<Any?>, lh.SplitStrategy, me.StrongCache {

    /**
     * Selects behaviour in the when-branches of the byte-marker constructor, onFailure, onSuccess,
     * iterator and clone; any value not handled there falls to that when's else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Most interface methods cast this to their own expected type, so calling a method on an
     * instance built for another kind throws ClassCastException.
     */
    @JvmField
    val delegate: Any?

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * The marker byte is never read; it only separates this overload from the (delegate, kind)
     * one. Any unlisted kind gets a CountDownLatch with count 1, which onCanceled,
     * onFailure(Exception) and onSuccess for kind 2 release.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        delegate = when (kind) {
            5 -> o9.BoundedBuffer(10)
            9 -> j0_2(l2_2.a)
            12 -> io.sentry.util.a_2()
            20 -> k3.LongKeyMap(null)
            25 -> dh.VelocityTrackerPair()
            26 -> o4_2()
            else -> CountDownLatch(1)
        }
    }

    /**
     * writeValue's fallback casts the delegate to ReflectionSerializer, so only instances built
     * here can serialize objects that match no other branch.
     */
    constructor(depth: Int) {
        kind = 7
        delegate = ab.ReflectionSerializer(depth, 6)
    }

    constructor(cameraCaptureSession: CameraCaptureSession) {
        kind = 18
        delegate = app.support.SessionWrapper(cameraCaptureSession, null)
    }

    constructor(cameraDevice: CameraDevice) {
        kind = 19
        val holder: app.camera.CameraDeviceHolder = k2.DefaultCameraDeviceHolder()
        holder.primary = cameraDevice
        holder.secondary = null
        delegate = holder
    }

    /**
     * The expiry becomes an absolute Date by adding seconds times 1000 to the current wall-clock
     * millis, so 3600 gives now plus 3,600,000 ms; a null expiresInSeconds gives a null Date.
     */
    constructor(token: String?, idToken: String?, refreshToken: String?, expiresInSeconds: Long?, scopes: ArrayList<*>?) {
        kind = 24
        delegate = kh.AccessToken(token, expiresInSeconds?.let { Date((it * 1000L) + System.currentTimeMillis()) })
    }

    /**
     * Branch order matters because the first match wins: Char and String become strings,
     * JSON-serializable values serialize themselves, and primitive arrays are boxed to lists. Null
     * values, and Date or TimeZone values that fail to convert, go to D on the stream writer after
     * any logging.
     */
    @Throws(IOException::class)
    fun writeValue(writer: io.sentry.internal.debugmeta.c_2, logger: ILogger, value: Any?) {
        val jsonWriter = writer.b as io.sentry.vendor.gson.stream.c_2
        if (value == null) {
            jsonWriter.D()
        } else if (value is Char) {
            writer.d0(value.toString())
        } else if (value is String) {
            writer.d0(value)
        } else if (value is Boolean) {
            writer.e0(value)
        } else if (value is Number) {
            writer.c0(value)
        } else if (value is Date) {
            try {
                writer.d0(io.sentry.DateUtils.getTimestamp(value))
            } catch (err: Exception) {
                logger.h(SentryLevel.ERROR, "Error when serializing Date", err)
                jsonWriter.D()
            }
        } else if (value is TimeZone) {
            try {
                writer.d0(value.id)
            } catch (err: Exception) {
                logger.h(SentryLevel.ERROR, "Error when serializing TimeZone", err)
                jsonWriter.D()
            }
        } else if (value is JsonSerializable) {
            value.serialize(writer, logger)
        } else if (value is Collection<*>) {
            writeArray(writer, logger, value)
        } else if (value is BooleanArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is ByteArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is ShortArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is CharArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is IntArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is LongArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is FloatArray) {
            writeArray(writer, logger, value.toList())
        } else if (value is DoubleArray) {
            writeArray(writer, logger, value.toList())
        } else if (value.javaClass.isArray) {
            writeArray(writer, logger, Arrays.asList(*value as Array<*>))
        } else if (value is Map<*, *>) {
            writeMap(writer, logger, value)
        } else if (value is Locale) {
            writer.d0(value.toString())
        } else if (value is AtomicIntegerArray) {
            val charset: Charset = io.sentry.util.c_2.a
            val length = value.length()
            // Copies each element into a list sized to the array length, so the snapshot is
            // written through writeArray like any other collection.
            val list: MutableList<Int> = ArrayList(length)
            for (i in 0 until length) {
                list.add(value[i])
            }
            writeArray(writer, logger, list)
        } else if (value is AtomicBoolean) {
            writer.e0(value.get())
        } else if (value is URI || value is InetAddress || value is UUID || value is Currency) {
            writer.d0(value.toString())
        } else if (value is Calendar) {
            // The result is handed to writeMap, so a Calendar is emitted as a JSON object rather
            // than a string.
            val diff = io.sentry.util.c_2.a(value)
            writeMap(writer, logger, diff)
        } else if (value.javaClass.isEnum) {
            writer.d0(value.toString())
        } else {
            try {
                // Any exception here, including a ClassCastException when the delegate is not a
                // ReflectionSerializer, is caught below and the value is replaced by the string
                // "[OBJECT]".
                val data = (delegate as ab.ReflectionSerializer).toSerializable(logger, value)
                writeValue(writer, logger, data)
            } catch (err: Exception) {
                logger.h(SentryLevel.ERROR, "Failed serializing unknown object.", err)
                writer.d0("[OBJECT]")
            }
        }
    }

    /**
     * Each element goes through writeValue, so nested collections and maps recurse. It calls e0
     * and c on the stream writer before pushing the scope, and closes with f using ']', 1 and 2,
     * matching the 1 pushed below.
     */
    @Throws(IOException::class)
    fun writeArray(writer: io.sentry.internal.debugmeta.c_2, logger: ILogger, list: Collection<*>) {
        val jsonWriter = writer.b as io.sentry.vendor.gson.stream.c_2
        jsonWriter.e0()
        jsonWriter.c()
        // Opens the array by hand: grows the scope stack if full, pushes the array scope and writes '['
        val peek = jsonWriter.c
        val before = jsonWriter.b
        // When the depth counter equals the stack length the stack doubles, so a full 32-slot
        // stack becomes 64 and the push below stays in bounds.
        if (peek == before.size) {
            jsonWriter.b = Arrays.copyOf(before, peek * 2)
        }
        jsonWriter.b[jsonWriter.c++] = 1
        jsonWriter.a.write(91)
        for (entry in list) {
            writeValue(writer, logger, entry)
        }
        jsonWriter.f(']', 1, 2)
    }

    /**
     * Entries whose key is not a String are skipped, so a map with only non-String keys emits an
     * empty object. Each value is fetched again by key and written between the a and z calls.
     */
    @Throws(IOException::class)
    fun writeMap(writer: io.sentry.internal.debugmeta.c_2, logger: ILogger, map: Map<*, *>) {
        writer.a()
        val keySet = map.keys
        for (key in keySet) {
            if (key is String) {
                writer.N(key)
                writeValue(writer, logger, map[key])
            }
        }
        writer.z()
    }

    override fun getSql(): String {
        return (delegate as jc.BoundQuery).sql
    }

    /**
     * Cancellation and the Exception form of onFailure both count the latch down, so a thread
     * waiting on it resumes whether the task succeeds (kind 2), fails or is cancelled.
     */
    override fun onCanceled() {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * This and the other one-letter line methods read straight from the delegate cast to
     * android.text.Layout, taking a line index.
     */
    override fun b(line: Int): Int {
        return (delegate as Layout).getLineTop(line)
    }

    /**
     * leftPad is passed to getPrimaryHorizontal as a character offset into the text, not as a line
     * index.
     */
    override fun c(line: Int, leftPad: Int): Float {
        return (delegate as Layout).getPrimaryHorizontal(leftPad)
    }

    /**
     * With get returning null, remove returning false and currentSize returning 0, nothing stored
     * through set can be read back through this instance.
     */
    override fun clear() {}

    override fun clone_2(): io.sentry.featureflags.b_2 {
        // Returns a new instance with its own fresh delegate, so the copy shares no state with
        // this one.
        return TaggedDelegate(12, 0.toByte())
    }

    override fun get(key: me.b_2): me.CachedValue? {
        return null
    }

    override fun remove(key: me.b_2): Boolean {
        return false
    }

    override fun bindTo(program: rc.SqlProgram) {
        val data = delegate as jc.BoundQuery
        val size = data.bindingTypes.size
        // Index 0 is never bound. Type codes outside 1 to 5 leave that argument unbound, and a
        // code of 3 or 4 with a null entry throws NullPointerException at the non-null assertion.
        for (i in 1 until size) {
            when (data.bindingTypes[i]) {
                1 -> program.bindLong(i, data.longBindings[i])
                2 -> program.bindDouble(i, data.doubleBindings[i])
                3 -> program.bindString(i, data.stringBindings[i]!!)
                4 -> program.bindBlob(i, data.blobBindings[i]!!)
                5 -> program.bindNull(i)
            }
        }
    }

    override fun g(line: Int): Int {
        return (delegate as Layout).getLineStart(line)
    }

    override fun h(): Int {
        return (delegate as Layout).lineCount
    }

    override fun i(): Int? {
        // Colour of the ForegroundColorSpan that covers the most text, with alpha forced to 0xFF
        val l = (delegate as Layout)
        if (l.text !is Spanned) return null

        val text = l.text as Spanned
        val spans: Array<out Any> = text.getSpans(0, l.text.length, ForegroundColorSpan::class.java)

        var color: Int? = null
        // Starting below any real length lets the first span with valid bounds win even if it is
        // empty; ties keep the earlier span because the comparison is strict.
        var length = Int.MIN_VALUE

        for (span in spans) {
            val start = (l.text as Spanned).getSpanStart(span)
            val end = (l.text as Spanned).getSpanEnd(span)

            // Spanned reports -1 for a span that is not attached to the text, so such spans are
            // skipped rather than measured.
            if (start == -1 || end == -1) continue

            val spanLength = end - start

            if (spanLength > length) {
                color = (span as ForegroundColorSpan).foregroundColor
                length = spanLength
            }
        }
        // For example 0x00112233 becomes 0xFF112233; the result is null when the text is not
        // Spanned or no span had valid bounds.
        return color?.let { it or (0xFF shl 24) }
    }

    override fun j(line: Int): Int {
        return (delegate as Layout).getLineVisibleEnd(line)
    }

    override fun currentSize(): Long {
        return 0L
    }

    override fun l(line: Int): Int {
        return (delegate as Layout).getEllipsisCount(line)
    }

    override fun onFailure(e: Exception) {
        (delegate as CountDownLatch).countDown()
    }

    override fun n(): Boolean {
        return z4_2.d().c((delegate as SentryOptions).fatalLogger)
    }

    override fun o(line: Int): Int {
        return (delegate as Layout).getLineBottom(line)
    }

    override fun onFailure(t: Throwable) {
        when (kind) {
            14 -> {
                val session = delegate as j2.CaptureSession
                // Under the session lock the opener is always stopped first. The session is closed
                // only when its state ordinal is 3, 5 or 6 and the failure is not a cancellation,
                // so a cancelled open leaves the session open.
                synchronized(session.lock) {
                    session.opener.stop()
                    val state = j2.SessionStates.ordinal(session.state)
                    if ((state == 3 || state == 5 || state == 6) && t !is CancellationException) {
                        Logger.error("CaptureSession", "Opening session with fail " + j2.SessionStates.name(session.state), t)
                        session.closeSession()
                    }
                }
            }
            else -> {
                // Unwraps exactly one level of ExecutionException so the callback sees the task's
                // own failure. The cause may be null if the wrapper has none.
                val cause = if (t is ExecutionException) t.cause else t
                (delegate as hh.ResultCallback).onFailure(cause)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Kind 2 releases the latch and kind 14 ignores the result. Every other kind expects a
        // kh.TokenResult and forwards its value, so a result of another type throws
        // ClassCastException.
        when (kind) {
            2 -> (delegate as CountDownLatch).countDown()
            14 -> {}
            else -> {
                val tokenResult = result as kh.TokenResult
                (delegate as hh.ResultCallback).onSuccess(tokenResult.value)
            }
        }
    }

    override fun iterator(splitter: lh.TextSplitter, sequence: CharSequence): Iterator<String> {
        // Kind 27 passes this instance itself to SplitIterator. Other kinds run the delegate's
        // stored pattern over sequence through a RegexMatcher.
        return when (kind) {
            27 -> lh.SplitIterator(this, splitter, sequence, 0)
            else -> {
                val regex = delegate as lh.PatternMatcher
                val matcher = app.dispatch4.RegexMatcher(regex.pattern.matcher(sequence))
                lh.SplitIterator(splitter, sequence, matcher)
            }
        }
    }

    /**
     * Closes whatever the delegate's a() returns and always returns null.
     */
    override fun q(): io.sentry.protocol.h_2? {
        (delegate as io.sentry.util.a_2).a().close()
        return null
    }

    override fun r(scopes: io.sentry.y0_2, options: SentryOptions): app.camera.CachedEnvelopeSender? {
        // Both arguments are checked before the delegate is read, so a null throws
        // NullPointerException with the given message.
        java.util.Objects.requireNonNull(scopes, "Scopes are required")
        java.util.Objects.requireNonNull(options, "SentryOptions is required")
        val cacheDirPath = (delegate as io.sentry.android.core.n_2).b.cacheDirPath
        // A sender is built only when the cache dir path is set and u accepts it with the options
        // logger; otherwise the error is logged and null is returned.
        if (cacheDirPath != null && a4_2.u(cacheDirPath, options.logger)) {
            val fileSerializer = io.sentry.z_2(scopes, options.serializer, options.logger, options.flushTimeoutMillis, options.maxQueueSize)
            return app.camera.CachedEnvelopeSender(options.logger, cacheDirPath, fileSerializer, File(cacheDirPath))
        }
        options.logger.m(SentryLevel.ERROR, "No cache dir path is defined in options.")
        return null
    }

    override fun trimToSize(size: Long) {}

    override fun set(key: me.b_2, image: de.Image, extras: Map<String, Any>, size: Long) {
        (delegate as me.WeakCache).put(key, image, extras, size)
    }

    /**
     * Only true calls n on the delegate. False leaves it unchanged, so this method never undoes an
     * earlier call.
     */
    fun applyFlag(i: Int, enabled: Boolean) {
        val options = delegate as o4_2
        if (enabled) {
            options.n(i)
        }
    }

    /**
     * Accepts code points 0 to 127 and sets the matching bit. Higher characters throw before the
     * delegate is touched, so calls through this method never set a bit above 127.
     */
    fun addAsciiChar(ascii: Char) {
        if (ascii > '\u007f') {
            throw IllegalArgumentException("Can only match ASCII characters")
        }
        val members = delegate as BitSet
        members.set(ascii.code)
    }

    /**
     * Both packed components must be strictly positive, otherwise throwIllegalArgument receives
     * the packed value as text. Each axis tracker then calculates using its own component, and
     * c4_2.c combines the two results.
     */
    fun clampVelocity(velocity: Long): Long {
        val calculator = delegate as dh.VelocityTrackerPair
        if (!(n7.PackedVelocity.x(velocity) > 0.0f && n7.PackedVelocity.y(velocity) > 0.0f)) {
            n6.Checks.throwIllegalArgument("maximumVelocity should be a positive value. You specified=" + n7.PackedVelocity.asString(velocity))
        }
        return c4_2.c(
            (calculator.xTracker as l6.AxisVelocityTracker).calculate(n7.PackedVelocity.x(velocity)),
            (calculator.yTracker as l6.AxisVelocityTracker).calculate(n7.PackedVelocity.y(velocity)),
        )
    }

    /**
     * The delegate map keeps per-pointer state between calls. Each change takes its previous
     * uptime, position and down flag from the stored state, or from the pointer itself with down
     * false on first sight. The stored screen position passes through view.F before use.
     */
    fun buildPointerData(r: app.support.PointerEvent, view: AndroidComposeView): i4_2 {
        val compatibilitySessionId = delegate as k3.LongKeyMap
        val pointers = r.pointers as List<*>
        val result = k3.LongKeyMap(pointers.size)

        for (index in pointers.indices) {
            val pointer = pointers[index] as k6.PointerData
            val pressed = (compatibilitySessionId.get(pointer.id) as k6.PointerState?)
            val contentStamp: Long
            val scanStamp: Long
            val button: Boolean
            if (pressed == null) {
                contentStamp = pointer.uptime
                scanStamp = pointer.position
                button = false
            } else {
                contentStamp = pressed.uptime
                button = pressed.down
                scanStamp = view.F(pressed.screenPosition)
            }
            val scanId = pointer.id
            val scanStart = pointer.uptime
            val scanEnd = pointer.position
            val scanDuration = pointer.down
            val durationBetweenScans = pointer.pressure
            result.put(scanId, k6.PointerChange(
                scanId, scanStart, scanEnd, scanDuration, durationBetweenScans,
                contentStamp, scanStamp, button,
                pointer.type, pointer.historical, pointer.scrollDelta, pointer.originalPosition
            ))
            // The state is stored while the pointer is down and removed otherwise, so the map only
            // holds pointers that were down in the latest event.
            if (pointer.down) {
                compatibilitySessionId.put(pointer.id, k6.PointerState(pointer.uptime, pointer.screenPosition, pointer.down))
            } else {
                compatibilitySessionId.remove(pointer.id)
            }
        }

        return i4_2(result, r)
    }

    /**
     * The range includes both ends, so low above high sets nothing. A character above 127 inside
     * the range throws only after the lower characters have already been set.
     */
    fun addAsciiRange(low: Char, high: Char) {
        for (ascii in low.code..high.code) {
            addAsciiChar(ascii.toChar())
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return when (kind) {
            // Kind 12 returns a new instance with a fresh delegate instead of copying fields;
            // other kinds defer to the superclass clone.
            12 -> TaggedDelegate(12, 0.toByte())
            else -> super.clone()
        }
    }
}
