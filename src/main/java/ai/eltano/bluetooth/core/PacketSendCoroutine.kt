/*
 * A suspend function object whose invoke branches on kind and reinterprets target and number for
 * each branch. Kind 0 logs the packet size, waits 50 ms and returns true. Kind 2 runs a
 * BranchingSuspendLambda inside coroutineScope when the invoke argument is 1 or -1. Any other kind
 * except 1 fetches a card detail by number, then either upserts the mapped card into the view
 * model or logs the failure.
 */
package ai.eltano.bluetooth.core

import ai.eltano.service.BranchingSuspendLambda
import app.cardlist.CardListViewModel
import app.coroutine.StateHolderCapture
import app.work.WorkTypes
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlin.math.abs

/**
 * 按 [kind] 执行不同逻辑的挂起代码块。
 * 0：记录并发送数据包；1：把数值交给目标对象处理；2：数值为 ±1 时执行后续任务；其余：刷新卡片详情。
 */
internal class PacketSendCoroutine(
    private val target: Any?,
    private val number: Int,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Kind 0: the packet becomes target and its index becomes number.
     */
    constructor(packetIndex: Int, packet: ByteArray) : this(packet, packetIndex, 0)

    /**
     * number is unused for kind 2; the deciding value is the invoke argument.
     */
    constructor(holder: StateHolderCapture) : this(holder, 0, 2)

    override suspend fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            ts.c_2.a.b(
                WorkTypes.concatIntPair(
                    number,
                    "\uD83D\uDCE4 发送数据包: ",
                    (target as ByteArray).size,
                    " (",
                    "bytes)"
                )
            )
            // Suspends 50 ms before reporting success, so each invocation takes at least that
            // long.
            delay(50)
            true
        }

        1 -> {
            (target as b4.h1_2).p.f(number)
            Unit
        }

        // An argument of 1 or -1 (abs(-1) == 1) runs the follow-up. Any other value, or a null
        // holder, does nothing. A non-Number argument throws.
        2 -> {
            // kind 2 的数值来自调用参数
            if (abs((value as Number).toInt()) == 1) {
                (target as StateHolderCapture).holder?.let { holder ->
                    coroutineScope(BranchingSuspendLambda(holder, null, 0x1a))
                }
            }
            Unit
        }

        else -> {
            val viewModel = target as CardListViewModel
            val repository = viewModel.cardRepository
            val result = repository.getCardDetail(number)
            // At most one of this block and the error logging below runs, because a Result holds
            // either a value or an exception.
            result.onSuccess { item ->
                viewModel.upsertCard(qg.e_2.N(viewModel.cacheManager.mapCard(item)))
            }
            result.exceptionOrNull()?.let { error ->
                ts.c_2.a.k(error, WorkTypes.concatInt(number, "CardListVM refreshCardDetailForList failed: "))
            }
            Unit
        }
    }
}
