package audio.playback

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import app.cache.AudioCacheStore

import source.CachingMediaSourceFactory
import source.DataSourceFactoryWrapper

import config.ConfigHolder

import extractor.DefaultExtractorsFactory

import java.io.File

import kotlinx.coroutines.Job

import reporting.PlayerStateReporter

import dispatch.Dispatcher

import util.Assertions

import database.DatabaseHelper

import datasource.HttpDataSourceFactory

import cache.CacheDataSourceFactory
import cache.CacheEvictor
import cache.CacheKeyProvider
import cache.SimpleCache

import exoplayer.ExoPlayerBuilder
import exoplayer.ExoPlayerImpl

import callback.AudioPlayerCallback

class AudioPlayerManager(
    val context: Context,
    val cacheStore: AudioCacheStore
) {
    var player: ExoPlayerImpl? = null

    var currentSource: String? = null
    var positionJob: Job? = null

    val listeners = ArrayList<AudioPlayerCallback>()

    fun getOrCreatePlayer(): ExoPlayer {
        // The player is created on the first call, and later calls return the same instance.
        if (player == null) {
            val cacheFactory = CacheDataSourceFactory().apply {
                cacheReadDataSourceFactory = HttpDataSourceFactory()
                cacheKeyFactory = CacheKeyProvider.DEFAULT
            }

            // The cache is shared through cacheStore. Locking on it means concurrent callers
            // create at most one SimpleCache for the directory.
            val cache = synchronized(cacheStore) {
                if (cacheStore.cache == null) {
                    val cacheDir = File(cacheStore.context.cacheDir, "audio_cache")
                    val evictor = CacheEvictor()
                    cacheStore.cache = SimpleCache(cacheDir, evictor, DatabaseHelper(cacheStore.context.applicationContext, "exoplayer_internal.db", null, 1))
                }
                cacheStore.cache!!
            }
            cacheFactory.cache = cache
            // This replaces the CacheKeyProvider.DEFAULT set above, so cache keys come from
            // UriCacheKeyFactory.
            cacheFactory.cacheKeyFactory = UriCacheKeyFactory
            cacheFactory.upstreamDataSourceFactory = ConfigHolder(7)

            val mediaSourceFactory = CachingMediaSourceFactory(
                cacheFactory,
                DefaultExtractorsFactory()
            )

            // A builder may only be configured and built once.
            val builder = ExoPlayerBuilder(context)
            Assertions.checkState(!builder.buildCalled)
            builder.mediaSourceFactorySupplier = DataSourceFactoryWrapper(mediaSourceFactory, 1)
            Assertions.checkState(!builder.buildCalled)
            // The builder is marked as built before it is used, so a second build on it fails the
            // check.
            builder.buildCalled = true
            val created = ExoPlayerImpl(builder)

            val playbackListener = PlaybackListener(this, created)
            // The listener is attached before the player is stored, so its first state change is
            // already reported.
            created.listeners.add(playbackListener)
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
        // Callbacks must not add or remove listeners while this loop runs.
        for (l in listeners) {
            l.onPlayerStateChanged(isPlaying, isLoading, position, duration, speed)
        }
    }

    /**
     * Reset pauses but keeps the player and currentSource, and reports the current position.
     */
    fun reset() {
        val p = player
        if (p != null) {
            p.verifyApplicationThread()
            p.updatePlayWhenReady(1, false)
        }
        cancelPositionJob()
        val impl = player
        if (impl != null) {
            notifyListeners(
                isPlaying = false,
                isLoading = false,
                position = impl.getCurrentPosition(),
                duration = durationOf(impl),
                speed = impl.getPlaybackParameters().speed
            )
        }
    }

    fun release() {
        val p = player
        if (p != null) {
            p.verifyApplicationThread()
            p.stopInternal(null)
            val emptyReport = PlayerStateReporter.EMPTY
            val empty = Dispatcher.EMPTY
            val positionUs = p.playbackInfo.positionUs
            PlayerStateReporter(empty)
        }
        cancelPositionJob()
        currentSource = null
        // Position and duration are both 0 here. Speed is 1.0 when there is no player.
        notifyListeners(
            isPlaying = false,
            isLoading = false,
            position = 0L,
            duration = 0L,
            speed = player?.getPlaybackParameters()?.speed ?: 1.0f
        )
    }

    fun cancelPositionJob() {
        positionJob?.cancel()
        positionJob = null
    }

    companion object {
        fun durationOf(player: ExoPlayer): Long {
            val impl = player as ExoPlayerImpl
            // An unknown or negative duration becomes 0. For example, -9223372036854775807 gives
            // 0.
            val durationMs = impl.getDuration()
            // -9223372036854775807 marks an unknown duration
            return if (durationMs == -9223372036854775807L || durationMs < 0) 0L else impl.getDuration()
        }
    }
}
