/*
 * Runs one of several detail-screen side effects, chosen by the label, using a boolean flag and
 * three untyped arguments. Each branch casts argument1 to argument3 to the types it expects, so
 * the caller must pair each label with arguments of matching types or a ClassCastException is
 * thrown. Most branches read and write Compose state holders passed in by the caller, and labels 4
 * and 6 launch child coroutines on a scope. Label 6 returns the Job of its last launch, and every
 * other path returns Unit.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.ui.markdown.MarkdownEditorWebView
import ai.eltano.ui.markdown.MarkdownStateSetter
import ai.eltano.ui.task.ZenvoVioState
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

// The label selects which of the detail screen effects runs.
class DetailEffectCoroutine(
    private val label: Int,
    private val argument0: Boolean,
    private val argument1: Any?,
    private val argument2: Any?,
    private val argument3: Any?
) {
    suspend fun invokeSuspend(scope: CoroutineScope): Any {
        val current = scope
        when (label) {
            0 -> {
                // Label 0 restores pending audio playback only when argument0 is false and the
                // card state in argument1 holds null.
                if (!argument0 && (argument1 as State<CardItem?>).value == null) {
                    val pendingPlayback = argument2 as MutableState<Pair<String, AudioPlaybackState>?>
                    val value = pendingPlayback.value
                    if (value != null) {
                            val source = value.first
                            val state = value.second
                            val audioViewModel =
                                argument3 as AudioPlaybackViewModel
                            audioViewModel.setAudioSource(source)
                            audioViewModel.setPlaybackSpeed(state.playbackSpeed)
                            // A playing state seeks with its position converted to Double. A
                            // paused state seeks only when its position is above 0, so a paused
                            // position of 0 triggers no seek.
                            if (state.isPlaying) {
                                audioViewModel.seekTo(
                                    state.currentPosition.toDouble()
                                )
                            } else if (state.currentPosition > 0.0f) {
                                audioViewModel.seekToSeconds(
                                    state.currentPosition
                                )
                            }
                    }
                    // The pending pair is cleared whether or not it held a value, so each pending
                    // entry is applied at most once.
                    pendingPlayback.value = null
                }
            }
            1 -> {
                // Label 1 runs only when argument0 is true; it aligns local subtask ids with the
                // card's children by list position.
                val subTaskTextFields = argument3 as MutableMap<Int, TextFieldValue>
                val subTaskInputs = argument2 as MutableList<SubTaskItem>
                if (argument0) {
                    val children = (argument1 as CardItem).todoInfo?.children
                    val canonicalChildren = children.orEmpty()
                    val count = canonicalChildren.size
                    var canonicalIndex = 0
                    while (canonicalIndex < count) {
                        val canonicalChild = canonicalChildren[canonicalIndex] as SubTaskItem
                        // Canonical children with an id of 0 or below are skipped, so only
                        // positive ids are copied onto local entries.
                        if (canonicalChild.id > 0) {
                            // getOrNull skips positions beyond the end of the local list, so a
                            // shorter local list is left unchanged.
                            val localSubTask = subTaskInputs.getOrNull(
                                canonicalIndex
                            )
                            // For example, if the canonical child at index 2 has id 42 and the
                            // local entry at index 2 has id -1, the local entry is copied with id
                            // 42 and its text field moves from key -1 to key 42.
                            if (localSubTask != null && localSubTask.id != canonicalChild.id) {
                                subTaskInputs[canonicalIndex] = localSubTask.copy(
                                    id = canonicalChild.id
                                )
                                // remove returns the stored field, so text already typed carries
                                // over. If no field was stored, a new one is built from the
                                // subtask name, or from empty text when the name is null.
                                subTaskTextFields[canonicalChild.id] =
                                    subTaskTextFields.remove(localSubTask.id)
                                    ?: TextFieldValue(localSubTask.name ?: "")
                            }
                        }
                        canonicalIndex = canonicalIndex + 1
                    }
                }
            }
            2 -> {
                // Label 2 reacts to the keyboard visibility in argument0 and first forwards it to
                // the callback held in the argument2 state.
                val editorState = argument1 as State<MarkdownEditorWebView?>
                ts.c_2.a.c("isKeyboardVisible = " + argument0)
                (argument2 as State<(Boolean) -> Unit>).value.invoke(argument0)
                if (argument0) {
                    // When the keyboard shows, one setter wrapping the argument3 state is
                    // installed as the bridge's block-state listener and is also passed to
                    // getBlockState, so the state is filled now and kept current on later changes.
                    editorState.value?.let { editor ->
                        val setter = MarkdownStateSetter(
                            argument3 as MutableState<Boolean?>,
                            3
                        )
                        editor.bridge.onBlockStateChange = setter
                        editor.getBlockState(setter)
                    }
                } else {
                    // When the keyboard hides, script inside the web view blurs the focused page
                    // element, and then the view itself drops Android focus; page focus and view
                    // focus are separate, so both steps are needed.
                    editorState.value?.let { MarkdownEditorWebView.evaluate(it,
                        "(function(){ var el = document.activeElement; if (el && typeof el.blur === 'function') el.blur(); })();"
                    ) }
                    (editorState.value as View?)?.clearFocus()
                }
            }
            3 -> {
                // Label 3 shows a short toast with the text in argument2 only when argument0 is
                // true, and then sets a boolean state reached through argument3 to false.
                if (argument0) {
                    Toast.makeText(
                        argument1 as Context,
                        argument2 as String,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    (argument3 as x0.d_2).e.c.value = false
                }
            }
            4 -> {
                val swipeAnimationRunning = argument1 as MutableState<Boolean>
                val swipeState = argument2 as AnchoredDraggableState<ZenvoVioState>
                // Label 4 acts only when argument0 is false and the swipe rests away from CENTER.
                // It marks the animation as running before launching work on the argument3 scope
                // with the swipe state and that flag.
                if (!argument0 && swipeState.currentValue != ZenvoVioState.CENTER) {
                    swipeAnimationRunning.value = true
                    // the launched blocks here and below are prebuilt suspend lambda objects
                    (argument3 as CoroutineScope).launch(
                        block = gc.a0_2(
                            swipeState,
                            swipeAnimationRunning,
                            null,
                            5
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            5 -> {
                val triggerState = argument2 as MutableState<Boolean>
                val visible = argument1 as MutableState<Boolean>
                // Label 5 has four cases. If not visible, the trigger resets. If visible and
                // argument0 is true, the trigger is set. If visible, argument0 is false and the
                // trigger is set, focus is cleared with force and both flags drop. If visible,
                // argument0 is false and the trigger is not set, nothing happens.
                if (!visible.value) {
                    triggerState.value = false
                } else if (argument0) {
                    triggerState.value = true
                } else if (triggerState.value) {
                    (argument3 as FocusManager).clearFocus(true)
                    triggerState.value = false
                    visible.value = false
                }
            }
            6 -> {
                // Label 6 starts three children on the running scope with UNDISPATCHED, so each
                // one runs immediately in the calling thread until its first suspension, in launch
                // order.
                val currentCoroutineScope = current
                val stateHolder = argument2 as r4.t_2
                val effects = argument3 as k6.x_2
                currentCoroutineScope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = q4.y0_2(
                        stateHolder,
                        effects,
                        null,
                        4
                    ) as suspend CoroutineScope.() -> Unit
                )
                // Only this second child gets a completion handler, which is built from the state
                // holder.
                currentCoroutineScope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = r4.r(
                        effects,
                        stateHolder,
                        argument0,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                ).invokeOnCompletion(
                    g4.q_2(
                        stateHolder,
                        2
                    )
                )
                // The Job of this third child is what invokeSuspend returns for label 6.
                return currentCoroutineScope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = r4.r(
                        stateHolder,
                        effects,
                        argument0,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            else -> {
                // Every unlisted label caps the text field at 500 characters; for example, 620
                // characters become subSequence(0, 500), and an edit replaces the whole buffer
                // with it.
                val state = argument1 as TextFieldState
                val currentText = state.text
                val truncatedText =
                    currentText.subSequence(0, currentText.length.coerceAtMost(500))
                if (currentText != truncatedText) {
                    state.edit {
                        replace(
                            0,
                            length,
                            truncatedText
                        )
                    }
                } else if (argument0 && currentText != argument2 as String) {
                    (argument3 as (String) -> Unit).invoke(currentText.toString())
                }
            }
        }
        // Every label except 6 ends here and returns Unit.
        return Unit
    }
}
