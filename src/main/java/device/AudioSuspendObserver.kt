package device

import android.media.AudioManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Audio-focus listener that tells whether the app's background audio is suspended: set while
 * another app holds the focus (a loss, transient or not), cleared when the focus comes back. Read
 * by DeviceInfoCollector for the device header.
 */
class AudioSuspendObserver : AudioManager.OnAudioFocusChangeListener {
    val suspended = AtomicBoolean(false)

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> suspended.set(true)
            AudioManager.AUDIOFOCUS_GAIN,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE -> suspended.set(false)
        }
    }
}
