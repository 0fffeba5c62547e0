/*
 * Implements a one-argument function with two bodies chosen by kind. Kind 0 adds a
 * DetailLifecycleObserver to the lifecycle owner and returns a DetailScreenDisposable that holds
 * that owner, the observer and the remaining captured values. Kind 1 takes a metrics value and
 * acts only when its flag differs from the bar's current one. In that case it stores the new flag,
 * runs the animated or plain path, and launches a CoroutineTask when the flag turns true and a
 * device is present. The ten private slots are positional: each constructor fills them in a fixed
 * order, and invoke casts them back in that same order.
 */
package ai.eltano.ui.detail

import ai.eltano.bluetooth.CoroutineTask
import ai.eltano.server.model.CardItem
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so kind and slot types are only ever paired through the two public
 * constructors.
 */
class DetailEffectBlock private constructor(
    private val kind: Int,
    private val animate: Boolean,
    private val state: Any,
    private val model: Any,
    private val card: Any,
    private val store: Any,
    private val navigator: Any,
    private val sink: Any,
    private val scope: Any,
    private val overlay: Any
) : Function1<Any?, Any?> {

    /**
     * Kind 0 maps lifecycleOwner, viewModel, item, flag, discuss, doneView, overlayState and
     * extraState onto state through overlay, in that order.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        viewModel: CardDetailViewModel,
        item: CardItem,
        flag: androidx.compose.runtime.MutableState<Any?>,
        discuss: x0.d0_2,
        animate: Boolean,
        doneView: DetailDoneView,
        overlayState: x0.v2_2,
        extraState: t0.y_2
    ) : this(0, animate, lifecycleOwner, viewModel, item, flag, discuss, doneView, overlayState, extraState)

    /**
     * Kind 1 maps bar, frame, block, flag, target, editor, dash and status onto state through
     * overlay, in that order.
     */
    constructor(
        bar: g4.h1_2,
        animate: Boolean,
        frame: g7.x_2,
        block: androidx.compose.ui.text.input.TextFieldValue,
        flag: g7.k_2,
        target: g7.q_2,
        editor: u4.n0_2,
        dash: CoroutineScope,
        status: d4.c_2
    ) : this(1, animate, bar, frame, block, flag, target, editor, dash, status)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val lifecycleOwner = state as LifecycleOwner
                val viewModel = model as CardDetailViewModel
                val item = card as CardItem
                val flag = store as androidx.compose.runtime.MutableState<Any?>
                val discuss = navigator as x0.d0_2
                val editor = sink as DetailDoneView
                val overlayState = scope as x0.v2_2
                val extraState = overlay as t0.y_2

                val observer = DetailLifecycleObserver(viewModel, item, flag)
                // The observer is registered before the disposable is built, and the disposable
                // receives both the owner and this same observer.
                lifecycleOwner.lifecycle.addObserver(observer)
                return DetailScreenDisposable(lifecycleOwner, observer, discuss, item, animate, editor, viewModel, overlayState, extraState)
            }
            else -> {
                val bar = state as g4.h1_2
                val frame = model as g7.x_2
                val block = card as androidx.compose.ui.text.input.TextFieldValue
                val flag = store as g7.k_2
                val target = navigator as g7.q_2
                val editor = sink as u4.n0_2
                val dash = scope as CoroutineScope
                val status = overlay as d4.c_2
                val metrics = p1 as w5.y_2
                // If the metrics flag matches the bar's current flag, nothing runs and Unit is
                // returned.
                if (bar.b() != metrics.a()) {
                    bar.f.value = metrics.a()
                    // bar.b() is read again after the assignment, so this choice sees the state as
                    // it is after the write.
                    if (bar.b() && animate) {
                        g4.j0_2.z(frame, bar, block, flag, target)
                    } else {
                        g4.j0_2.s(bar)
                    }
                    if (metrics.a()) {
                        val device = bar.d()
                        // The task is launched on dash only when the new flag is true and the bar
                        // reports a non-null device.
                        if (device != null) {
                            dash.launch(block = CoroutineTask(status, block, bar, device, target, null, 9))
                        }
                    }
                    // When the new flag is false, editor.g is called with null.
                    if (!metrics.a()) {
                        editor.g(null)
                    }
                }
                // Kind 1 always returns Unit, while kind 0 returns the disposable.
                return Unit
            }
        }
    }
}
