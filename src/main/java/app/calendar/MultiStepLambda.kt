/*
 * Runs one of five suspend steps chosen by kind, and first and second are cast differently for
 * each step. Kind 0 hands a presenter to observe. Kind 1 shows a floating toolbar and waits until
 * it is dismissed, then undoes it in a finally block. Kind 2 publishes a closer while waiting for
 * its reply. Kind 3 opens a peripheral device and pairs the outcome with true. Kind 4 observes
 * drag state and then settles onto the nearest anchor.
 */
package app.calendar

import android.os.Looper
import android.view.ActionMode
import blocks.DragBlock
import app.eltano.coroutines.DispatchLambda
import drag.DeviceHost
import drag.observeDrag
import io.sentry.android.replay.screenshot.c_2
import peripheral.OpenFailure
import peripheral.OpenResult
import peripheral.PeripheralDevice
import readers.StateReader
import app.channel.ChannelCloser
import requests.ChannelWrapper
import requests.MovieToolbarState
import support.SupportPresenter
import tasks.ShowToolbarRunnable
import textmenu.ActionCallback
import textmenu.DismissSignal
import textmenu.ToolbarAction
import textmenu.ToolbarCallbacks
import app.calendar2.ToolbarLaunchBlock

/** Suspend blocks sharing one class; [kind] selects the block that runs. */
class MultiStepLambda(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : suspend () -> Any? {

    /**
     * The device goes into second, which kind 3 reads.
     */
    constructor(device: PeripheralDevice) : this(null, device, 3)

    /**
     * The arguments are swapped here, so the state becomes first and the function second, as kind
     * 4 expects.
     */
    constructor(function: Function3<*, *, *, *>, state: DeviceHost) : this(state, function, 4)

    override suspend fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val presenter = first as SupportPresenter
                observe(
                    DispatchRunnable(presenter, 3),
                    DispatchLambda(second as Function3<*, *, *, *>, presenter, null, 1)
                )
                Unit
            }

            1 -> {
                val toolbar = first as ToolbarLaunchBlock
                val session = toolbar.session
                val anchorView = toolbar.view
                val signal = DismissSignal()
                val owner = second as MovieToolbarState
                var callbacks = ToolbarCallbacks(
                    signal,
                    ToolbarAction(toolbar, owner, 0),
                    ToolbarAction(toolbar, owner, 1),
                    anchorView,
                )
                val transform = toolbar.transform
                if (transform != null) {
                    // A transform that returns null leaves the default callbacks in place.
                    val replaced = transform.invoke(callbacks) as ToolbarCallbacks?
                    if (replaced != null) {
                        callbacks = replaced
                    }
                }

                // The action mode has to be started on the anchor view's thread.
                if (Looper.myLooper() != anchorView.handler?.looper) {
                    // The runnable is created once and cached on the toolbar so that cleanup can
                    // remove the same instance. A view without a handler gives a null looper,
                    // which never matches a thread that has a looper, so that case also posts.
                    var show = toolbar.showRunnable
                    if (show == null) {
                        show = ShowToolbarRunnable(toolbar, callbacks, signal, 15)
                        toolbar.showRunnable = show
                    }
                    anchorView.post(show)
                } else {
                    // A null action mode returns before the wait, so the session is released here:
                    // the cleanup in the finally block does not run for it.
                    val mode = anchorView.startActionMode(
                        ActionCallback(callbacks),
                        ActionMode.TYPE_FLOATING
                    )
                        ?: run {
                            session.release()
                            return Unit
                        }
                    toolbar.actionMode = mode
                }

                // If the coroutine is cancelled, receive throws and the finally block runs the
                // same cleanup as on dismissal.
                try {
                    // Suspends until the toolbar is dismissed.
                    signal.channel.receive()
                } finally {
                    // Hide mirrors show: it is posted when off the view's thread and finished
                    // directly when on it, and any show still queued is removed afterwards so it
                    // cannot run after dismissal.
                    session.release()
                    if (Looper.myLooper() != anchorView.handler?.looper) {
                        var hide = toolbar.hideRunnable
                        if (hide == null) {
                            hide = c_2(toolbar, 12)
                            toolbar.hideRunnable = hide
                        }
                        anchorView.post(hide)
                    } else {
                        toolbar.actionMode?.finish()
                    }

                    val show = toolbar.showRunnable
                    if (show != null) {
                        anchorView.removeCallbacks(show)
                    }
                    toolbar.actionMode = null
                }
                Unit
            }

            2 -> {
                val closer = second as ChannelCloser
                val pending = (first as ChannelWrapper).pending
                try {
                    // The closer is visible through pending only while the step waits for one
                    // reply, and finally clears it on reply, failure or cancellation.
                    pending.setValue(closer)
                    closer.replies.receive()
                } finally {
                    pending.setValue(null)
                }
                Unit
            }

            3 -> {
                val device = second as PeripheralDevice
                // Any Throwable from open becomes an OpenFailure carrying the counter's next
                // value, so both paths return a pair with true.
                val result: OpenResult = try {
                    PeripheralDevice.open(device, true) as OpenResult
                } catch (e: Throwable) {
                    val attempts = device.retryCounter().next()
                    OpenFailure(e, (attempts as Number).toInt())
                }
                Pair(result, true)
            }

            else -> {
                val state = first as DeviceHost
                observeDrag(
                    StateReader(state, 3),
                    DragBlock(second as Function3<*, *, *, *>, null, state)
                )
                val anchors = state.anchors()
                val offset = state.offset
                val closest = anchors.closest(offset.floatValue())
                // A null closest anchor skips settling. Offset 99.7 against anchor position 100
                // differs by 0.3 and settles, while 99.2 differs by 0.8 and does not; confirm is
                // called only after the distance check passes.
                if (closest != null) {
                    val position = state.anchors().positionOf(closest)
                    // Settles only when the offset already sits on the closest anchor.
                    if (Math.abs(offset.floatValue() - position) < 0.5f &&
                        state.confirm.invoke(closest) as Boolean
                    ) {
                        state.settled.setValue(closest)
                        state.onSettled(closest)
                    }
                }
                Unit
            }
        }
    }
}
