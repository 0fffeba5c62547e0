/*
 * Connects a detail screen's audio controls to an AudioPlayerManager and the one ExoPlayer it
 * owns. An AudioPlaybackStateUpdater is registered as a manager listener, so each notifyListeners
 * call, from here or from elsewhere, comes back into playingFlow and from there into
 * playbackState. setAudioSource preloads a source without playing it, and seekTo only touches the
 * player once currentSource is set. Speed changes, seeks and pauses all act on that one player,
 * and onCleared detaches the listener and resets the manager.
 */
@file:Suppress("UNCHECKED_CAST")

package ai.eltano.ui.detail

import ai.eltano.utils.SpeechRecordingManager
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.ExoPlayer
import audio.playback.AudioPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import state.SharedState

class AudioPlaybackViewModel(val audioPlayerManager: AudioPlayerManager, val speechRecorder: SpeechRecordingManager) : androidx.lifecycle.ViewModel() {
    /**
     * Set by setAudioSource and kept apart from the manager's own currentSource; seekTo compares
     * the two to choose between loading a new item and resuming the loaded one.
     */
    var currentSource: String? = null
    val playingFlow: MutableStateFlow<AudioPlaybackState> = MutableStateFlow(AudioPlaybackState(0x10, 1.0F))
    val playbackState: StateFlow<AudioPlaybackState> = playingFlow.asStateFlow()
    /**
     * seekTo sets this to true when it refuses to play during a recording; it is exposed read-only
     * as isPlayingFlow.
     */
    val playingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isPlayingFlow: StateFlow<Boolean> = playingState.asStateFlow()
    /**
     * The manager calls this object with play flags, position, duration and speed; init adds this
     * same instance and onCleared removes it.
     */
    val callback = AudioPlaybackStateUpdater(this)

    init {
        val listeners = this.audioPlayerManager.listeners
        // The contains check stops the manager from holding this listener twice.
        if (!listeners.contains(this.callback)) {
            listeners.add(this.callback)
        }

        // If a player already exists, its current state is pushed through the callback at once, so
        // the flows do not start at their defaults.
        val player = this.audioPlayerManager.player
        if (player != null) {
            // && binds tighter than ||, so the flag is true in playback state 2, or in state 1
            // only when the manager already has a source.
            val isPlaying = player.playbackState == 2 || player.playbackState == 1 && this.audioPlayerManager.currentSource != null
            this.callback.invoke(
                player.isPlaying, isPlaying,
                player.currentPosition,
                AudioPlayerManager.durationOf(player), player.playbackParameters.speed
            )
        }
    }

    override fun onCleared() {
        val manager = this.audioPlayerManager
        // The manager is passed in and can outlive this view model, so the callback is removed
        // before reset; otherwise the manager could still write to this model's flows.
        manager.listeners.remove(this.callback)
        manager.reset()
    }

    /**
     * Delegates to the manager's reset, the same call that onCleared makes.
     */
    fun pausePlayback() {
        this.audioPlayerManager.reset()
    }

    /**
     * Starts or resumes currentSource at position seconds; a null position keeps the current
     * position.
     */
    fun seekTo(position: Double?) {
        val recorder = this.speechRecorder
        // Playback is refused while isRecording is true and the recording is not a scribe
        // recording; the value is cast to Boolean.
        if ((recorder.isRecording.value as Boolean) && !recorder.isScribeRecording()) {
            SharedState.log.warn("Playback blocked: recording in progress")
            this.playingState.value = true
            return
        }
        // Seconds become milliseconds, truncated: 1.25 gives 1250 and 2.0009 gives 2000.
        val positionMs: Long? = if (position != null) {
            (position * 1000).toLong()
        } else {
            null
        }
        val currentState = this.playingFlow.value
        // The second flag is forced to true before any loading, and the other fields are copied
        // unchanged.
        this.playingFlow.value = AudioPlaybackState(
            currentState.isPlaying,
            true,
            currentState.currentPosition,
            currentState.duration,
            currentState.playbackSpeed
        )

        val source = this.currentSource
        if (source != null) {
            val manager = this.audioPlayerManager
            val player: ExoPlayer = manager.getOrCreatePlayer()
            // A negative position becomes 0; for example -0.4 s gives -400 ms, which is stored as
            // 0.
            val positionMsToUse: Long? = if (positionMs != null) {
                if (positionMs < 0L) 0L else positionMs
            } else {
                null
            }
            // When the manager holds another source, this one is loaded, prepared, sought and
            // started, then listeners are notified with duration 0, and the method returns without
            // starting the poller.
            if (manager.currentSource != source) {
                manager.currentSource = source
                val mediaItem = MediaItem.fromUri(source)
                val basePlayer = player
                basePlayer.setMediaItem(mediaItem)
                val exoPlayer = player
                exoPlayer.prepare()
                if (positionMsToUse != null) {
                    basePlayer.seekTo(positionMsToUse)
                }
                exoPlayer.play()
                manager.notifyListeners(false,
                    true,
                    positionMsToUse ?: 0L,
                    0L,
                    exoPlayer.playbackParameters.speed)
                return
            }
            // When the same source is already loaded, the player seeks in place, but only if a
            // position was given.
            if (positionMsToUse != null) {
                player.seekTo(positionMsToUse)
            }
            val basePlayer = player
            // Only a player that is not playing gets play() and a new poller; calling seekTo
            // during playback only seeks.
            if (!basePlayer.isPlaying) {
                val exoPlayer = basePlayer
                exoPlayer.play()
                val isPlaying = basePlayer.isPlaying
                val currentPlayer = player
                manager.notifyListeners(isPlaying,
                    currentPlayer.playbackState == 2 || currentPlayer.playbackState == 1,
                    currentPlayer.currentPosition,
                    AudioPlayerManager.durationOf(player),
                    currentPlayer.playbackParameters.speed
                )
                // The old job is handed to cancelPositionJob before positionJob is replaced,
                // because reassigning the field alone would not stop a loop that is already
                // running.
                manager.cancelPositionJob()
                // The loop has no exit of its own and keeps running on the main dispatcher until
                // its job is cancelled.
                manager.positionJob = CoroutineScope(Dispatchers.Main).launch {
                    // Same poller as PlaybackListener's: about four position updates a second.
                    while (true) {
                        manager.notifyListeners(player.playWhenReady, false, player.currentPosition, AudioPlayerManager.durationOf(player), player.playbackParameters.speed)
                        delay(250)
                    }
                }
            }
        }
    }

    /**
     * 寻找到音频指定位置，单位秒
     */
    fun seekToSeconds(position: Float) {
        // Seconds become milliseconds, truncated. Nothing happens when there is no player, and
        // unlike seekTo this never creates a player or starts playback.
        val positionMs = (position * 1000).toLong()
        val player = audioPlayerManager.player
        if (player != null) {
            player.seekTo(positionMs)
        }
    }

    /**
     * Switches currentSource and preloads it without playing; calling again with the same value
     * does nothing.
     */
    fun setAudioSource(source: String?) {
        if (this.currentSource != source) {
            this.currentSource = source
            val playerManager = this.audioPlayerManager
            val currentPlayer = playerManager.player

            // The player's current speed carries over into the new state, with 1.0 when there is
            // no player.
            val parameters = currentPlayer?.playbackParameters
            val speed: Float
            if (parameters != null) {
                speed = parameters.speed
            } else {
                speed = 1.0F
            }

            this.playingFlow.value = AudioPlaybackState(0, speed)

            // A null or empty source releases the player instead of loading one; currentSource is
            // already updated by this point, so with null, seekTo later skips the player.
            if (source == null || source.isEmpty()) {
                playerManager.release()
                return
            }
            val player: ExoPlayer = playerManager.getOrCreatePlayer()
            // When the manager already holds this source, it is neither reloaded nor prepared
            // again.
            if (playerManager.currentSource != source) {
                playerManager.currentSource = source
                val mediaItem = MediaItem.fromUri(source)
                player.setMediaItem(mediaItem)
                val exoPlayer = player
                exoPlayer.prepare()
                // Listeners are told the player is not playing, with the second flag true and
                // position and duration 0.
                playerManager.notifyListeners(false, true, 0L, 0L, exoPlayer.playbackParameters.speed)
                SharedState.log.debug("AudioPlayerManager: 开始预加载音频 - $source")
            }
        }
    }

    fun setPlaybackSpeed(speed: Float) {
        val manager = audioPlayerManager
        val clampedSpeed = com.google.android.gms.internal.measurement.c4_2.i(speed, 0.5F, 3.0F)
        val player: ExoPlayer = manager.getOrCreatePlayer()
        val parameters = PlaybackParameters(clampedSpeed)
        val exoPlayer = player
        // The parameters are set only when they differ, but listeners are notified either way with
        // the speed computed above.
        val unchanged = exoPlayer.playbackParameters.equals(parameters)
        if (!unchanged) {
            exoPlayer.playbackParameters = parameters
        }
        manager.notifyListeners(player.isPlaying, exoPlayer.playbackState == 2, exoPlayer.currentPosition, AudioPlayerManager.durationOf(player), clampedSpeed)
    }

}
