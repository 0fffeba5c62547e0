package ai.eltano.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks shared by the services and view models.
 */
object PermissionUtils {

    /**
     * A permission that only exists from [minSdk] on counts as granted on older systems, where it
     * is not requested at all. Pass 0 for a permission every supported system knows.
     */
    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String, minSdk: Int): Boolean {
        if (Build.VERSION.SDK_INT < minSdk) return true
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Android 12 and later need the nearby-devices pair (scan and connect); older systems need
     * fine location for a BLE scan.
     */
    @JvmStatic
    fun hasBluetoothPermissions(context: Context): Boolean {
        val required = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return required.all { isPermissionGranted(context, it, 0) }
    }
}
