package audio.playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import media.PlaybackError
import media.PlayerEventListener

import state.SharedState

import exoplayer.ExoPlayerImpl

class PlaybackListener(
    val manager: AudioPlayerManager,
    val player: ExoPlayerImpl
) : PlayerEventListener {

    /**
     * States other than 2, 3 and 4 are ignored and send no update.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // ready
            3 -> {
                manager.notifyListeners(
                    isPlaying = player.getPlayWhenReady(),
                    isLoading = false,
                    position = player.getCurrentPosition(),
                    duration = AudioPlayerManager.durationOf(player),
                    speed = player.getPlaybackParameters().speed
                )
                // The ready state can arrive repeatedly, so any running poller is cancelled first
                // to keep a single one.
                if (player.getPlayWhenReady()) {
                    manager.cancelPositionJob()
                    // This loop never ends by itself. Only cancelPositionJob stops it, which runs
                    // on ended, on error, in reset and in release.
                    manager.positionJob = CoroutineScope(Dispatchers.Main).launch {
                        while (true) {
                            manager.notifyListeners(
                                isPlaying = player.getPlayWhenReady(),
                                isLoading = false,
                                position = player.getCurrentPosition(),
                                duration = AudioPlayerManager.durationOf(player),
                                speed = player.getPlaybackParameters().speed
                            )
                            // A 250 ms delay gives about four position updates per second while
                            // playing.
                            delay(250)
                        }
                    }
                }
            }
            // buffering
            2 -> {
                manager.notifyListeners(
                    isPlaying = player.getPlayWhenReady(),
                    isLoading = true,
                    position = player.getCurrentPosition(),
                    duration = AudioPlayerManager.durationOf(player),
                    speed = player.getPlaybackParameters().speed
                )
            }
            // ended
            4 -> {
                // The position is reported as 0 at the end, whatever the player reports.
                manager.notifyListeners(
                    isPlaying = false,
                    isLoading = false,
                    position = 0L,
                    duration = AudioPlayerManager.durationOf(player),
                    speed = player.getPlaybackParameters().speed
                )
                manager.cancelPositionJob()
            }
        }
    }

    override fun onPlayerError(error: PlaybackError) {
        SharedState.DEFAULT_KEY.logError(error, "AudioPlayerManager playback error")
        manager.notifyListeners(
            isPlaying = false,
            isLoading = false,
            position = player.getCurrentPosition(),
            duration = AudioPlayerManager.durationOf(player),
            speed = player.getPlaybackParameters().speed
        )
        // Polling stops after an error, so the last update is the one just sent.
        manager.cancelPositionJob()
    }
}
