/*
 * Holds two effect bodies that sync state after a change, chosen by mode. Mode 0 derives an item
 * index from the list state. When that index is new, it records it, notifies onChange, calls a(9)
 * on haptics and launches a mode 0 ScrollToIndexSuspendLambda on the given scope. Mode 1 works
 * with a NavController and back stack entries: when the current and target values of its first
 * argument agree, it passes every entry in selectedState to itemList.b().c and then prunes the
 * k3.b0_2 table. Neither branch ever returns COROUTINE_SUSPENDED.
 */
package ai.eltano.ui.component

import com.google.android.gms.internal.measurement.j4_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectionSyncSuspendLambda(
    @JvmField val state: Any?,
    @JvmField val onChange: Any?,
    @JvmField val haptics: Any?,
    @JvmField val scope: Any?,
    @JvmField val selectedState: androidx.compose.runtime.State<Any?>,
    @JvmField val itemList: Any?,
    completion: kotlin.coroutines.Continuation<*>?,
    @JvmField val mode: Int,
) : nl.i(2, completion as kotlin.coroutines.Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Copies cast most fields to their concrete types up front, so a mismatched argument fails
     * here rather than partway through invokeSuspend.
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        return when (mode) {
            0 -> {
                SelectionSyncSuspendLambda(
                    state as androidx.compose.foundation.lazy.LazyListState,
                    onChange as (Int) -> Unit,
                    haptics as f6.a_2,
                    scope as CoroutineScope,
                    selectedState as androidx.compose.runtime.MutableState<Any?>,
                    itemList as androidx.compose.runtime.MutableIntState,
                    completion,
                    0
                )
            }

            else -> {
                SelectionSyncSuspendLambda(
                    state as n3.s1_2,
                    onChange as androidx.navigation.NavController,
                    haptics as androidx.navigation.NavBackStackEntry,
                    scope as k3.b0_2,
                    selectedState,
                    itemList as ub.i,
                    completion,
                    1
                )
            }
        }
    }

    /**
     * The result of invokeSuspend is discarded and Unit is always returned.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val s = scope as CoroutineScope
        val c = completion as kotlin.coroutines.Continuation<*>
        val lambda = create(s, c) as SelectionSyncSuspendLambda

        val unit = Unit
        lambda.invokeSuspend(unit)
        return unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        j4_2.L(result)

        return when (mode) {
            0 -> {
                val selectedIndex = itemList as androidx.compose.runtime.MutableIntState
                val listState = state as androidx.compose.foundation.lazy.LazyListState
                // Nothing happens while listState.i.b() is true or while the selectedState flag is
                // false.
                if (!listState.i.b() && (selectedState as androidx.compose.runtime.MutableState<Any?>).getValue() as Boolean) {
                    val index = (d5.t_2.k(ListStateIndexLambda(listState, 0)).getValue() as Number).toInt()
                    // An index of -1 is ignored, and so is one equal to the stored selection, so
                    // repeated runs with the same index do not call onChange again. The selection
                    // is written before onChange runs.
                    if (index != -1 && index != selectedIndex.intValue) {
                        selectedIndex.intValue = index
                        (onChange as (Int) -> Unit).invoke(index)
                        (haptics as f6.a_2).a(9)
                        (scope as CoroutineScope).launch(
                            block = ScrollToIndexSuspendLambda(listState, index, null, 0)
                                as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                Unit
            }

            else -> {
                val transition = state as n3.s1_2
                val current = transition.a.s()
                val target = transition.d
                // The prune runs only when transition.a.s() equals the target value and, in
                // addition, either onChange.b.g() is null or the target is the haptics entry.
                if (current == target.getValue() &&
                    ((onChange as androidx.navigation.NavController).b.g() == null || target.getValue() == haptics as androidx.navigation.NavBackStackEntry)
                ) {
                    val registry: tb.i0_2 = itemList as ub.i
                    for (item in selectedState.getValue() as List<androidx.navigation.NavBackStackEntry>) {
                        registry.b().c(item)
                    }
                    // Remove every entry whose key differs from the current target's key.
                    val sizes = scope as k3.b0_2
                    // sizes.a holds one long per group of eight byte slots. The loop scans groups
                    // from 0 up to lastGroup, and within a group shifts slot right by 8 to reach
                    // the next byte.
                    val metadata = sizes.a
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slot = metadata[group]
                            // When the masked word equals the constant, the group is skipped
                            // without examining its slots. slotCount is 8 for every group before
                            // lastGroup and 7 for lastGroup itself; for example, group 0 with
                            // lastGroup 0 gives 8 minus 1.
                            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (offset in 0 until slotCount) {
                                    // Only bytes below 128 are treated as entries. Their index is
                                    // group times 8 plus offset, so group 2 at offset 3 gives 19.
                                    if ((slot and 0xffL) < 128L) {
                                        val index = (group shl 3) + offset
                                        val key = sizes.b[index]
                                        if (key as String? != (target.getValue() as androidx.navigation.NavBackStackEntry).f) {
                                            // Removal decrements sizes.e, writes 254 into the
                                            // slot's byte in its own word and in a second word
                                            // derived from capacity, then clears the key. For
                                            // index 19 the word is 2 and the shift 24; with
                                            // capacity 15 the second word is ((12 and 15) + 7) shr
                                            // 3 = 2. slot is a local copy read earlier, so the
                                            // rest of this group is scanned from the old bytes.
                                            sizes.e--
                                            val meta = sizes.a
                                            val capacity = sizes.d
                                            val word = index shr 3
                                            val shift = (index and 7) shl 3
                                            val updated = (meta[word] and (255L shl shift).inv()) or (254L shl shift)
                                            meta[word] = updated
                                            meta[(((index - 7) and capacity) + (capacity and 7)) shr 3] = updated
                                            sizes.b[index] = null
                                        }
                                    }
                                    slot = slot shr 8
                                }
                                // Only lastGroup has 7 slots, so finishing it ends the scan. The
                                // group == lastGroup check below covers the case where lastGroup
                                // was skipped by the mask test.
                                if (slotCount != 8) {
                                    return Unit
                                }
                            }
                            if (group == lastGroup) {
                                return Unit
                            }
                            group++
                        }
                    }
                }
                Unit
            }
        }
    }
}
