package async

import ai.eltano.AppProvider
import android.content.Context

/**
 * Static access to the application context for Java and Kotlin helpers, backed by [AppProvider].
 */
object AppContextHolder {

    @JvmStatic
    fun getAppContext(): Context = AppProvider.appContext

    @JvmStatic
    fun getContext(): Context = AppProvider.appContext

    /** Returns [value], or throws NullPointerException with [message] when it is null. */
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T {
        if (value == null) throw NullPointerException(message)
        return value
    }
}
