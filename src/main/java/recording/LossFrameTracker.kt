/*
 * Rebuilds frame statistics for one data.log by scanning its entries, and records later losses in
 * memory. attach reads each entry's header, checks the index order, the length and the payload. It
 * only overwrites totalFrames, validFrames and lossFrames after the whole file passes. Every
 * failure goes through markCorrupted, which zeroes the counters and set before returning
 * Corrupted. A successful attach replaces lossFrames, so indices recorded by markLost before it
 * are discarded.
 */
package recording


import state.SharedState
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap

/**
 * 内部统计跟踪器：记录 data.log 的总帧数、有效帧数与丢失帧的 frameIndex。
 *
 * data.log 每条 entry 格式：[idx(4)][len(2)][type(1)][payload(len)]，小端。
 */
class LossFrameTracker(
    /** 对应的 data.log 文件 */
    val dataLog: File,
    /** 每条 entry 期望的 payload 长度，<= 0 时不校验 */
    val frameLength: Int
) {
    /**
     * Highest frame index seen plus one, not an entry count: entries with idx 0, 1 and 5 give 6.
     */
    @Volatile var totalFrames: Long = 0

    /**
     * Counts entries whose type is not 1; markLost never changes it.
     */
    @Volatile var validFrames: Long = 0

    /** 记录已经丢失帧的 frameIndex，线程安全 */
    val lossFrames: ConcurrentHashMap.KeySetView<Long, Boolean> = ConcurrentHashMap.newKeySet()

    /**
     * 扫描现有 data.log，校验后恢复 totalFrames / validFrames / lossFrames。
     *
     * - data.log 不存在：返回 [Clean]，初始状态
     * - type==1 → 记入 lossFrames；其他 → 计入 validFrames
     * - idx 非单调递增、len 与 frameLength 不符、header/payload 截断、
     *   frameLength > 0 时文件大小 != (frameLength+7)*entryCount、扫描异常：返回 [Corrupted]
     */
    fun attach(): AttachResult {
        // Both the missing-file path and a fully validated scan return this same Clean result.
        val empty: AttachResult = Clean

        if (dataLog.exists() && dataLog.isFile) {
            val lossList = ArrayList<Long>()
            var entryCount = 0L
            // Starts at -1 so that an existing but empty data.log yields totalFrames 0.
            var scanTotal = -1L
            var scanValid = 0L

            try {
                DataInputStream(BufferedInputStream(FileInputStream(dataLog))).use { raw ->
                    val headers = ByteArray(7)
                    // Starting at -1 lets the first entry use idx 0, while the strict check below
                    // rejects repeated indices.
                    var lastIdx = -1L

                    while (true) {
                        // Reading one byte first separates a clean end at an entry boundary from a
                        // header cut off partway.
                        val first = raw.read()
                        if (first < 0) break          // EOF
                        headers[0] = first.toByte()
                        try {
                            raw.readFully(headers, 1, 6)
                        } catch (e: EOFException) {
                            return markCorrupted("incomplete header at entry $entryCount, partial bytes after firstByte (EOF mid-header)")
                        }
                        val header = ByteBuffer.wrap(headers).order(ByteOrder.LITTLE_ENDIAN)
                        // Masks make idx and len unsigned: a stored 0xFFFFFFFF becomes 4294967295
                        // rather than -1.
                        val idx = header.int.toLong() and 0xFFFF_FFFFL
                        val len = header.short.toInt() and 0xFFFF
                        val type = header.get().toInt() and 0xFF

                        if (idx <= lastIdx) {
                            return markCorrupted("idx not monotonic: lastIdx=$lastIdx idx=$idx at entry $entryCount")
                        }
                        if (frameLength > 0 && len != frameLength) {
                            return markCorrupted("len mismatch at entry $entryCount idx=$idx: expected=$frameLength actual=$len")
                        }

                        // 跳过 payload，流提前结束时按截断处理
                        val chunk = minOf(len, 4096)
                        // The buffer is capped at 4096 bytes; a len of 0 gives an empty buffer and
                        // skips the loop.
                        val buffer = ByteArray(chunk)
                        var remaining = len
                        var n = 0
                        while (remaining > 0) {
                            val read = raw.read(buffer, 0, minOf(chunk, remaining))
                            // A read of -1 at end of stream stops the loop, leaving n below len.
                            if (read <= 0) break
                            remaining -= read
                            n += read
                        }
                        if (n != len) {
                            return markCorrupted("payload truncated at entry $entryCount idx=$idx: expected=$len actual=$n")
                        }

                        // Because idx strictly increases, this branch is taken for every entry.
                        if (idx > scanTotal) {
                            scanTotal = idx
                        }
                        // Only type 1 counts as lost; every other type value counts as valid.
                        if (type == 1) {
                            lossList.add(idx)
                        } else {
                            scanValid += 1
                        }
                        entryCount++
                        lastIdx = idx
                    }
                }
            } catch (e: Exception) {
                // Catches I/O and other errors; the early returns inside use still close the
                // stream.
                SharedState.DEFAULT_KEY.error(e, "[LossFrameTracker] attachWithValidation 扫描失败: ${dataLog.absolutePath}")
                return markCorrupted("scan exception: ${e.message}")
            }

            if (frameLength > 0) {
                // Each entry is 7 header bytes plus payload, so frameLength 40 with 3 entries
                // expects 141 bytes; the Int size times the Long count gives a Long.
                val expected = (frameLength + 7) * entryCount
                val length = dataLog.length()
                if (length != expected) {
                    return markCorrupted("file size mismatch: expected=$expected actual=$length entryCount=$entryCount entrySize=${frameLength + 7}")
                }
            }

            // This point is reached only after every entry and the size check pass, so failed
            // scans never publish partial values.
            totalFrames = scanTotal + 1L
            validFrames = scanValid
            lossFrames.clear()
            lossFrames.addAll(lossList)
            SharedState.DEFAULT_KEY.info(
                "[LossFrameTracker] attachWithValidation 完成: totalFrames=$totalFrames validFrames=$validFrames lossFrames.size=${lossFrames.size} entryCount=$entryCount"
            )
            return empty
        }

        SharedState.DEFAULT_KEY.info("[LossFrameTracker] attachWithValidation: data.log 不存在，初始状态")
        return empty
    }

    fun markLost(frameIndex: Long) {
        // totalFrames 保持为 最大 frameIndex + 1
        val increment = 1L + frameIndex
        val current = totalFrames
        // Only ever raises the value: with totalFrames 10, markLost(12) gives 13, then markLost(3)
        // keeps 13.
        totalFrames = if (increment < current) current else increment
        lossFrames.add(frameIndex)
    }

    fun markCorrupted(reason: String): Corrupted {
        // reset 所有聚合/集合，防止脏值残留
        totalFrames = 0L
        validFrames = 0L
        lossFrames.clear()
        SharedState.DEFAULT_KEY.warn(
            "[LossFrameTracker] attachWithValidation 校验失败 → Corrupted(reason=$reason) dataLog=${dataLog.absolutePath}"
        )
        // The caller returns this object directly as the attach result.
        return Corrupted(reason)
    }
}
