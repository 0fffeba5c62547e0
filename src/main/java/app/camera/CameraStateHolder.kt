/*
 * Keeps two untyped slots whose contents depend on the constructor used: masked and unmasked
 * class-name sets, a reusable two-int array, tracker and config states, a camera manager with a
 * config, or nothing. Each instance method casts the slots to the types one constructor stores, so
 * a holder must only be used through the methods that match how it was built, or a
 * ClassCastException follows. Subclasses implement the abstract range and lifecycle methods, while
 * onStart, onEvent and onStop do nothing by default.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraManager
import com.google.android.gms.internal.measurement.j4_2
import state.ConfigState
import state.TrackerEvent
import state.TrackerState
import java.util.concurrent.CopyOnWriteArraySet

abstract class CameraStateHolder {
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Kind 4 leaves primary null and keeps a two-slot array for getRange; any other kind starts
     * with empty masked (primary) and unmasked (secondary) sets.
     */
    constructor(kind: Int) {
        when (kind) {
            4 -> {
                secondary = IntArray(2)
            }

            else -> {
                primary = CopyOnWriteArraySet<String>()
                secondary = CopyOnWriteArraySet<String>()
            }
        }
    }

    /**
     * Moves the name into the masked set and out of the unmasked one, so afterwards the two sets
     * don't both hold it.
     */
    fun addMaskedClass(className: String) {
        (primary as CopyOnWriteArraySet<String>).add(className)
        (secondary as CopyOnWriteArraySet<String>).remove(className)
    }

    /**
     * Writes into the single array from the kind-4 constructor, so every returned range is
     * overwritten by the next call; (3, 7) gives [3, 7], while (5, 5) or any negative bound gives
     * null, and start greater than end is accepted.
     */
    fun getRange(start: Int, end: Int): IntArray? {
        if (start >= 0 && end >= 0 && start != end) {
            val range = secondary as IntArray
            range[0] = start
            range[1] = end
            return range
        }
        return null
    }

    fun getText(): String {
        val text = primary as String?
        if (text == null) {
            throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
        }
        return text
    }

    fun isEnabled(): Boolean {
        return (primary as TrackerState).enabled && (secondary as ConfigState).enabled
    }

    open fun onStart() {
    }

    open fun onEvent(event: TrackerEvent) {}

    open fun onStop() {
    }

    /**
     * True moves ImageView into the masked set and false moves it into the unmasked one, keeping
     * it in exactly one of them.
     */
    fun setMaskAllImages(mask: Boolean) {
        val unmasked = secondary as CopyOnWriteArraySet<String>
        val masked = primary as CopyOnWriteArraySet<String>
        if (mask) {
            masked.add("android.widget.ImageView")
            unmasked.remove("android.widget.ImageView")
            return
        }
        unmasked.add("android.widget.ImageView")
        masked.remove("android.widget.ImageView")
    }

    fun setMaskAllText(mask: Boolean) {
        val unmasked = secondary as CopyOnWriteArraySet<String>
        val masked = primary as CopyOnWriteArraySet<String>
        if (mask) {
            masked.add("android.widget.TextView")
            unmasked.remove("android.widget.TextView")
            return
        }
        unmasked.add("android.widget.TextView")
        masked.remove("android.widget.TextView")
    }

    /**
     * Both states receive this holder, and isEnabled needs both of them to report enabled.
     */
    constructor(measurement: j4_2) {
        this.primary = TrackerState(this, 2)
        this.secondary = ConfigState(this, measurement)
    }

    constructor(context: Context, config: io.sentry.config.a_2) {
        // The nullable cast lets primary stay null when the system has no camera service.
        this.primary = context.getSystemService("camera") as CameraManager?
        this.secondary = config
    }

    abstract fun following(current: Int): IntArray?

    abstract fun onRelease()

    abstract fun preceding(current: Int): IntArray?

    abstract fun onReset()

    abstract fun onClear()

    constructor()
}
