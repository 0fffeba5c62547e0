package app.error

/**
 * 缺失字段异常
 */
class MissingFieldsException(
    val missingFields: List<String>,
    message: String?,
    cause: MissingFieldsException?,
) : FormException(message = message, cause = cause)
