package ai.eltano.bluetooth

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.BluetoothRequestManager
import ai.eltano.bluetooth.core.Sender
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdSetStatus
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A file-list request puts the sync coordinator's device state at SYNCING; when the Scribe refuses it
 * (busy), the state goes back to IDLE, so the next file-list sync waiting for IDLE can run. A refused file
 * transfer moves the sync on to the next queued file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ScribeConnectedSyncStateTest.ShadowMmkvBytes::class])
class ScribeFileListFailureStateTest {

    @Test
    fun aRefusedFileListRequestLeavesTheScribeIdle() {
        val component = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        val coordinator = component.deviceSyncCallbackHandler()
        val manager: BluetoothManager = component.scribeBluetoothManager()
        val requests = BluetoothRequestManager(object : Sender {
            override fun sendData(payload: ByteArray) = Unit
        }, manager.sessionKeyManager)
        manager._bluetoothRequestManager = requests
        manager.connectedScribeAddress = "AA:BB:CC:DD:EE:FF"
        coordinator.deviceStateHolder.stateFlow.value = ScribeDeviceState.IDLE

        manager.requestFileList()
        assertEquals(ScribeDeviceState.SYNCING, coordinator.deviceStateHolder.state.value)

        requests.handleEventResponse(EventAckResult(CmdId.CMD_GET_RECORD_FILE_LIST, CmdSetStatus.CMD_SET_STATUS_BUSY))
        assertEquals(ScribeDeviceState.IDLE, coordinator.deviceStateHolder.state.value)
    }

    @Test
    fun aRefusedFileTransferMovesOnToTheNextQueuedFile() {
        val component = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        val manager: BluetoothManager = component.scribeBluetoothManager()
        val requests = BluetoothRequestManager(object : Sender {
            override fun sendData(payload: ByteArray) = Unit
        }, manager.sessionKeyManager)
        manager._bluetoothRequestManager = requests
        manager.pendingFileTransferQueue.addAll(listOf(1L, 2L))

        manager.startNextPendingFileTransfer()
        assertEquals(1L, manager.currentTransferringFileId)

        // The device refuses the first file: the sync goes on with the second one.
        requests.handleEventResponse(EventAckResult(CmdId.CMD_TRANSFER_SPECIFY_FILE, CmdSetStatus.CMD_SET_STATUS_BUSY))
        assertEquals(2L, manager.currentTransferringFileId)
    }
}
