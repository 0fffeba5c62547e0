@file:Suppress("UNCHECKED_CAST")

package ai.eltano.ui.detail

import ai.eltano.utils.SpeechRecordingManager
import androidx.media3.exoplayer.ExoPlayer
import audio.playback.AudioPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import lambdas.CoroutineBlock
import state.SharedState

class AudioPlaybackViewModel(val audioPlayerManager: AudioPlayerManager, val speechRecorder: SpeechRecordingManager) : d9.t0_2() {
    var currentSource: String? = null
    val playingFlow: MutableStateFlow<AudioPlaybackState> = MutableStateFlow(AudioPlaybackState())
    val playbackState: StateFlow<AudioPlaybackState> = playingFlow.asStateFlow()
    val playingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isPlayingFlow: StateFlow<Boolean> = playingState.asStateFlow()
    val callback = AudioPlaybackStateUpdater(this)

    init {
        val listeners = this.audioPlayerManager.listeners
        // The guard keeps the same callback from being registered twice on the shared manager.
        if (!listeners.contains(this.callback)) {
            listeners.add(this.callback)
        }

        // If a player already exists, its state is pushed at once so the flows do not start from
        // defaults.
        val player = this.audioPlayerManager.player
        if (player != null) {
            // `&&` binds tighter than `||`: V() == 2 counts alone, while V() == 1 counts only when
            // the manager has a source.
            val isPlaying = player.V() == 2 || player.V() == 1 && this.audioPlayerManager.currentSource != null
            this.callback.onPlaybackChanged(
                player.A(), isPlaying,
                player.O(),
                AudioPlayerManager.currentPosition(player), player.U().a
            )
        }
    }

    /**
     * Unregisters before reset so this callback hears nothing from the reset.
     */
    override fun d() {
        val manager = this.audioPlayerManager
        manager.listeners.remove(this.callback)
        manager.reset()
    }

    fun pausePlayback() {
        this.audioPlayerManager.reset()
    }

    fun seekTo(position: Double?) {
        val recorder = this.speechRecorder
        // While a non-scribe recording runs, playback is refused: playingState is set true and
        // nothing else changes.
        if ((recorder.isRecording.value as Boolean) && !recorder.isScribeRecording()) {
            SharedState.log.warn("Playback blocked: recording in progress")
            this.playingState.value = true
            return
        }
        // Seconds to milliseconds, e.g. 1.5 -> 1500; a negative result is raised to 0 below.
        val positionMs: Long? = if (position != null) {
            (position * 1000).toLong()
        } else {
            null
        }
        val currentState = this.playingFlow.value
        this.playingFlow.value = AudioPlaybackState(
            currentState.isPlaying,
            true,
            currentState.currentPosition,
            currentState.duration,
            currentState.playbackSpeed
        )

        // Without a source, only the state flag above changes.
        val source = this.currentSource
        if (source != null) {
            val manager = this.audioPlayerManager
            val player: ExoPlayer = manager.getOrCreatePlayer()
            val positionMsToUse: Long? = if (positionMs != null) {
                if (positionMs < 0L) 0L else positionMs
            } else {
                null
            }
            // A different source is loaded, the seek applied, and playback started; the early
            // return skips the resume path below.
            if (manager.currentSource != source) {
                manager.currentSource = source
                val mediaItem = l9.x_2.a(source)
                val basePlayer = player as ap.d0_2
                basePlayer.E(mediaItem)
                val exoPlayer = player as u9.a0_2
                exoPlayer.a0()
                if (positionMsToUse != null) {
                    basePlayer.C(positionMsToUse)
                }
                exoPlayer.h0()
                exoPlayer.e0(1, true)
                manager.notifyListeners(false,
                    true,
                    positionMsToUse ?: 0L,
                    0L,
                    exoPlayer.U().a)
                return
            }
            // For the same source, the seek happens first; an already playing player only seeks.
            if (positionMsToUse != null) {
                (player as ap.d0_2).C(positionMsToUse)
            }
            val basePlayer = player as ap.d0_2
            if (!basePlayer.A()) {
                val exoPlayer = basePlayer as u9.a0_2
                exoPlayer.h0()
                exoPlayer.e0(1, true)
                val isPlaying = basePlayer.A()
                val currentPlayer = player as u9.a0_2
                manager.notifyListeners(isPlaying,
                    currentPlayer.V() == 2 || currentPlayer.V() == 1,
                    currentPlayer.O(),
                    AudioPlayerManager.currentPosition(player),
                    currentPlayer.U().a
                )
                // The old position job is cancelled before the new one starts, so at most one
                // runs.
                manager.cancelPositionJob()
                manager.positionJob = CoroutineScope(Dispatchers.Main).launch(
                    block = CoroutineBlock(manager, null, 13) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    /**
     * 寻找到音频指定位置，单位秒
     */
    fun seekToSeconds(position: Float) {
        // E.g. 2.25 -> 2250 ms; with no player nothing happens, and unlike seekTo no player is
        // created.
        val positionMs = (position * 1000).toLong()
        val player = audioPlayerManager.player
        if (player != null) {
            player.C(positionMs)
        }
    }

    fun setAudioSource(source: String?) {
        // The same source is a no-op, so progress is kept.
        if (this.currentSource != source) {
            this.currentSource = source
            val playerManager = this.audioPlayerManager
            val currentPlayer = playerManager.player

            // Speed carries over to the new source, 1.0 when no player exists.
            val parameters = currentPlayer?.U()
            val speed: Float
            if (parameters != null) {
                speed = parameters.a
            } else {
                speed = 1.0F
            }

            this.playingFlow.value = AudioPlaybackState(playbackSpeed = speed)

            // A null or empty source releases the player after the state reset above.
            if (source == null || source.isEmpty()) {
                playerManager.release()
                return
            }
            val player: ExoPlayer = playerManager.getOrCreatePlayer()
            // Preloads without starting; listeners get not playing at position 0.
            if (playerManager.currentSource != source) {
                playerManager.currentSource = source
                val mediaItem = l9.x_2.a(source)
                (player as ap.d0_2).E(mediaItem)
                val exoPlayer = player as u9.a0_2
                exoPlayer.a0()
                playerManager.notifyListeners(false, true, 0L, 0L, exoPlayer.U().a)
                SharedState.log.debug("AudioPlayerManager: 开始预加载音频 - $source")
            }
        }
    }

    fun setPlaybackSpeed(speed: Float) {
        val manager = audioPlayerManager
        // c4_2.i is given bounds 0.5 and 3.0 before the value is used.
        val clampedSpeed = com.google.android.gms.internal.measurement.c4_2.i(speed, 0.5F, 3.0F)
        val player: ExoPlayer = manager.getOrCreatePlayer()
        val parameters = l9.g0_2(clampedSpeed)
        val exoPlayer = player as u9.a0_2
        exoPlayer.h0()
        // Equal parameters skip the player update, but listeners are notified either way.
        val unchanged = exoPlayer.Y.o.equals(parameters)
        if (!unchanged) {
            val playbackInfo = exoPlayer.Y.f(parameters)
            exoPlayer.D++
            exoPlayer.m.h.a(4, parameters).b()
            exoPlayer.f0(playbackInfo, 0, false, 5, -9223372036854775807L, -1)
        }
        manager.notifyListeners((player as ap.d0_2).A(), exoPlayer.V() == 2, exoPlayer.O(), AudioPlayerManager.currentPosition(player), clampedSpeed)
    }

}
