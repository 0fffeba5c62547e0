package permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks for what the app needs to reach the recorder over Bluetooth: BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT on Android 12 and later, fine location before that (and also on 12+ when
 * [withLocation]). The result is true when every one of them is granted; when all are granted
 * already, no dialog is shown.
 */
class BluetoothPermissionContract(private val withLocation: Boolean) : ActivityResultContract<Unit?, Boolean>() {

    private val delegate = ActivityResultContracts.RequestMultiplePermissions()

    /** The permissions this contract asks for on this device. */
    fun permissions(): Array<String> = buildList {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            add(Manifest.permission.BLUETOOTH_SCAN)
            add(Manifest.permission.BLUETOOTH_CONNECT)
            if (withLocation) add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }.toTypedArray()

    override fun createIntent(context: Context, input: Unit?): Intent = delegate.createIntent(context, permissions())

    override fun getSynchronousResult(context: Context, input: Unit?): SynchronousResult<Boolean>? {
        val granted = permissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return if (granted) SynchronousResult(true) else null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        delegate.parseResult(resultCode, intent).let { result -> result.isNotEmpty() && result.values.all { it } }
}
