package app.scribe.ui

import ai.eltano.bluetooth.core.model.RecordState
import ai.eltano.bluetooth.core.model.SystemParam
import state.SharedState

class SystemParamHandler(
private val viewModel: ScribeConnectionViewModel,
private val kind: Int,
) : Function1<Any, Any> {
override fun invoke(p1: Any): Any {
    return when (kind) {
0 -> {
    val sys = p1 as? SystemParam
    val recordState = sys?.recordState
    // Only an IDLE state syncs time and requests the file list; a null or non-SystemParam argument
    // takes the else branch and skips it.
    if (recordState == RecordState.IDLE) {
        viewModel.speechRecordingManager.maybeSyncDeviceTime()
        SharedState.DEFAULT_KEY.debug("设备空闲，请求文件列表")
        viewModel.bluetoothManager.requestFileList()
    } else {
        SharedState.DEFAULT_KEY.debug("设备正在录音，跳过文件列表请求，等录音结束后自动触发")
    }
    Unit
}
// Kind 1 returned TaggedDisposer(viewModel, 14), the scan screen's dispose (stop the scan): that screen is
// not in the tree and app.calendar.TaggedDisposer stays pending (material3 internals), so it is left out.
else -> throw IllegalStateException("SystemParamHandler kind $kind: TaggedDisposer is not in the build")
}
}
}
