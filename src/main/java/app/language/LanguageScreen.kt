package app.language

import ai.eltano.R
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.utils.LanguageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LocalAppColors

/*
 * The two language pickers of the settings: the app's own language ("language" sheet) and the
 * language the user speaks in recordings ("speak_language" sheet). Each row shows the language
 * under its own name and marks the current choice.
 */

@Composable
private fun PickerRow(title: String, subtitle: String?, selected: Boolean, showDivider: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(horizontal = 20.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = if (selected) colors.accent else colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
                if (subtitle != null && subtitle != title) {
                    Text(subtitle, color = colors.textSecondary, fontSize = 13.sp)
                }
            }
            if (selected) {
                Icon(Icons.Filled.Check, contentDescription = null, tint = colors.accent, modifier = Modifier.size(20.dp))
            }
        }
        if (showDivider) {
            Box(Modifier.fillMaxWidth().padding(start = 20.dp).height(0.5.dp).background(colors.divider))
        }
    }
}

/** One row of the app language list: the language's name, marked when [selected]. */
@Composable
fun LanguageItem(language: Language, selected: Boolean, showDivider: Boolean, onClick: () -> Unit) {
    val name = language.nameResId?.let { stringResource(it) } ?: language.code
    PickerRow(name, null, selected, showDivider, onClick)
}

/** One row of the speaking language list: its own name, with the localized name under it. */
@Composable
fun SpeakLanguageItem(language: SpeakLanguageEnum, selected: Boolean, showDivider: Boolean, onClick: () -> Unit) {
    if (language == SpeakLanguageEnum.FOLLOW_SYSTEM) {
        PickerRow(stringResource(R.string.follow_system), null, selected, showDivider, onClick)
    } else {
        val localized = language.displayNameResId?.let { stringResource(it) }
        PickerRow(language.nativeName, localized, selected, showDivider, onClick)
    }
}

@Composable
private fun PickerHeader(title: String, subtitle: String?, onDone: () -> Unit) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = colors.titleText, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            if (subtitle != null) Text(subtitle, color = colors.textSecondary, fontSize = 13.sp)
        }
        TextButton(onClick = onDone) {
            Text(stringResource(R.string.done), color = colors.accent)
        }
    }
}

/** The language the app shows its texts in, for a saved tag (see [LanguageManager]); blank follows the system. */
fun languageForTag(tag: String?): Language =
    if (tag.isNullOrBlank()) Language.FOLLOW_SYSTEM
    else Language.entries.firstOrNull { it.code.equals(tag, ignoreCase = true) } ?: Language.FOLLOW_SYSTEM

/**
 * The app language sheet: choosing another language than [selectedTag]'s hands it to
 * [onLanguageSelected] (which stores it and restarts the screen in it); [onBack] closes the sheet.
 */
@Composable
fun AppLanguagePicker(
    selectedTag: String? = LanguageManager.getSavedLanguageTag(),
    onLanguageSelected: (Language) -> Unit,
    onBack: () -> Unit,
) {
    val current = remember(selectedTag) { languageForTag(selectedTag) }
    Column(Modifier.fillMaxWidth()) {
        PickerHeader(stringResource(R.string.app_language_title), null, onBack)
        LazyColumn(Modifier.fillMaxWidth()) {
            itemsIndexed(Language.entries) { index, language ->
                LanguageItem(language, language == current, index < Language.entries.size - 1) {
                    if (language != current) onLanguageSelected(language) else onBack()
                }
            }
        }
    }
}

/**
 * The speaking language sheet: a choice is stored at once (transcription of new recordings uses
 * it) and handed to [onLanguageSelected]; [onDismiss] closes the sheet.
 */
@Composable
fun SpeakLanguagePicker(
    onLanguageSelected: (SpeakLanguageEnum) -> Unit,
    onDismiss: () -> Unit,
    initial: SpeakLanguageEnum = getSpeakLanguage(),
) {
    var current by remember { mutableStateOf(initial) }
    Column(Modifier.fillMaxWidth()) {
        PickerHeader(stringResource(R.string.speak_language_title), stringResource(R.string.speak_language_subtitle), onDismiss)
        val languages = SpeakLanguageEnum.entries
        LazyColumn(Modifier.fillMaxWidth()) {
            itemsIndexed(languages) { index, language ->
                SpeakLanguageItem(language, language == current, index < languages.size - 1) {
                    if (language != current) {
                        current = language
                        setSpeakLanguage(language)
                        onLanguageSelected(language)
                    } else {
                        onDismiss()
                    }
                }
            }
        }
    }
}
