/*
 * Runs many small single-argument callbacks through one Function1 class. Each instance holds a
 * target object and an integer kind. invoke casts the target and the argument to the types that
 * kind expects, then runs the matching action. The actions include drag and slider offset
 * handling, disposer creation, Bluetooth event handling, a glow drawn on a canvas, formatting of
 * edit commands, recomposer shutdown and printing of collections that contain themselves. Nothing
 * is kept between calls except what the target itself holds, so the kind chosen at construction
 * fixes the behaviour for the life of the instance.
 */
package app.dispatch3

import app.calendar.FloatProvider
import app.calendar.TaggedDisposer
import app.calendar.ResourceWriter
import app.calendar.ResourceEntry
import app.calendar.ResourceSpan
import app.calendar.FloatBounds
import app.calendar.IntState
import app.calendar.PairingUiOwner
import app.channel.FactoryFunction0
import app.dispatch6.SelfMap
import app.dispatch6.SelfCollection
import app.util.CoroutineFactory
import app.util.CoroutineConfig
import app.util.SessionDataState
import app.util.SessionStore
import app.bluetooth.CaseBleSession
import app.bluetooth.ScopeOwner
import app.bluetooth.Key
import app.bluetooth.Density
import app.bluetooth.CanvasScope
import app.bluetooth.DrawDefaults
import app.dispatch5.DisposableEffectScope
import app.dispatch5.Recomposer
import app.dispatch5.RecomposerState
import app.dispatch5.ValueSink
import app.dispatch5.ScopeHolder
import app.dispatch5.CurrentTransferProgress
import app.numeric.ColorOps
import app.numeric.ColorKt
import app.numeric.MathUtils
import app.support.ScopedHub
import app.support.Database
import app.logging.AppLogger
import app.keyboard.KeyboardActionsOwner
import ui.text.keyboard.KeyboardActionHandler
import app.input.CursorType
import app.input.SliderState
import app.gradient.ComparatorSelector
import app.collector.Collector
import app.flags.Flaggable
import app.lookup.LookupSource
import app.fonts.FontRequest
import app.fonts.FontResolver
import app.handles.ItemLookup
import app.handles.HandleKeys
import app.handles.Position
import app.handles.Anchor
import app.editing.EditCommand
import app.editing.CommitTextCommand
import app.editing.SetComposingTextCommand
import app.editing.FinishComposingTextCommand
import app.editing.DeleteAllCommand
import app.editing.RegionEditCommand
import app.editing.SurroundingEditCommand
import app.editing.CodePointEditCommand
import app.editing.SelectionEditCommand
import app.tasks.Task
import app.datastore.DataStoreCorruption
import app.reader.ReadListener
import ai.eltano.bluetooth.core.BluetoothConnectionService
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.SystemParam
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import camera.usecase.Strings

/**
 * target must already have the type that the kind's branch casts it to. Only kinds 9 and 21 accept
 * a null target, and any kind not matched from 0 to 28 is handled as the map-entry formatter.
 */
class DispatchFunction(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {

    // The third argument is accepted but not stored
    constructor(kind: Int, target: Any?, extra: Any?) : this(target, kind)

    /**
     * Each branch casts without checking, so a target or argument of the wrong type throws
     * ClassCastException when the callback is called. Kinds 2, 7 and 8 return from invoke
     * directly; every other branch yields the value of the when.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val ref = target as IntMapper
                val idx = p1 as Int
                ref.map(idx)
            }

            // The drag delta is negated into lastTarget, and the branch returns the part actually
            // consumed in the caller's sign. For example, consumed -2.0 becomes lastTarget 2.0,
            // which is added to pendingScroll before any snapping.
            1 -> {
                val ref = target as FrameTracker
                val consumed = p1 as Float
                var lastTarget = -consumed

                // Clamp scroll to valid bounds
                if (lastTarget < 0f && !ref.canScrollBackward() || lastTarget > 0f && !ref.canScrollForward()) {
                    // If the drag points in a direction the tracker cannot scroll, nothing is
                    // consumed and pendingScroll is left as it was.
                    lastTarget = 0f
                } else {
                    // If there is already a pending scroll basically something is wrong
                    if (!(abs(ref.pendingScroll) <= 0.5f)) {
                        AppLogger.warn("entered drag with non-zero pending scroll")
                    }

                    // Small drags build up here across calls until the total passes 0.5. For
                    // example, 0.3 stays pending and is still reported as fully consumed.
                    ref.pendingScroll += lastTarget

                    if (abs(ref.pendingScroll) > 0.5f) {
                        // Calculate where we're aiming
                        val pendingTarget = ref.pendingScroll
                        // The pending amount is rounded by MathUtils.round into the step that is
                        // looked up in the current source.
                        val itemCount = MathUtils.round(pendingTarget)

                        // Find the item we'll snap to
                        var nextItem = ref.source.value.find(
                            itemCount,
                            !ref.flag
                        )
                        if (nextItem != null) {
                            // When a pendingSource exists, the step must also be found there. If
                            // it is found, the result replaces pendingSource; if not, the snap is
                            // dropped even though source matched.
                            val pending = ref.pendingSource
                            if (pending != null) {
                                val lookahead = pending.find(itemCount, true)
                                if (lookahead != null) {
                                    ref.pendingSource = lookahead
                                } else {
                                    nextItem = null
                                }
                            }
                        }

                        if (nextItem != null) {
                            // SUCCESS: Valid item, snap to it
                            ref.commit(nextItem, ref.flag, true)
                            ref.indicator.value = Unit

                            // Keep going if there's still more to scroll
                            val remaining = pendingTarget - ref.pendingScroll
                            ref.advance(remaining, nextItem)
                        } else {
                            // FAILURE: Can't snap here
                            ref.animation?.stop()
                            val remaining = pendingTarget - ref.pendingScroll
                            ref.advance(remaining, ref.currentSource())
                        }
                    }

                    // Calculate how much we couldn't consume this time
                    if (!(abs(ref.pendingScroll) <= 0.5f)) {
                        // Whatever is still pending beyond the dead zone is given back as
                        // unconsumed. For example, lastTarget 2.0 with 0.7 left makes lastTarget
                        // 1.3, so -1.3 is returned and pendingScroll is reset to 0.
                        lastTarget -= ref.pendingScroll
                        ref.pendingScroll = 0f
                    }
                }

                // Return what we actually used
                -lastTarget
            }

            2 -> {
                // Kinds 2, 7 and 8 each wrap their target in a TaggedDisposer with tag 0, 2 or 4.
                // The scope argument is only cast and is not used otherwise.
                val tracker = target as ScopeOwner
                val scope = p1 as DisposableEffectScope
                return TaggedDisposer(tracker, 0)
            }

            3 -> {
                // The parsed event is handed to the service, and whatever it returns becomes the
                // callback's result.
                val service = target as BluetoothConnectionService
                val data = p1 as ParsedEventData
                val responseResult = service.onHeartbeatResponse(data)
                responseResult
            }

            4 -> {
                // %02X applied to a Byte gives two uppercase hex digits and treats negative bytes
                // as unsigned, so -1 becomes "FF". An index outside the array throws.
                val bytes = target as ByteArray
                val index = p1 as Int
                val hexValue = String.format("%02X", bytes[index])
                hexValue
            }

            5 -> {
                // The handler argument is only cast; the action is triggered on the owner.
                val ref = target as KeyboardActionsOwner
                val actionHandler = p1 as KeyboardActionHandler
                ref.onKeyboardActions()
                Unit
            }

            6 -> {
                // Draws a radial gradient from a fixed colour to transparent. Its radius is 200
                // converted to pixels through density.
                val density = target as Density
                val scope = p1 as CanvasScope
                val buffer = density.toPx(200)
                val colorList = listOf<ColorOps>(
                    ColorOps(ColorKt.colorOf(0x25D678F2)),
                    ColorOps(ColorOps.transparent)
                )

                // Glow centre: half the canvas width, above the top edge
                val offsetX = Float.fromBits((scope.size() shr 32).toInt()) / 2f
                // For example, if toPx(200) gives 600 px and the canvas is 1080 px wide, the
                // centre is at x 540 and y -180, 180 px above the top edge.
                val offsetY = -buffer * 0.3f   // ~30 % of glow
                // Packed offset: x in the high 32 bits, y in the low 32 bits
                val originVector =
                    (offsetX.toRawBits().toLong() shl 32) or (offsetY.toRawBits().toLong() and 0xffffffffL)

                val glowRadius = buffer
                // The brush uses the same packed centre and radius as the circle, so the gradient
                // lines up with the drawn shape.
                val shader =
                    ComparatorSelector.createBrush(
                        colorList,
                        originVector,
                        glowRadius,
                        (8)
                    )
                // Radial glow circle around the packed centre
                scope.drawCircle(
                    shader,
                    glowRadius,
                    originVector,
                    DrawDefaults.blendMode
                )
                Unit
            }

            7 -> {
                val tracker = target as ScopeHolder
                val scope = p1 as DisposableEffectScope
                return TaggedDisposer(tracker, 2)
            }

            8 -> {
                val progress = target as CurrentTransferProgress
                val scope = p1 as DisposableEffectScope
                return TaggedDisposer(progress, 4)
            }

            9 -> {
                // A null target accepts every value by returning true; otherwise the decision
                // belongs to the Key.
                val provider = target as Key?
                if (provider != null) provider.accept(p1) else true
            }

            10 -> {
                // A span is written only when the provider gives a value above zero. The provider
                // is read again to get the span value, which is paired with bounds from 0 to 1.
                val provider = target as FloatProvider
                val buffer = p1 as ResourceEntry
                if (provider.invoke() > 0f) {
                    ResourceWriter.writeSpan(
                        buffer,
                        ResourceSpan(
                            provider.invoke(),
                            FloatBounds(0f, 1f)
                        )
                    )
                }
                Unit
            }

            11 -> {
                // Turns a pixel drag into an index step. For example, px 250 over an extent of 100
                // gives 2.5, which is rounded, added to the current index, clamped and stored in
                // selected. An extent of zero gives a step of 0, so the current index is only
                // re-clamped.
                var cs = (target as PairingUiOwner).colorScheme
                val px = p1 as Float
                val count = cs.extent()
                val step = if (count != 0) px / count else 0f
                val rounded = MathUtils.round(step)
                val newIndex = cs.clampIndex((cs.position.current as IntState).value + rounded)
                cs?.selected?.value = newIndex
                Unit
            }

            12 -> {
                // Only SystemParam events update the battery level; every other event is ignored.
                val viewModel = target as ScribeFirmwareViewModel
                val event = p1 as ParsedEventData
                if (event is SystemParam) {
                    viewModel.batteryLevel = event.batteryLevelPercent
                }
                Unit
            }

            13 -> {
                // Forwards the value unchanged, including null.
                val producer = target as ValueSink
                producer.send(p1)
                Unit  // no return value needed
            }

            14 -> {
                // Runs when the recomposer's effect job ends, with the job's cause wrapped in a
                // CancellationException. The lock keeps the state and runnerJob consistent with
                // each other.
                val ref = target as Recomposer
                val cause = p1 as Throwable
                val cancelException = CancellationException("Recomposer effect job completed", cause)

                synchronized(ref.lock) {
                    val job = ref.runnerJob
                    if (job != null) {
                        // With a runner still active, the state first moves to ShuttingDown and
                        // the runner is cancelled. Pending work is dropped, and a DispatchHandler
                        // of kind 25 is registered to run when the runner finishes.
                        ref.state.value = RecomposerState.ShuttingDown
                        job.cancel(cancelException)
                        ref.pendingWork = null
                        job.invokeOnCompletion(DispatchHandler(25, ref, cause))
                    } else {
                        // With no runner, the close cause is recorded and the state goes straight
                        // to ShutDown.
                        ref.closeCause = cancelException
                        ref.state.value = RecomposerState.ShutDown
                    }
                }

                Unit
            }

            15 -> {
                // Items that are Flaggable get flag 4 set before they are added; all other items
                // are added unchanged.
                val controller = target as Collector
                if (p1 is Flaggable) {
                    p1.setFlags(4)
                }
                controller.add(p1)
                Unit
            }

            16 -> {
                // The argument is ignored; each call invokes the factory again.
                val factory = target as FactoryFunction0
                val result = factory()
                result
            }

            17 -> {
                val resolver = target as LookupSource
                val location = p1 as Int
                val locale = resolver.lookup(location)
                locale
            }

            18 -> {
                // Resolves a request whose first field is null and whose weight, style, family and
                // extra are copied from the incoming request, then unwraps value from the result.
                val resolver = target as FontResolver
                val request = p1 as FontRequest
                val caseWeight = request.weight
                val style = request.style
                val fontFamily = request.family
                val brushFallback = request.extra
                // Same request without its leading value
                val synthesized = FontRequest(
                    null,
                    caseWeight,
                    style,
                    fontFamily,
                    brushFallback
                )
                resolver.resolve(synthesized).value
            }

            19 -> {
                // Records a cursor-handle position taken from ref.position(), anchored in the
                // middle, with caretAtFocus set, into the entry.
                val ref = target as ItemLookup
                val buffer = p1 as ResourceEntry
                buffer?.put(
                    items = HandleKeys.cursorHandle,
                    position = Position(
                        type = CursorType.Cursor,
                        value = ref.position(),
                        line = Anchor.Middle,
                        caretAtFocus = true
                    )
                )
                Unit
            }

            20 -> {
                // Clamps the drag so the offset stays within 0 to maxOffset, and returns the
                // amount actually applied. For example, offset 90, max 100 and px 25 give 10,
                // leaving offset at 100. px -120 gives -90, leaving offset at 0.
                val ref = target as SliderState
                var px = p1 as Float   // raw px
                val newPx = ref.offset.value + px
                px = when {
                    newPx > ref.maxOffset.value -> ref.maxOffset.value - ref.offset.value
                    newPx < 0f -> -ref.offset.value
                    else -> px
                }
                ref.offset.value += px
                px
            }

            21 -> {
                // The prefix " > " marks the command that is the very same object as target. Every
                // other command gets three spaces so the lines stay aligned. For text commands
                // only the text length is printed, not the text itself.
                val prev = target as EditCommand?
                val cmd = p1 as EditCommand
                val sb = Strings.newBuilder(if (prev === cmd) " > " else "   ")

                val commandText = when (cmd) {
                    is CommitTextCommand -> {
                        val str = "CommitTextCommand(text.length=${cmd.annotatedText.text.length}, newCursorPosition=${cmd.newCursorPosition})"
                        str
                    }

                    is SetComposingTextCommand -> {
                        val str = "SetComposingTextCommand(text.length=${cmd.annotatedText.text.length}, newCursorPosition=${cmd.newCursorPosition})"
                        str
                    }

                    is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    is DeleteAllCommand -> "DeleteAllCommand()"
                    is RegionEditCommand -> cmd.toString()
                    is SurroundingEditCommand -> cmd.toString()
                    is CodePointEditCommand -> cmd.toString()
                    is SelectionEditCommand -> cmd.toString()
                    else -> {
                        // Classes without a simple name, such as anonymous ones, fall back to a
                        // fixed placeholder label.
                        val simpleName = cmd::class.simpleName
                        "Unknown EditCommand: ${simpleName ?: "{anonymous EditCommand}"}"
                    }
                }

                sb.append(commandText)
                sb.toString()
            }

            22 -> {
                // The argument is ignored, and whatever the task returns or throws is passed to
                // the caller.
                val task = target as Task<Any>
                val value = task.call()
                value
            }

            23 -> {
                // Stores the given database in the host's slotThree each time the callback is
                // called.
                val host = target as ScopedHub
                val slot = p1 as Database
                host.slotThree = slot
                Unit
            }

            24 -> {
                val factory = target as CoroutineFactory
                val data = p1 as CoroutineConfig
                val result = factory.create(data)
                result
            }

            25 -> {
                // Handles corrupted stored session data: it logs a warning and replaces the data
                // with the factory's default, with no warning or error recorded.
                val ref = target as SessionStore
                val corruption = p1 as DataStoreCorruption
                Log.w(
                    "FirebaseSessions",
                    "CorruptionException in session data DataStore",
                    corruption
                )
                val sessionData = ref.factory.createDefault(null)
                val defaultData = SessionDataState(data = sessionData, initWarning = null, initError = null)
                defaultData
            }

            26 -> {
                // Acknowledges a case event. The payload is 3 bytes: the event id as a
                // little-endian 16-bit value followed by a zero byte, so id 0x0102 is sent as 02
                // 01 00. Ids above 16 bits are truncated by toShort.
                val tracker = target as CaseBleSession
                val eventId = p1 as CaseProtocol.CaseEventId
                val ackData = ByteBuffer.allocate(3)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putShort(eventId.value.toShort())
                    .put(0.toByte())
                    .array()
                tracker.sendCommand(CaseProtocol.CaseCmdId.CMD_ACK, ackData)
                Unit
            }

            27 -> {
                // Only marks the reader as failed; the exception is not rethrown.
                val reader = target as ReadListener
                val e = p1 as IOException
                reader.failed = true
                Unit
            }

            28 -> {
                // An element that is the collection itself prints as "(this Collection)", so a
                // collection that contains itself does not recurse forever. A null element prints
                // as "null".
                val collection = target as SelfCollection<*>
                val element = p1
                val result1 = if (element === collection) "(this Collection)" else element.toString()
                result1
            }

            else -> {
                // Applies the same self-reference check separately to the key and the value,
                // joining them with '='.
                val ref = target as SelfMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                StringBuilder()
                    .append(if (entry.key === ref) "(this Map)" else entry.key.toString())
                    .append('=')
                    .append(if (entry.value === ref) "(this Map)" else entry.value.toString())
                    .toString()
            }
        }
    }
}
