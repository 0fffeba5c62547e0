/*
 * Bundles many unrelated roles into one class, with the constructor choosing what the two untyped
 * slots hold. The roles are: a size-bounded strong image cache that spills oversized entries to a
 * weak cache; a level-gated logger and a debug-metadata loader; a transport-stream
 * association-table reader; a word-boundary finder over text; an observer registry; callbacks that
 * complete a Completer or report OTA status; a camera output-size corrector; and small helpers for
 * input methods, intents and pending requests. Every method casts slotB or slotC to the type it
 * needs. A method therefore only works on a holder built by the constructor that put those types
 * there, and otherwise throws ClassCastException. No method switches role after construction,
 * except that a few replace slotC with a grown or cached value.
 */
package app.coroutine

import ai.eltano.bluetooth.core.OtaAckStatus
import ai.eltano.bluetooth.core.RequestCallback
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.ui.detail.AudioPlaybackHandler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk

import bits.ParsableBitArray

import callbacks.ResultCallback

import cameracore.CameraResult
import cameracore.CameraUnavailableException

import cameramanager.ManagerImpl
import cameramanager.ManagerWrapper

import completion.Completer

import concurrency.ExecutorProvider

import config.ConfigSource

import di.Dependency

import events.PostedEvent

import extractor.ExtractorOutput

import handlers.MainHandler

import imaging.Image

import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.internal.debugmeta.IDebugMetaLoader

import java.io.BufferedInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.Properties
import java.util.concurrent.Executor

import logs.StringResources

import lru.LruCache

import mediautil.IndexedRunnable
import mediautil.ParsableByteArray
import mediautil.TimestampAdjuster

import memorycache.InternalValue
import memorycache.MemoryCacheKey
import memorycache.MemoryCacheValue
import memorycache.StrongMemoryCache
import memorycache.WeakMemoryCache

import observable.ObserverWrapper
import observable.StateObservable
import observable.StateObserver

import operation.DeferredOperation
import operation.OperationFactory
import operation.OperationResult

import pending.PendingRequest

import profiles.ProfileHelper

import programs.PmtReader

import quirks.DeviceQuirks

import requests.RequestHost

import selection.SegmentFinder

import sizing.ExcludedSizeSource

import store.EntryStore

import surfaces.SurfaceCombination

import tasks.ObserverSwapRunnable
import tasks.WorkItem

import tracks.TrackIdGenerator

import tsparser.SectionPayloadReader
import tsparser.SectionReader
import tsparser.TsExtractor

import wordbreak.WordIterator

// Each constructor sets `kind`, which selects the role the two slots serve.
@Suppress("UNCHECKED_CAST")
class TaggedHolder(
    val kind: Int, // Tag
    var slotB: Any?,
    var slotC: Any?
)
    : RequestCallback,
    ResultCallback,
    SegmentFinder,
    ILogger,
    IDebugMetaLoader,
    StrongMemoryCache,
    DeferredOperation,
    SectionPayloadReader,
    StateObservable {
    /**
     * Stores only the context in slotB; slotC starts null.
     */
    constructor(context: Context) : this(
        kind = 3,
        slotB = context,
        slotC = null
    )
    /**
     * slotC is a lazy that looks up the input method service on first read, done by
     * inputMethodManager(); NONE mode does no locking, so that first read should stay on one
     * thread.
     */
    constructor(view: View) : this(
        kind = 0,
        slotB = view,
        slotC = lazy(mode = LazyThreadSafetyMode.NONE) {
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
    )

    /**
     * The slotC parameter comes before slotB here, so callers must pass them in that order; the
     * Boolean only tells this overload apart and is not stored.
     */
    constructor(kind: Int, slotC: Any?, slotB: Any?, flag: Boolean) : this(
        kind = kind,
        slotB = slotB,
        slotC = slotC
    )

    /**
     * Leaves both slots null; the Boolean is not stored.
     */
    constructor(kind: Int, flag: Boolean) : this(
        kind = kind,
        slotB = null,
        slotC = null
    )

    /**
     * Fills slotB only; slotC stays null until a method assigns it.
     */
    constructor(slotB: Any?, kind: Int) : this(
        kind = kind,
        slotB = slotB,
        slotC = null
    )

    /**
     * slotB gets the config source and slotC the string; the dependency argument is not kept.
     */
    constructor(slotC: String, slotB: ConfigSource, dependency: Dependency) : this(
        kind = 8,
        slotB = slotB,
        slotC = slotC
    ) {

    }

    /**
     * slotB is null when the device has no extra-size quirk, which turns off the size-adding step
     * in correctOutputSizes; slotC supplies the camera id used there.
     */
    constructor(cameraId: String) : this(
        kind = 14,
        slotB = DeviceQuirks.quirks.get(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?,
        slotC = ExcludedSizeSource(cameraId)
    ) {

    }

    /**
     * Prefers the application-wide context and falls back to the given one when that lookup yields
     * null; slotC keeps the logger that loadDebugMeta reports to.
     */
    constructor(applicationContext: Context, appLogger: ILogger) : this(
        kind = 11,
        slotB = (applicationContext.applicationContext ?: applicationContext),
        slotC = appLogger
    ) {

    }

    /**
     * Builds the strong cache in slotC; the map uses access order, so each LinkedHashMap get or
     * put moves its key to the most-recent end.
     */
    constructor(maxSize: Long, weakMemoryCache: WeakMemoryCache) : this(
        kind = 13,
        slotB = weakMemoryCache,
        slotC = null
    ) {
        val cache = LruCache()
        cache.owner = this
        cache.maxSize = maxSize
        cache.map = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        // A non-positive limit is rejected before slotC is assigned, so the constructor fails
        // instead of producing a holder with an unusable cache.
        if (maxSize <= 0L) {
            throw IllegalArgumentException("maxSize <= 0")
        }
        this.slotC = cache
    }

    /**
     * Builds one SurfaceCombination per camera id into the slotB map, all sharing the single
     * ProfileHelper in slotC.
     */
    @Throws(CameraUnavailableException::class)
    constructor(context: Context, cameraManager: Any?, cameraIds: LinkedHashSet<*>) : this(
        kind = 12,
        slotC = ProfileHelper(6),
        slotB = HashMap<Any?, Any?>()
    ) {
        val managerWrapper: ManagerWrapper
        // Reuses a caller-supplied ManagerWrapper; any other value, including null, makes the
        // constructor build a new one from the context.
        if (cameraManager is ManagerWrapper) {
            managerWrapper = cameraManager
        } else {
            MainHandler.getInstance()
            managerWrapper = ManagerWrapper(ManagerImpl(context, null))
        }
        // Every id in the set gets an entry; a duplicate id cannot occur because the input is a
        // set.
        for (cameraId in cameraIds as LinkedHashSet<String>) {
            (this.slotB as HashMap<Any?, Any?>)[cameraId] =
                SurfaceCombination(context, cameraId, managerWrapper, this.slotC as ProfileHelper)
        }
    }

    constructor(kind: Int) : this(
        kind = kind,
        slotB = null,
        slotC = null
    ) {
        // Kind 22 prepares the paired list and float array that add() fills, kind 21 an entry
        // store plus map, kind 25 two insertion-ordered maps; every other kind gets only a HashMap
        // in slotB, which asUnmodifiableMap snapshots.
        when (kind) {
            21 -> {
                this.slotB = EntryStore()
                this.slotC = HashMap<Any?, Any?>()
            }
            22 -> {
                this.slotB = ArrayList<Any?>()
                // Five float slots read as NaN until add() writes them.
                val values = FloatArray(5)
                for (index in 0 until 5) {
                    values[index] = Float.NaN
                }
                this.slotC = values
            }
            25 -> {
                this.slotB = LinkedHashMap<Any?, Any?>()
                this.slotC = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                this.slotB = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * The 4-byte bit array matches one program entry of the association table, which consume
     * refills for each entry.
     */
    constructor(extractor: TsExtractor) : this(
        kind = 17,
        slotB = ParsableBitArray(ByteArray(4), 4),
        slotC = extractor
    )

    /**
     * Trims against a target of -1, below any total size, to evict entries.
     */
    override fun clear() {
        (this.slotC as LruCache).trimToSize(
            -1L
        )
    }

    /**
     * Reads the map directly, so a hit also refreshes the entry's recency; the returned value
     * carries image and extras but not the stored size.
     */
    override fun get(key: MemoryCacheKey): MemoryCacheValue? {
        val cache = this.slotC as LruCache
        val value = (cache.map as LinkedHashMap<Any?, Any?>)[key] as InternalValue?
        return if (value != null) {
            MemoryCacheValue(value.image, value.extras)
        } else {
            null
        }
    }

    /**
     * Subtracts the removed entry's size from the running total before notifying entryRemoved with
     * no replacement; returns false when the key was absent.
     */
    override fun remove(key: MemoryCacheKey): Boolean {
        val cache = this.slotC as LruCache
        val removed = (cache.map as LinkedHashMap<Any?, Any?>).remove(key)
        if (removed != null) {
            cache.currentSize = cache.size() - cache.sizeOf(key, removed)
            cache.entryRemoved(key, removed, null)
        }
        return removed != null
    }

    override fun size(): Long {
        return (this.slotC as LruCache).size()
    }

    override fun trimToSize(size: Long) {
        (this.slotC as LruCache).trimToSize(
            size
        )
    }

    /**
     * Values no larger than maxSize are stored here, and anything bigger is handed to the weak
     * cache in slotB.
     */
    override fun set(
        key: MemoryCacheKey,
        image: Image,
        extras: Map<*, *>,
        size: Long
    ) {
        val cache = this.slotC as LruCache
        val maxSize = cache.maxSize
        val entries = cache.map as LinkedHashMap<Any?, Any?>
        if (size <= maxSize) {
            val value = InternalValue(
                image,
                extras,
                size
            )
            // The new value's size is added after the put, and any replaced value's size is then
            // taken off. Example: total 60, replacing a 20-sized value with a 30-sized one gives
            // 60+30=90, then 90-20=70.
            val put = entries.put(key, value)
            val previousSize = cache.size()
            cache.currentSize = cache.sizeOf(key, value) + previousSize
            if (put != null) {
                cache.currentSize = cache.size() - cache.sizeOf(key, put)
                cache.entryRemoved(key, put, value)
            }
            // Trimming after every insert keeps the total at or under maxSize.
            cache.trimToSize(
                cache.maxSize
            )
            return
        }
        // Removes any strong entry for the key first, so an oversized new value never sits beside
        // an older, smaller one under the same key.
        val removed = entries.remove(key)
        if (removed != null) {
            cache.currentSize = cache.size() - cache.sizeOf(key, removed)
            cache.entryRemoved(key, removed, null)
        }
        // Entries larger than the strong cache go to the weak cache instead.
        (this.slotB as WeakMemoryCache).set(
            key,
            image,
            extras,
            size
        )
    }

    /**
     * Passes only a non-null level, with debug switched on, at or above the diagnostic level. With
     * diagnostic WARNING, ERROR passes and DEBUG fails.
     */
    override fun isEnabled(level: SentryLevel?): Boolean {
        val options = this.slotB as SentryOptions
        val diagnosticLevel = options.diagnosticLevel
        return level != null && options.isDebug && level.ordinal >= diagnosticLevel.ordinal
    }

    /**
     * Does no setup; the extractor and bit array come from the constructor.
     */
    override fun init(
        timestampAdjuster: TimestampAdjuster,
        output: ExtractorOutput,
        idGenerator: TrackIdGenerator
    ) {

    }

    // Reads a program association section and registers a section reader for every program map PID.
    override fun consume(data: ParsableByteArray) {
        val extractor = this.slotC as TsExtractor
        val readers = extractor.tsPayloadReaders
        val bitArray = this.slotB as ParsableBitArray
        // Stops unless the first byte is 0 and the top bit of the second byte is set.
        if (data.readUnsignedByte() != 0 || (data.readUnsignedByte() and 0x80) == 0) {
            return
        }
        // Skips the remaining header bytes so that data points at the first 4-byte program entry.
        data.skipBytes(6)
        // Each entry is 4 bytes; with 12 bytes left this loop runs 3 times.
        val programCount = data.bytesLeft() / 4
        for (index in 0 until programCount) {
            // The bit array is refilled for each entry and rewound, since it keeps its read
            // position from the previous pass.
            data.readBytes(bitArray.data, 0, 4)
            bitArray.setPosition(0)
            // An entry holds a 16-bit program number, 3 bits that are skipped, and a 13-bit PID;
            // for program number 0 the PID bits are skipped instead.
            val programNumber = bitArray.readBits(16)
            bitArray.skipBits(3)
            if (programNumber == 0) {
                bitArray.skipBits(13)
            } else {
                val pid = bitArray.readBits(13)
                // A PID that already has a reader is left alone, so duplicate entries neither add
                // readers nor raise the pending count.
                if (readers.get(pid) == null) {
                    readers.put(pid, SectionReader(PmtReader(extractor, pid)))
                    extractor.remainingPmts++
                }
            }
        }
        // Once the table has been read, the reader registered at PID 0 is dropped.
        readers.remove(0)
    }

    /**
     * Asks the factory in slotB for a result built from slotC.
     */
    override fun apply(): OperationResult {
        return (this.slotB as OperationFactory).create(
            this.slotC
        )
    }

    /**
     * Locking the observer map serializes this with addObserver; the wrapper is switched off at
     * once, and the rest is left to a task on the shared executor.
     */
    override fun removeObserver(observer: StateObserver) {
        synchronized((this.slotC as HashMap<Any?, Any?>)) {
            val wrapper = (this.slotC as HashMap<Any?, Any?>).remove(observer) as ObserverWrapper?
            if (wrapper != null) {
                wrapper.active.set(false)
                ExecutorProvider.sharedExecutor().execute(IndexedRunnable(14, this, wrapper))
            }
        }
    }

    /**
     * Registering an observer again replaces its wrapper: the old one is switched off and the swap
     * task gets both old and new. Observers that are not AudioPlaybackHandler fail the cast.
     */
    override fun addObserver(
        executor: Executor,
        observer: StateObserver
    ) {
        synchronized((this.slotC as HashMap<Any?, Any?>)) {
            val previous = (this.slotC as HashMap<Any?, Any?>)[observer] as ObserverWrapper?
            if (previous != null) {
                previous.active.set(false)
            }
            val wrapper = ObserverWrapper(executor, observer as AudioPlaybackHandler)
            (this.slotC as HashMap<Any?, Any?>)[observer] = wrapper
            ExecutorProvider.sharedExecutor().execute(ObserverSwapRunnable(
                this,
                previous,
                wrapper,
                17
            )
            )
        }
    }

    /**
     * Reports support without checking anything.
     */
    override fun isSupported(): Boolean {
        return true
    }

    /**
     * Has no body, so cancelling changes nothing.
     */
    override fun cancel() {

    }

    /**
     * Accepts every work item.
     */
    override fun canHandle(item: WorkItem): Boolean {
        return true
    }

    /**
     * All three log overloads forward only when a logger is in slotC and isEnabled passes, so a
     * missing logger silently drops messages.
     */
    override fun log(level: SentryLevel, string: String?, throwable: Throwable?) {
        val logger = this.slotC as ILogger?
        if (logger != null && this.isEnabled(level)) {
            logger.log(level, string, throwable)
        }
    }

    override fun log(
        level: SentryLevel,
        throwable: Throwable?,
        s: String?,
        vararg objects: Any?
    ) {
        val logger = this.slotC as ILogger?
        if (logger != null && this.isEnabled(level)) {
            logger.log(level, throwable, s, *objects)
        }
    }

    override fun log(level: SentryLevel, s: String?, vararg objects: Any?) {
        val logger = this.slotC as ILogger?
        if (logger != null && this.isEnabled(level)) {
            logger.log(level, s, *objects)
        }
    }

    /**
     * Walks backward until the character just before the boundary is not whitespace. For "ab  cd"
     * with offset 6, if preceding gives 4 (char 3 is a space) and then 2 (char 1 is 'b'), the
     * result is 2. Reaching 0 or -1 returns -1, since no word ends at the text start.
     */
    override fun previousEndBoundary(offset: Int): Int {
        var boundary = offset
        val iterator = this.slotC as WordIterator
        do {
            boundary = iterator.preceding(boundary)
            if (boundary == -1 || boundary == 0) {
                return -1
            }
        } while (Character.isWhitespace(
                (this.slotB as CharSequence)[boundary - 1]
            )
        )
        return boundary
    }

    /**
     * Like previousEndBoundary but tests the character at the boundary, so a word starting at
     * offset 0 is still found.
     */
    override fun previousStartBoundary(offset: Int): Int {
        var boundary = offset
        val iterator = this.slotC as WordIterator
        do {
            boundary = iterator.preceding(boundary)
            if (boundary == -1) {
                return -1
            }
        } while (Character.isWhitespace(
                (this.slotB as CharSequence)[boundary]
            )
        )
        return boundary
    }

    /**
     * Hitting the text length returns -1 because no word can start there; stopping first also
     * keeps the index read below in range.
     */
    override fun nextStartBoundary(offset: Int): Int {
        var boundary = offset
        val charSequence = this.slotB as CharSequence
        do {
            boundary = (this.slotC as WordIterator).following(boundary)
            if (boundary == -1 || boundary == charSequence.length) {
                return -1
            }
        } while (Character.isWhitespace(charSequence[boundary]))
        return boundary
    }

    /**
     * Tests the character before the boundary, so a boundary at the text length is a valid end.
     */
    override fun nextEndBoundary(offset: Int): Int {
        var boundary = offset
        val iterator = this.slotC as WordIterator
        do {
            boundary = iterator.following(boundary)
            if (boundary == -1) {
                return -1
            }
        } while (Character.isWhitespace(
                (this.slotB as CharSequence)[boundary - 1]
            )
        )
        return boundary
    }

    /**
     * Returns the asset file as a one-element list, or null after logging on any failure; `use`
     * closes the stream on every path.
     */
    override fun loadDebugMeta(): List<Properties>? {
        val iLogger = this.slotC as ILogger
        val open = (this.slotB as Context).assets
        return try {
            BufferedInputStream(open.open("sentry-debug-meta.properties")).use { inputStream ->
                val properties = Properties()
                properties.load(inputStream)
                return Collections.singletonList(properties)
            }
        } catch (e: FileNotFoundException) {
            iLogger.log(SentryLevel.INFO, "%s file was not found.", "sentry-debug-meta.properties")
            null
        } catch (e2: RuntimeException) {
            iLogger.log(
                SentryLevel.ERROR, e2,
                "%s file is malformed.", "sentry-debug-meta.properties"
            )
            null
        } catch (e3: IOException) {
            iLogger.log(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e3)
            null
        }
    }

    /**
     * Kind 1 reports OTA completion through slotB and ignores the acknowledgement's contents,
     * though obj must still be an EventAckResult. Every other kind completes the Completer with
     * the CameraResult stored in slotC, not with obj.
     */
    override fun onSuccess(obj: Any?) {
        when (this.kind) {
            1 -> {
                obj as EventAckResult
                (this.slotB as Function1<in OtaAckStatus, Unit>).invoke(
                    OtaAckStatus.COMPLETE
                )
            }
            else -> {
                (this.slotB as Completer).set(
                    this.slotC as CameraResult
                )
            }
        }
    }

    /**
     * Fails the Completer in slotB with the given exception.
     */
    override fun onFailure(exception: Throwable) {
        (this.slotB as Completer).setException(
            exception
        )
    }

    /**
     * Code -2 maps to TIMEOUT. A code from 1 to 255 that matches a status is reported through
     * slotB. Anything else, such as 300 or an in-range code with no match, goes to slotC with the
     * raw code and message.
     */
    override fun onError(
        errorCode: Int,
        message: String
    ) {
        val slotB = this.slotB as Function1<in OtaAckStatus, Unit>
        val slotC = this.slotC as Function2<Int, String, Unit>
        if (errorCode == -2) {
            slotB.invoke(
                OtaAckStatus.TIMEOUT
            )
            return
        }
        if (errorCode >= 1 && errorCode < 256) {
            val status = OtaAckStatus.entries.firstOrNull { it.code == errorCode } ?: OtaAckStatus.UNKNOWN
            if (status != OtaAckStatus.UNKNOWN) {
                slotB.invoke(
                    status
                )
                return
            }
        }
        slotC.invoke(errorCode, message)
    }

    fun correctOutputSizes(
        sizes: Array<Size>,
        format: Int
    ): Array<Size> {
        // Works on a mutable copy, so the caller's array is never changed.
        val size = ArrayList<Size>(listOf(*sizes))

        // Extra sizes are added only when the extra-size quirk is present and the brand, model and
        // format also match this one case.
        if ((this.slotB as ExtraSupportedOutputSizeQuirk?) != null) {
            val add: Array<Size> = if (format == 34 &&
                "motorola".equals(Build.BRAND, ignoreCase = true) &&
                "moto e5 play".equals(Build.MODEL, ignoreCase = true)
            ) {
                arrayOf(Size(1440, 1080), Size(960, 720))
            } else {
                emptyArray<Size>()
            }
            if (add.isNotEmpty()) {
                size.addAll(listOf(*add))
            }
        }

        val sizeSource = this.slotC as ExcludedSizeSource
        val excluded: List<Size>
        // The exclusion quirk only gates this step; the brand and device are matched again here,
        // and camera ids are compared as strings.
        if ((DeviceQuirks.quirks.get(ExcludedSupportedSizesQuirk::class.java) as ExcludedSupportedSizesQuirk?) == null) {
            excluded = ArrayList()
        } else {
            val cameraId = sizeSource.cameraId
            val brand = Build.BRAND
            if ("OnePlus".equals(brand, ignoreCase = true) && "OnePlus6".equals(Build.DEVICE, ignoreCase = true)) {
                val toExclude = ArrayList<Size>()
                if (cameraId == "0" && format == 256) {
                    toExclude.add(Size(4160, 3120))
                    toExclude.add(Size(4000, 3000))
                }
                excluded = toExclude
            } else if ("OnePlus".equals(brand, ignoreCase = true) && "OnePlus6T".equals(Build.DEVICE, ignoreCase = true)) {
                val toExclude = ArrayList<Size>()
                if (cameraId == "0" && format == 256) {
                    toExclude.add(Size(4160, 3120))
                    toExclude.add(Size(4000, 3000))
                }
                excluded = toExclude
            } else if ("HUAWEI".equals(brand, ignoreCase = true) && "HWANE".equals(Build.DEVICE, ignoreCase = true)) {
                val toExclude = ArrayList<Size>()
                if (cameraId == "0" && (format == 34 || format == 35)) {
                    toExclude.add(Size(720, 720))
                    toExclude.add(Size(400, 400))
                }
                excluded = toExclude
            } else if ("SAMSUNG".equals(brand, ignoreCase = true) && "ON7XELTE".equals(Build.DEVICE, ignoreCase = true)) {
                val toExclude = ArrayList<Size>()
                if (cameraId == "0") {
                    if (format != 34) {
                        if (format == 35) {
                            toExclude.add(Size(4128, 2322))
                            toExclude.add(Size(3088, 3088))
                            toExclude.add(Size(3264, 2448))
                            toExclude.add(Size(3264, 1836))
                            toExclude.add(Size(2048, 1536))
                            toExclude.add(Size(2048, 1152))
                            toExclude.add(Size(1920, 1080))
                        }
                    } else {
                        toExclude.add(Size(4128, 3096))
                        toExclude.add(Size(4128, 2322))
                        toExclude.add(Size(3088, 3088))
                        toExclude.add(Size(3264, 2448))
                        toExclude.add(Size(3264, 1836))
                        toExclude.add(Size(2048, 1536))
                        toExclude.add(Size(2048, 1152))
                        toExclude.add(Size(1920, 1080))
                    }
                } else if (cameraId == "1" && (format == 34 || format == 35)) {
                    toExclude.add(Size(3264, 2448))
                    toExclude.add(Size(3264, 1836))
                    toExclude.add(Size(2448, 2448))
                    toExclude.add(Size(1920, 1920))
                    toExclude.add(Size(2048, 1536))
                    toExclude.add(Size(2048, 1152))
                    toExclude.add(Size(1920, 1080))
                }
                excluded = toExclude
            } else if ("SAMSUNG".equals(brand, ignoreCase = true) && "J7XELTE".equals(Build.DEVICE, ignoreCase = true)) {
                val toExclude = ArrayList<Size>()
                if (cameraId == "0") {
                    if (format != 34) {
                        if (format == 35) {
                            toExclude.add(Size(2048, 1536))
                            toExclude.add(Size(2048, 1152))
                            toExclude.add(Size(1920, 1080))
                        }
                    } else {
                        toExclude.add(Size(4128, 3096))
                        toExclude.add(Size(4128, 2322))
                        toExclude.add(Size(3088, 3088))
                        toExclude.add(Size(3264, 2448))
                        toExclude.add(Size(3264, 1836))
                        toExclude.add(Size(2048, 1536))
                        toExclude.add(Size(2048, 1152))
                        toExclude.add(Size(1920, 1080))
                    }
                } else if (cameraId == "1" && (format == 34 || format == 35)) {
                    toExclude.add(Size(2576, 1932))
                    toExclude.add(Size(2560, 1440))
                    toExclude.add(Size(1920, 1920))
                    toExclude.add(Size(2048, 1536))
                    toExclude.add(Size(2048, 1152))
                    toExclude.add(Size(1920, 1080))
                }
                excluded = toExclude
            } else if (!"REDMI".equals(brand, ignoreCase = true) || !"joyeuse".equals(Build.DEVICE, ignoreCase = true)) {
                StringResources.warn(
                    "ExcludedSupportedSizesQuirk",
                    "Cannot retrieve list of supported sizes to exclude on this device."
                )
                excluded = Collections.emptyList()
            } else {
                val toExclude = ArrayList<Size>()
                if (cameraId == "0" && format == 256) {
                    toExclude.add(Size(9280, 6944))
                }
                excluded = toExclude
            }
        }

        // removeAll drops every equal size. On the first matched pair with camera "0" and format
        // 256, [4160x3120, 1920x1080] becomes [1920x1080].
        if (excluded.isNotEmpty()) {
            size.removeAll(excluded)
        }

        // An empty result is only warned about and still returned.
        if (size.isEmpty()) {
            StringResources.warn("OutputSizesCorrector", "Sizes array becomes empty after excluding problematic output sizes.")
        }

        return size.toTypedArray()
    }

    /**
     * Keeps the enum list and float array index-aligned. On the 6th add the list size 6 exceeds 5
     * slots, so the array grows to 8; the new slots are 0, not NaN, and the value goes to index 5.
     */
    fun add(entry: Enum<*>, value: Float) {
        (this.slotB as ArrayList<Enum<*>>).add(entry)
        if ((this.slotC as FloatArray).size < (this.slotB as List<*>).size) {
            this.slotC = Arrays.copyOf(
                this.slotC as FloatArray,
                (this.slotB as List<*>).size + 2
            )
        }
        (this.slotC as FloatArray)[(this.slotB as List<*>).size - 1] = value
    }

    /**
     * Without a handler in slotB the event is not posted at all.
     */
    fun postEvent(event: PostedEvent) {
        synchronized(event) { }
        val handler = this.slotB as Handler?
        if (handler != null) {
            handler.post(IndexedRunnable(26, this, event))
        }
    }

    /**
     * Looks the service up once and caches it in slotC for later calls.
     */
    fun getOrCreateInputMethodManager(): InputMethodManager {
        var manager = this.slotC as InputMethodManager?
        if (manager == null) {
            manager = (this.slotB as View).context.getSystemService("input_method") as InputMethodManager
            this.slotC = manager
        }
        return manager
    }

    fun inputMethodManager(): InputMethodManager {
        val value = (this.slotC as Lazy<*>).value
        return value as InputMethodManager
    }

    /**
     * Synchronized so only one snapshot is built; later changes to the slotB map are not
     * reflected, because the copy is made only while slotC is null.
     */
    @Synchronized
    fun asUnmodifiableMap(): Map<*, *>? {
        if (this.slotC as Map<*, *>? == null) {
            this.slotC =
                Collections.unmodifiableMap(HashMap<Any?, Any?>(this.slotB as HashMap<*, *>))
        }
        return this.slotC as Map<*, *>
    }

    /**
     * Sets the URI on the shared intent in slotB, so each launch overwrites the previous data; the
     * options bundle in slotC may be null.
     */
    fun launch(context: Context, uri: Uri) {
        val intent = this.slotB as Intent
        intent.data = uri
        context.startActivity(
            intent,
            this.slotC as Bundle?
        )
    }

    /**
     * Clears the pending request before refresh runs, and refreshes only when one was actually
     * pending.
     */
    fun clearPending() {
        if ((this.slotC as PendingRequest?) != null) {
            this.slotC = null
            (this.slotB as RequestHost).refresh(true)
        }
    }

    fun doNothing() {

    }
}
