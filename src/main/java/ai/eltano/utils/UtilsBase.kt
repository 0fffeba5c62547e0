package ai.eltano.utils

/**
 * Result of an audio upload handed to the card-creation flow; [SuccessResult] carries the
 * uploaded audio and the server's answer.
 */
abstract class UtilsBase : AckFailureCallback()
