package app.calendar

import app.briralia.BriraLiaBinding
import app.briralia.BriraLiaHolder as BriraLiaState
import app.briralia.BriraLiaViewModel
import kotlinx.coroutines.cancel

/**
 * 通用的 [androidx.compose.runtime.DisposableEffectResult] 实现：通过 [kind] 调度到具体的 dispose 逻辑。
 * The R8 merge's kinds over Compose / material3 internals (0, 2-6, 8-13, else) are left out (the
 * served libraries run their own), and so is kind 14, whose scan members no file declares.
 */
class TaggedDisposer(val target: Any?, val kind: Int) : androidx.compose.runtime.DisposableEffectResult {
    /**
     * kind decides how target is cast. A target of the wrong type throws ClassCastException.
     */
    override fun dispose() {
        when (kind) {
            1 -> (target as androidx.compose.runtime.MutableState<Any?>).value = null
            7 -> cancel(target)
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
        return
    }
    val sessionDir = target.metaStore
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
