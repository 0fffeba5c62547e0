/*
 * Supplies the parts SummaryScreenKt's summary preference screens are built from: restart blocks
 * that compose a composable again with captured arguments, click handlers that turn a numeric kind
 * into an enum value for a callback, the option row, a shared scrolling column, the Scaffold
 * bodies of the three pages and the regenerate dialog. Data goes from
 * SummaryPreferenceUiState.currentPreference into the option groups and RequirementsSection, and
 * each choice goes back out through an on* callback. Callbacks are stored as Function1<*, Unit> or
 * Any?-typed lambdas and cast back at the call, so the callback type must match the kind it is
 * paired with. The body classes are Function3 values taking padding, composer and flags, and run
 * their content through ComposableCall.call with the composer they are given. One MutableState
 * overlay is passed to RequirementsSection, which sets it true while a recording press is held.
 */
package app.summary.settings

import ai.eltano.R
import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.ui.main.composable.PreferenceTopBar
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import composejoin.ComposableCall
import runtime.ComposeHelper

// The parts SummaryScreenKt's screens name: restart blocks, option clicks, the option row, the top bars,
// the Scaffold contents and the regenerate dialog's content.

/** SummaryScreen's restart block (the first commit's SummaryScreenLambda). */
typealias SummaryScreenRecompose = SummaryScreenLambda

/** RequirementsScreen's restart block (the first commit's SummaryBodyLambda, variant 0). */
typealias RequirementsScreenRecompose = SummaryBodyLambda

/** The theme's accent colour (SummaryScreen's Done button). */
val ColorScheme.color: Color get() = primary

/** The theme's title style that SectionTitle resizes (26sp / 34sp). */
val Typography.titleStyle: TextStyle get() = titleLarge

/** SummaryContent's restart block: the first commit's SummaryContentLambda (variant 0 composes SummaryContent again). */
typealias SummaryContentRecompose = SummaryContentLambda

/** SectionTitle's restart block (kind 12 of the minified merge). */
class SectionTitleRestart(private val title: String, private val changed: Int, @Suppress("unused") private val kind: Int) :
    Function2<Composer, Int, Unit> {
    /**
     * The flags argument is ignored; the captured changed value is passed with its lowest bit
     * forced on through ComposeHelper.updateFlags.
     */
    override fun invoke(composer: Composer, ignored: Int) = SectionTitle(title, composer, ComposeHelper.updateFlags(changed or 1))
}

/** The option groups' restart blocks: kind 20 StructureOptions, 21 DetailLevelOptions, 22 StyleOptions. */
class OptionsRestart(private val changed: Int, private val kind: Int, private val value: Any?, private val onSelect: Function1<*, Unit>) :
    Function2<Composer, Int, Unit> {
    /**
     * The value casts are checked and throw ClassCastException if value does not fit the group,
     * but the callback casts are not checked, so a callback of the wrong type only fails once an
     * option is picked and the callback uses its argument.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, ignored: Int) {
        // The flags are computed once here and shared by whichever group kind selects.
        val flags = ComposeHelper.updateFlags(changed or 1)
        when (kind) {
            20 -> StructureOptions(value as SummaryStructure?, onSelect as (SummaryStructure) -> Unit, composer, flags)
            21 -> DetailLevelOptions(value as SummaryDetailLevel?, onSelect as (SummaryDetailLevel) -> Unit, composer, flags)
            22 -> StyleOptions(value as SummaryStyle?, onSelect as (SummaryStyle) -> Unit, composer, flags)
            else -> throw IllegalArgumentException("OptionsRestart kind $kind")
        }
    }
}

/**
 * An option's click: hands its value to the group's callback. Kinds 9-11 detail level (minimal, standard,
 * detailed), 12-14 style (formal, concise, friendly), 15-17 structure (conclusion first, step by step, auto).
 */
class OptionClickLambda(private val kind: Int, private val onSelect: Function1<*, Unit>) : Function0<Unit> {
    /**
     * The cast to (Any) -> Unit is unchecked, so the callback must accept the enum type that kind
     * yields; for example, kind 16 needs a (SummaryStructure) -> Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // For example, kind 10 yields SummaryDetailLevel.STANDARD for the detail-level callback. A
        // kind outside 9 to 17 is accepted by the constructor and only throws at click time.
        val value: Any = when (kind) {
            9 -> SummaryDetailLevel.MINIMAL
            10 -> SummaryDetailLevel.STANDARD
            11 -> SummaryDetailLevel.DETAILED
            12 -> SummaryStyle.FORMAL
            13 -> SummaryStyle.CONCISE
            14 -> SummaryStyle.FRIENDLY
            15 -> SummaryStructure.CONCLUSION_FIRST
            16 -> SummaryStructure.STEP_BY_STEP
            17 -> SummaryStructure.AUTO
            else -> throw IllegalArgumentException("OptionClickLambda kind $kind")
        }
        (onSelect as (Any) -> Unit)(value)
    }
}

/** The option row of the summary preference pages. */
object PreferenceComposables {
    /**
     * A white rounded row with the option's title, its tips line (when not empty) and a check mark when
     * [selected]; a tap calls [onClick]. Called with the caller's composer.
     */
    @JvmStatic
    fun OptionItem(title: String, tips: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier?, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) =
        ComposableCall.call(composer) {
            // The accent is read once so the selected border and the check mark always share the
            // same colour.
            val accent = MaterialTheme.colorScheme.primary
            // A null modifier falls back to a plain Modifier. The padding comes after clickable,
            // so the whole row, padding included, takes the tap. The border is drawn on every row
            // and is transparent when the row is not selected.
            Row(
                (modifier ?: Modifier).fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .border(BorderStroke(1.5.dp, if (selected) accent else Color.Transparent), RoundedCornerShape(16.dp))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f gives the text column all the width the icon leaves, which keeps the
                // check mark at the right end.
                Column(Modifier.weight(1f)) {
                    Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    // An empty tips string leaves out the second line and its 4dp top padding
                    // altogether.
                    if (tips.isNotEmpty()) {
                        Text(tips, fontSize = 13.sp, color = Color.Black.copy(alpha = 0.5f), modifier = Modifier.padding(top = 4.dp))
                    }
                }
                // An unselected row shows no icon, and its text column then spans the full width.
                if (selected) Icon(Icons.Filled.Check, contentDescription = null, tint = accent, modifier = Modifier.size(20.dp))
            }
        }
}

/**
 * The top bar of the requirements page (variant 0) and of the setup steps (variant 1): the first commit's
 * SummaryHeaderLambda (back, the page's title, Done enabled once the preference can be submitted).
 */
typealias SettingsTopBar = SummaryHeaderLambda

/**
 * The shared page column: the Scaffold padding is applied first, then 20dp on each side, and
 * everything scrolls vertically.
 */
@Composable
private fun PreferenceColumn(padding: PaddingValues, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp).verticalScroll(rememberScrollState())) {
        content()
        // Trailing space so the last item does not sit flush against the bottom edge when scrolled
        // to the end.
        Spacer(Modifier.height(32.dp))
    }
}

/** SummaryScreen's content: the three option groups and the requirements with hold-to-record. */
class SummaryScreenContent(
    private val uiState: SummaryPreferenceUiState,
    private val onStartRecording: () -> Unit,
    private val onStopRecording: () -> Unit,
    private val onCancelRecording: () -> Unit,
    private val onRequestKeyboard: () -> Unit,
    private val onSelectStructure: (SummaryStructure) -> Unit,
    private val onSelectDetailLevel: (SummaryDetailLevel) -> Unit,
    private val onSelectStyle: (SummaryStyle) -> Unit,
    private val onUpdateRequirements: (String) -> Unit,
    private val overlayState: MutableState<Boolean>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    /**
     * The invoke's own changed argument is not used; each group is composed with currentComposer
     * inside the ComposableCall body and 0 as its flags.
     */
    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) = ComposableCall.call(composer) {
        PreferenceColumn(padding) {
            // The preference is read from the uiState captured at construction, so new state only
            // shows on screen through a new SummaryScreenContent.
            val preference = uiState.currentPreference
            StructureOptions(preference.structure, onSelectStructure, currentComposer, 0)
            Spacer(Modifier.height(32.dp))
            DetailLevelOptions(preference.detailLevel, onSelectDetailLevel, currentComposer, 0)
            Spacer(Modifier.height(32.dp))
            StyleOptions(preference.style, onSelectStyle, currentComposer, 0)
            // RequirementsSection hands text as Any?, so it is cast to String before it reaches
            // onUpdateRequirements; the text field only passes Strings.
            RequirementsSection(
                uiState, { onUpdateRequirements(it as String) }, onStartRecording, onStopRecording, onCancelRecording,
                onRequestKeyboard, overlayState,
            )
        }
    }
}

/** RequirementsScreen's content: the requirements text with hold-to-record. */
class RequirementsContent(
    private val uiState: SummaryPreferenceUiState,
    private val onStartRecording: () -> Unit,
    private val onStopRecording: () -> Unit,
    private val onCancelRecording: () -> Unit,
    private val onRequestKeyboard: () -> Unit,
    private val onUpdateRequirements: (String) -> Unit,
    private val overlayState: MutableState<Boolean>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) = ComposableCall.call(composer) {
        PreferenceColumn(padding) {
            // The same requirements body as SummaryScreenContent without the three option groups,
            // inside the same scrolling column.
            RequirementsSection(
                uiState, { onUpdateRequirements(it as String) }, onStartRecording, onStopRecording, onCancelRecording,
                onRequestKeyboard, overlayState,
            )
        }
    }
}

/** SummaryContent's content: one setup step, [step] = "structure", "details" or "style". */
class SummaryStepContent(
    private val step: String?,
    private val uiState: SummaryPreferenceUiState,
    private val onSelectStructure: (SummaryStructure) -> Unit,
    private val onSelectDetailLevel: (SummaryDetailLevel) -> Unit,
    private val onSelectStyle: (SummaryStyle) -> Unit,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) = ComposableCall.call(composer) {
        PreferenceColumn(padding) {
            val preference = uiState.currentPreference
            // Only "details" and "style" are matched. "structure", null and any other argument all
            // show the structure options.
            when (step) {
                "details" -> DetailLevelOptions(preference.detailLevel, onSelectDetailLevel, currentComposer, 0)
                "style" -> StyleOptions(preference.style, onSelectStyle, currentComposer, 0)
                else -> StructureOptions(preference.structure, onSelectStructure, currentComposer, 0)
            }
        }
    }
}

/**
 * RegeneratePromptDialog's parts: built with (onDismiss, onRegenerate, onLater) it is the dialog's content
 * (title, tips, "Regenerate summary" and "Later" buttons, a close button); built with
 * (onRegenerate, onLater, onDismiss, changed, kind) it is the dialog's restart block.
 */
class RegenerateDialogParts private constructor(
    private val kind: Int,
    private val onDismiss: () -> Unit,
    private val onRegenerate: () -> Unit,
    private val onLater: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Content constructor: it fixes kind at 1 and changed at 0, so invoke draws the dialog's body.
     */
    constructor(onDismiss: () -> Unit, onRegenerate: () -> Unit, onLater: () -> Unit) : this(1, onDismiss, onRegenerate, onLater, 0)

    /**
     * Restart constructor: its callbacks are in RegeneratePromptDialog's order, told apart from
     * the content constructor by its arity. The kind it is given must not be 1, or invoke draws
     * the body instead of composing the dialog again.
     */
    constructor(onRegenerate: () -> Unit, onLater: () -> Unit, onDismiss: () -> Unit, changed: Int, kind: Int) :
        this(kind, onDismiss, onRegenerate, onLater, changed)

    override fun invoke(composer: Composer, ignored: Int) {
        // Any kind other than 1 composes the whole dialog again with the captured callbacks and
        // changed flags, lowest bit set.
        if (kind != 1) {
            RegeneratePromptDialog(onRegenerate, onLater, onDismiss, composer, ComposeHelper.updateFlags(changed or 1))
            return
        }
        ComposableCall.call(composer) { DialogContent() }
    }

    @Composable
    private fun DialogContent() {
        // color is used for the text, the Regenerate button's fill and the close icon tint;
        // outline is used for the Later button's fill and the close button's ring.
        val color = Color.Black
        val outline = Color(0xFFF5F5F5)
        // A Box, so the close button can be laid over the top-end corner of the centred column.
        Box(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(24.dp))) {
            Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.peronalized_summary_regenerate_summary), color = color, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(15.dp))
                Text(
                    stringResource(R.string.peronalized_summary_regenerate_tips), color = color.copy(alpha = 0.6f), fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(32.dp))
                // The label comes from actionLambda1, invoked with the button's RowScope and the
                // current composer. The button is filled dark with white text.
                Button(
                    onClick = onRegenerate, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White),
                    contentPadding = PaddingValues(20.dp, 15.dp, 20.dp, 15.dp),
                ) { actionLambda1.invoke(this, currentComposer, 0) }
                Spacer(Modifier.height(10.dp))
                // The Later button uses the outline colour as its fill and dark text; its label
                // comes from actionLambda2.
                Button(
                    onClick = onLater, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = outline, contentColor = color),
                    contentPadding = PaddingValues(20.dp, 15.dp, 20.dp, 15.dp),
                ) { actionLambda2.invoke(this, currentComposer, 0) }
            }
            // Declared after the Column, so it draws above it: a 34dp ringed circle inset 15dp
            // from the top and end, and a tap calls onDismiss.
            Box(
                Modifier.align(Alignment.TopEnd).padding(top = 15.dp, end = 15.dp).size(34.dp)
                    .border(1.dp, outline, CircleShape).clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = color.copy(alpha = 0.5f), modifier = Modifier.size(20.dp))
            }
        }
    }
}
