package app.error

/**
 * Base of the form validation exceptions ([MissingFieldsException]): a message and the exception
 * that caused it, as [Exception] carries them.
 */
open class FormException(
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause)
