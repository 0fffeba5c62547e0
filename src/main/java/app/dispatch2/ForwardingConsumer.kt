/*
 * Adapts one result callback to three uses picked by kind. Kind 0 forwards to a listener that must
 * be set, kind 1 delivers a load result to a sink, and any other kind passes a result to all
 * listeners waiting under a string key in LoadRegistry.
 */
package app.dispatch2

import common.ResultSink
import consumer.ResultConsumer
import loader.LoadRegistry
import loader.LoadResult
import java.util.ArrayList

/**
 * target is a listener, a sink or a registry key depending on kind. The no-argument form leaves it
 * null with kind 0, so target must be assigned before accept is called.
 */
class ForwardingConsumer<T>(var target: Any?, val kind: Int) : ResultConsumer<T> {
    constructor() : this(null, 0)

    override fun accept(value: T) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                kotlin.jvm.internal.k_2.e(target as ResultConsumer<T>?, "Listener is not set.")
                @Suppress("UNCHECKED_CAST")
                (target as ResultConsumer<T>).accept(value)
            }
            1 -> {
                val result = value as LoadResult?
                val futureResult = result ?: LoadResult(-3)
                @Suppress("UNCHECKED_CAST")
                (target as ResultSink<LoadResult>).deliver(futureResult)
            }
            else -> {
                // Hands the result to every listener registered under this key, once
                val result = value as LoadResult?
                var consumers: ArrayList<*>
                // The list is taken and removed while holding the lock, but the listeners are
                // called after it is released. A key with no list returns without calling
                // anything.
                synchronized(LoadRegistry.LOCK) {
                    val pendingListeners = LoadRegistry.pendingListeners
                    consumers = pendingListeners.get(target as String) as ArrayList<*>? ?: return
                    pendingListeners.remove(target as String)
                }
                for (i in consumers.indices) {
                    @Suppress("UNCHECKED_CAST")
                    val consumer = consumers[i] as ResultConsumer<LoadResult?>
                    consumer.accept(result)
                }
            }
        }
    }
}
