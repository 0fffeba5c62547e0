/*
 * Supplies one Moshi adapter for either the dialog request or the dialog response, chosen by
 * index, so that the service can pass it to Kotlin's lazy as the initializer.
 */
package app.cardupload

import ai.eltano.websocket.model.CreateDialogV2Request
import ai.eltano.websocket.model.CreateDialogV2Response

/**
 * DialogJsonTypeSupplier类：JSON类型供应器
 *
 * 根据索引创建对应的JSON适配器
 *
 * @param index 类型索引
 *             - 0: 请求对象适配器
 *             - 其他: 响应对象适配器
 */
class DialogJsonTypeSupplier(private val service: `DialogV2Service`, private val index: Int) : () -> Any {
    /**
     * Any index other than 0, negatives included, yields the response adapter; the result is typed
     * Any, so callers cast it back to JsonAdapter.
     */
    override fun invoke(): Any = when (index) {
        0 -> service.moshi.value.adapter(CreateDialogV2Request::class.java)
        else -> service.moshi.value.adapter(CreateDialogV2Response::class.java)
    }
}
