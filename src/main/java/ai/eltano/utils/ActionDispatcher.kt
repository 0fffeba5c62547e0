/*
 * Routes a one-argument call to one of several receivers, chosen by the integer kind fixed at
 * construction. Both the bound receiver and the argument are cast to the types that kind expects.
 * Kinds 0 to 2 query an AudioTrackInspector, kind 3 handles a key event against a TextInputState,
 * kind 4 notifies LockedCache observers, and the remaining kinds forward to menu, selection,
 * recognizer and view-model methods. A receiver or argument of the wrong type for its kind fails
 * with ClassCastException.
 */
package ai.eltano.utils

import ai.eltano.ui.language.SpeakLanguageEnum

import android.media.MediaExtractor

import cache.LockedCache
import geometry.Distance
import keyinput.KeyEventInfo
import keyinput.KeyEventWrapper
import menu.MenuController
import app.onboarding2.OnboardingViewModel
import recognizer.RecognizerCoroutineHost
import app.cardlist.RecordingViewModel
import selection.SelectionHolder
import textediting.ActionState
import textinput.KeyUtils
import textinput.TextInputState
import textlayout.TextOffsetMapper
import textstate.ModalEntry

import kotlin.concurrent.withLock

/**
 * Bound member reference that dispatches to one of several targets.
 *
 * @param receiver the object the reference is bound to.
 * @param kind     selects which target [invoke] calls.
 */
class ActionDispatcher(
    private val receiver: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
    // Kinds 0 and 2 make the same call, so either value gives the same result.
    0 -> (receiver as AudioTrackInspector).hasReadableAudioTrack(p1 as String)
    1 -> (receiver as AudioTrackInspector).findAudioTrack(p1 as MediaExtractor)
    2 -> (receiver as AudioTrackInspector).hasReadableAudioTrack(p1 as String)
    3 -> {
        val keyEvent = (p1 as KeyEventWrapper).event
        (receiver as TextInputState).run {
            val modalState = pendingState
            val modalActive = isActive

            // A key that yields a character is committed directly while the modal is active.
            val selectedText = KeyUtils.isSymbolKey(keyEvent)
                .let { isSymbolKey -> if (isSymbolKey) codePointMapper.codePointFor(keyEvent) else null }
                ?.let { codePoint -> ModalEntry(buildString { appendCodePoint(codePoint) }, 1) }

            // A character key is consumed only while the modal is active; then its text is applied
            // as one edit and pendingState is cleared, otherwise false lets the key pass on.
            if (selectedText != null) {
                if (!modalActive) {
                    false
                } else {
                    applyEdits(listOf(selectedText))
                    modalState.value = null
                    true
                }
            } else if (KeyEventInfo.type(keyEvent) != 2) {
                false
            } else {
                // On key down, run the command mapped to the key.
                val modalToActivate = commandMapper.map(keyEvent)
                // Returns false when no command maps to the key, or when the command needs an
                // editable state while the modal is inactive.
                if (modalToActivate == null || (modalToActivate.requiresEditable && !modalActive)) {
                    false
                } else {
                    // The lambda reports runCommand's result through handled, which becomes the
                    // return value.
                    var handled = true
                    val handler = { commandContext: ActionState ->
                        handled = runCommand(modalToActivate, commandContext)
                    }
                    val inputState = textState
                    val commandContext = ActionState(inputState, config, stateSource.current(), modalState)
                    handler.invoke(commandContext)
                    val selectionUnchanged = TextOffsetMapper.isSameRange(commandContext.selection, inputState.selection)
                    val newText = commandContext.text
                    // onStateChange is called only when the command moved the selection or changed
                    // the text, and it receives a copy of the old state carrying both new values.
                    if (!selectionUnchanged || newText != inputState.text) {
                        onStateChange.invoke(inputState.copy(newText, commandContext.selection))
                    }
                    // Set after every command that ran, whether or not the command changed
                    // anything.
                    editHistory?.forceNewEntry = true
                    handled
                }
            }
        }
    }
    4 -> (receiver as LockedCache).run {
        val changed = p1 as Set<*>
        // Observers are copied under the lock and notified after it is released, so no observer
        // runs while holding the lock.
        lock.withLock { entries.values.toList() }.forEach { observer ->
            observer.onChanged(changed)
        }
    }
    5 -> (receiver as MenuController).handleActionModeAction((p1 as Distance).packedValue)
    6 -> {
        (receiver as SelectionHolder).callbacks.register(p1 as (Any?) -> Unit)
        Unit
    }
    7 -> (receiver as RecognizerCoroutineHost).handleRecognizerStateChanged(p1 as Boolean)
    8 -> (receiver as RecordingViewModel).onRecordingStoppingSignal((p1 as Number).toLong())
    // Any kind other than 0 to 9 falls through to the else branch and updates the speak language.
    9 -> (receiver as OnboardingViewModel).updateInputText(p1 as String)
    else -> (receiver as OnboardingViewModel).updateSpeakLanguage(p1 as SpeakLanguageEnum)
}
}
