/*
 * Runs one of seventeen coroutine bodies picked by caseIndex. Each branch casts captured to the
 * type it expects, then collects a flow, waits on frames or a channel, emits an event, checks for
 * an app update or runs a repeating timer. Only branch 7 reads the scope argument. A captured
 * value of the wrong type for its index throws ClassCastException at that branch's cast. Most
 * branches return Unit. Branches 9, 12 and 13 end in a collect with no return after it.
 */
package app.eltano.coroutines

import ai.eltano.bluetooth.core.PacketSendCoroutine
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.IApiResponse
import ai.eltano.server.model.request.ClientReq
import ai.eltano.server.model.resolveException
import ai.eltano.server.model.response.VersionCheckRes
import ai.eltano.service.UploadEventHandler
import ai.eltano.utils.LanguageManager
import android.widget.Magnifier
import app.cardlist.ApkUpdateViewModel
import app.cardlist.CardCreationViewModel
import app.cardlist.SpeechTokenViewModel
import app.cardlist.UploadViewModel
import app.cardupload.DialogV2Service
import app.coroutine.CountdownController
import app.coroutine.SnapshotObserver
import app.dispatch.MultiFlowCollector
import app.dispatch6.Defaults
import app.dispatch6.SwitchInvoker
import app.dispatch7.TickSource
import app.helpers.AppHelpers
import app.http.EventBus
import app.language.getSpeakLanguageCode
import app.navigation.routes.CoroutineTask
import app.state.DispatchFunction
import app.viewmodel.scopeOf
import awaiting.AwaitSupport
import bluetooth.discovery.ClassicBluetoothDiscovery
import composeutil.ComposeCallbackWrapper
import composeutil.ComposeHelper
import state.SharedState
import navigation.RouteNavigator
import prefs.EntryRepository
import scanning.ChannelConsumer
import storage.StoredEntries
import tasks.SuspendAction
import ui.sheet.state.SheetOffsetState
import ui.sheet.state.SheetStateModel
import ui.text.keyboard.CounterCollector
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Suspend lambda with 17 variants selected by [caseIndex]; variant 7 works on the
 * scope it is invoked with, the others on [captured].
 */
class DispatchLambda(
    private val captured: Any?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Any? {

    /**
     * The when has no shared setup or cleanup, so each branch alone decides what is returned and
     * when the call finishes.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (caseIndex) {
            0 -> {
                val cap = captured as CardStatusResult
                // All three counters start at 0. They are handed to the collector as refs, so
                // their values carry over from one emission to the next.
                val refA = Ref.IntRef()
                val refB = Ref.IntRef()
                val refC = Ref.IntRef()
                val flow = cap.source.flow
                flow.collect(CounterCollector(refA, refB, refC, cap, 3))
                return Unit
            }
            1 -> {
                val cap = captured as CardListLambdaD
                AwaitSupport.await(cap, null)
                return Unit
            }
            2 -> {
                val cap = captured as CardCategoryMappings
                // This loop has no exit. It ends only when the coroutine is cancelled or an
                // exception is thrown.
                while (true) {
                    cap.signalChannel?.receive()
                    if (cap.magnifier != null) {
                        val invoker = DispatchFunction(7)
                        ComposeHelper.frameClock(coroutineContext).awaitFrame(ComposeCallbackWrapper(0, invoker))
                        // The magnifier is read again after the frame because it may have been
                        // cleared while the frame was awaited.
                        cap.magnifier?.let { (it.target as Magnifier).update() }
                    }
                }
            }
            3 -> {
                val cap = captured as EntryRepository
                // firstOrNull takes only the first stored value and then stops collecting. If the
                // data flow completes without emitting, Defaults.EMPTY is returned.
                val stored: StoredEntries? = cap.dataStore.data.firstOrNull()
                return if (stored != null) stored.entries() else Defaults.EMPTY
            }
            4 -> {
                val cap = captured as SnapshotObserver
                val invoker = SwitchInvoker(cap, 21)
                val flow = ComposeHelper.observeAsFlow(invoker)
                // drop(1) skips the first value the observed flow emits, so the handler sees only
                // later values, and never a null one.
                val filtered = flow.drop(1).filterNotNull()
                val handler = UploadEventHandler(cap, 12)
                filtered.collect(handler)
                return Unit
            }
            5 -> {
                val cap = captured as CountdownController
                // The tick counter starts at 1, not 0.
                val tick = Ref.IntRef().apply { element = 1 }
                val countdownFlow = ComposeHelper.observeAsFlow(TickSource(6, cap, tick))
                // collectLatest cancels the handler's work for a value as soon as a newer value
                // arrives.
                countdownFlow.collectLatest(PacketSendCoroutine(cap, null))
                return Unit
            }
            6 -> {
                val event = Unit
                val cap = captured as DialogV2Service
                // Unit is both the emitted event and the branch's result. emit may suspend until
                // the flow accepts it.
                cap.service.changeEvents.emit(event)
                return event
            }
            7 -> {
                // The loop checks the scope passed to invoke, so it stops once that scope is
                // cancelled. It runs at most once per frame.
                while (scope.coroutineContext.isActive) {
                    val invoker = DispatchFunction(7)
                    ComposeHelper.frameClock(coroutineContext).awaitFrame(invoker)
                }
                return Unit
            }
            8 -> {
                val cap = captured as ClassicBluetoothDiscovery
                val channel = cap.resultChannel as Channel<*>
                // coroutineScope returns only after every child coroutine the consumer starts has
                // finished.
                return coroutineScope(ChannelConsumer(channel, null))
            }
            9 -> {
                val cap = captured as RouteNavigator
                val bus = EventBus.sharedEvents
                val handler = UploadEventHandler(cap, 16)
                bus.collect(handler)
            }
            10 -> {
                val cap = captured as ApkUpdateViewModel
                val state = cap.uiState
                // loading is cleared before the request. It is set back to true only when the call
                // succeeds without an update.
                state.loading.value = false
                val langTag = AppHelpers.normalizeLanguageTag(LanguageManager.getSavedLanguageTag())
                // The request sends fixed platform and version strings plus the normalized saved
                // language tag.
                val req = ClientReq("android", "1.3.2.644", langTag)
                // Three outcomes become failures: an unsuccessful HTTP status, a body that is
                // missing or not successful, and any exception thrown by the call.
                val result: Result<Any?> = try {
                    val raw = cap.server.checkVersion(req)
                    if (raw.isSuccessful) {
                        val body = raw.body() as IApiResponse<VersionCheckRes>?
                        if (body != null && body.isSuccess()) {
                            Result.success((body as BaseResult<*>).data)
                        } else {
                            // If the body is missing, the failure uses code -1 and the fallback
                            // message.
                            val msg = body?.msg ?: "Unknown Business Error"
                            val code = body?.code ?: -1
                            SharedState.DEFAULT_KEY.warn("Business Error: [$code] $msg")
                            Result.failure<Any?>(BusinessException(code, msg))
                        }
                    } else {
                        val err = "HTTP Error: ${raw.code()} ${raw.message()}"
                        SharedState.DEFAULT_KEY.error(err)
                        Result.failure<Any?>(Exception(err))
                    }
                } catch (e: Exception) {
                    // The failure carries the exception returned by resolveException, not the raw
                    // one.
                    val mapped = resolveException(e)
                    SharedState.DEFAULT_KEY.errorWithCause(mapped, "Network Request Failed")
                    Result.failure<Any?>(mapped)
                }
                // On failure neither page nor loading is changed, so loading stays false.
                if (result.isSuccess) {
                    // A success without data is taken as no update
                    val data = result.getOrNull() as VersionCheckRes?
                    if (data != null && data.isHaveUpdate()) state.page.value = data else {
                        // The no-update case clears page and sets loading true. This also covers a
                        // success that has no data.
                        state.page.value = null
                        state.loading.value = true
                    }
                }
                // Every failure is logged here as a warning, on top of the log written where it
                // was created.
                val fail = result.exceptionOrNull()
                if (fail != null) {
                    SharedState.DEFAULT_KEY.warnWithCause(fail, "checkClientVersion failed")
                }
                return Unit
            }
            11 -> {
                val cap = captured as SpeechTokenViewModel
                // 45 × 60 × 1000 = 2,700,000 ms.
                val interval = 45L * 60 * 1000 // 45 分钟
                // This loop never ends on its own. The first refresh comes one full interval after
                // start, not immediately.
                while (true) {
                    delay(interval)
                    SharedState.DEFAULT_KEY.debug("定时刷新 ASR Token（每 45 分钟）")
                    // If looking up the speech language throws, the locale falls back to
                    // "zh-Hans".
                    val locale = try {
                        getSpeakLanguageCode()
                    } catch (e: Exception) {
                        "zh-Hans"
                    }
                    val task = CoroutineTask(locale, cap, null, 2)
                    // The refresh is launched in the view model's scope and is not awaited, so a
                    // slow refresh never delays the next tick.
                    scopeOf(cap).launch(block = task)
                }
            }
            12 -> {
                val cap = captured as CardCreationViewModel
                val bus = cap.store.events
                val handler = UploadEventHandler(cap, 17)
                bus.collect(handler)
            }
            13 -> {
                val cap = captured as UploadViewModel
                // The collector starts from an empty set that keeps insertion order.
                val initial = LinkedHashSet<Any?>()
                val sign = cap.queue.updates
                val handler = MultiFlowCollector(12, cap, initial)
                sign.collect(handler)
            }
            14 -> {
                val cap = captured as SheetOffsetState
                // animateTo suspends until the offset reaches 0 or the animation is cancelled.
                cap.offset.animateTo(0f)
                return Unit
            }
            15 -> {
                val cap = captured as SheetStateModel
                // The counter starts at 0 and is shared with the collector across emissions.
                val refCounter = Ref.IntRef()
                val flow = cap.source.flow
                val handler = MultiFlowCollector(15, refCounter, cap)
                flow.collect(handler)
                return Unit
            }
            else -> {
                // The else branch covers caseIndex 16 and any other value not listed, including
                // negative ones.
                val cap = captured as SuspendAction
                cap.invoke()
                return Unit
            }
        }
    }
}
