/*
 * Signals a close by offering Unit to a rendezvous channel; trySend drops the signal when no
 * receiver is waiting.
 */
package app.channel

import kotlinx.coroutines.channels.Channel

class ChannelCloser(val host: DetailHandler) : j4.g_2 {

    val channel = Channel<Unit>()
    override fun close() {
        channel.trySend(Unit)
    }
}
