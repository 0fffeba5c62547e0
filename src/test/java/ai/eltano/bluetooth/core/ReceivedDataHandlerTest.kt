/*
 * Feeds framed event packets one at a time through ReceivedDataHandler into a BluetoothManager
 * made by BluetoothManagerFactory. A Sender that records every packet takes the link's place, and
 * two fakes, SinkCalls and SyncCalls, log what the manager hands to the recording sink and to the
 * sync callback. The handler runs on Dispatchers.Unconfined, so launched work runs in the calling
 * thread up to its first suspension, and assertions can directly follow each receive. Parameters
 * are built little-endian with ByteBuffer, and sent packets are decoded back with parseCmdPacket
 * to read their opcodes and the parameters of the newest command of a given kind.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId
import ai.eltano.bluetooth.core.recording.RecordingDataSink
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The Scribe's data link as ReceivedDataHandler reads it: audio frames reach the recording sink (a
 * double-size payload is two frames), the file list starts the transfer of the listed file, and a file
 * with a missing frame is confirmed only after the lost frame was asked for and came again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReceivedDataHandlerTest {

    /**
     * Logs sink calls as plain tuples: starts as file id and format, frames as file id, offset
     * argument and byte count, and ends as file id. The assertions expect the offset to equal the
     * frame index.
     */
    private class SinkCalls : RecordingDataSink {
        val starts = mutableListOf<Pair<Long, RecordAudioFormat>>()
        val frames = mutableListOf<Triple<Long, Long, Int>>()
        val ends = mutableListOf<Long>()

        override fun onStart(fileId: Long, format: RecordAudioFormat, pcmParams: PcmAudioParams?, opusParams: OpusAudioParams?) {
            starts += fileId to format
        }

        override fun onData(fileId: Long, offset: Long, bytes: ByteArray) {
            frames += Triple(fileId, offset, bytes.size)
        }

        override fun onEnd(fileId: Long, reason: String?) {
            ends += fileId
        }

        override fun onAbortAll(reason: String?) = Unit
    }

    /**
     * Records only file lists, as their file ids, and per-file completion results; every other
     * callback is ignored.
     */
    private class SyncCalls : BluetoothManager.SyncCallback {
        val lists = mutableListOf<List<Long>>()
        val completed = mutableListOf<Pair<Long, Boolean>>()

        override fun onSyncStateChanged(state: SyncState) = Unit
        override fun onFileListReceived(files: List<SyncFileMeta>) {
            lists += files.map { it.fileId }
        }
        override fun onFileProgress(deviceFileId: Long, progress: Float) = Unit
        override fun onFileFrameReceived(deviceFileId: Long, offset: Long, data: ByteArray) = Unit
        override fun onFileSyncCompleted(deviceFileId: Long, success: Boolean, liveSession: Boolean) {
            completed += deviceFileId to success
        }
        override fun onAllFilesSyncCompleted() = Unit
        override fun onError(message: String) = Unit
    }

    private val sent = mutableListOf<ByteArray>()
    private val sink = SinkCalls()
    private val sync = SyncCalls()
    private lateinit var manager: BluetoothManager

    @Before
    fun setUp() {
        manager = BluetoothManagerFactory.create(RuntimeEnvironment.getApplication())
        manager._bluetoothRequestManager = BluetoothRequestManager(object : Sender {
            override fun sendData(payload: ByteArray) {
                sent += payload
            }
        }, manager.sessionKeyManager)
        // The sink and sync callback are set before any packet arrives, so the first frame already
        // reaches them.
        manager.recordingDataSink = sink
        manager.syncCallback = sync
    }

    @After
    fun tearDown() {
        manager.release()
    }

    /**
     * Each packet gets its own handler and is handled at once.
     */
    private fun receive(eventId: EventId, parameter: ByteArray) {
        val packet = BluetoothProtocol.createCmdPacketRaw(eventId.value, parameter)
        ReceivedDataHandler(CoroutineScope(Dispatchers.Unconfined), manager, packet, BluetoothManager.DataSource.CLASSIC_BLUETOOTH).handle()
    }

    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Data frame layout: a 4-byte file id, a 4-byte frame index and one zero byte, which are the 9
     * header bytes, then the payload; a payload of 480 gives a 489-byte parameter.
     */
    private fun frame(fileId: Long, index: Long, payload: Int) =
        le(9 + payload).putInt(fileId.toInt()).putInt(index.toInt()).put(0).put(ByteArray(payload)).array()

    private fun opcodes(): List<Int> = sent.map { BluetoothProtocol.parseCmdPacket(it)!!.opcode.toInt() and 0xFFFF }

    /**
     * Takes the last sent packet with that command's opcode, so a command sent more than once
     * yields its newest parameters.
     */
    private fun sentParameter(cmd: CmdId): ByteArray =
        BluetoothProtocol.parseCmdPacket(sent.last { (BluetoothProtocol.parseCmdPacket(it)!!.opcode.toInt() and 0xFFFF) == cmd.value })!!.parameter

    @Test
    fun doubleSizePayloadOfAnUnknownFileOpensTheSinkAndGivesTwoFrames() {
        // File 5 was never listed, so the sink has had no onStart before this frame.
        receive(EventId.EVENT_RECORD_DATA, frame(5L, 0L, 480))

        // No profile saved: the late start guesses OPUS; 480 bytes are two 240-byte frames.
        assertEquals(listOf(5L to RecordAudioFormat.OPUS), sink.starts)
        assertEquals(listOf(Triple(5L, 0L, 240), Triple(5L, 1L, 240)), sink.frames)
        // Audio data is never acknowledged.
        assertTrue(sent.isEmpty())
    }

    @Test
    fun fileListStartsTheTransferAndALostFrameIsAskedForBeforeTheFileIsConfirmed() {
        // A little-endian count of 1 starts the file list.
        receive(EventId.EVENT_RECORD_FILE_COUNT, le(2).putShort(1).array())
        // One 32-byte list entry for file 9, with 480 in the second field and 2 in the third,
        // matching the two 240-byte frames used later; the field widths
        // 4+4+4+2+1+4+2+1+1+1+1+1+1+4+1 add up to the 32 bytes.
        val entry = le(32).putInt(9).putInt(480).putInt(2).putShort(0).put(RecordAudioFormat.OPUS.value)
            .putInt(16000).putShort(240).put(1).put(1).put(0).put(3).put(3).put(3).putInt(16000).put(0).array()
        receive(EventId.EVENT_RECORD_FILE_LIST_CONTINUE, entry)
        receive(EventId.EVENT_RECORD_FILE_LIST_END, le(2).putShort(1).array())

        // The sync callback got a list holding only file 9, and the manager then asked for file
        // 9's transfer, whose parameter starts with the little-endian file id.
        assertEquals(listOf(listOf(9L)), sync.lists)
        assertEquals(9, ByteBuffer.wrap(sentParameter(CmdId.CMD_TRANSFER_SPECIFY_FILE)).order(ByteOrder.LITTLE_ENDIAN).int)
        // Exactly three CMD_ACK packets have gone out after the three list packets; the transfer
        // request has its own opcode and is not among them.
        assertEquals(3, opcodes().count { it == CmdId.CMD_ACK.value })

        // Frame 1 of 2 is lost: the confirmation request asks for it instead of confirming.
        receive(EventId.EVENT_RECORD_DATA, frame(9L, 0L, 240))
        // The confirmation request repeats the entry's first 14 bytes: file id 9, 480, 2 and a
        // zero short.
        val validRequest = le(14).putInt(9).putInt(480).putInt(2).putShort(0).array()
        receive(EventId.EVENT_RECORD_FILE_VALID_REQUEST, validRequest)
        // The loss request reads as file id 9, a short 1, the byte 'S', and then the int 1, the
        // index of the frame that never arrived.
        val loss = ByteBuffer.wrap(sentParameter(CmdId.CMD_TRANSFER_SPECIFY_LOSS_DATA)).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(9, loss.int)
        assertEquals(1, loss.short.toInt())
        assertEquals('S'.code.toByte(), loss.get())
        assertEquals(1, loss.int)
        // The sink is not ended while a frame is still missing.
        assertTrue(sink.ends.isEmpty())

        // The lost frame comes again; once its transfer is reported complete the file is confirmed and closed.
        receive(EventId.EVENT_RECORD_DATA, frame(9L, 1L, 240))
        // After this completion event the manager sends CMD_RECORD_FILE_VALID_RESPONSE, whose
        // parameter is the file id followed by the byte 1.
        receive(EventId.EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED, le(4).putInt(9).array())
        val response = ByteBuffer.wrap(sentParameter(CmdId.CMD_RECORD_FILE_VALID_RESPONSE)).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(9, response.int)
        assertEquals(1.toByte(), response.get())
        // Frames reached the sink in index order 0 then 1; file 9 was ended once, and the sync
        // callback got a successful completion for it.
        assertEquals(listOf(Triple(9L, 0L, 240), Triple(9L, 1L, 240)), sink.frames)
        assertEquals(listOf(9L), sink.ends)
        assertEquals(listOf(9L to true), sync.completed)
    }
}
