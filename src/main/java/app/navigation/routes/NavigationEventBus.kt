package app.navigation.routes

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** A navigation request from outside the composition; AppRouter handles the first one it receives. */
sealed interface NavigationEvent {
    /** Open [route] in the app's NavHost. */
    data class AppRoute(val route: String) : NavigationEvent
}

/**
 * One-shot navigation events for AppRouter. Each event is delivered once, to one collector, and an
 * event posted before AppRouter collects waits in the buffer until it does.
 */
object NavigationEventBus {
    private val channel = Channel<NavigationEvent>(Channel.BUFFERED)

    val events: Flow<NavigationEvent> = channel.receiveAsFlow()

    fun post(event: NavigationEvent) {
        channel.trySend(event)
    }
}
