/*
 * Turns ExoPlayer state changes and errors into manager.notifyListeners calls and controls the
 * manager's positionJob. When the player becomes ready with playWhenReady set, a main-thread loop
 * reports the position every 250 ms until it is cancelled. The ended state and errors stop that
 * loop, while buffering only reports a loading state and leaves any loop running. All other state
 * values are ignored.
 */
package audio.playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

import state.SharedState

import androidx.media3.exoplayer.ExoPlayer

class PlaybackListener(
    val manager: AudioPlayerManager,
    val player: ExoPlayer
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // ready
            3 -> {
                // isPlaying follows playWhenReady, so a player that is ready but paused reports
                // false and starts no loop.
                manager.notifyListeners(
                    isPlaying = player.playWhenReady,
                    isLoading = false,
                    position = player.currentPosition,
                    duration = AudioPlayerManager.durationOf(player),
                    speed = player.playbackParameters.speed
                )
                if (player.playWhenReady) {
                    // Cancelling first means a repeated ready event does not leave two loops
                    // reporting at once.
                    manager.cancelPositionJob()
                    // The loop has no exit of its own and ends only when the job is cancelled,
                    // which takes effect at the delay call.
                    manager.positionJob = CoroutineScope(Dispatchers.Main).launch {
                        while (true) {
                            manager.notifyListeners(
                                isPlaying = player.playWhenReady,
                                isLoading = false,
                                position = player.currentPosition,
                                duration = AudioPlayerManager.durationOf(player),
                                speed = player.playbackParameters.speed
                            )
                            // A delay of 250 ms gives about four position updates per second.
                            delay(250)
                        }
                    }
                }
            }
            // buffering
            2 -> {
                manager.notifyListeners(
                    isPlaying = player.playWhenReady,
                    isLoading = true,
                    position = player.currentPosition,
                    duration = AudioPlayerManager.durationOf(player),
                    speed = player.playbackParameters.speed
                )
            }
            // ended
            4 -> {
                // The position is reported as 0 rather than the player's end position, so
                // listeners see the track as rewound.
                manager.notifyListeners(
                    isPlaying = false,
                    isLoading = false,
                    position = 0L,
                    duration = AudioPlayerManager.durationOf(player),
                    speed = player.playbackParameters.speed
                )
                manager.cancelPositionJob()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // The error is logged before listeners are told that playback stopped.
        SharedState.DEFAULT_KEY.logError(error, "AudioPlayerManager playback error")
        manager.notifyListeners(
            isPlaying = false,
            isLoading = false,
            position = player.currentPosition,
            duration = AudioPlayerManager.durationOf(player),
            speed = player.playbackParameters.speed
        )
        // Without this step, a loop started by an earlier ready state would keep reporting after
        // the failure.
        manager.cancelPositionJob()
    }
}
