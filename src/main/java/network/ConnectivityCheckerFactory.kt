package network

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

/**
 * Creates a [ConnectivityChecker] for a context, falling back to [ConnectivityChecker.NOOP] when the
 * connectivity service or the `ACCESS_NETWORK_STATE` permission is unavailable, or creation fails.
 */
object ConnectivityCheckerFactory : (Context) -> ConnectivityChecker {

    override fun invoke(context: Context): ConnectivityChecker {
        // Uses the application context, so a short-lived context passed in is not held by the
        // checker.
        val applicationContext = context.applicationContext
        val systemService = applicationContext.getSystemService(ConnectivityManager::class.java)
        // Both the service and ACCESS_NETWORK_STATE are required. If either is missing, NOOP is
        // returned.
        val canCheckConnectivity = systemService != null &&
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED

        return if (canCheckConnectivity) {
            try {
                // A failed construction also degrades to NOOP rather than propagating.
                ConnectivityManagerChecker(systemService!!)
            } catch (e: Exception) {
                ConnectivityChecker.NOOP
            }
        } else {
            ConnectivityChecker.NOOP
        }
    }
}
