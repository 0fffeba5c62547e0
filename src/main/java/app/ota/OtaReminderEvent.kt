package app.ota

/**
 * Events of OtaDispatcher.eventFlow about one OTA session (Verified, VerifyMismatch, TimedOut,
 * SyncRetryNeeded); each carries a text, the device MAC or a message, through TextSource.getText.
 */
typealias OtaReminderEvent = TextSource
