package ui.palette

import ai.eltano.repository.TagRepository
import ai.eltano.server.model.response.Tag
import state.SharedState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The tag editor's view model (Hilt key 25): the name, rule, colour and "pass model" switch of the
 * tag being edited, and its save (the body of `ai.eltano.ui.component.CardActionCoroutine` kind 5), which
 * sends only the fields that are set and reports the result on [saveResult].
 */
class ListState(
    val tagRepository: TagRepository,
) : ViewModel() {
    /** The colours a tag can take, by position ([ColorPalette.colors]). */
    val colors: List<String> = ColorPalette.colors

    /** The colour index of a tag with no colour of the palette. */
    val noColorIndex: Int = -1

    val nameText = MutableStateFlow("")
    val ruleText = MutableStateFlow("")
    val isPassModel = MutableStateFlow(false)
    val selectedColorIndex = MutableStateFlow(noColorIndex)

    /** True while a save is in flight. */
    val isSaving = MutableStateFlow(false)

    /** One result a save: the saved tag, or the failure. */
    val saveResult = MutableSharedFlow<Result<Tag>>(extraBufferCapacity = 1)

    /** The tag being edited, or null before one is chosen. */
    val selectedTag = MutableStateFlow<Tag?>(null)

    /**
     * Fills the editor from [tag]: its name, rule, switch and the palette index of its colour. A
     * null tag clears the editor.
     */
    fun selectTag(tag: Tag?) {
        selectedTag.value = tag
        if (tag == null) {
            nameText.value = ""
            ruleText.value = ""
            isPassModel.value = false
            selectedColorIndex.value = noColorIndex
            return
        }
        nameText.value = tag.name.orEmpty()
        ruleText.value = tag.rule.orEmpty()
        isPassModel.value = tag.isPassModel == true
        val index = colors.indexOfFirst { it.equals(tag.color, ignoreCase = true) }
        selectedColorIndex.value = if (index >= 0) index else noColorIndex
    }

    fun updateName(text: String) {
        nameText.value = text
    }

    fun updateRule(text: String) {
        ruleText.value = text
    }

    fun selectColor(index: Int) {
        selectedColorIndex.value = index
    }

    fun setPassModel(enabled: Boolean) {
        isPassModel.value = enabled
    }

    /**
     * Saves the edits of [tag]; ignored while a save is in flight. This is the body of
     * `ai.eltano.ui.component.CardActionCoroutine` kind 5, run here until that class is in the build.
     */
    fun saveTag(tag: Tag): Job? {
        if (isSaving.value) return null
        return viewModelScope.launch { save(tag) }
    }

    /**
     * Sends only the fields that are set: the switch always, the colour for an index inside the
     * palette, the name and rule when not empty. The result (or the failure) goes to [saveResult];
     * [isSaving] is cleared even when the update throws or is cancelled.
     */
    private suspend fun save(currentTag: Tag) {
        isSaving.value = true
        try {
            val map = LinkedHashMap<String, Any?>()
            map["is_pass_model"] = isPassModel.value
            val paletteIdx = selectedColorIndex.value
            if (paletteIdx != noColorIndex && paletteIdx >= 0 && paletteIdx < colors.size) {
                map["color"] = colors[paletteIdx]
            }
            if (nameText.value.isNotEmpty()) {
                map["name"] = nameText.value
            }
            if (ruleText.value.isNotEmpty()) {
                map["rule"] = ruleText.value
            }
            @Suppress("UNCHECKED_CAST")
            val result = tagRepository.updateTagPartial_0E7RQCE(currentTag.id, map) as Result<Tag>
            result.onSuccess { saveResult.emit(Result.success(it)) }
            result.exceptionOrNull()?.let { error ->
                SharedState.DEFAULT_KEY.exception(error, "Tag save failed")
                saveResult.emit(Result.failure(error))
            }
        } finally {
            isSaving.value = false
        }
    }
}
