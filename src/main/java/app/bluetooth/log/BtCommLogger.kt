/*
 * Forwards log messages from the Bluetooth communication SDK to the shared app logger, mapping the
 * SDK's debug, warn and error levels to the matching logger calls.
 */
package app.bluetooth.log

import ai.eltano.bluetooth.core.LevelAwareLogger
import ai.eltano.bluetooth.core.Logger
import state.SharedState.appLogger

/**
 * 蓝牙通信 SDK 的日志适配器，把通信日志以 "BtComm" 标签转发到全局日志。
 */
class BtCommLogger : Logger, LevelAwareLogger {

    override fun onLog(str: String) {
        // The tag is set right before every write, so each message goes out tagged "BtComm"
        // whatever tag the shared logger held before.
        appLogger.setTag("BtComm")
        appLogger.debug(str)
    }

    // 按等级分别输出
    override fun onLog(level: LevelAwareLogger.Level, str: String) {
        when (level) {
            LevelAwareLogger.Level.DEBUG -> {
                appLogger.setTag("BtComm")
                appLogger.debug(str)
            }

            LevelAwareLogger.Level.WARN -> {
                appLogger.setTag("BtComm")
                appLogger.warn(str)
            }

            LevelAwareLogger.Level.ERROR -> {
                appLogger.setTag("BtComm")
                appLogger.error(str)
            }
        }
    }
}
