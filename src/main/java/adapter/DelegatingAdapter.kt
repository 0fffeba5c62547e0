/*
 * Adapts one wrapped delegate to several callback interfaces: each constructor stores a single
 * object in wrapped, and most methods cast wrapped to the one type they need, so a method called
 * on an adapter built around a different type throws ClassCastException. The methods cover
 * crash-report handling, analytics session and event bookkeeping, grid line prefetch, cascading
 * popup hover timing, card queue geometry, profile install results, sign-in storage and EBML
 * element parsing. The two parsing methods share state kept on the MkvExtractor delegate:
 * readIntegerElement stores timecodes, scales and track fields that binaryElement later reads, and
 * binaryElement keeps its progress through a block in blockState across calls.
 */
package adapter

import ai.eltano.server.model.response.TranscriptionSentenceInfo
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.components.OnClickCallback

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.MenuItem
import android.view.View

import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller

import cards.CardComposables2

import checks.ThreadChecks

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.measurement.k1_2
import com.google.android.gms.internal.measurement.x0_2

import connector.AnalyticsConnector
import connector.AnalyticsConnectorImpl

import core.ControllerHolder
import core.Registry

import crash.CrashController
import crash.DetailRefreshLambda
import crash.UncaughtExceptionTask

import errors.DataStoreIOError

import eventfilter.EventNames

import events.EventReceiver

import extractor.EncryptionData
import extractor.GetCardDetailContinuation

import grid.GridMeasureResult
import grid.GridState
import grid.PremeasureCallback

import handlers.ListHandler
import app.core2.BaseHandler

import java.util.Arrays
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException

import kotlin.jvm.internal.x_2

import layout.AckFailureCallback
import layout.CardQueueRepository
import layout.CardRemovalResult

import measurement.AnalyticsService
import measurement.ConsentStatus
import measurement.EditCallback
import measurement.EventBuffer
import measurement.EventLogger
import measurement.ProgressIndicator
import measurement.SessionTracker
import measurement.SettingsViewModel
import measurement.UploadController

import mediacommon.CardStatusResult
import mediacommon.ColorCodes

import menu.DeleteCardContinuation
import menu.MenuHoverCallback

import mkv.MkvExtractor
import mkv.MkvTrack


import org.json.JSONException

import paths.PathBuilder

import playback.PlaybackConfig

import popup.CascadingPopup
import popup.HoverRunnable
import popup.MenuInfo
import popup.PopupMenuItem
import popup.PopupMenuModel

import settings.AppSettings
import settings.SettingsProvider

import snapshot.BluetoothConnectionManagerCompanion

import store.DefaultStore

import taskutil.TaskResults

import tasks.BleService
import tasks.ResultContinuation

import units.PackedConstraints
import units.Scale

import work.CallableTask

/**
 * Which interface methods work depends on which constructor built the instance, since each
 * constructor picks a different delegate type for wrapped and nothing checks the match until a
 * method casts it.
 */
class DelegatingAdapter : OnClickCallback, MenuHoverCallback, DeleteCardContinuation, ProgressIndicator, SettingsViewModel, EventReceiver, AckFailureCallback, ResultContinuation {
    /**
     * The single delegate that every instance method casts and forwards to; it is set once by a
     * constructor and never reassigned.
     */
    @JvmField
    val wrapped: Any?

    constructor(wrapped: Any?) {
        this.wrapped = wrapped
    }

    /**
     * Builds the sign-in storage adapter: it wraps the storage singleton for this context and
     * refreshes it before any value is read.
     */
    constructor(context: Context) {
        wrapped = SignInStorage.getInstance(context)
        (wrapped as SignInStorage).refresh()
        // The default account key is looked up first because the stored options are keyed per
        // account; with no default account, nothing else is read.
        val accountKey = (wrapped as SignInStorage).getValue("defaultGoogleSignInAccount")
        if (!TextUtils.isEmpty(accountKey)) {
            // SignInStorage.keyFor combines the fixed prefix with the account key, so each account
            // keeps its own options entry.
            val optionsJson = (wrapped as SignInStorage).getValue(SignInStorage.keyFor("googleSignInOptions", accountKey))
            if (optionsJson != null) {
                try {
                    GoogleSignInOptions.a(optionsJson)
                } catch (e: JSONException) {
                    // Stored options that cannot be parsed are ignored
                }
            }
        }
    }

    /**
     * Chooses the delegate by kind: 23 gives a CopyOnWriteArrayList, 25 an EventBuffer(21), 26 a
     * SparseIntArray, and any other value a DefaultStore.
     */
    constructor(kind: Int) {
        when (kind) {
            23 -> wrapped = CopyOnWriteArrayList<Any>()
            25 -> wrapped = EventBuffer(21)
            26 -> {
                wrapped = SparseIntArray()
                SparseIntArray()
            }
            else -> wrapped = DefaultStore()
        }
    }

    /**
     * Wraps a Registry(5); only that registry is stored in wrapped.
     */
    constructor(config: PlaybackConfig, ioError: DataStoreIOError, scale: Scale) {
        wrapped = Registry(5)
    }

    /**
     * Wraps only the UUID; of the four arguments, only uuid is stored.
     */
    constructor(uuid: UUID, version: Int, data: ByteArray?, keyIds: Array<UUID>?) {
        wrapped = uuid
    }

    /**
     * Returns an already completed task on both paths, so callers never wait on the report upload
     * itself.
     */
    override fun sendCachedReports(settings: Any?): BleService {
        val appSettings = settings as AppSettings?
        val holder = wrapped as ControllerHolder
        // wrapped has already been cast to ControllerHolder above, so a delegate of the wrong type
        // throws even when settings are null.
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return TaskResults.completed(null)
        }
        // prepare runs before the send so the controller is set up; trySetResult then completes
        // the report action task once sending has been handed to the common worker.
        val controller = holder.controller as CrashController
        CrashController.prepare(controller)
        controller.reportCoordinator.sendReports(controller.workers.commonWorker, null)
        controller.reportActionTask.trySetResult(null)
        return TaskResults.completed(null)
    }

    override fun onClickSpeakerName(sentence: TranscriptionSentenceInfo) {
    }

    override fun onClickSpeakerText(sentence: TranscriptionSentenceInfo) {
        val startTime = sentence.startTime
        // A sentence without a start time seeks to the beginning, 0.0.
        val position = startTime ?: 0.0
        (wrapped as AudioPlaybackViewModel).seekTo(position)
    }

    override fun logFailure(message: String?, resultCode: Int, error: Throwable?, data: ByteArray?, details: Map<String?, String?>?) {
        (wrapped as UploadController).onUploadResult(message, resultCode, error, data, details)
    }

    /**
     * Must run on the worker thread after the tracker is initialized, since both checks run before
     * any preference is touched.
     */
    fun updateSession(time: Long) {
        val tracker = wrapped as SessionTracker
        tracker.checkOnWorkerThread()
        tracker.checkInitialized()
        val service = tracker.service as AnalyticsService
        val preferences = service.preferences
        AnalyticsService.assertPrefsReady(preferences)
        // An expired session only raises the startNewSession flag and resets the session store;
        // the new session itself is started below.
        if (preferences.isSessionExpired(time)) {
            AnalyticsService.assertPrefsReady(preferences)
            preferences.startNewSession.set(true)
            service.getSessionStore().reset()
        }
        AnalyticsService.assertPrefsReady(preferences)
        preferences.lastActivityTime.setValue(time)
        // The flag may also be left set by an earlier call, for example when startSession ran
        // while the service was disabled, so a pending session starts here too.
        if (preferences.startNewSession.get()) {
            startSession(time)
        }
    }

    /**
     * Does nothing when the service is disabled, which leaves startNewSession unchanged so a later
     * updateSession retries.
     */
    fun startSession(time: Long) {
        val tracker = wrapped as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.service as AnalyticsService
        if (service.isEnabled()) {
            val preferences = service.preferences
            AnalyticsService.assertPrefsReady(preferences)
            preferences.lastActivityTime.setValue(time)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = service.logger
            AnalyticsService.assertLoggerReady(logger)
            logger.debugLog.logValue(elapsedRealtime, "Session started, time")
            // The session id is the start time in whole seconds, so time 5,250 ms gives session id
            // 5.
            val sessionId = time / 1000L
            val eventLogger = service.eventLogger
            AnalyticsService.assertComponentReady(eventLogger)
            // The id is written three ways in order: as the _sid user property, into preferences,
            // and as the _sid parameter of the _s event, and the pending flag is cleared between
            // them.
            eventLogger.setUserPropertyAt(time, sessionId, "auto", "_sid")
            AnalyticsService.assertPrefsReady(preferences)
            preferences.sessionId.setValue(sessionId)
            preferences.startNewSession.set(false)
            val params = Bundle()
            params.putLong("_sid", sessionId)
            AnalyticsService.assertComponentReady(eventLogger)
            eventLogger.logEventAt(time, params, "auto", "_s")
            // The _ssr event is logged only when the stored rollout string is non-empty; its value
            // goes in as _ffr.
            val rollouts = preferences.featureRollouts.getValue()
            if (!TextUtils.isEmpty(rollouts)) {
                val rolloutParams = Bundle()
                rolloutParams.putString("_ffr", rollouts)
                AnalyticsService.assertComponentReady(eventLogger)
                eventLogger.logEventAt(time, rolloutParams, "auto", "_ssr")
            }
        }
    }

    /**
     * Checks expiry against the wall clock, not against a time passed in by the caller.
     */
    fun checkForegroundSession() {
        val timing = wrapped as SessionTracker
        timing.checkOnWorkerThread()

        val service = timing.service as AnalyticsService
        val dispatcher = service.preferences
        AnalyticsService.assertPrefsReady(dispatcher)
        // Expiry always raises the startNewSession flag, even when the app is not in the
        // foreground, so the next updateSession starts the session.
        if (dispatcher.isSessionExpired(System.currentTimeMillis())) {
            val throttle = service.preferences
            AnalyticsService.assertPrefsReady(throttle)
            throttle.startNewSession.set(true)
            val details = ActivityManager.RunningAppProcessInfo()
            // getMyMemoryState fills the importance of this process into details.
            ActivityManager.getMyMemoryState(details)
            val importance = details.importance
            // Only importance 100, which the log line treats as foreground, starts a session right
            // away.
            if (importance == 100) {
                val ctrl = service.logger
                AnalyticsService.assertLoggerReady(ctrl)
                val scope = ctrl.debugLog
                scope.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    // Only verifies the type of the delegate
    fun verifyDelegate() {
        wrapped as CardComposables2
    }

    /**
     * Codes outside the table, such as 9, map to an empty message but are still logged and passed
     * on.
     */
    fun onInstallResult(resultCode: Int, data: Any?) {
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Failures are logged as errors together with their cause
        if (resultCode != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND && resultCode != ProfileInstaller.RESULT_IO_EXCEPTION && resultCode != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.d("ProfileInstaller", message)
        } else {
            // data must be a Throwable or null here, or the cast throws before the result code is
            // set.
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        // Set the result code for passing back to others via the result channel
        (wrapped as ProfileInstallReceiver).setResultCode(resultCode)
    }

    fun uncaughtException(
        settingsDataFuture: SettingsProvider,
        thread: Thread,
        throwable: Throwable
    ) {
        // Locking on the controller makes crashes from several threads run through this handler
        // one at a time.
        val controller = wrapped as CrashController
        synchronized(controller) {
            val message = "Handling uncaught exception \"$throwable\" from thread ${thread.name}"
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            ThreadChecks.verifyThread()
            val timestamp = System.currentTimeMillis()
            val worker = controller.workers.commonWorker
            val uncaughtExceptionDataTask = UncaughtExceptionTask(controller, timestamp, throwable, thread, settingsDataFuture)
            // Appending to worker.tail under worker.lock chains the crash task after all work
            // already queued on the common worker, so tasks run in the order they were added.
            val priorityCompletableTask = synchronized(worker.lock) {
                worker.tail = worker.tail.continueWithTask(worker.executor, CallableTask(uncaughtExceptionDataTask, 16))
                worker.tail
            }
            try {
                // Blocks the crashing thread until the chained task finishes; timeouts and other
                // failures are only logged, so the handler always returns.
                DetailRefreshLambda.await(priorityCompletableTask)
            } catch (te: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    /**
     * Returns one prefetch handle per item on the line, in line order, or an empty list when no
     * layout result is available yet.
     */
    fun scheduleLinePrefetch(lineIndex: Int): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        val state = wrapped as GridState
        // Reads below are made with the snapshot's read observer suspended, so looking up the
        // layout does not record a state read for the caller.
        val snapshot = BluetoothConnectionManagerCompanion.currentSnapshot()
        val function = if (snapshot != null) snapshot.getReadObserver() else null
        val previous = BluetoothConnectionManagerCompanion.makeCurrentNonObservable(snapshot)
        try {
            // useCachedResult picks the cached result over the observable measureResult.
            val layoutInfo = if (state.useCachedResult) state.cachedResult else state.measureResult.value as GridMeasureResult?
            if (layoutInfo != null) {
                // One counter is shared by every premeasure callback of this line and starts with
                // a set to 1.
                val counter = x_2(0)
                counter.a = 1
                val items = layoutInfo.lineConfiguration.invoke(lineIndex) as List<*>
                val size = items.size
                for (i in 0 until size) {
                    val entry = items[i] as Pair<*, *>
                    val prefetchState = state.prefetchState
                    val itemIndex = (entry.first as Number).toInt()
                    val constraints = (entry.second as PackedConstraints).value
                    // Each entry pairs an item index with packed constraints; the false argument
                    // is passed to every schedule call on this path.
                    list.add(prefetchState.schedule(itemIndex, constraints, false, PremeasureCallback(null, counter, items, lineIndex, layoutInfo)))
                }
            }
        } finally {
            // Runs even if scheduling throws, so the previous non-observable state and read
            // observer are always restored.
            BluetoothConnectionManagerCompanion.restoreNonObservable(snapshot, previous, function)
        }
        return list
    }

    /**
     * Holds both the adapter monitor and the storage lock, so a clear cannot interleave with other
     * users of that lock.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = wrapped as SignInStorage
        val lock = storage.lock
        lock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * instance holds the adapter built by getInstance and is shared process-wide.
     */
    companion object {
        @JvmField
        var instance: DelegatingAdapter? = null

        // Counts the rows needed to lay out itemCount items with perRow items per row
        @JvmStatic
        fun countRows(itemCount: Int, perRow: Int): Int {
            // With perRow 2 and itemCount 5, column reaches 2 twice, giving rows 2, and ends at 1,
            // so the partial row makes 3.
            var column = 0
            var rows = 0
            for (i in 0 until itemCount) {
                if (++column == perRow) {
                    rows++
                    column = 0
                } else if (column > perRow) {
                    rows++
                    column = 1
                }
            }
            // A trailing partial row counts as a full row.
            return if (column > 0) rows + 1 else rows
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DelegatingAdapter {
            // Building from the application context keeps the shared instance from holding on to
            // an activity.
            val appContext = context.applicationContext
            synchronized(DelegatingAdapter::class.java) {
                return (instance ?: DelegatingAdapter(appContext).also { instance = it })
            }
        }

        @JvmStatic
        fun fromString(value: String?): DelegatingAdapter {
            // Only a string of exactly one character is decoded; null, empty or longer strings
            // give UNINITIALIZED.
            val status = if (!TextUtils.isEmpty(value) && value!!.length <= 1) EditCallback.fromChar(value[0]) else ConsentStatus.UNINITIALIZED
            return DelegatingAdapter(status)
        }
    }

    /**
     * Space left for cards is the full width minus the trailing padding.
     */
    override fun getAvailableCount(): Int {
        val data = wrapped as CardQueueRepository
        return data.width - data.trailingPadding()
    }

    /**
     * The count reported here is the leading padding of the repository.
     */
    override fun getCount(): Int {
        return (wrapped as CardQueueRepository).leadingPadding()
    }

    override fun getViewAt(position: Int): View? {
        return (wrapped as CardQueueRepository).childAt(position)
    }

    /**
     * Removes only callbacks and messages posted with this model as their token, which is how
     * scheduleAtTime posts its hover runnable.
     */
    override fun cancelPending(token: PopupMenuModel, item: MenuItem) {
        val handlerCtx = wrapped as CascadingPopup
        handlerCtx.handler.removeCallbacksAndMessages(token)
    }

    /**
     * Clears every pending hover callback before scheduling, so at most one hover action from this
     * method waits at a time.
     */
    override fun scheduleAtTime(uptime: PopupMenuModel, callback: PopupMenuItem?) {
        val lowerValue = wrapped as CascadingPopup
        val handler = lowerValue.handler
        handler.removeCallbacksAndMessages(null)
        val items = lowerValue.showingMenus
        // Menus are matched by identity, not equality.
        val index = items.indexOfFirst { (it as MenuInfo).menu === uptime }
        // A model that is not among the showing menus schedules nothing.
        if (index == -1) return
        // next is the menu after the hovered one, or null when the hovered menu is the last one
        // showing.
        val next = items.getOrNull(index + 1) as MenuInfo?
        val ancestor = HoverRunnable(this, next, callback, uptime, 0)
        // The runnable fires 200 ms from now and is posted with the model as token, so
        // cancelPending with the same model can drop it.
        handler.postAtTime(ancestor, uptime, (SystemClock.uptimeMillis() + 200L))
    }

    /**
     * Gives the right edge including insets and margin: right 100, inset 4 and margin 8 give 112.
     */
    override fun getViewRight(view: View): Int {
        val out = view.layoutParams as CardRemovalResult
        return view.right + (view.layoutParams as CardRemovalResult).insets.right + out.rightMargin
    }

    /**
     * The mirror of getViewRight: left 20, inset 4 and margin 8 give 8.
     */
    override fun getViewLeft(view: View): Int {
        val out = view.layoutParams as CardRemovalResult
        return view.left - (view.layoutParams as CardRemovalResult).insets.left - out.leftMargin
    }

    override fun logError(errorMessage: String?, errorCode: String?, context: Bundle?) {
        val value = wrapped as EventLogger
        // Any non-empty message is rejected, so only error events without a message reach the
        // logger.
        if (!TextUtils.isEmpty(errorMessage)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        // The event is logged under origin auto with the given bundle as its parameters, stamped
        // with the current wall-clock time.
        value.logEvent("auto", "_err", context, true, true, System.currentTimeMillis())
    }

    /**
     * Forwards the bundle as an _ae event from origin clx, unless that origin or event is
     * restricted or the bundle carries a restricted parameter.
     */
    override fun applyEventParams(bundle: Bundle) {
        val value = (wrapped as AnalyticsConnector) as AnalyticsConnectorImpl
        if (!EventNames.restrictedOrigins.contains("clx") && !EventNames.restrictedEvents.contains("_ae")) {
            val paramNames = EventNames.restrictedParams
            val size = paramNames.size
            var index = 0
            var containsKey: Boolean
            // Events carrying any of the restricted parameters are not forwarded
            do {
                // The loop reaches this branch only once every restricted parameter has been
                // checked and none was found; with an empty list it is reached on the first pass.
                if (index >= size) {
                    // The bundle is changed in place, so the caller's bundle also keeps the _r
                    // entry.
                    bundle.putLong("_r", 1L)
                    val client = value.proxy.client as k1_2
                    client.a(x0_2(client, "clx", "_ae", bundle, 1))
                    return
                }
                containsKey = bundle.containsKey(paramNames.get(index) as String)
                index++
            } while (!containsKey)
        }
    }

    /**
     * Returns a new PathBuilder(4); it holds the registry entries only when the delegate is a
     * ListHandler and is empty otherwise.
     */
    fun values(): PathBuilder {
        val value = wrapped as BaseHandler
        if (value is ListHandler) {
            val one = value.registry.entries
            val event = PathBuilder(4)
            event.items.addAll(one)
            return event
        }
        return PathBuilder(4)
    }

    /**
     * Handles binary element payloads; for ids 161 and 163 it continues a block from blockState,
     * where 0 means the track number is next, 1 means the header is next and 2 means samples are
     * being written.
     */
    @Throws(CardStatusResult::class)
    fun binaryElement(id: Int, contentSize: Int, input: GetCardDetailContinuation) {
        val extractor = wrapped as MkvExtractor
        val varintReader = extractor.varintReader
        val tracks = extractor.tracks
        val seekEntryIdBytes = extractor.seekEntryIdBytes
        val scratch = extractor.scratch
        if (id == 161 || id == 163) {
            // State 0 reads the track number varint of at most 8 bytes and keeps its byte length,
            // which later size sums subtract from contentSize.
            if (extractor.blockState == 0) {
                extractor.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                extractor.blockTrackNumberLength = varintReader.lastLength
                extractor.blockDurationUs = -9223372036854775807L
                extractor.blockState = 1
                scratch.reset(0)
            }
            val track = tracks.get(extractor.blockTrackNumber) as MkvTrack?
            if (track == null) {
                // A block for an unknown track is skipped whole and the state goes back to 0.
                input.skipFully(contentSize - extractor.blockTrackNumberLength)
                extractor.blockState = 0
                return
            }
            track.output!!
            if (extractor.blockState == 1) {
                extractor.readScratch(input, 3)
                // Bits 1 and 2 of the flags byte select lacing: flags 0x06 give 3, so EBML lacing.
                val lacing = (scratch.data[2].toInt() and 6) shr 1
                // With no lacing the block holds one sample filling the content after the track
                // number and the 3 header bytes.
                if (lacing == 0) {
                    extractor.blockSampleCount = 1
                    var sizes: IntArray? = extractor.blockSampleSizes
                    // The sizes array is reused between blocks and replaced only when it is too
                    // small, growing to at least double its length.
                    if (sizes == null) {
                        sizes = IntArray(1)
                    } else if (sizes.size < 1) {
                        sizes = IntArray(Math.max(sizes.size * 2, 1))
                    }
                    extractor.blockSampleSizes = sizes
                    sizes[0] = contentSize - extractor.blockTrackNumberLength - 3
                } else {
                    // The header grows to 4 bytes; scratch is filled cumulatively, so data[3] is
                    // the byte after the flags.
                    extractor.readScratch(input, 4)
                    // The stored count is one less than the sample count: 0x02 gives 3 samples.
                    val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                    extractor.blockSampleCount = sampleCount
                    var sizes: IntArray? = extractor.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                    }
                    extractor.blockSampleSizes = sizes
                    // Lacing 2 gives fixed sizes, 1 Xiph and 3 EBML; any other value is rejected
                    // as malformed.
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte
                            var sampleIndex = 0
                            var totalSize = 0
                            // Size bytes start after the 4 header bytes and headerSize advances
                            // with each one read.
                            var headerSize = 4
                            var lastIndex = 0
                            while (true) {
                                lastIndex = extractor.blockSampleCount - 1
                                if (sampleIndex >= lastIndex) {
                                    break
                                }
                                extractor.blockSampleSizes!![sampleIndex] = 0
                                while (true) {
                                    val nextHeaderSize = headerSize + 1
                                    extractor.readScratch(input, nextHeaderSize)
                                    val byteValue = scratch.data[headerSize].toInt() and 0xff
                                    extractor.blockSampleSizes!![sampleIndex] += byteValue
                                    val sampleSize = extractor.blockSampleSizes!![sampleIndex]
                                    if (byteValue != 255) {
                                        totalSize += sampleSize
                                        sampleIndex++
                                        headerSize = nextHeaderSize
                                        break
                                    }
                                    headerSize = nextHeaderSize
                                }
                            }
                            // The last sample takes what remains: with contentSize 600, a 1-byte
                            // track number, sizes 300 and 100 read as bytes 255, 45 and 100, and
                            // headerSize 7, it gets 192.
                            extractor.blockSampleSizes!![lastIndex] = contentSize - extractor.blockTrackNumberLength - headerSize - totalSize
                        } else {
                            if (lacing != 3) {
                                throw CardStatusResult.malformed(null, "Unexpected lacing value: $lacing")
                            }
                            // EBML lacing: the first size is a varint, the others are signed differences
                            var sampleIndex = 0
                            var totalSize = 0
                            var headerSize = 4
                            var lastIndex = 0
                            while (true) {
                                lastIndex = extractor.blockSampleCount - 1
                                if (sampleIndex >= lastIndex) {
                                    break
                                }
                                extractor.blockSampleSizes!![sampleIndex] = 0
                                var readPosition = headerSize + 1
                                extractor.readScratch(input, readPosition)
                                // A zero first byte has no length marker bit and cannot start a
                                // varint.
                                if (scratch.data[headerSize].toInt() == 0) {
                                    throw CardStatusResult.malformed(null, "No valid varint length mask found")
                                }
                                var maskIndex = 0
                                var endPosition = readPosition
                                var value = 0L
                                while (true) {
                                    if (maskIndex >= 8) {
                                        value = 0L
                                        endPosition = readPosition
                                        break
                                    }
                                    // The first set bit from the top gives the length: a top bit
                                    // of 1 means 1 byte and 0x40 means 2 bytes.
                                    val lengthMask = 1 shl (7 - maskIndex)
                                    if ((scratch.data[headerSize].toInt() and lengthMask) == 0) {
                                        maskIndex++
                                        continue
                                    }
                                    // The marker bit is masked off and the remaining bytes are
                                    // appended big-endian.
                                    endPosition = readPosition + maskIndex
                                    extractor.readScratch(input, endPosition)
                                    value = (lengthMask.inv() and (scratch.data[headerSize].toInt() and 0xff)).toLong()
                                    while (readPosition < endPosition) {
                                        value = (value shl 8) or (scratch.data[readPosition].toInt() and 0xff).toLong()
                                        readPosition++
                                    }
                                    if (sampleIndex > 0) {
                                        // Sizes after the first are signed differences, so the
                                        // bias 2^(7n-1)-1 is subtracted: for a 1-byte value of
                                        // 0xBF, 63 minus 63 gives 0, the same size as the previous
                                        // sample.
                                        value -= (1L shl (maskIndex * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // A size that does not fit an Int is rejected before the cast
                                // below.
                                if (value < -2147483648L || value > 2147483647L) {
                                    throw CardStatusResult.malformed(null, "EBML lacing sample size out of range.")
                                }
                                var sampleSize = value.toInt()
                                val sampleSizes = extractor.blockSampleSizes!!
                                if (sampleIndex != 0) {
                                    // Each difference is applied to the previous sample's size to
                                    // give this sample's size.
                                    sampleSize += sampleSizes[sampleIndex - 1]
                                }
                                sampleSizes[sampleIndex] = sampleSize
                                totalSize += sampleSize
                                sampleIndex++
                                headerSize = endPosition
                            }
                            // As with Xiph lacing, the last sample takes whatever is left after
                            // the header and the earlier sizes.
                            extractor.blockSampleSizes!![lastIndex] = contentSize - extractor.blockTrackNumberLength - headerSize - totalSize
                        }
                    } else {
                        // Fixed-size lacing
                        val sampleSize = contentSize - extractor.blockTrackNumberLength - 4
                        val count = extractor.blockSampleCount
                        // Integer division spreads the payload evenly: with contentSize 1001, a
                        // 1-byte track number and 3 samples, each gets 996 / 3 = 332.
                        Arrays.fill(sizes, 0, count, sampleSize / count)
                    }
                }
                val header = scratch.data
                // header[0] is not masked, so the two bytes form a signed 16-bit timecode: 0xFF
                // and 0xF6 give -10, relative to the cluster timecode.
                val high = header[0].toInt() shl 8
                val timecode = (header[1].toInt() and 0xff) or high
                val clusterTime = extractor.clusterTimecodeUs
                extractor.blockTimeUs = extractor.scaleTimecodeToUs(timecode.toLong()) + clusterTime
                // Flags become 1 when the track type is 2, or for id 163 when the top flag bit is
                // set; otherwise they are 0.
                extractor.blockFlags = if (track.type != 2 && (id != 163 || (scratch.data[2].toInt() and 0x80) != 128)) 0 else 1
                extractor.blockState = 2
                extractor.blockSampleIndex = 0
            }
            // Id 163 writes and commits every sample, then returns to state 0 so the next block
            // starts fresh.
            if (id == 163) {
                while (true) {
                    val index = extractor.blockSampleIndex
                    if (index >= extractor.blockSampleCount) {
                        break
                    }
                    val written = extractor.writeSampleData(input, track, extractor.blockSampleSizes!![index], false)
                    val blockTime = extractor.blockTimeUs
                    // Later samples in a laced block are offset by index times
                    // defaultSampleDurationNs / 1000: sample 2 with 20,000,000 adds 40,000.
                    extractor.commitSample(track, extractor.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTime, extractor.blockFlags, written, 0)
                    extractor.blockSampleIndex++
                }
                extractor.blockState = 0
                return
            }
            // Id 161 only writes sample data, storing the returned count back into each size slot,
            // and leaves blockState at 2.
            while (true) {
                val index = extractor.blockSampleIndex
                if (index >= extractor.blockSampleCount) {
                    return
                }
                val sizes = extractor.blockSampleSizes!!
                // The true flag and the stored return value differ from the id 163 path, where the
                // write result is passed straight to commitSample.
                sizes[index] = extractor.writeSampleData(input, track, sizes[index], true)
                extractor.blockSampleIndex++
            }
        }
        when (id) {
            165 -> {
                // Data for id 165 is taken only while a block is in state 2, and only kept for id
                // 4 on a V_VP9 track.
                if (extractor.blockState == 2) {
                    val track = tracks.get(extractor.blockTrackNumber) as MkvTrack?
                    val additionalId = extractor.blockAdditionalId
                    val additionalData = extractor.blockAdditionalData
                    // track is dereferenced with !! here, so a block number not in tracks throws
                    // NullPointerException.
                    if (additionalId == 4 && "V_VP9" == track!!.codecId) {
                        additionalData.reset(contentSize)
                        input.readFully(additionalData.data, 0, contentSize)
                        return
                    }
                    // Other block-additional data is skipped so the input stays aligned with the
                    // next element.
                    input.skipFully(contentSize)
                    return
                }
            }
            16877 -> {
                extractor.assertInTrackEntry(id)
                val current = extractor.currentTrack!!
                val addIdType = current.blockAddIdType
                // Only these two block add id types keep their payload; other types are skipped.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(contentSize)
                    return
                }
                val bytes = ByteArray(contentSize)
                current.dolbyVisionConfigBytes = bytes
                input.readFully(bytes, 0, contentSize)
            }
            16981 -> {
                extractor.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                extractor.currentTrack!!.sampleStrippedBytes = bytes
                input.readFully(bytes, 0, contentSize)
            }
            18402 -> {
                val keyId = ByteArray(contentSize)
                input.readFully(keyId, 0, contentSize)
                // The key id is read before the track-entry check, so the payload is consumed even
                // if the check throws.
                extractor.assertInTrackEntry(id)
                extractor.currentTrack!!.cryptoData = EncryptionData(1, 0, 0, keyId)
            }
            21419 -> {
                // The ID may take at most 4 bytes because it is packed into a 4-byte buffer.
                if (contentSize > 4) {
                    throw CardStatusResult.malformed(null, "Unexpected SeekID size: $contentSize")
                }
                Arrays.fill(seekEntryIdBytes.data, 0.toByte())
                // Zero-filling and then right-aligning makes a short ID read with leading zeros:
                // bytes 12 34 become 00 00 12 34.
                input.readFully(seekEntryIdBytes.data, 4 - contentSize, contentSize)
                seekEntryIdBytes.setPosition(0)
                extractor.seekEntryId = seekEntryIdBytes.readUnsignedInt().toInt()
            }
            25506 -> {
                extractor.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                extractor.currentTrack!!.codecPrivate = bytes
                input.readFully(bytes, 0, contentSize)
            }
            30322 -> {
                extractor.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                extractor.currentTrack!!.projectionData = bytes
                input.readFully(bytes, 0, contentSize)
            }
            else -> throw CardStatusResult.malformed(null, "Unexpected id: $id")
        }
    }

    /**
     * Unlike binaryElement, unknown ids here are ignored rather than rejected; ids that carry a
     * format setting throw when the value is not the one supported.
     */
    @Throws(CardStatusResult::class)
    fun readIntegerElement(id: Int, data: Long) {
        val value = wrapped as MkvExtractor

        when (id) {
            // Each version or encoding check accepts one value, or for DocTypeReadVersion the
            // range 1 to 2, and throws malformed for anything else.
            20529 -> if (data != 0L) {
                throw CardStatusResult.malformed(null, "ContentEncodingOrder $data not supported")
            }
            20530 -> if (data != 1L) {
                throw CardStatusResult.malformed(null, "ContentEncodingScope $data not supported")
            }
            131 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.type = data.toInt()
            }
            136 -> {
                value.assertInTrackEntry(id)
                // Only 1 counts as set; any other value, including 2, clears the flag.
                value.currentTrack!!.flagDefault = data == 1L
            }
            155 -> value.blockDurationUs = value.scaleTimecodeToUs(data)
            159 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.channelCount = data.toInt()
            }
            176 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.width = data.toInt()
            }
            179 -> {
                value.assertInCues(id)
                value.cueTimesUs.add(value.scaleTimecodeToUs(data))
            }
            186 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.height = data.toInt()
            }
            215 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.number = data.toInt()
            }
            // The scaled cluster timecode is the base that binaryElement adds to each block's
            // relative timecode.
            231 -> value.clusterTimecodeUs = value.scaleTimecodeToUs(data)
            238 -> value.blockAdditionalId = data.toInt()
            // Only the first cluster position after seenClusterPositionForCurrentCuePoint was
            // cleared is kept; later ones are ignored while the flag is set.
            241 -> if (!value.seenClusterPositionForCurrentCuePoint) {
                value.assertInCues(id)
                value.cueClusterPositions.add(data)
                value.seenClusterPositionForCurrentCuePoint = true
            }
            251 -> value.blockHasReferenceBlock = true
            16871 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.blockAddIdType = data.toInt()
            }
            16980 -> if (data != 3L) {
                throw CardStatusResult.malformed(null, "ContentCompAlgo $data not supported")
            }
            17029 -> if (data < 1L || data > 2L) {
                throw CardStatusResult.malformed(null, "DocTypeReadVersion $data not supported")
            }
            17143 -> if (data != 1L) {
                throw CardStatusResult.malformed(null, "EBMLReadVersion $data not supported")
            }
            18401 -> if (data != 5L) {
                throw CardStatusResult.malformed(null, "ContentEncAlgo $data not supported")
            }
            18408 -> if (data != 1L) {
                throw CardStatusResult.malformed(null, "AESSettingsCipherMode $data not supported")
            }
            // The stored position is relative to the segment content start, so the absolute offset
            // is found by adding segmentContentPosition.
            21420 -> value.seekEntryPosition = data + value.segmentContentPosition
            21432 -> {
                val mode = data.toInt()
                value.assertInTrackEntry(id)
                // Remaps the value: 1 becomes 2, 3 becomes 1 and 15 becomes 3; any unlisted value
                // leaves stereoMode unchanged.
                when (mode) {
                    0 -> value.currentTrack!!.stereoMode = 0
                    1 -> value.currentTrack!!.stereoMode = 2
                    3 -> value.currentTrack!!.stereoMode = 1
                    15 -> value.currentTrack!!.stereoMode = 3
                }
            }
            21680 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.displayWidth = data.toInt()
            }
            21682 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.displayUnit = data.toInt()
            }
            21690 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.displayHeight = data.toInt()
            }
            21930 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.flagForced = data == 1L
            }
            21938 -> {
                value.assertInTrackEntry(id)
                val track = value.currentTrack!!
                track.hasColorInfo = true
                track.bitsPerChannel = data.toInt()
            }
            21998 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.maxBlockAdditionId = data.toInt()
            }
            22186 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.codecDelayNs = data
            }
            22203 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.seekPreRollNs = data
            }
            25188 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.audioBitDepth = data.toInt()
            }
            30114 -> value.discardPadding = data
            30321 -> {
                value.assertInTrackEntry(id)
                val mode = data.toInt()
                when (mode) {
                    0 -> value.currentTrack!!.projectionType = 0
                    1 -> value.currentTrack!!.projectionType = 1
                    2 -> value.currentTrack!!.projectionType = 2
                    3 -> value.currentTrack!!.projectionType = 3
                }
            }
            2352003 -> {
                value.assertInTrackEntry(id)
                // This duration spaces the laced samples that binaryElement commits for id 163.
                value.currentTrack!!.defaultSampleDurationNs = data.toInt()
            }
            2807729 -> value.timecodeScale = data
            21945 -> {
                value.assertInTrackEntry(id)
                val range = data.toInt()
                // Values 1 and 2 swap places and any other value leaves colorRange unchanged.
                when (range) {
                    1 -> value.currentTrack!!.colorRange = 2
                    2 -> value.currentTrack!!.colorRange = 1
                }
            }
            21946 -> {
                value.assertInTrackEntry(id)
                // A result of -1 means no mapping exists, so the track keeps its earlier transfer
                // value.
                val transfer = ColorCodes.transferFromIso(data.toInt())
                if (transfer != -1) {
                    value.currentTrack!!.colorTransfer = transfer
                }
            }
            21947 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.hasColorInfo = true
                val space = ColorCodes.spaceFromIso(data.toInt())
                if (space != -1) {
                    value.currentTrack!!.colorSpace = space
                }
            }
            21948 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.maxContentLuminance = data.toInt()
            }
            21949 -> {
                value.assertInTrackEntry(id)
                value.currentTrack!!.maxFrameAverageLuminance = data.toInt()
            }
            else -> {}
        }
    }
}
