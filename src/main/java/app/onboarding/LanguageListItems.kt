package app.onboarding

import ai.eltano.ui.component.ListGetter
import ai.eltano.ui.language.SpeakLanguageEnum
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.LocalAppColors

/**
 * The rows of LanguageStepContent's language list (the first commit's merged
 * app.calendar.MultiActionLambda kind 7): the [selected] language first (LanguageStepContent mode 1,
 * key "selected_<code>"), a divider, then the recommended (popular) languages and after them every
 * other language (each row followed by a 10 dp gap, as the detail's language sheet draws them), each group without the selected one and without FOLLOW_SYSTEM, so no language
 * shows twice. A tap on a row hands its language to [onSelected], then runs [onClick]
 * (ClipboardAction kind 0).
 */
class LanguageListItems(
    @JvmField val selected: SpeakLanguageEnum,
    @JvmField val onSelected: (SpeakLanguageEnum) -> Unit,
    @JvmField val onClick: () -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item(key = "selected_${selected.code}") {
            val row = remember(selected, onSelected, onClick) { LanguageStepContent(selected, onSelected, onClick, 1) }
            row.invoke(this, currentComposer, 0)
        }
        scope.item(key = "divider") {
            HorizontalDivider(Modifier.padding(vertical = 16.dp), thickness = 0.5.dp, color = LocalAppColors.current.divider)
        }
        val recommended = SpeakLanguageEnum.entries.filter { it.isPopular && it != SpeakLanguageEnum.FOLLOW_SYSTEM }
        val languages = ArrayList<SpeakLanguageEnum>()
        languages.addAll(recommended.filter { it != selected })
        languages.addAll(
            SpeakLanguageEnum.entries
                .filterNot { it == SpeakLanguageEnum.FOLLOW_SYSTEM }
                .filter { it != selected && !recommended.contains(it) }
        )
        scope.items(
            count = languages.size,
            key = { index -> languages[index].code },
            contentType = ListGetter(languages, 3) as (Int) -> Any?,
        ) { index ->
            val language = languages[index]
            val click = remember(onSelected, language, onClick) { ClipboardAction(onSelected, language, onClick, 0) }
            ActionLabelRow(language.nativeName) { click.invoke() }
            Spacer(Modifier.height(10.dp))
        }
    }
}
