/*
 * Runs one of several cleanup actions through a single dispose callback, chosen by kind, with
 * owner, key and target cast per branch. Kind 0 calls f() on the first state's value, then sets
 * the second state to null and the third to false. Kind 1 calls c(key) on the owner's j() and a()
 * on the ref's element. Kind 2 removes the key from the owner and from target's d. Kind 3 saves a
 * child's values. Any other kind removes a back-stack entry.
 */
package ai.eltano.ui.component

import androidx.compose.runtime.MutableState
import d5.i0_2
import androidx.lifecycle.LifecycleOwner
import e9.a_2
import m3.v_2
import o5.c_2
import o5.h_2
import p5.o
import androidx.navigation.NavBackStackEntry
import app.ui.n_2
import kotlin.jvm.internal.Ref

/** Dispose callbacks of several effects; [kind] selects which cleanup runs. */
internal class DisposeHandle(
    private val owner: Any?,
    private val key: Any?,
    private val target: Any?,
    private val kind: Int,
) : i0_2 {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            0 -> {
                val ownerState = owner as androidx.compose.runtime.MutableState<Any?>
                val value = ownerState.value as f3.d_2?
                value?.f()
                (key as androidx.compose.runtime.MutableState<Any?>).value = null
                (target as androidx.compose.runtime.MutableState<Any?>).value = false
            }

            1 -> {
                val holder = owner as LifecycleOwner
                holder.j().c(key as a_2)
                val handle = (target as Ref.ObjectRef<Any?>).element as t1.d_2?
                handle?.a()
            }

            2 -> {
                val registry = owner as o
                registry.remove(key)
                (target as v_2).d.k(key)
            }

            3 -> {
                val owner0 = owner as c_2
                val group = owner0.b
                val currentAttachedChild = group.k(key)
                val child = target as h_2
                // Only the child still registered under this key stores its saved values.
                if (currentAttachedChild === child) {
                    val savedStates = owner0.a as MutableMap<Any?, Any?>
                    val saved = child.g()
                    // An empty result removes the key, so the map keeps only non-empty saved
                    // values.
                    if (saved.isEmpty()) {
                        savedStates.remove(key)
                    } else {
                        savedStates[key] = saved
                    }
                }
            }

            else -> {
                // Covers every kind other than 0 through 3.
                val holder = owner as n_2
                val entry = key as NavBackStackEntry
                holder.b().c(entry)
                (target as o).remove(entry)
            }
        }
    }
}
