/*
 * Owns one lazily built ExoPlayer whose media is read through the shared on-disk SimpleCache held
 * by AudioCacheStore, with cache misses fetched over HTTP. getOrCreatePlayer builds the player
 * once and attaches a PlaybackListener, which reports state back through notifyListeners and
 * starts or stops positionJob. reset pauses and reports the current state but keeps the player,
 * while release tears it down so the next getOrCreatePlayer builds a fresh one. Callers learn of
 * progress only through the listeners list.
 */
package audio.playback

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import app.cache.AudioCacheStore

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory

import java.io.File

import kotlinx.coroutines.Job

import callback.AudioPlayerCallback

class AudioPlayerManager(
    val context: Context,
    val cacheStore: AudioCacheStore
) {
    /**
     * Null until getOrCreatePlayer runs and again after release, so at most one player exists per
     * manager at a time.
     */
    var player: ExoPlayer? = null

    var currentSource: String? = null
    /**
     * Position loop started by PlaybackListener on the ready state; it is replaced only through
     * cancelPositionJob, so at most one loop runs.
     */
    var positionJob: Job? = null

    /**
     * Each callback runs synchronously in insertion order, and a callback added twice is invoked
     * twice.
     */
    val listeners = ArrayList<AudioPlayerCallback>()

    fun getOrCreatePlayer(): ExoPlayer {
        if (player == null) {
            // Locking on cacheStore makes the null check and the creation one step, so managers
            // sharing the store reuse a single SimpleCache for the directory, which SimpleCache
            // requires.
            val cache = synchronized(cacheStore) {
                if (cacheStore.cache == null) {
                    val cacheDir = File(cacheStore.context.cacheDir, "audio_cache")
                    // This evictor removes nothing, so the cache size is not capped here.
                    val evictor = NoOpCacheEvictor()
                    cacheStore.cache = SimpleCache(cacheDir, evictor, StandaloneDatabaseProvider(cacheStore.context.applicationContext))
                }
                cacheStore.cache!!
            }
            // Cache keys come from UriCacheKeyFactory, so a signed URL with a new query hits the
            // same entry; misses are fetched over HTTP.
            val cacheFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setCacheKeyFactory(UriCacheKeyFactory)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())

            val mediaSourceFactory = DefaultMediaSourceFactory(
                cacheFactory,
                DefaultExtractorsFactory()
            )

            val created = ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()

            // The listener reads state from created directly rather than from the player field.
            val playbackListener = PlaybackListener(this, created)
            created.addListener(playbackListener)
            player = created
        }
        return player!!
    }

    fun notifyListeners(
        isPlaying: Boolean,
        isLoading: Boolean,
        position: Long,
        duration: Long,
        speed: Float
    ) {
        for (l in listeners) {
            l.invoke(isPlaying, isLoading, position, duration, speed)
        }
    }

    fun reset() {
        val p = player
        if (p != null) {
            // The player stays loaded, so the position and duration reported below remain
            // meaningful.
            p.playWhenReady = false
        }
        cancelPositionJob()
        val impl = player
        if (impl != null) {
            notifyListeners(
                isPlaying = false,
                isLoading = false,
                position = impl.currentPosition,
                duration = durationOf(impl),
                speed = impl.playbackParameters.speed
            )
        }
    }

    fun release() {
        val p = player
        // Speed is read before release because the player cannot be queried afterwards; with no
        // player, 1.0 is reported.
        val speed = p?.playbackParameters?.speed ?: 1.0f
        if (p != null) {
            p.stop()
            p.clearMediaItems()
            p.release()
        }
        // The shared cache is kept, and only the player and its listener are rebuilt on the next
        // getOrCreatePlayer.
        player = null
        cancelPositionJob()
        currentSource = null
        notifyListeners(
            isPlaying = false,
            isLoading = false,
            position = 0L,
            duration = 0L,
            speed = speed
        )
    }

    /**
     * With no job this does nothing; nulling the field lets the next ready state start a fresh
     * loop.
     */
    fun cancelPositionJob() {
        positionJob?.cancel()
        positionJob = null
    }

    companion object {
        /**
         * Negative or unset durations become 0, so listeners never receive a negative duration.
         */
        fun durationOf(player: ExoPlayer): Long {
            val impl = player
            val durationMs = impl.duration
            // -9223372036854775807 marks an unknown duration
            return if (durationMs == -9223372036854775807L || durationMs < 0) 0L else impl.duration
        }

        /** The playback position in milliseconds, never negative. */
        fun currentPosition(player: ExoPlayer): Long = player.currentPosition.coerceAtLeast(0L)
    }
}
