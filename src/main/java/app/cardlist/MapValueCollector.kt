package app.cardlist

import kotlinx.coroutines.flow.FlowCollector

/**
 * Map 值提取 Collector
 *
 * 将 Flow<Map<K,V>> 安全转换为 Flow<List<V>> 或 Flow<Boolean>，
 * 如果对应 key 的值为 null，使用默认值。
 */
internal class MapValueCollector(
    private val downstream: FlowCollector<Any?>,
    private val key: Int,
    /** 提取模式：0=List<V>, 其他=Boolean */
    private val mode: Int
) : FlowCollector<Any?> {

    /**
     * The value must be a Map. A missing key and a null value both give the default, but a value
     * of the wrong type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // 提取 List<V>，null 时使用空列表
                val list = (value as Map<*, *>)[key] as List<*>?
                downstream.emit(list ?: emptyList<Any?>())
            }
            else -> {
                // 提取 Boolean，null 时使用 false
                val flag = (value as Map<*, *>)[key] as Boolean?
                downstream.emit(flag ?: false)
            }
        }
    }
}
