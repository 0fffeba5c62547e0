package ai.eltano.utils

/**
 * The service-control holder is the in-tree [SpeechSessionRegistry] (MainService binding, keep-alive
 * start, notification updates); callers name it MainServiceController.
 */
typealias MainServiceController = SpeechSessionRegistry
