/*
 * Runs one of three jobs chosen by kind. Kind 0 rotates the FileLogTree's log file and then queues
 * a kind 1 job on the tree's executor. Kind 1 writes a session-start JSON record. Any other kind
 * shows a localized long toast. The payload is cast without a check, so a payload of the wrong
 * type throws before any try block.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.bluetooth.RecordingFileFilter
import android.widget.Toast
import async.AppContextHolder
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.util.Date

class LogWriterTask(
    private val payload: Any,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val logTree = payload as FileLogTree
                try {
                    // The old stream is kept so it is closed only after the new stream is
                    // installed and the session-header job is queued; a failure in any step is
                    // swallowed silently.
                    val oldStream = logTree.outputStream
                    logTree.logDir.listFiles(RecordingFileFilter(1))?.forEach { file ->
                        file.delete()
                    }
                    val newFile = logTree.newLogFile()
                    logTree.currentFile = newFile
                    // The file is opened in append mode, so an existing file of the same name is
                    // extended rather than truncated.
                    logTree.outputStream = BufferedOutputStream(SentryFileOutputStream.Factory.create(FileOutputStream(newFile, true), newFile, true))
                    logTree.executor.execute(LogWriterTask(logTree, 1))
                    oldStream.close()
                } catch (_: Exception) {
                }
            }

            1 -> {
                val logTree = payload as FileLogTree
                try {
                    val timestamp = logTree.dateFormat.format(Date())
                    logTree.writeRecord(logTree.buildJson(timestamp, "info", "=== Larkspur Log Session === sessionId=${logTree.sessionId} device=${logTree.deviceModel} app=${logTree.appVersion} os=Android ${logTree.osVersion}", "{\"type\":\"session_start\"}"))
                } catch (_: Exception) {
                }
            }

            else -> {
                val recoveryManager = payload as RecordingRecoveryManager
                val languageContext = LanguageManager.wrapContext(AppContextHolder.getContext())
                Toast.makeText(languageContext, languageContext.getString(R.string.recording_recovery_restored_upload), Toast.LENGTH_LONG).show()
            }
        }
    }
}
