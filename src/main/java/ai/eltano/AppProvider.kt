package ai.eltano

import android.app.Application
import android.content.Context

/**
 * Holds the application context for code that runs outside any component (stores, loggers,
 * upload helpers). The application sets it once in onCreate.
 */
object AppProvider {

    @Volatile
    private var application: Context? = null

    @JvmStatic
    fun init(app: Application) {
        application = app.applicationContext ?: app
    }

    /** True once the application has called [init]. */
    @JvmStatic
    val isInitialized: Boolean
        get() = application != null

    /** The application context; reading it before [init] is a programming error. */
    @JvmStatic
    val appContext: Context
        get() = application ?: throw IllegalStateException("AppProvider is not initialized; call AppProvider.init from Application.onCreate")

    @JvmStatic
    val context: Context
        get() = appContext
}
