/*
 * Keeps an atomic flag that is true between a lifecycle owner's stop and its next start.
 */
package app.device

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 跟踪前后台状态。
 */
class BackgroundObserver : DefaultLifecycleObserver {
    /**
     * False until the first onStop arrives.
     */
    val inBackground = AtomicBoolean(false)

    override fun onStart(owner: LifecycleOwner) {
        inBackground.set(false)
    }

    override fun onStop(owner: LifecycleOwner) {
        inBackground.set(true)
    }
}
