package ai.eltano.server.model

import java.io.IOException

/**
 * 网络连接异常
 */
class NetworkException @JvmOverloads constructor(cause: Throwable? = null) : IOException(cause)
