/*
 * Combines a frame-decoding base class with a companion of standalone helpers. decode validates
 * the frame's buffer and hands it to the subclass's decodeFrame. HRTF data flows from
 * parseHrtfChunks, which may inflate the payload, into parseChunks, which bit-decodes mesh chunks
 * into HrtfSet lists. parseResponseHeaders and writeResponseHeaders share one line-based header
 * format. The lazy singletons and the audioManager cache are filled under locks.
 */
package app.media2

import alignment.HorizontalAlignment
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.media.AudioManager
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.Window
import android.webkit.MimeTypeMap
import app.pairing.ui.LayoutCache
import app.pairing.ui.LayoutItem
import markdown.ast.ParsedNodeKey
import async.AppContextHolder
import async.ExecutorWrapper
import async.MainExecutor
import async.SharedCache
import bitstream.BitReader
import builder.HttpRequestBuilder
import camera.usecase.CameraAccessError
import camera.usecase.CameraManagerWrapper
import ks.ObfuscatedUtils
import collection.MeasureCache
import com.google.common.util.concurrent.DirectExecutor
import com.google.common.util.concurrent.g1_2
import com.google.common.util.concurrent.n0_2
import config.RequestConfig
import content.ComposableLambda
import continuation.Continuation2
import continuation.InterceptableContinuation
import coroutine.CompletionWrapper
import coroutine.FunctionContinuation
import coroutine.RestrictedCompletionWrapper
import coroutine.RestrictedFunctionContinuation
import app.navigation.Orientation
import frame.FrameInput
import geometry.Rect2
import graphics.ColorKt
import layout.ItemProvider
import locale.LocaleData
import measure.TextItem
import metadata.FrameOutput
import mime.MimeTypes
import network.Headers
import network.ResponseRecord
import numbers.MathUtils
import params.BaseParameterSet
import params.ParameterSet
import registry.RequestEntry
import registry.RequestRegistry
import app.ui.ClientFactory
import app.ui.Provider2
import app.ui.RequestBuilder
import app.ui.RequestRecorder
import response.ImpulseResponse
import spatial.HrtfSet
import stream.BufferedSink
import stream.BufferedSource
import ui.style.StyleValue
import unit.Density
import unit.Dp
import unit.TextUnits
import unit.UnitTypes
import util.Assertions
import util.Buffer2
import util.InflaterUtils
import util.ResultHolder
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Executor
import java.util.function.Supplier
import java.util.zip.Inflater
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.ceil
import kotlin.math.ln

abstract class CommonUtils() {

    constructor(flags: Int) : this()

    abstract fun hasSurface(): Boolean

    abstract fun findViewById(id: Int): View?

    fun decode(frame: FrameInput): FrameOutput {
        // A frame without data fails here with a NullPointerException.
        val data = frame.data!!
        // These checks make index i of data.array() the same byte as buffer index i, which
        // decodeFrame implementations can rely on; direct, sliced or partly consumed buffers are
        // rejected.
        Assertions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decodeFrame(frame, data)
    }

    abstract fun decodeFrame(frameInput: FrameInput, sourceBuffer: ByteBuffer): FrameOutput

    companion object Utils {

        @JvmField
        var audioManager: AudioManager? = null

        fun ParameterSet?.isStaleCheckEnabled(): Boolean {
            ObfuscatedUtils.notNull(this, "HTTP parameters")
            return (this as BaseParameterSet).getBoolean("http.connection.stalecheck", true)
        }

        /**
         * Returns null for a non-zero first byte, an unknown chunk id after the 7 skipped bytes,
         * or a failed inflate; otherwise it returns whatever parseChunks returns.
         */
        fun parseHrtfChunks(buffer: Buffer2): List<HrtfSet>? {
            if (buffer.readUnsignedByte() == 0) {
                buffer.skipBytes(7)
                val chunkId = buffer.readInt()
                // "dfl8": deflate-compressed payload
                if (chunkId == 1684433976) {
                    val decompressed = Buffer2()
                    // Inflater(true) expects raw deflate data with no zlib header or checksum.
                    val inflater = Inflater(true)
                    try {
                        if (!InflaterUtils.inflate(buffer, decompressed, inflater)) {
                            return null
                        }
                    } finally {
                        // end() frees the inflater's native memory on every path, including the
                        // early return.
                        inflater.end()
                    }
                    return parseChunks(decompressed)
                } else if (chunkId == 1918990112) {
                    // "raw ": uncompressed payload
                    return parseChunks(buffer)
                }
            }
            return null
        }

        /**
         * Walks size-prefixed chunks from position to limit, turning each mesh chunk into one
         * HrtfSet and skipping other types; any out-of-range size, count or index returns null for
         * the whole buffer.
         */
        private fun parseChunks(decoded: Buffer2): List<HrtfSet>? {
            val hrtfSets = mutableListOf<HrtfSet>()
            var pos = decoded.position
            val size = decoded.limit

            while (pos < size) {
                val chunkSize = decoded.readInt()
                // The size counts from the start of its own length field, so a size of 8 covers
                // just the length and type words.
                val end = pos + chunkSize
                // end <= pos rejects zero, negative and overflowing sizes; a zero size would
                // otherwise loop forever.
                if (end <= pos || end > size) return null

                // "mesh" chunk
                if (decoded.readInt() == 1835365224) {
                    val numFingerprints = decoded.readInt()
                    if (numFingerprints < 0 || numFingerprints > 10000) return null

                    val floatTable = FloatArray(numFingerprints)
                    for (i in 0 until numFingerprints) {
                        floatTable[i] = java.lang.Float.intBitsToFloat(decoded.readInt())
                    }

                    val numImpulses = decoded.readInt()
                    if (numImpulses < 0 || numImpulses > 32000) return null

                    // Bits per delta, ceil(log2(2 * numFingerprints)): 5 entries give
                    // ceil(log2(10)) = 4 bits, room for a zigzag delta of either sign.
                    val numFpBits = ceil(ln((numFingerprints * 2).toDouble()) / ln(2.0)).toInt()
                    val bitReader = BitReader(decoded.data, decoded.data.size)
                    // Bit reading starts at the byte after the impulse count; decoded's position
                    // is reset to end after the chunk, so these bits need no tracking there.
                    bitReader.setPosition(decoded.position * 8)
                    // Five floats per impulse: the first three later become vertex positions, the
                    // last two weights.
                    val vectorBuffer = FloatArray(numImpulses * 5)
                    val vectorIndices = IntArray(5)
                    var bufIdx = 0

                    for (imp in 0 until numImpulses) {
                        for (j in 0 until 5) {
                            val offset = bitReader.readBits(numFpBits)
                            // Zigzag-decoded delta against the previous index of this component
                            val idx = vectorIndices[j] + ((offset shr 1) xor -(offset and 1))
                            if (idx >= numFingerprints || idx < 0) return null
                            vectorBuffer[bufIdx++] = floatTable[idx]
                            vectorIndices[j] = idx
                        }
                    }

                    // Rounds up to a byte boundary, e.g. bit 13 becomes 16 and 16 stays 16.
                    bitReader.setPosition((bitReader.getPosition() + 7) and 7.inv())
                    val numIrs = bitReader.readBits(32)
                    // Each impulse response takes at least 48 bits (two ids and a vertex count)
                    if (numIrs < 0 || numIrs.toLong() * 48L > size.toLong() * 8L - bitReader.getPosition().toLong()) {
                        return null
                    }
                    val irs = arrayOfNulls<ImpulseResponse>(numIrs)
                    for (irIdx in 0 until numIrs) {
                        val mSID = bitReader.readBits(8)
                        val eSID = bitReader.readBits(8)
                        val numVertices = bitReader.readBits(32)
                        if (numVertices < 0 || numVertices > 128000) return null

                        // Vertex deltas index impulses, so the width derives from numImpulses the
                        // way numFpBits derives from numFingerprints; the running index restarts
                        // at 0 for each response.
                        val numVBits = ceil(ln((numImpulses * 2).toDouble()) / ln(2.0)).toInt()
                        val vertexBuffer = FloatArray(numVertices * 3)
                        val weightBuffer = FloatArray(numVertices * 2)
                        var index = 0

                        for (v in 0 until numVertices) {
                            val offset = bitReader.readBits(numVBits)
                            index += (offset shr 1) xor -(offset and 1)
                            if (index < 0 || index >= numImpulses) return null

                            // Impulse index 2 supplies vectorBuffer[10..12] as the vertex position
                            // and [13..14] as its two weights.
                            val vIdx = v * 3
                            val rIdx = index * 5
                            vertexBuffer[vIdx] = vectorBuffer[rIdx]
                            vertexBuffer[vIdx + 1] = vectorBuffer[rIdx + 1]
                            vertexBuffer[vIdx + 2] = vectorBuffer[rIdx + 2]

                            val wIdx = v * 2
                            weightBuffer[wIdx] = vectorBuffer[rIdx + 3]
                            weightBuffer[wIdx + 1] = vectorBuffer[rIdx + 4]
                        }
                        irs[irIdx] = ImpulseResponse(mSID, eSID, vertexBuffer, weightBuffer)
                    }

                    val hrtfSet = HrtfSet(irs)
                    hrtfSets.add(hrtfSet)
                }
                // Jumping to end skips whatever bytes the chunk still holds, whether its type was
                // unknown or its bits ended early.
                decoded.setPosition(end)
                pos = end
            }
            return hrtfSets
        }

        fun wrapExecutor(executor: Executor, future: n0_2): Executor {
            return if (executor === DirectExecutor.INSTANCE) executor else g1_2(executor, future, 0)
        }

        /**
         * Reads what writeResponseHeaders writes: status code, sent and received times, a header
         * count, then that many name:value lines. A non-numeric line throws NumberFormatException;
         * a header line without a colon throws IllegalArgumentException.
         */
        fun parseResponseHeaders(source: BufferedSource): ResponseRecord {
            val statusCode = source.readLine(Long.MAX_VALUE).toInt()
            val sentAtMillis = source.readLine(Long.MAX_VALUE).toLong()
            val receivedAtMillis = source.readLine(Long.MAX_VALUE).toLong()
            val headers = mutableMapOf<String, MutableList<String>>()
            val headerCount = source.readLine(Long.MAX_VALUE).toInt()

            for (i in 0 until headerCount) {
                val line = source.readLine(Long.MAX_VALUE)
                val colonIndex = line.indexOf(':')
                if (colonIndex == -1) {
                    throw IllegalArgumentException("Unexpected header: $line")
                }
                // Only the name is trimmed and lowercased with Locale.ROOT; the value keeps any
                // space after the colon.
                val name = line.substring(0, colonIndex).trim()
                val value = line.substring(colonIndex + 1)
                val key = name.lowercase(Locale.ROOT)

                // Repeated names gather in one list in read order: Set-Cookie:a then set-cookie:b
                // gives set-cookie -> [a, b].
                val list = headers.getOrPut(key) { mutableListOf() }
                list.add(value)
            }

            return ResponseRecord(statusCode, sentAtMillis, receivedAtMillis, Headers(headers.toMap()), null, null)
        }

        fun writeResponseHeaders(record: ResponseRecord, sink: BufferedSink) {
            sink.writeDecimal(record.code.toLong())
            sink.writeByte(10)
            sink.writeDecimal(record.sentAtMillis)
            sink.writeByte(10)
            sink.writeDecimal(record.receivedAtMillis)
            sink.writeByte(10)
            val entries = record.headers.map.entries
            // The count is the total of values, not names, since each value gets its own line: two
            // names with two and one values give 3. Names are written as stored and lowercased
            // again on reading.
            var valueCount = 0
            for (header in entries) {
                valueCount += header.value.size
            }
            sink.writeDecimal(valueCount.toLong())
            sink.writeByte(10)

            for (header in entries) {
                for (value in header.value) {
                    sink.writeText(header.key)
                    sink.writeText(":")
                    sink.writeText(value)
                    sink.writeByte(10)
                }
            }
        }

        /**
         * True once any character is a letter or has code 128 or more: "123" gives false, "a1" and
         * "é" give true, and an empty string gives false.
         */
        fun String.containsLetters(): Boolean {
            for (i in 0 until length) {
                val c = this[i]
                if (c.code >= 128 || c.isLetter()) {
                    return true
                }
            }
            return false
        }

        fun checkState(error: String, condition: Boolean) {
            check(condition) { error }
        }

        fun checkNotNullState(value: Any?, name: String) {
            if (value == null) {
                throw IllegalStateException("$name is null")
            }
        }

        /**
         * isTop false maps the primary sequence, true the secondary one; Sequence.map is lazy, so
         * nothing is mapped until iteration.
         */
        fun selectFlow(key: ParsedNodeKey, isTop: Boolean): Sequence<Any?> {
            val outputs = key.value
            return if (!isTop) {
                outputs.primary.map(ai.eltano.utils.ValueMapper(11))
            } else {
                outputs.secondary.map(ai.eltano.utils.ValueMapper(12))
            }
        }

        /**
         * activeNumberColor and inactiveNumberColor default to codeColor and numberColor, so
         * passing only those two also sets the active and inactive colors. The ClientFactory comes
         * from services through a cast, which throws if the entry has another type.
         */
        fun RequestRegistry.addRequestWithDefaults(
            url: String,
            headers: List<RequestEntry> = emptyList(),
            codeColor: StyleValue? = null,
            numberColor: StyleValue? = null,
            activeNumberColor: StyleValue? = codeColor,
            inactiveNumberColor: StyleValue? = numberColor,
            response: ComposableLambda,
        ) {
            val factory = services.get(ClientFactory::class) as ClientFactory
            val builder = RequestBuilder(factory, url, response)
            for (header in headers) {
                builder.entries[header.name] = header.value
            }
            builder.codeColor = codeColor
            builder.numberColor = numberColor
            builder.activeNumberColor = activeNumberColor
            builder.inactiveNumberColor = inactiveNumberColor
            requests.add(builder.build())
        }

        fun RequestRegistry.addConfiguredRequest(
            url: String,
            headers: List<RequestEntry> = emptyList(),
            config: RequestConfig,
            response: ComposableLambda,
        ) {
            val provider = services.get(Provider2::class) as Provider2
            val builder: HttpRequestBuilder = RequestRecorder(provider, url, config, response)
            for (header in headers) {
                builder.entries[header.name] = header.value
            }
            requests.add(builder.build())
        }

        /**
         * The lambda filters rather than transforms: the primary sequence is always used and items
         * are kept, lazily, where it returns true.
         */
        fun ParsedNodeKey.createFlowWithTransform(transform: (Any?) -> Boolean): Sequence<Any?> {
            val flowHolder = selectFlow(this, false)
            return flowHolder.filter(transform)
        }

        /**
         * All edges are inclusive, so points on right or bottom count; when left > right or top >
         * bottom the result is always false.
         */
        fun Rect2.containsPoint(x: Float, y: Float): Boolean {
            return x in left..right && y in top..bottom
        }

        fun ItemProvider.createLayoutItem(
            index: Int,
            viewportWidth: Long,
            heightCache: LayoutCache,
            baseOffset: Long,
            verticalAlignment: HorizontalAlignment,
            spacing: Dp,
            itemCount: Int,
            measureCache: MeasureCache,
        ): LayoutItem {
            val orientation = Orientation.Vertical
            val itemHeight = heightCache.valueAt(index)

            // measureCache is keyed by index alone, so after the first call the stored chunks are
            // reused whatever viewportWidth is passed; on a miss every entry of itemsAt(index)
            // must be a TextItem or the cast throws.
            @Suppress("UNCHECKED_CAST")
            val chunks = measureCache.get(index) as List<Any?>? ?: run {
                val sourceList = itemsAt(index)
                val size = sourceList.size
                val newList = ArrayList<Any?>(size)
                for (i in 0 until size) {
                    newList.add((sourceList[i] as TextItem).measure(viewportWidth))
                }
                measureCache.set(index, newList)
                newList
            }

            return LayoutItem(index, itemCount, chunks, baseOffset, itemHeight, verticalAlignment, spacing)
        }

        /**
         * Unspecified sizes return contextSize; the first unit type converts through density, the
         * second scales contextSize (1.5 with 16 gives 24); other types give NaN.
         */
        fun resolveToPx(size: Long, contextSize: Float, density: Density): Float {
            if (TextUnits.isEqual(size, TextUnits.UNSPECIFIED)) {
                return contextSize
            }
            val type = TextUnits.type(size)
            if (UnitTypes.isEqual(type, 4294967296L)) {
                return density.toPx(size)
            }
            if (UnitTypes.isEqual(type, 8589934592L)) {
                return TextUnits.value(size) * contextSize
            }
            return Float.NaN
        }

        fun resolveLineHeightToPx(lineHeight: Long, fontSize: Float, density: Density): Float {
            val type = TextUnits.type(lineHeight)
            val scale: Float
            if (UnitTypes.isEqual(type, 4294967296L)) {
                // Up to and including a font scale of 1.05, the line height converts through
                // density directly.
                if (!(density.fontScale() > 1.05)) {
                    return density.toPx(lineHeight)
                }
                // With enlarged fonts, keep the line height proportional to the font size
                val fontSizeUnit = density.toSp(fontSize)
                // A line height value of 20 over a fontSize whose toSp value is 16 gives scale
                // 1.25, so a 32 px font gets a 40 px line.
                scale = TextUnits.value(lineHeight) / TextUnits.value(fontSizeUnit)
            } else {
                if (!UnitTypes.isEqual(type, 8589934592L)) {
                    return Float.NaN
                }
                // This type is already a multiplier of fontSize: 1.2 with a 20 px font gives 24.
                scale = TextUnits.value(lineHeight)
            }
            return scale * fontSize
        }

        /**
         * A color of 16L adds no span.
         */
        fun Spannable.setColor(color: Long, start: Int, end: Int) {
            if (color != 16L) {
                setSpan(ForegroundColorSpan(ColorKt.toArgb(color)), start, end, 33)
            }
        }

        /**
         * The first unit type becomes an AbsoluteSizeSpan in pixels (false means not dip), rounded
         * from density.toPx; the second becomes a RelativeSizeSpan; other types add nothing.
         */
        fun Spannable.setFontSize(fontSize: Long, density: Density, start: Int, end: Int) {
            val type = TextUnits.type(fontSize)
            if (UnitTypes.isEqual(type, 4294967296L)) {
                setSpan(AbsoluteSizeSpan(MathUtils.roundToInt(density.toPx(fontSize)), false), start, end, 33)
                return
            }
            if (UnitTypes.isEqual(type, 8589934592L)) {
                setSpan(RelativeSizeSpan(TextUnits.value(fontSize)), start, end, 33)
            }
        }

        fun Spannable.setLocaleList(localeData: LocaleData?, start: Int, end: Int) {
            if (localeData != null) {
                val locales = localeData.map { it.locale }.toTypedArray()
                setSpan(LocaleSpan(LocaleList(*locales)), start, end, 33)
            }
        }

        /**
         * Builds the first continuation of a suspend block without starting or intercepting it: a
         * Continuation2 block uses its own create, and other blocks are wrapped, with the
         * restricted wrapper for EmptyCoroutineContext.
         */
        fun <R, T> (suspend R.() -> T).createUnintercepted(
            receiver: R,
            completion: Continuation<T>,
        ): Continuation<Unit> {
            if (this is Continuation2) {
                return create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyCoroutineContext) {
                return RestrictedFunctionContinuation(this, receiver, completion)
            }
            return FunctionContinuation(completion, context, this, receiver)
        }

        /**
         * Runs the block at once on the calling thread with a wrapped completion, returning its
         * result or COROUTINE_SUSPENDED if it suspended.
         */
        @Suppress("UNCHECKED_CAST")
        fun <R, T> (suspend R.() -> T).startCoroutine(
            receiver: R,
            completion: Continuation<T>,
        ): Any? {
            val context = completion.context
            val probeCompletion: Continuation2 =
                if (context === EmptyCoroutineContext) RestrictedCompletionWrapper(completion) else CompletionWrapper(
                    completion,
                    context
                )
            return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, probeCompletion as Continuation<T>)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> Continuation<T>.intercept(): Continuation<T> {
            return ((this as? InterceptableContinuation)?.intercepted() as Continuation<T>?) ?: this
        }

        fun touchSuspended() {
            COROUTINE_SUSPENDED
        }

        /**
         * Only ids "0" and "1" together are considered: lensFacing 1 returns "1" when camera "0"
         * reports LENS_FACING 1, lensFacing 0 returns "0" when camera "1" reports 0, and all else
         * returns null.
         */
        @Throws(CameraAccessError::class)
        fun selectSecondaryCameraId(
            cameraManager: CameraManagerWrapper,
            lensFacing: Int?,
            cameraIds: List<String>,
        ): String? {
            if (lensFacing == null) {
                return null
            }
            if (cameraIds.contains("0") && cameraIds.contains("1")) {
                if (lensFacing == 1) {
                    if ((cameraManager.getCharacteristics("0").get(CameraCharacteristics.LENS_FACING) as Int) == 1) {
                        return "1"
                    }
                } else if (lensFacing == 0 &&
                    (cameraManager.getCharacteristics("1").get(CameraCharacteristics.LENS_FACING) as Int) == 0
                ) {
                    return "0"
                }
            }
            return null
        }

        /**
         * Reads the Window reflectively only when the root view is an instance of the lazily
         * resolved class and the field resolved; otherwise returns null.
         */
        fun View.findWindow(): Window? {
            val rootView = rootView
            val viewClass = (io.sentry.android.replay.b0_2.a as Lazy<*>).value as Class<*>?
            if (viewClass != null && viewClass.isInstance(rootView)) {
                val windowField = (io.sentry.android.replay.b0_2.b as Lazy<*>).value as Field?
                if (windowField != null) {
                    return windowField.get(rootView) as Window
                }
            }
            return null
        }

        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                audioManager = null
            }
            val cached = audioManager
            if (cached != null) {
                return cached
            }
            // On a thread whose looper isn't the main one, the lookup runs on
            // Assertions.backgroundExecutor() while this thread blocks on resultHolder, still
            // holding the companion lock; threads with no looper and the main thread fetch
            // directly.
            val looper = Looper.myLooper()
            if (looper != null && looper != Looper.getMainLooper()) {
                // Fetch the service on a background thread and wait for it
                val resultHolder = ResultHolder()
                Assertions.backgroundExecutor().execute {
                    audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    resultHolder.open()
                }
                resultHolder.block()
                return audioManager!!
            }
            val systemService = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager = systemService
            return systemService
        }

        /**
         * Returns null for a blank url or when the last path segment has no extension; the
         * fragment is cut at the last '#', then the query at the last '?'.
         */
        fun getMimeType(url: String): String? {
            if (url.isBlank()) {
                return null
            }

            val withoutQuery = url.substringBeforeLast('#').substringBeforeLast('?')

            // "/a/Photo.JPG?w=1#top" gives "Photo.JPG", then extension "jpg"; "/dir.v2/file" gives
            // none, since only the last segment is searched.
            val filename = withoutQuery.substringAfterLast('/').substringAfterLast('.', "")
            if (filename.isBlank()) {
                return null
            }
            val ext = filename.lowercase(Locale.ROOT)
            // MimeTypes.extensionMap is checked before the platform MimeTypeMap.
            return MimeTypes.extensionMap[ext] ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }

        /**
         * defaultValue runs only when name is empty, the property is missing or empty, or reading
         * it throws SecurityException.
         */
        fun getSystemPropertyOrElse(name: String, defaultValue: Supplier<String>): String? {
            return try {
                if (name.length == 0) {
                    defaultValue.get()
                } else {
                    val property = System.getProperty(name)
                    if (property == null || property.length == 0) defaultValue.get() else property
                }
            } catch (e: SecurityException) {
                defaultValue.get()
            }
        }

        /**
         * Double-checked creation: the unlocked read skips the lock once an instance exists, and
         * the recheck inside the lock stops two racing first callers from both creating one.
         * getMainThreadHandler and getSharedInstance follow the same pattern.
         */
        fun getSharedCache(): SharedCache {
            if (SharedCache.instance != null) {
                return SharedCache.instance
            }
            synchronized(SharedCache::class.java) {
                if (SharedCache.instance == null) {
                    SharedCache.instance = SharedCache(0)
                }
            }
            return SharedCache.instance
        }

        fun getMainThreadHandler(): MainExecutor {
            if (AppContextHolder.instance != null) {
                return AppContextHolder.instance
            }
            synchronized(AppContextHolder::class.java) {
                if (AppContextHolder.instance == null) {
                    AppContextHolder.instance = MainExecutor(Handler(Looper.getMainLooper()))
                }
            }
            return AppContextHolder.instance
        }

        fun getSharedInstance(): ExecutorWrapper {
            if (ExecutorWrapper.instance != null) {
                return ExecutorWrapper.instance
            }
            synchronized(ExecutorWrapper::class.java) {
                if (ExecutorWrapper.instance == null) {
                    ExecutorWrapper.instance = ExecutorWrapper(0)
                }
            }
            return ExecutorWrapper.instance
        }

        /**
         * Same notNull check and BaseParameterSet cast as isStaleCheckEnabled, reading
         * http.socket.timeout with 0 passed alongside the key.
         */
        fun ParameterSet?.getSocketTimeout(): Int {
            ObfuscatedUtils.notNull(this, "HTTP parameters")
            return (this as BaseParameterSet).getInt(0, "http.socket.timeout")
        }
    }
}
