package app.scribe.ui

import ai.eltano.bluetooth.core.BluetoothEventReceiver
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * 取消时注销蓝牙广播接收器，注销失败时忽略
 */
fun unregisterReceiverOnCancel(
    viewModel: ScribeConnectionViewModel,
    receiver: BluetoothEventReceiver
): (Throwable?) -> Unit = { _ ->
    runCatching { viewModel.context.unregisterReceiver(receiver) }
}

/**
 * 点击时短振动并写入所选值
 */
fun ScanSideEffect(context: Context, selectedValue: String?, selection: androidx.compose.runtime.MutableState<String?>): (androidx.compose.ui.geometry.Offset) -> Unit = { _ ->
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
    selection.value = selectedValue
}
