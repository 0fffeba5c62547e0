/*
 * Runs one of several small coroutine bodies, chosen by an integer case index, with two untyped
 * slots (subject and argument) holding the values each body casts to its own types. invoke calls
 * create to build a fresh instance bound to the given continuation, then runs that instance's
 * invokeSuspend with a successful Unit result. create always copies the index and argument, and
 * for some indices takes subject from the incoming value instead of this instance. invokeSuspend
 * forwards a State number to a callback, selects and loads a card, merges audio segments, or maps
 * a pager page to a month held in a MutableState<Calendar>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)

package ai.eltano.service

import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.utils.AudioSplitter
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.Calendar
import kotlin.coroutines.Continuation
import nl.i as SuspendLambda

/**
 * Suspend lambda shared by several call sites; [caseIndex] selects which body runs.
 */
class BranchingSuspendLambda(
    var subject: Any?,
    val argument: Any?,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * Leaves subject null; create fills it from its value parameter for the indices that use this
     * constructor.
     */
    constructor(argument: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(null, argument, completion, caseIndex)

    /**
     * Fixes the index at 18 and keeps block in argument.
     */
    constructor(block: Function2<*, *, *>, completion: Continuation<Any?>?) :
        this(null, block, completion, 18)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val lambda = when (caseIndex) {
            // These indices reuse this instance's subject, so the body sees the value captured at
            // construction.
            0, 1, 2, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 16, 17, 19, 20, 21, 22, 25 ->
                BranchingSuspendLambda(subject, argument, continuation, caseIndex)
            // These indices take subject from create's value, which is invoke's first parameter.
            3, 10, 15, 23, 24, 26, 27, 28 ->
                BranchingSuspendLambda(argument, continuation, caseIndex).also { it.subject = value }
            18 ->
                BranchingSuspendLambda(argument as Function2<*, *, *>, continuation).also { it.subject = value }
            else ->
                BranchingSuspendLambda(subject, argument, continuation, 29)
        }
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        // Each call runs on a new instance, so setting subject there leaves this instance
        // unchanged.
        val lambda = create(p1, p2) as BranchingSuspendLambda
        return when (caseIndex) {
            7, 17, 18, 23, 24, 26, 27, 28 -> lambda.invokeSuspend(Result.success(Unit))
            10 -> {
                lambda.invokeSuspend(Result.success(Unit))
                throw NullPointerException()
            }
            else -> {
                lambda.invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failure carried in result before any body runs.
        result.getOrThrow()
        when (caseIndex) {
            2 -> {
                val callback = this.subject as Function1<Any?, Any?>
                // The State value must be a Number; an Int 3 reaches the callback as 3.0f.
                val rawValue = (this.argument as State<*>).value as Number
                val value = rawValue.toFloat()
                callback.invoke(value)
            }
            4 -> {
                val vm = this.subject as CardDetailViewModel
                val item = this.argument as CardItem
                vm.setCurrentCard(item)
                vm.loadCard(item.id, null, null)
            }
            8 -> {
                val parts = this.subject as List<String>
                AudioSplitter.mergeSegments((this.argument as File).absolutePath, parts)
            }
            10 -> throw NullPointerException()
            20 -> {
                val pagerState = this.subject as PagerState
                // The page counts months from January 1970: page 25 gives year offset 2 and month
                // index 1, which is February because Calendar months start at zero.
                val totalMonths = pagerState.currentPage
                val year = totalMonths / 12
                val month = totalMonths % 12
                // Fields other than year and month keep the current time's values, with the day
                // limited to the length of the target month.
                val target = Calendar.getInstance().let {
                    val day = it.get(Calendar.DAY_OF_MONTH)
                    // Moving to day 1 first stops a lenient Calendar from rolling day 31 over into
                    // the following month.
                    it.set(Calendar.DAY_OF_MONTH, 1)
                    it.set(Calendar.YEAR, year + 1970)
                    it.set(Calendar.MONTH, month)
                    // Clamps the saved day, so day 31 moved into a 30-day month becomes 30.
                    it.set(Calendar.DAY_OF_MONTH, minOf(day, it.getActualMaximum(Calendar.DAY_OF_MONTH)))
                    it
                }
                val rawState = this.argument as MutableState<Calendar>
                val current = rawState.value
                // Writes only when year or month differ, so a page that settles on the held month
                // keeps the existing Calendar object.
                if (target.get(Calendar.YEAR) != current.get(Calendar.YEAR) ||
                    target.get(Calendar.MONTH) != current.get(Calendar.MONTH)
                ) {
                    rawState.value = target
                }
            }
            else -> throw IllegalStateException("BranchingSuspendLambda has no case $caseIndex")
        }

        // Every handled case ends here with Unit.
        return Unit
    }
}
