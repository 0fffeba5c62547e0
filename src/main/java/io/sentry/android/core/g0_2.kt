/*
 * Lets one class play many unrelated roles, chosen by the constructor that stores an integer kind
 * and up to three untyped slots, primary, secondary and tertiary. Each method casts those slots
 * back to the types its own constructor put there, so a method only works on an instance built by
 * the matching constructor; on any other it fails with ClassCastException. The larger roles are
 * merging an Android tombstone exit report with a native event still in the Sentry outbox,
 * scheduling uploads through JobScheduler, and sending an HTTPS GET with query parameters and
 * headers. Smaller roles cover card JSON kept in MMKV, per-thread values, subtitle cue lookup,
 * timestamped sample output and byte output that is also copied to a wire log. Some roles need a
 * call order: initialize must run before queueSample, and addHeader before execute.
 */
package io.sentry.android.core

import ai.eltano.SwitchingProvider
import ai.eltano.server.model.CardItem
import android.app.ApplicationExitInfo
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.PersistableBundle
import android.util.Base64
import android.util.Log
import android.view.Surface
import async.AppContextHolder
import async.ScheduledCallable
import async.TaskRunner
import buffer.OutputBufferImpl
import callbacks.Listener
import chars.CharBuffer
import ks.ObfuscatedUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.i4_2
import com.google.common.util.concurrent.y0_2
import com.tencent.mmkv.MMKV
import compare.Comparators
import concurrent.TaskConfig
import concurrent.Tasklet
import config.ConfigState
import config.DefaultConfig
import conn.ConnectionRequest
import conn.ManagedConnection
import cue.Cue
import cues.CueInfo
import deps.TrackedState
import errors.CancelledOperationException
import app.media2.CommonUtils
import extractor.Handle
import format.FormatBuilder
import format.MediaFormat
import format.MimeTypes
import futures.CreateCardShareContinuation
import futures.FutureCallback
import geometry.Bounds
import app.support.CacheHolder
import http.ConnectionPool
import http.Wire
import ids.TrackIdGenerator
import inject.MmkvProvider
import io.Route
import io.sentry.SentryLevel
import io.sentry.a5_2
import io.sentry.q4_2
import io.sentry.s4_2
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Arrays
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Adler32
import javax.net.ssl.HttpsURLConnection
import json.JsonAdapter
import json.JsonAdapterBuilder
import json.JsonTypes
import jsonutil.JsonAdapterFactory
import layout.Measurement
import logs.Logs
import mapping.PriorityCodes
import media.Assertions
import media.InflaterUtils
import media.ParsableBytes
import media.TimestampAdjuster
import metrics.TransportMetrics
import nodes.NodeSet
import org.apache.http.message.g_2
import output.ExtractorOutput
import output.TrackOutput
import priority.UploadPriority
import saved.SavedState
import scheduler.ScheduleConfig
import scheduler.ScheduleEntry
import scheduler.ScheduleFlag
import scheduling.Scheduler
import scheduling.TimeoutTask
import session.SessionOutputBuffer
import state.MutableState2
import store.SqlEventStore
import subtitle.Subtitle
import support.Envelope
import app.support.ModalBottomSheet
import support.ScheduleOwner
import text.Consts
import threadlocal.ComposableLambdas
import threadlocal.ThreadIds
import threadlocal.ThreadMap
import track.TrackTypeProvider
import upload.UploadContext
import work.AnimatedScope
import work.NodeCollection
import work.ScopeEvent

/**
 * Implements many unrelated interfaces at once, and each override reads the slots in the layout
 * set by one particular constructor.
 */
class g0_2 : f0_2, Handle, Subtitle, TrackTypeProvider, FutureCallback<Surface>, ConnectionRequest, SessionOutputBuffer, Tasklet {
    /**
     * Only the kind-only constructor and toString branch on this value; every other method trusts
     * the caller to have used the right constructor.
     */
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    /**
     * Maps first to secondary and second to primary, an order different from the (first, second,
     * third, kind) constructor.
     */
    constructor(kind: Int, first: Any?, second: Any?, third: Any?, marker: Boolean) {
        this.kind = kind
        secondary = first
        primary = second
        tertiary = third
    }

    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * Stores first in primary, second in tertiary and third in secondary; mergeOutboxNativeEvent
     * and h rely on this layout when they later read the event, file, envelope and hints back.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        tertiary = second
        secondary = third
    }

    /**
     * Keeps the MMKV provider in primary for getStore, the CardItem adapter in tertiary for
     * loadCardDetail and saveCardDetail, and a List<Integer> adapter in secondary for getIntList.
     */
    constructor(mmkvProvider: SwitchingProvider, moshi: JsonAdapterBuilder) {
        kind = 12
        primary = mmkvProvider
        tertiary = moshi.adapter(CardItem::class.java)
        secondary = moshi.adapter(
            JsonTypes.newParameterizedType(List::class.java, Int::class.javaObjectType),
            JsonAdapterFactory.NO_ANNOTATIONS,
            null
        )
    }

    /**
     * Builds the cue index: tertiary holds each cue's start at 2i and end at 2i+1, and secondary
     * holds every start and end time sorted. For example, cues [0,5] and [2,3] give tertiary
     * [0,5,2,3] and secondary [0,2,3,5].
     */
    constructor(list: ArrayList<*>) {
        kind = 17
        primary = Collections.unmodifiableList(ArrayList(list))
        tertiary = LongArray(list.size * 2)
        for (i in 0 until list.size) {
            val info = list[i] as CueInfo
            val index = i * 2
            val times = tertiary as LongArray
            times[index] = info.startTime
            times[index + 1] = info.endTime
        }
        val times = tertiary as LongArray
        // Copies before sorting so that tertiary keeps each start next to its end for getEventsAt.
        val sorted = Arrays.copyOf(times, times.size)
        secondary = sorted
        Arrays.sort(sorted)
    }

    /**
     * The header map starts empty; addHeader fills it and execute sends its entries.
     */
    constructor(url: String, params: HashMap<*, *>) {
        kind = 8
        primary = url
        tertiary = params
        secondary = HashMap<String, String?>()
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 9 sets up per-thread storage, kind 21 a measurement and bounds, kind 22 three node
        // sets, and every other kind three weak-keyed maps.
        when (kind) {
            9 -> {
                primary = AtomicReference(ComposableLambdas.EMPTY_MAP)
                // This plain object is only the lock that setThreadValue synchronizes on.
                tertiary = Any()
            }

            21 -> {
                val measurement = Measurement(0)
                measurement.value = Float.NaN
                primary = measurement
                tertiary = Bounds()
            }

            22 -> {
                // All three sets are used together by dispatchEvent, hasNodes and
                // hasParentAndTracked.
                primary = NodeSet(14)
                tertiary = NodeSet(14)
                secondary = NodeSet(14)
            }

            else -> {
                primary = WeakHashMap<Any, Any>()
                tertiary = WeakHashMap<Any, Any>()
                secondary = WeakHashMap<Any, Any>()
            }
        }
    }

    /**
     * The format keeps the container type "video/mp2t" and the given sample type; queueSample
     * replaces it when the subsample offset changes.
     */
    constructor(sampleMimeType: String) {
        kind = 18
        val builder = FormatBuilder()
        builder.containerMimeType = MimeTypes.normalize("video/mp2t")
        builder.sampleMimeType = MimeTypes.normalize(sampleMimeType)
        primary = MediaFormat(builder)
    }

    constructor(buffer: OutputBufferImpl, wire: Wire, charsetName: String?) {
        kind = 25
        primary = buffer
        tertiary = wire
        // The charset name is later used to encode the copies sent to the wire log; without one,
        // the default charset's name is used.
        secondary = charsetName ?: Consts.DEFAULT_CHARSET.name()
    }

    constructor(buffer: SessionOutputBuffer) {
        kind = 28
        primary = buffer
        // Starts with a 128-character buffer.
        tertiary = CharBuffer(128)
        secondary = g_2.a
    }

    constructor(context: Context, options: SentryAndroidOptions) {
        kind = 2
        primary = options
        // The i4_2 built from the same options holds the outbox scan state that
        // mergeOutboxNativeEvent reuses on later calls.
        tertiary = i4_2(options)
        secondary = context
    }

    constructor(context: Context) {
        kind = 13
        primary = context.applicationContext
        tertiary = DefaultConfig.INSTANCE
        secondary = ConfigState()
    }

    /**
     * Saves the state's initial value so that isSatisfied can tell whether the value has changed
     * since then.
     */
    constructor(state: TrackedState, parent: g0_2) {
        kind = 4
        primary = state
        tertiary = parent
        secondary = state.initial
    }

    constructor(owner: ScheduleOwner) {
        kind = 3
        secondary = owner
        tertiary = AtomicBoolean(false)
        // Schedules a TimeoutTask bound to this instance to run after 2000 ms, and keeps its
        // future in primary; tertiary starts as false.
        primary = (owner.scheduler as Scheduler).executor.schedule(TimeoutTask(this, 0), 2000L, TimeUnit.MILLISECONDS)
    }

    /**
     * Returns true as soon as the current value is no longer the same object as the saved initial
     * one. If it is unchanged, the answer comes from the parent chain, and a chain that ends with
     * no parent gives false.
     */
    fun isSatisfied(): Boolean {
        if ((primary as MutableState2).value === secondary) {
            val parent = tertiary as g0_2?
            if (parent == null || !parent.isSatisfied()) {
                return false
            }
        }
        return true
    }

    /**
     * On the first call, scans the outbox once and caches every native event found. It then takes
     * the first cached event within 5000 ms of the tombstone, reloads its envelope and deletes the
     * file. Finally it moves the tombstone's exceptions, debug meta and threads onto the native
     * event and adds the envelope's attachments to the hint. It returns null when there is no
     * match or when the delete fails.
     */
    fun mergeOutboxNativeEvent(timestamp: Long, event: s4_2, hint: io.sentry.f0_2): s4_2? {
        val options = primary as SentryAndroidOptions
        val outbox = tertiary as i4_2
        val nativeEvents = outbox.d as ArrayList<w0_2>
        val outboxOptions = outbox.c as SentryAndroidOptions
        if (!outbox.b) {
            // Sets the flag before scanning, so later calls reuse the cached list even when the
            // scan found nothing or logged an error.
            outbox.b = true
            val outboxPath = outboxOptions.outboxPath
            if (outboxPath == null) {
                outboxOptions.logger.m(SentryLevel.DEBUG, "Outbox path is null, skipping native event collection.")
            } else {
                val files = File(outboxPath).listFiles()
                if (files == null) {
                    outboxOptions.logger.m(SentryLevel.DEBUG, "Outbox path is not a directory or an I/O error occurred: %s", outboxPath)
                } else if (files.isEmpty()) {
                    outboxOptions.logger.m(SentryLevel.DEBUG, "No envelope files found in outbox.")
                } else {
                    outboxOptions.logger.m(SentryLevel.DEBUG, "Scanning %d files in outbox for native events.", files.size)
                    for (file in files) {
                        if (!file.isFile) {
                            continue
                        }
                        val name = file.name
                        // Session and startup-crash envelopes are skipped by their file name
                        // prefix and never parsed.
                        if (name == null || name.startsWith("session") || name.startsWith("previous_session") || name.startsWith("startup_crash")) {
                            continue
                        }
                        val nativeEvent: w0_2? = try {
                            BufferedInputStream(FileInputStream(file)).use { stream ->
                                // Skip the envelope header line.
                                var headerLength = 0
                                var read: Int
                                do {
                                    read = stream.read()
                                    if (read == -1) {
                                        // A file that ends before its first byte gets headerLength
                                        // -1, and the item loop below is skipped. For example, a
                                        // header "{}\n" gives 3, counting the newline.
                                        if (headerLength <= 0) {
                                            headerLength = -1
                                        }
                                        break
                                    }
                                    headerLength++
                                } while (read != 10)
                                var found: w0_2? = null
                                if (headerLength >= 0) {
                                    // Position counts the bytes consumed so far, starting just
                                    // after the envelope header, and bounds the walk through the
                                    // items.
                                    var position = headerLength.toLong()
                                    // Walk the item headers, reading at most 200 MiB of the envelope.
                                    while (position < 209715200L) {
                                        val builder = StringBuilder()
                                        var line: String? = null
                                        while (true) {
                                            val next = stream.read()
                                            if (next == -1) {
                                                // A last line that has no trailing newline is still
                                                // returned; reaching EOF with nothing read gives
                                                // null.
                                                line = if (builder.length > 0) builder.toString() else null
                                                break
                                            }
                                            if (next == 10) {
                                                line = builder.toString()
                                                break
                                            }
                                            builder.append(next.toChar())
                                        }
                                        if (line == null || line.isEmpty()) {
                                            break
                                        }
                                        // Adds one for the newline, which is not part of the
                                        // returned line.
                                        val afterHeader = position + (line.length + 1)
                                        // Stops the walk when outbox.t cannot turn the line into
                                        // an item header; its b is the payload length and its c
                                        // the item type.
                                        val itemHeader = outbox.t(line) ?: break
                                        val length = itemHeader.b
                                        // Only payloads typed "event" go to outbox.n; any other
                                        // payload is skipped by its length through i4_2.v, so the
                                        // stream stays on item boundaries.
                                        if ("event" == itemHeader.c) {
                                            found = outbox.n(stream, length, file)
                                            if (found != null) {
                                                break
                                            }
                                        } else {
                                            i4_2.v(stream, length)
                                        }
                                        // Each payload must be followed by a newline. For example,
                                        // with position 10, a 20-character header line and length
                                        // 100, afterHeader is 31, afterPayload is 131 and the next
                                        // position is 132. EOF or any other byte ends the walk.
                                        val afterPayload = afterHeader + length
                                        val separator = stream.read()
                                        if (separator == -1) {
                                            break
                                        }
                                        position = afterPayload + 1L
                                        if (separator != 10) {
                                            break
                                        }
                                    }
                                }
                                found
                            }
                        } catch (e: Throwable) {
                            // A failure while reading one file is logged and counts as no event,
                            // and the scan goes on with the next file.
                            outboxOptions.logger.f(SentryLevel.DEBUG, e, "Error extracting metadata from envelope file: %s", file.absolutePath)
                            null
                        }
                        if (nativeEvent != null) {
                            nativeEvents.add(nativeEvent)
                            outboxOptions.logger.m(SentryLevel.DEBUG, "Found native event in outbox: %s (timestamp: %d)", file.name, nativeEvent.b)
                        }
                    }
                    outboxOptions.logger.m(SentryLevel.DEBUG, "Collected %d native events from outbox.", nativeEvents.size)
                }
            }
        }
        // Takes the first cached event within 5000 ms, in either direction. A tombstone at 1000000
        // matches 1003000 (diff 3000) but not 1006000 (diff 6000).
        var match: g0_2? = null
        val iterator = nativeEvents.iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            val abs = Math.abs(timestamp - candidate.b)
            if (abs > 5000L) {
                continue
            }
            outboxOptions.logger.m(SentryLevel.DEBUG, "Matched native event by timestamp (diff: %d ms)", abs)
            // The candidate leaves the cache before it is loaded, so it is never tried again, even
            // when loading it fails below.
            nativeEvents.remove(candidate)
            val envelopeFile = candidate.a
            match = try {
                BufferedInputStream(FileInputStream(envelopeFile)).use { stream ->
                    val envelope = outboxOptions.envelopeReader.a(stream)
                    var found: g0_2? = null
                    if (envelope != null) {
                        for (item in envelope.items as Iterable<q4_2>) {
                            // Within the matched envelope, only Event items whose stored h_3
                            // equals "native" are accepted.
                            if (a5_2.Event != item.a.e) {
                                continue
                            }
                            val reader = BufferedReader(InputStreamReader(ByteArrayInputStream(item.f()), StandardCharsets.UTF_8))
                            val storedEvent = reader.use {
                                outboxOptions.serializer.e(it, s4_2::class.java) as s4_2?
                            }
                            if (storedEvent != null && "native" == storedEvent.h_3) {
                                // Packs the event into primary, the file into tertiary and the
                                // envelope into secondary, through the (first, second, third,
                                // kind) constructor.
                                found = g0_2(storedEvent, envelopeFile, envelope, 1)
                                break
                            }
                        }
                    }
                    found
                }
            } catch (e: Throwable) {
                outboxOptions.logger.f(SentryLevel.DEBUG, e, "Error loading envelope file: %s", envelopeFile.absolutePath)
                null
            }
            // Stops after the first candidate in the time window, whether or not loading it gave a
            // result.
            break
        }
        if (match == null) {
            options.logger.m(SentryLevel.DEBUG, "No matching native event found for tombstone.")
            return null
        }
        val eventFile = match.tertiary as File
        options.logger.m(SentryLevel.DEBUG, "Found matching native event for tombstone, removing from outbox: %s", eventFile.name)
        // The file is deleted before any merge. If the delete fails or throws, null is returned,
        // and the caller h keeps the unmerged tombstone event.
        try {
            if (!eventFile.delete()) {
                outboxOptions.logger.m(SentryLevel.WARNING, "Failed to delete native event file: %s", eventFile.absolutePath)
                return null
            }
            outboxOptions.logger.m(SentryLevel.DEBUG, "Deleted native event file from outbox: %s", eventFile.name)
        } catch (e: Throwable) {
            outboxOptions.logger.f(SentryLevel.ERROR, e, "Error deleting native event file: %s", eventFile.absolutePath)
            return null
        }
        val nativeEvent = match.primary as s4_2
        val exceptions = event.c()
        val debugMeta = event.n
        val threads = event.d()
        // The merge only happens when the tombstone event has a non-empty exception list, debug
        // meta and threads; otherwise the native event is returned with none of these fields
        // replaced.
        if (exceptions != null && !exceptions.isEmpty() && debugMeta != null && threads != null) {
            val mechanism = (exceptions[0] as io.sentry.protocol.u_2).f
            if (mechanism != null) {
                // Marks the first exception's mechanism as a merged tombstone.
                mechanism.a = io.sentry.android.core.internal.tombstone.a_2.TOMBSTONE_MERGED.value
            }
            val sdk = nativeEvent.q
            val sdkName = sdk?.b
            // The tombstone's SDK info is copied only when the native event has none, or its name
            // is null or empty.
            if (sdk == null || sdkName == null || sdkName.isEmpty()) {
                nativeEvent.q = event.q
            }
            nativeEvent.t = values.ValueList(exceptions)
            nativeEvent.n = debugMeta
            nativeEvent.s = values.ValueList(threads)
        }
        // Each attachment item with a file name is copied into hint.b. A failing item is logged
        // and skipped, and the remaining items are still processed.
        for (item in (match.secondary as Envelope).items as Iterable<q4_2>) {
            try {
                val header = item.a
                val fileName = header.c
                if (header.e == a5_2.Attachment && fileName != null) {
                    val bytes = item.f()
                    val itemHeader = item.a
                    hint.b.add(io.sentry.a_2(fileName, itemHeader.a, itemHeader.h_3, bytes))
                }
            } catch (e: Throwable) {
                options.logger.m(SentryLevel.DEBUG, "Failed to process envelope item: %s", e.message)
            }
        }
        return nativeEvent
    }

    fun loadCardDetail(cardId: Int): CardItem? {
        try {
            // The key embeds the id, so card 42 is stored under "card_detail_42_v1". A missing key
            // or a parse error gives null.
            val key = "card_detail_${cardId}_v1"
            val jsonString = getStore().i(key, null as String?) ?: return null
            return (tertiary as JsonAdapter<CardItem>).fromJson(jsonString)
        } catch (e: Exception) {
            Logs.forest.error(e, "\u8bfb\u53d6\u5361\u7247\u8be6\u60c5\u5931\u8d25\uff0ccardId=$cardId")
            return null
        }
    }

    fun saveCardDetail(card: CardItem) {
        try {
            val key = "card_detail_${card.id}_v1"
            val jsonString = (tertiary as JsonAdapter<CardItem>).toJson(card)
            // Encoding and store errors are logged and swallowed, so the caller never sees a
            // failure.
            getStore().r(key, jsonString)
        } catch (e: Exception) {
            Logs.forest.error(e, "\u4fdd\u5b58\u5361\u7247\u8be6\u60c5\u5931\u8d25\uff0ccardId=${card.id}")
        }
    }

    /**
     * Derives a stable job id from the upload context, skips the call if an equal or later attempt
     * is already pending, and schedules a job. The job's delay comes from the stored next-request
     * time, and its constraints come from the priority's flags.
     */
    fun scheduleUpload(uploadContext: UploadContext, attemptNumber: Int, force: Boolean) {
        val config = secondary as ScheduleConfig
        val context = primary as Context
        val componentName = ComponentName(context, JobInfoSchedulerService::class.java)
        val systemService = context.getSystemService("jobscheduler") as JobScheduler
        // The job id is a checksum of the package name and the upload context.
        val adler = Adler32()
        // The checksum covers the package name, the backend name, the priority code as 4
        // big-endian bytes and any extras, so equal contexts always give the same id.
        adler.update(context.packageName.toByteArray(Charset.forName("UTF-8")))
        val backendName = uploadContext.backendName
        adler.update(backendName.toByteArray(Charset.forName("UTF-8")))
        val priority = uploadContext.priority
        adler.update(ByteBuffer.allocate(4).putInt(PriorityCodes.toInt(priority)).array())
        val extras = uploadContext.extras
        if (extras != null) {
            adler.update(extras)
        }
        val jobId = adler.value.toInt()
        // Unless forced, a pending job with the same id and an attemptNumber at least as large
        // makes this call return without scheduling.
        if (!force) {
            val iterator = systemService.allPendingJobs.iterator()
            var scheduledAttempt = 0
            var scheduled = false

            while (iterator.hasNext()) {
                val next = iterator.next()
                // The attempt number is overwritten on each job, but the break leaves it holding
                // the matching job's value.
                scheduledAttempt = next.extras.getInt("attemptNumber")
                if (next.id == jobId) {
                    scheduled = true
                    break
                }
            }

            if (scheduled && scheduledAttempt >= attemptNumber) {
                ModalBottomSheet.logDebug(uploadContext, "JobInfoScheduler", "Upload for context %s is already scheduled. Returning...")
                return
            }
        }
        val query = (tertiary as SqlEventStore).getDb().rawQuery(
            "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
            arrayOf(backendName, PriorityCodes.toInt(priority).toString())
        )
        // Uses 0 when the table has no row for this backend and priority. The cursor is closed in
        // finally, even if reading it throws.
        val nextRequest: Long = try {
            if (query.moveToNext()) {
                query.getLong(0)
            } else {
                0L
            }
        } finally {
            query.close()
        }

        val builder = JobInfo.Builder(jobId, componentName)
        builder.setMinimumLatency(config.getScheduleDelay(priority, nextRequest, attemptNumber))
        val flags = (config.configs[priority] as ScheduleEntry).flags
        if (flags.contains(ScheduleFlag.NETWORK_UNMETERED)) {
            // In JobInfo, 2 is NETWORK_TYPE_UNMETERED and 1 is NETWORK_TYPE_ANY, so every job
            // needs some network.
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (flags.contains(ScheduleFlag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(ScheduleFlag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        // Attempt number, backend name, priority code and the Base64 extras (DEFAULT flags) travel
        // with the job; the pending-job check above reads attemptNumber back from these extras.
        val bundle = PersistableBundle()
        bundle.putInt("attemptNumber", attemptNumber)
        bundle.putString("backendName", backendName)
        bundle.putInt("priority", PriorityCodes.toInt(priority))
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, 0))
        }
        builder.setExtras(bundle)
        val tag = "TRuntime." + "JobInfoScheduler"
        // 3 is Log.DEBUG, so the message is built only when debug logging is enabled for this tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(
                tag,
                String.format(
                    "Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    uploadContext, jobId, config.getScheduleDelay(priority, nextRequest, attemptNumber), nextRequest, attemptNumber
                )
            )
        }
        // JobScheduler replaces a scheduled job that has the same id, which is how a forced or
        // later attempt overrides an earlier one.
        systemService.schedule(builder.build())
    }

    /**
     * The main thread writes the secondary field directly, without a lock. Other threads take the
     * lock in tertiary and either overwrite their slot in the current snapshot or publish a new
     * snapshot built with with.
     */
    fun setThreadValue(value: Any?) {
        val currentId = ComposableLambdas.currentThreadId()
        if (currentId == ThreadIds.MAIN_ID) {
            secondary = value
            return
        }
        synchronized(tertiary as Any) {
            val currentSnapshot = (primary as AtomicReference<ThreadMap>).get()
            val index = currentSnapshot.indexOf(currentId)
            if (index >= 0) {
                currentSnapshot.values[index] = value
                return
            }
            (primary as AtomicReference<ThreadMap>).set(currentSnapshot.with(currentId, value))
        }
    }

    /**
     * Throws for null, so that buildTransportContext can later rely on primary being set.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        primary = backendName
    }

    /**
     * Removes the stored listener from the list under the key. The list is written back only while
     * it still has entries.
     */
    fun removeEntry() {
        val savedState = primary as SavedState
        val key = tertiary as String
        val list = savedState.get(key) as MutableList<Any?>?
        list?.remove(secondary as Listener)
        if (list != null && !list.isEmpty()) {
            savedState.set(key, list)
        }
    }

    /**
     * Stores the adjuster for queueSample, registers a track of type 5 and emits the initial
     * format. It must run before queueSample, which reads tertiary and secondary.
     */
    override fun initialize(adjuster: TimestampAdjuster, output: ExtractorOutput, idGenerator: TrackIdGenerator) {
        tertiary = adjuster
        idGenerator.generateNewId()
        idGenerator.checkInitialized()
        val trackOutput = output.track(idGenerator.trackId, 5)
        secondary = trackOutput
        trackOutput.format(primary as MediaFormat)
    }

    override fun getTimeline(): TransportMetrics =
        (primary as OutputBufferImpl).metrics

    /**
     * The sample time is lastTimestamp plus offset once a timestamp is known, and firstTimestamp()
     * before that. Samples are dropped while either the time or the offset equals the sentinel
     * -9223372036854775807.
     */
    override fun queueSample(data: ParsableBytes) {
        Assertions.checkNotNull(tertiary as TimestampAdjuster)
        val label = InflaterUtils.label
        val adjuster = tertiary as TimestampAdjuster
        val sampleTime = synchronized(adjuster) {
            val lastTimestamp = adjuster.lastTimestamp
            if (lastTimestamp != -9223372036854775807L) lastTimestamp + adjuster.offset else adjuster.firstTimestamp()
        }
        val offsetAdjuster = tertiary as TimestampAdjuster
        val offset = synchronized(offsetAdjuster) {
            offsetAdjuster.offset
        }
        if (sampleTime != -9223372036854775807L && offset != -9223372036854775807L) {
            val format = primary as MediaFormat
            // When the adjuster's offset differs from the current format, a rebuilt format is
            // emitted before the sample, so the track never gets a sample under a stale offset.
            if (offset != format.subsampleOffset) {
                val builder = format.buildUpon()
                builder.subsampleOffset = offset
                val updated = MediaFormat(builder)
                primary = updated
                (secondary as TrackOutput).format(updated)
            }
            // All remaining bytes are written as one sample, with flag 1 and no encryption data.
            val size = data.remaining()
            (secondary as TrackOutput).sampleData(data, size, 0)
            (secondary as TrackOutput).sampleMetadata(sampleTime, 1, size, 0, null)
        }
    }

    /**
     * Searches the sorted start and end times and gives -1 when the search returns the array
     * length, that is, when no time qualifies.
     */
    override fun findSampleIndex(timeUs: Long): Int {
        val times = secondary as LongArray
        val index = InflaterUtils.searchCeil(times, timeUs, false)
        return if (index < times.size) {
            index
        } else
            -1
    }

    /**
     * Delegates to b_2.i with the options, the key "last_tombstone_report" and the label
     * "Tombstone".
     */
    override fun e(): Long? =
        io.sentry.android.core.cache.b_2.i(primary as SentryAndroidOptions, "last_tombstone_report", "Tombstone")

    override fun f(): Boolean =
        (primary as SentryAndroidOptions).isReportHistoricalTombstones

    @Throws(IOException::class)
    override fun flush() {
        (primary as OutputBufferImpl).flush()
    }

    /**
     * A cue is active when start <= timeUs < end, so a cue [2,3] is active at 2 but not at 3.
     * Active cues with a set line come first and keep their line.
     */
    override fun getEventsAt(timeUs: Long): List<*> {
        val cueInfos = primary as List<*>
        val cues = ArrayList<Any?>()
        val relativeEvents = ArrayList<CueInfo>()
        for (i in cueInfos.indices) {
            val times = tertiary as LongArray
            val index = i * 2
            if (times[index] <= timeUs && timeUs < times[index + 1]) {
                val event = cueInfos[i] as CueInfo
                val cue = event.cue
                if (cue.line == -3.4028235E38f) {
                    relativeEvents.add(event)
                } else {
                    cues.add(cue)
                }
            }
        }
        // Cues without a set line are placed by their sorted order.
        Collections.sort(relativeEvents, Comparators(24))
        for (i in relativeEvents.indices) {
            val builder = relativeEvents[i].cue.buildUpon()
            // The sorted cues are numbered from the bottom: the first gets line -1, the second -2,
            // and so on, with lineType 1.
            builder.line = (-1 - i).toFloat()
            builder.lineType = 1
            cues.add(builder.build())
        }
        return cues
    }

    override fun getLabel(): String =
        "Tombstone"

    /**
     * Parses the tombstone from the exit info's trace stream, stamps the exit time and tries to
     * merge it with an outbox native event. It returns the event, hint and exit hint as a new
     * g0_2, or null when there is no stream or parsing fails.
     */
    override fun h(info: ApplicationExitInfo, enrich: Boolean): g0_2? {
        val options = primary as SentryAndroidOptions
        var event: s4_2 = try {
            val traceInputStream = info.traceInputStream
            if (traceInputStream == null) {
                options.logger.m(SentryLevel.WARNING, "No tombstone InputStream available for ApplicationExitInfo from %s", DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(info.timestamp)))
                return null
            }
            io.sentry.android.core.internal.tombstone.b_2(
                traceInputStream,
                options.inAppIncludes,
                options.inAppExcludes,
                (secondary as Context).applicationInfo.nativeLibraryDir
            ).use { parser ->
                parser.c()
            }
        } catch (e: Throwable) {
            options.logger.m(SentryLevel.WARNING, "Failed to parse tombstone from %s: %s", DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(info.timestamp)), e.message)
            return null
        }
        val timestamp = info.timestamp
        event.p = io.sentry.DateUtils.getDateTime(timestamp)
        // The enrich flag and the flush timeout go into the exit hint, which is wrapped into the
        // hint that mergeOutboxNativeEvent adds attachments to.
        val exitHint = k1_2(options.flushTimeoutMillis, options.logger, timestamp, enrich)
        val hint = CacheHolder.createHint(exitHint)
        try {
            val mergedEvent = mergeOutboxNativeEvent(timestamp, event, hint)
            if (mergedEvent != null) {
                event = mergedEvent
            }
        } catch (e: Throwable) {
            options.logger.m(SentryLevel.WARNING, "Failed to merge native event with tombstone, continuing without merge: %s", e.message)
        }
        return g0_2(event, hint, exitHint, 0)
    }

    /**
     * Writes to the underlying buffer first; when the wire is enabled, the same characters plus
     * CRLF are encoded in the stored charset and logged with the ">> " prefix.
     */
    override fun writeBuffer(charBuffer: CharBuffer) {
        (primary as OutputBufferImpl).writeBuffer(charBuffer)
        val wire = tertiary as Wire
        if (wire.enabled()) {
            val bytes = (String(charBuffer.buffer, 0, charBuffer.length) + "\r\n").toByteArray(Charset.forName(secondary as String))
            ObfuscatedUtils.notNull(bytes, "Output")
            wire.wire(">> ", ByteArrayInputStream(bytes))
        }
    }

    /**
     * Matches the track type that initialize passes to output.track.
     */
    override fun getTrackType(): Int = 5

    override fun reset() {
    }

    /**
     * Indexes the sorted time array; checkArgument rejects indexes below 0 or at or beyond its
     * length.
     */
    override fun getSampleTime(index: Int): Long {
        val times = secondary as LongArray
        Assertions.checkArgument(index >= 0)
        Assertions.checkArgument(index < times.size)
        return times[index]
    }

    /**
     * Twice the number of cues, since each cue adds a start and an end time.
     */
    override fun getSize(): Int =
        (secondary as LongArray).size

    /**
     * Registers a cancellation listener, stores the completer in the ScheduledCallable's pending
     * reference, and names the task after the callable's toString.
     */
    override fun buildPendingTaskName(completer: TaskConfig): Any? {
        completer.addCancellationListener(TaskRunner(this, 0), CommonUtils.getSharedCache())
        (secondary as ScheduledCallable).pending.set(completer)
        return "HandlerScheduledFuture-" + (tertiary as Callable<*>).toString()
    }

    /**
     * For a null line, Kotlin's String?.plus turns the wire copy into "null" plus CRLF.
     */
    @Throws(UnsupportedEncodingException::class)
    override fun writeLine(s: String?) {
        (primary as OutputBufferImpl).writeLine(s)
        val wire = tertiary as Wire
        if (wire.enabled()) {
            val bytes = (s + "\r\n").toByteArray(Charset.forName(secondary as String))
            ObfuscatedUtils.notNull(bytes, "Output")
            wire.wire(">> ", ByteArrayInputStream(bytes))
        }
    }

    /**
     * A cancellation fails the completer with CancelledOperationException, with the message
     * "<secondary> cancelled."; any other failure completes it with null.
     */
    override fun onFailure(e: Throwable) {
        val completer = tertiary as TaskConfig
        if (e is CancellationException) {
            AppContextHolder.verify(
                null,
                completer.setException(CancelledOperationException((secondary as String) + " cancelled.", e))
            )
            return
        }
        completer.set(null)
    }

    override fun onSuccess(surface: Surface?) {
        // Hands the future in primary and the completer in tertiary to propagate, together with
        // the shared cache.
        CreateCardShareContinuation.propagate(
            true,
            primary as y0_2<*>, tertiary as TaskConfig, CommonUtils.getSharedCache()
        )
    }

    /**
     * Leases a connection for the route in primary from the pool in secondary.
     */
    override fun getConnection(timeout: Long): ManagedConnection =
        (secondary as ConnectionPool).lease(primary as Route)

    /**
     * Event 0 adds the scope to the first and third sets, and event 1 to the second and third.
     * Events 2 and 3 add a scope with a parent to the third set, and a root scope to the first or
     * second set. Any other ordinal throws.
     */
    fun dispatchEvent(scope: AnimatedScope, event: ScopeEvent) {
        val first = primary as NodeSet
        val second = tertiary as NodeSet
        val third = secondary as NodeSet
        when (event.ordinal) {
            0 -> {
                first.addNode(scope)
                third.addNode(scope)
            }

            1 -> {
                second.addNode(scope)
                third.addNode(scope)
            }

            2 -> if (scope.parent != null) third.addNode(scope) else first.addNode(scope)

            3 -> if (scope.parent != null) third.addNode(scope) else second.addNode(scope)

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Collects every missing required field before throwing; with both missing, the message is
     * "Missing required properties: backendName priority". Extras in tertiary may be null.
     */
    fun buildTransportContext(): UploadContext {
        var str = if (primary == null) " backendName" else ""
        if (secondary == null) {
            str += " priority"
        }
        if (!str.isEmpty()) {
            throw IllegalStateException("Missing required properties:$str")
        }
        return UploadContext(primary as String, tertiary as ByteArray?, secondary as UploadPriority)
    }

    /**
     * True only for a scope that has a parent and is in the first or second set; the third set is
     * not consulted.
     */
    fun hasParentAndTracked(scope: AnimatedScope): Boolean {
        val isRoot = scope.parent == null
        val tracked = ((primary as NodeSet).items as NodeCollection).contains(scope) ||
            ((tertiary as NodeSet).items as NodeCollection).contains(scope)
        return !isRoot && tracked
    }

    override fun toString(): String {
        when (kind) {
            26 -> {
                val mimeType = secondary as String?
                val action = tertiary as String?
                val builder = StringBuilder("NavDeepLinkRequest{")
                // A request with only a uri prints "NavDeepLinkRequest{ uri=<uri> }"; fields that
                // are null are left out.
                val uri = primary as Uri?
                if (uri != null) {
                    builder.append(" uri=")
                    builder.append(uri.toString())
                }
                if (action != null) {
                    builder.append(" action=")
                    builder.append(action)
                }
                if (mimeType != null) {
                    builder.append(" mimetype=")
                    builder.append(mimeType)
                }
                return builder.append(" }").toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * A missing key, a null decode result or a parse error all give an empty list; only parse
     * errors are logged.
     */
    fun getIntList(key: String): List<Int> {
        val jsonString = getStore().i(key, null as String?) ?: return emptyList()
        val result = runCatching {
            (secondary as JsonAdapter<List<Int>>).fromJson(jsonString) ?: emptyList()
        }
        result.exceptionOrNull()?.let {
            Logs.forest.error(it, "\u53cd\u5e8f\u5217\u5316 int \u5217\u8868\u5931\u8d25\uff0ckey=" + key)
        }
        return result.getOrDefault(emptyList())
    }

    @Throws(IOException::class)
    fun execute(): v0_2 {
        // Checks the calling thread before any network work is done.
        threading.ThreadChecks.checkBlockingThread()
        var body: String? = null
        var stream: InputStream? = null
        var connection: HttpsURLConnection? = null
        var responseCode = 0
        try {
            val url = buildQueryUrl(primary as String, tertiary as HashMap<*, *>)
            val message = "GET Request URL: $url"
            // 2 is Log.VERBOSE, so the URL is logged only when verbose logging is enabled for that
            // tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            val urlConnection = URL(url).openConnection() as HttpsURLConnection
            connection = urlConnection
            // Both timeouts are 10 seconds.
            urlConnection.readTimeout = 10000
            urlConnection.connectTimeout = 10000
            urlConnection.requestMethod = "GET"
            for (entry in (secondary as HashMap<*, *>).entries) {
                urlConnection.addRequestProperty(entry.key as String, entry.value as String?)
            }
            urlConnection.connect()
            // The status is read before the body. For error statuses,
            // HttpURLConnection.getInputStream throws, so those reach the caller as an IOException
            // rather than as a result.
            responseCode = urlConnection.responseCode
            val inputStream = urlConnection.inputStream
            stream = inputStream
            if (inputStream != null) {
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                // Reads the body as UTF-8 in 8192-character chunks until EOF.
                val chars = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(chars)
                    if (read == -1) {
                        break
                    }
                    builder.append(chars, 0, read)
                }
                body = builder.toString()
            }
        } catch (e: Throwable) {
            // Closes the stream and disconnects before rethrowing, as the success path does below.
            stream?.close()
            connection?.disconnect()
            throw e
        }
        stream?.close()
        connection?.disconnect()
        // The body stays null when no input stream was returned.
        return v0_2(responseCode, body)
    }

    /**
     * The main thread reads the field directly; other threads read the current snapshot without
     * locking and get null when they have never set a value.
     */
    fun getThreadValue(): Any? {
        val currentId = ComposableLambdas.currentThreadId()
        if (currentId == ThreadIds.MAIN_ID) {
            return secondary
        }
        val currentSnapshot = (primary as AtomicReference<ThreadMap>).get()
        val index = currentSnapshot.indexOf(currentId)
        return if (index >= 0) currentSnapshot.values[index] else null
    }

    /**
     * The wire copy covers only the bytes from offset to offset+length.
     */
    override fun write(bytes: ByteArray, offset: Int, length: Int) {
        (primary as OutputBufferImpl).write(bytes, offset, length)
        val wire = tertiary as Wire
        if (wire.enabled()) {
            ObfuscatedUtils.notNull(bytes, "Output")
            wire.wire(">> ", ByteArrayInputStream(bytes, offset, length))
        }
    }

    /**
     * Fetches the instance from the provider on every call.
     */
    fun getStore(): MMKV =
        (primary as MmkvProvider<*>).get() as MMKV

    /**
     * A later value replaces an earlier one for the same name; headers only take effect if added
     * before execute.
     */
    fun addHeader(name: String, value: String?) {
        (secondary as HashMap<String, String?>).put(name, value)
    }

    /**
     * True when any of the three node sets has at least one item.
     */
    fun hasNodes(): Boolean {
        return !(((primary as NodeSet).items as NodeCollection).isEmpty() &&
            ((secondary as NodeSet).items as NodeCollection).isEmpty() &&
            ((tertiary as NodeSet).items as NodeCollection).isEmpty())
    }

    override fun write(b: Int) {
        (primary as OutputBufferImpl).write(b)
        val wire = tertiary as Wire
        if (wire.enabled()) {
            // Only the low 8 bits of b are logged, matching a single-byte write.
            val bytes = byteArrayOf(b.toByte())
            wire.wire(">> ", ByteArrayInputStream(bytes))
        }
    }

    companion object {
        /**
         * Joins parameters as key=value pairs separated by "&". Values are URL-encoded as UTF-8
         * and null values become empty; keys are not encoded. An empty map returns url unchanged.
         */
        @Throws(UnsupportedEncodingException::class)
        @JvmStatic
        fun buildQueryUrl(url: String, params: HashMap<*, *>): String {
            val builder = StringBuilder()
            val iterator = params.entries.iterator()
            if (!iterator.hasNext()) {
                return url
            }
            val entry = iterator.next()
            builder.append(entry.key as String)
            builder.append("=")
            builder.append(if (entry.value != null) URLEncoder.encode(entry.value as String, "UTF-8") else "")
            while (iterator.hasNext()) {
                val next = iterator.next()
                builder.append("&")
                builder.append(next.key as String)
                builder.append("=")
                builder.append(if (next.value != null) URLEncoder.encode(next.value as String, "UTF-8") else "")
            }
            val query = builder.toString()
            if (query.isEmpty()) {
                return url
            }
            // Appends with "&" when the URL already has a query, unless it already ends in "&".
            // With params {a="x y"}, "s" becomes "s?a=x+y" and "s?q=1" becomes "s?q=1&a=x+y".
            if (url.contains("?")) {
                return url + if (!url.endsWith("&")) "&$query" else query
            }
            return "$url?$query"
        }
    }
}
