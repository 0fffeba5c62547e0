package ai.eltano.bluetooth

/**
 * The bad-audio report of a Scribe recording; the class is BadAudioReport (whose toString prints this
 * name) and its kinds are the enum `ScribeBadAudioReport$Kind`.
 */
typealias ScribeBadAudioReport = BadAudioReport
