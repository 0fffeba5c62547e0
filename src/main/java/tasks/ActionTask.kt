package tasks

import pool.ClearQueueAction
import connection.CardCategoryCompanion
import framing.FramedConnection
import util.SocketUtils
import java.io.IOException

/**
 * Behaviour depends on kind: 0 invokes a () -> Unit payload, 1 runs connection-pool cleanup, and
 * any other value pings a FramedConnection.
 */
internal class ActionTask : Task {
    private val kind: Int
    private val payload: Any

    override fun runOnce(): Long {
        when (kind) {
            0 -> (payload as () -> Unit).invoke()
            1 -> {
                val cleanup = payload as ClearQueueAction
                val now = System.nanoTime()
                // Starts at Long.MIN_VALUE so the first idle connection always becomes the
                // eviction candidate.
                var longsToEvict = Long.MIN_VALUE
                var longestCon: CardCategoryCompanion? = null
                var inUsePoolCount = 0
                var idlePoolCount = 0

                for (con in cleanup.connections) {
                    synchronized(con) {
                        // Connections with live allocations are only counted as in use, never
                        // evicted.
                        if (cleanup.allocationCount(con, now) > 0) {
                            inUsePoolCount++
                            return@synchronized
                        }

                        idlePoolCount++
                        val idleDurationNs = now - con.idleAtNs
                        if (idleDurationNs > longsToEvict) {
                            longsToEvict = idleDurationNs
                            longestCon = con
                        }
                    }
                }

                when {
                    // Evict when the longest-idle connection has reached keep-alive, or when more
                    // than five connections are idle.
                    longsToEvict >= cleanup.keepAliveNanos || idlePoolCount > 5 -> {
                        // We've found a connection to evict. Remove it from the list and then close it
                        // (outside of the lock) to deallocate the connection.
                        val pooledConnection = longestCon!!
                        synchronized(pooledConnection) {
                            // Check again, if no new requests were assigned to this connection while in
                            // the critical section, let's deallocate it.
                            if (pooledConnection.calls.isNotEmpty()) return 0
                            // If idleAtNs moved since the scan, the connection was used and
                            // released meanwhile; returning 0 rescans at once.
                            if (pooledConnection.idleAtNs + longsToEvict != now) return 0

                            pooledConnection.evicted = true
                            cleanup.connections.remove(pooledConnection)
                        }

                        SocketUtils.closeQuietly(pooledConnection.socket!!)

                        // With no connections left, pending cleanup work is cancelled.
                        if (cleanup.connections.isEmpty()) {
                            cleanup.cleanupQueue.cancelAll()
                        }

                        // We've disposed a connection; immediately clean up for another.
                        return 0L
                    }

                    // Example: keep-alive 300 s and longest idle 120 s means the next run is in
                    // 180 s.
                    idlePoolCount > 0 -> {
                        // A connection will be ready to evict soon.
                        return cleanup.keepAliveNanos - longsToEvict
                    }

                    inUsePoolCount > 0 -> {
                        // All connections are in use. It'll be at least the keep-alive duration 'til we run
                        // again.
                        return cleanup.keepAliveNanos
                    }

                    else -> {
                        // No connections, idle or in use.
                        return -1L
                    }
                }
            }
            else -> {
                // Payload must be a FramedConnection here.
                val connection = payload as FramedConnection
                try {
                    connection.writer.ping(false, 2, 0)
                } catch (e: IOException) {
                    // A failed ping write fails the whole connection.
                    connection.failConnection(2, 2, e)
                }
            }
        }
        // Kind 0 and the ping run only once.
        return -1L
    }

    constructor(cleanup: ClearQueueAction, name: String) : super(name, true) {
        kind = 1
        payload = cleanup
    }

    constructor(kind: Int, name: String, payload: Any) : super(name, true) {
        this.kind = kind
        this.payload = payload
    }
}
