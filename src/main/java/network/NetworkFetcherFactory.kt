/*
 * Builds network fetch tasks for http and https Url data, sharing lazily created dependencies
 * across all requests from one factory. The call factory and dispatcher are handed on as Lazy
 * values, while the connectivity checker is built on the first create call from that request's
 * context and reused afterwards. Each task also gets its own lazy cache strategy bound to the
 * image loader.
 */
package network

import android.content.Context
import defaults.DefaultProvider
import fetch.FetchTask
import fetch.FetcherFactory
import app.dispatch6.SwitchInvoker
import request.RequestOptions
import sentinel.UninitializedSentinel
import app.support.DispatchingHandler
import uri.ImageLoaderCore
import uri.Url

/**
 * A [FetcherFactory] that creates fetchers for `http` and `https` URLs.
 *
 * @param callFactory Supplies the HTTP call factory; it is resolved lazily.
 */
class NetworkFetcherFactory(
    callFactory: () -> Any,
) : FetcherFactory {

    @JvmField
    val callFactoryProvider: Lazy<Any?> = lazy(callFactory)

    @JvmField
    val dispatcherProvider: Lazy<Any?> = lazy(DefaultProvider(1))

    @JvmField
    val connectivityCheckerLazy: DispatchingHandler = DispatchingHandler(16, false).also {
        it.initializer = ConnectivityCheckerFactory
        it.value = UninitializedSentinel
    }

    override fun create(
        data: Any,
        options: RequestOptions,
        imageLoader: ImageLoaderCore,
    ): FetchTask? {
        // Data that is not a Url throws ClassCastException here; a Url with any other scheme
        // returns null and no task is made.
        data as Url
        if (data.scheme != "http" && data.scheme != "https") return null
        val url = data.value
        val callFactoryLazy = callFactoryProvider
        val cacheStrategy = lazy(SwitchInvoker(imageLoader, 15))
        val dispatcher = dispatcherProvider
        val holder = connectivityCheckerLazy
        val context = options.context

        // Create the connectivity checker once, on first use
        var checker = holder.value
        // Double-checked creation: the unlocked read skips locking once a checker exists, and the
        // second read under the lock stops two threads from both running the initializer. The
        // initializer is cleared after use, so the first caller's context decides the checker for
        // all later requests.
        if (checker === UninitializedSentinel) {
            synchronized(holder) {
                checker = holder.value
                if (checker === UninitializedSentinel) {
                    @Suppress("UNCHECKED_CAST")
                    val initializer = holder.initializer as Function1<Context, Any>?
                    checker = initializer!!.invoke(context)
                    holder.value = checker
                    holder.initializer = null
                }
            }
        }
        return GetCardDetailContinuation(
            url,
            options,
            callFactoryLazy,
            cacheStrategy,
            dispatcher,
            checker as ConnectivityChecker
        )
    }
}
