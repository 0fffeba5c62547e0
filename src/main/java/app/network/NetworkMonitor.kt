/*
 * Tracks whether the default network has validated internet access and broadcasts each change. The
 * system callback and refreshAvailability both go through publish, which updates the state flow
 * and emits an event only when the value flips. readAvailability asks the connectivity manager and
 * falls back to false when the manager, network or capabilities are missing or a SecurityException
 * is thrown.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Watches the device's default network. [available] holds whether a validated internet
 * connection is up; [events] emits each change of that value (true when the connection comes
 * back, false when it is lost).
 */
class NetworkMonitor(context: Context) {

    private val connectivityManager: ConnectivityManager? =
        context.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Read at construction, so connectivityManager must be declared above it; property
     * initializers run in order.
     */
    private val _available = MutableStateFlow(readAvailability())
    val available: StateFlow<Boolean> = _available.asStateFlow()

    /**
     * No replay: new collectors see only later changes, so they should read available for the
     * current value. With 16 buffered slots and DROP_OLDEST, tryEmit never fails, but a slow
     * collector loses the oldest changes.
     */
    private val _events = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<Boolean> = _events.asSharedFlow()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // The given network may not be the default yet, so the active network is checked as
            // well.
            publish(readAvailability(network) || readAvailability())
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            publish(hasInternet(networkCapabilities))
        }

        override fun onLost(network: Network) {
            // The active network may already be a replacement, so losing one network does not
            // always publish false.
            publish(readAvailability())
        }

        override fun onUnavailable() {
            publish(false)
        }
    }

    init {
        try {
            connectivityManager?.registerDefaultNetworkCallback(callback)
        } catch (e: RuntimeException) {
            // Without the callback the value is still refreshed by refreshAvailability().
        }
    }

    /** The last known availability. */
    fun isAvailable(): Boolean = _available.value

    /** Reads the current state from the system, publishes it and returns it. */
    fun refreshAvailability(): Boolean {
        val now = readAvailability()
        publish(now)
        return now
    }

    private fun publish(value: Boolean) {
        val previous = _available.value
        _available.value = value
        // For example, true followed by true emits nothing, while true followed by false emits
        // false once.
        if (previous != value) {
            _events.tryEmit(value)
        }
    }

    private fun readAvailability(network: Network? = null): Boolean {
        val manager = connectivityManager ?: return false
        return try {
            val target = network ?: manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(target) ?: return false
            hasInternet(capabilities)
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * A network that has internet but is not yet validated counts as unavailable.
     */
    private fun hasInternet(capabilities: NetworkCapabilities): Boolean =
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
