package ai.eltano.bluetooth.core

/**
 * 协议日志工具（分层日志）
 *
 * - debugLog=ON：输出 TX/RX 的可读解析日志（优先走 Logger.Level）
 * - debugLog=OFF：不输出任何解析行（避免高频操作影响效率）
 */
object PacketLogs {

    /** 生成 TX 日志（仅用于 debugLog=ON 的外部分支判断；注意：构建仍会有开销） */
    @JvmStatic
    fun buildTxLog(
        enabled: Boolean,
        address: String?,
        packet: ByteArray,
        ok: Boolean,
        note: String?
    ): Pair<LevelAwareLogger.Level, String>? {
        // Returning null skips parsing and hex formatting when disabled; emitLog treats null as
        // nothing to log.
        if (!enabled) return null
        return ProtocolLogFormatter.txLog(address = address, packet = packet, ok = ok, note = note)
    }

    /**
     * 输出日志消息到 Logger（调用侧应在 enabled=true 条件下使用）。
     * - 若 [logger] 实现 [LevelAwareLogger]，使用 Level 输出（建议 DEBUG 只显示在排障版本）。
     * - 否则回退到旧接口 onLog(message)。
     */
    @JvmStatic
    fun emitLog(
        logger: Logger?,
        entry: Pair<LevelAwareLogger.Level, String>?
    ) {
        if (logger == null || entry == null) return
        val (level, message) = entry
        // Plain loggers get only the message, so the level is dropped.
        if (logger is LevelAwareLogger) {
            logger.onLog(level, message)
        } else {
            logger.onLog(message)
        }
    }
}
