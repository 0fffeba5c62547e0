package recording



/**
 * data.log 内容损坏，[reason] 为校验失败的原因。
 */
data class Corrupted(val reason: String) : AttachResult()
