package app.calendar

import app.briralia.BriraLiaBinding
import app.briralia.BriraLiaState
import app.briralia.BriraLiaViewModel
import app.scribe.ui.ScribeConnectionViewModel
import app.scribe.ui.ScribeScanUiState
import kotlinx.coroutines.cancel

/**
 * 通用的 [d5.i0_2] 实现：通过 [kind] 调度到具体的 dispose 逻辑。
 */
class TaggedDisposer(val target: Any?, val kind: Int) : d5.i0_2 {
    /**
     * kind decides how target is cast. A target of the wrong type throws ClassCastException, and
     * every kind above 14 takes the else branch.
     */
    override fun dispose() {
        when (kind) {
            0 -> (target as z4.y7).c?.cancel()
            1 -> (target as androidx.compose.runtime.MutableState).setValue(null)
            2 -> (target as b4.h0_2).d = null
            3 -> {
                val holder = target as b4.w0_2
                val pending = holder.c
                if (pending != null) {
                    // The pending entry's flag is cleared before the holder drops its reference to
                    // it.
                    pending.b = false
                }
                holder.c = null
            }
            4 -> (target as b4.s0_2).f = true
            5 -> {
                val owner = target as r4.t_2
                val node = owner.e.a
                if (node != null) {
                    val job = node.u
                    if (job != null) {
                        job.cancel()
                        // Clearing the job after cancelling means a repeated dispose finds nothing
                        // left to cancel.
                        node.u = null
                    }
                }
                owner.k = null
            }
            6 -> (target as u4.n0_2).o()
            7 -> cancel(target)
            8 -> {
                val toolbar = target as l4.g_2
                val handler = toolbar.e
                handler.h?.g()
                handler.a()
                // The finish call runs before the reference is cleared, so the current instance is
                // the one finished.
                toolbar.h?.finish()
                toolbar.h = null
            }
            9 -> ((target as n4.c_2).c.value as n4.b_2?)?.close()
            10 -> (target as r6.k1_2).b.invoke()
            11 -> {
                val popup = target as r7.t_2
                popup.dismiss()
                popup.h.d()
            }
            12 -> {
                val view = target as r7.v_2
                view.d()
                d9.n0_2.i(view, null)
                view.o.removeViewImmediate(view)
            }
            13 -> {
                val launcher = (target as t1.a_2).a
                    ?: throw IllegalStateException("Launcher has not been initialized")
                launcher.K()
            }
            14 -> {
                val viewModel = target as ScribeConnectionViewModel
                viewModel.stopScan()
                val uiState = viewModel.uiState
                // Marks scanning as stopped and clears any error, then empties both result stores.
                uiState.value = (uiState.value as ScribeScanUiState).copy(isScanning = false, scanError = null)
                viewModel.scanResults.clear()
                viewModel.scanCache.clear()
            }
            else -> {
                val dialog = target as z4.g3_2
                dialog.dismiss()
                dialog.i.d()
            }
        }
    }
}

private fun cancel(value: Any?) {
    val target = value as BriraLiaViewModel?
    if (target != null) {
        val currentKey = BriraLiaState.binding.value as BriraLiaBinding?
        if (currentKey?.viewModel == target) {
            BriraLiaState.binding.value = null
            BriraLiaState.visible.value = false
            BriraLiaState.content.value = null
        }
    } else {
        BriraLiaState.binding.value = null
        BriraLiaState.visible.value = false
        BriraLiaState.content.value = null
    }
    val sessionDir = target!!.metaStore
    val file = target.recordingFile
    // The cancelled flag is written only when both the meta store and the recording file are
    // present. A missing or unwritable meta entry is logged, not thrown.
    if (file != null && sessionDir != null) {
        val old = sessionDir.readMeta(file)
        if (old == null) {
            ts.c_2.a.j("BriraLia cancel patch failed: " + file.name)
        } else {
            val patched = old.copy(cancelled = true)
            if (!sessionDir.writeMeta(file, patched)) {
                ts.c_2.a.j("BriraLia cancel patch failed: " + file.name)
            }
        }
    }
    // The scope is cancelled last, after the metadata patch has run.
    target.scope.cancel()
}
