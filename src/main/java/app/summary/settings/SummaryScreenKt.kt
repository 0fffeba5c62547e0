/*
 * Builds the summary preference settings UI with Compose. There are three option sections (detail
 * level, structure, style), each a SectionTitle over three OptionItem rows, plus a regenerate
 * prompt dialog and three scaffold screens. Each screen wires a back handler, a remembered top bar
 * and remembered content into Scaffold.layout on a shared background. Every composable follows one
 * protocol: open a restart group, fold per-argument change bits into dirty, run or skip the body,
 * then close the group and register a restart lambda with the same arguments and the caller's
 * changed. Shared lambda singletons, two little-endian RandomAccessFile writers and a text check
 * sit beside them.
 */
@file:JvmName("SummaryScreenKt")

@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.summary.settings

import activity.BackHandlerKt
import ai.eltano.R
import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.ui.component.OverlayComposables as ComponentComposables
import app.summary.settings.SummaryStepContent as DetailContentLambda2
import app.summary.settings.SectionTitleRestart as DetailFeedbackLambda
import app.summary.settings.RegenerateDialogParts as DetailSectionLambda
import app.summary.settings.RequirementsContent
import ai.eltano.ui.main.composable.SummaryTopBar
import androidx.compose.foundation.layout.fillMaxWidth
import app.obvilia.ActionLambdas
import app.summary.settings.OptionClickLambda
import app.obvilia.SettingsComposables
import app.summary.settings.PreferenceComposables
import app.support.DialogContainer
import com.google.android.gms.internal.measurement.UnitKt
import composable.ComposableLambda
import composable.ComposableLambdas
import app.summary.settings.OptionsRestart as LambdaDispatcher
import app.eltano.lambdas.FontWeight
import graphics.ColorKt
import java.io.IOException
import java.io.RandomAccessFile
import java.util.regex.Pattern
import ui.sheet.state.ColorLocalKey
import androidx.compose.material3.ColorScheme
import ui.sheet.state.Scaffold
import ui.sheet.state.TextKt
import androidx.compose.material3.Typography
import ui.sheet.state.ThemeKey
import resources.StringResources
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.Composer

import androidx.compose.runtime.MutableState
import spacing.SpacerHelpers
import style.TextAlign
import text.TextStyle
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties

@JvmField
val DEFAULT_FLAGS: Int = 0

const val FLAG_NONE: Int = 0

/**
 * Created once when this file's class loads, so every composition reuses the same object; each
 * wraps a numbered ActionLambdas case under its own fixed integer key.
 */
@JvmField
val actionLambda1: ComposableLambda = ComposableLambda(ActionLambdas(1), false, 814416630)

@JvmField
val actionLambda2: ComposableLambda = ComposableLambda(ActionLambdas(2), false, 1230713055)

/**
 * Same pattern for SettingsComposables cases 1 through 8, each paired with a distinct key.
 */
@JvmField
val settingsLambda1: ComposableLambda = ComposableLambda(SettingsComposables(1), false, 1694756945)

@JvmField
val settingsLambda2: ComposableLambda = ComposableLambda(SettingsComposables(2), false, -484181071)

@JvmField
val settingsLambda3: ComposableLambda = ComposableLambda(SettingsComposables(3), false, 198265880)

@JvmField
val settingsLambda4: ComposableLambda = ComposableLambda(SettingsComposables(4), false, -958046818)

@JvmField
val settingsLambda5: ComposableLambda = ComposableLambda(SettingsComposables(5), false, 146985214)

@JvmField
val settingsLambda6: ComposableLambda = ComposableLambda(SettingsComposables(6), false, 311284133)

@JvmField
val settingsLambda7: ComposableLambda = ComposableLambda(SettingsComposables(7), false, -1662474287)

@JvmField
val settingsLambda8: ComposableLambda = ComposableLambda(SettingsComposables(8), false, -1172909967)

// The top-bar singletons under the names SummaryHeaderLambda and ai.eltano.async.ComposeLambda read: the titles of
// the requirements page (LambdaSix) and of the setup steps (LambdaNine), and the back arrows of those bars
// (lambda7, lambda10); contents in SummaryTopBarSlots.kt.
@JvmField
val LambdaSix: ComposableLambda = androidx.compose.runtime.internal.composableLambdaInstance(-1336495870, false, SummaryTopBarSlots(6))

@JvmField
val lambda7: ComposableLambda = androidx.compose.runtime.internal.composableLambdaInstance(-1336495869, false, SummaryTopBarSlots(7))

@JvmField
val LambdaNine: ComposableLambda = androidx.compose.runtime.internal.composableLambdaInstance(-1336495867, false, SummaryTopBarSlots(9))

@JvmField
val lambda10: ComposableLambda = androidx.compose.runtime.internal.composableLambdaInstance(-1336495866, false, SummaryTopBarSlots(10))

/**
 * Shows the detail level section: a title and three options for MINIMAL, STANDARD and DETAILED,
 * with the one equal to level drawn as selected; a null level selects none. Each option's click is
 * an OptionClickLambda built from onSelect and the case number 9, 10 or 11.
 */
fun DetailLevelOptions(level: SummaryDetailLevel?, onSelect: (SummaryDetailLevel) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(1249343147)
    // bit flags recording which parameters changed since the last composition
    val dirty = (if (composer.changed(level?.ordinal ?: -1)) 4 else 2) or changed or
        (if (composer.changedInstance(onSelect)) 32 else 16)
    // 0x13 keeps the force bit 1 and the two unchanged bits 2 and 16, and the body is skipped only
    // when the result is 18. Example: a new level gives 4 instead of 2, the masked value is 16,
    // and the options are redrawn.
    if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
        SectionTitle(StringResources.stringResource(R.string.peronalized_summary_detail_title, composer), composer, 0)
        val modifier = Modifier
        val minimalTitle = SpacerHelpers.spacedStringResource(modifier, 24f, composer, R.string.peronalized_summary_enum_minimalist, composer)
        val minimalTips = StringResources.stringResource(R.string.peronalized_summary_enum_minimalist_tips, composer)
        val minimalSelected = level == SummaryDetailLevel.MINIMAL
        // click actions are rebuilt only when the callback changed
        val selectChanged = (dirty and 0x70) == 32
        // Each rememberedValue call reads the next slot of this group, so the three remember steps
        // must keep their order and count; Composer.Empty in a slot means it has never been
        // written, as on the first composition.
        var minimalClick = composer.rememberedValue()
        val empty: Any = Composer.Empty
        if (selectChanged || minimalClick === empty) {
            minimalClick = OptionClickLambda(9, onSelect)
            composer.updateRememberedValue(minimalClick)
        }
        PreferenceComposables.OptionItem(minimalTitle, minimalTips, minimalSelected, minimalClick as () -> Unit, null, composer, 0)
        val spacing = 10f
        val standardTitle = SpacerHelpers.spacedStringResource(modifier, spacing, composer, R.string.peronalized_summary_enum_standard, composer)
        val standardTips = StringResources.stringResource(R.string.peronalized_summary_enum_standard_tips, composer)
        val standardSelected = level == SummaryDetailLevel.STANDARD
        var standardClick = composer.rememberedValue()
        if (selectChanged || standardClick === empty) {
            standardClick = OptionClickLambda(10, onSelect)
            composer.updateRememberedValue(standardClick)
        }
        PreferenceComposables.OptionItem(standardTitle, standardTips, standardSelected, standardClick as () -> Unit, null, composer, 0)
        val detailedTitle = SpacerHelpers.spacedStringResource(modifier, spacing, composer, R.string.peronalized_summary_enum_detailed, composer)
        val detailedTips = StringResources.stringResource(R.string.peronalized_summary_enum_detailed_tips, composer)
        val detailedSelected = level == SummaryDetailLevel.DETAILED
        var detailedClick = composer.rememberedValue()
        if (selectChanged || detailedClick === empty) {
            detailedClick = OptionClickLambda(11, onSelect)
            composer.updateRememberedValue(detailedClick)
        }
        PreferenceComposables.OptionItem(detailedTitle, detailedTips, detailedSelected, detailedClick as () -> Unit, null, composer, 0)
    } else {
        composer.skipToGroupEnd()
    }
    // endRestartGroup returns null when the group read nothing that can invalidate it. Otherwise
    // the lambda registered below is what Compose calls to recompose this group alone, with case
    // 21, the caller's changed and the same level and onSelect.
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(LambdaDispatcher(changed, 21, level, onSelect) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Draws a section heading across the full width, starting from the theme Typography titleStyle
 * copied with a 26 sp size, a 34 sp line height and the emphasized weight.
 */
fun SectionTitle(title: String, composer: Composer, changed: Int) {
    composer.startRestartGroup(639665988)
    val dirty = changed or (if (composer.changed(title)) 4 else 2)
    // Only title is tracked. A changed title sets 4, which leaves dirty and 3 at 0, so the text is
    // redrawn; an unchanged one leaves 2, and without the force bit the group is skipped.
    if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
        val baseStyle = (composer.consume(ThemeKey.local) as Typography).titleStyle
        val weight = FontWeight.Emphasized
        val style = TextStyle.copyDefault(baseStyle, 0L, UnitKt.sp(26), weight, null, 0L, null, 0, UnitKt.sp(34), null, null, 16646137)
        // (dirty and 0xe) forwards title's three change bits to Text's first parameter, and 0x30
        // sets fixed flags for the second.
        TextKt.Text(
            title, Modifier.fillMaxWidth(1.0f), 0L, 0L, null, null, 0L, null, TextAlign(3),
            0L, 0, false, 0, 0, null, style, composer, (dirty and 0xe) or 0x30, 0, 130044
        )
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    // SectionTitleRestart receives the title, the caller's changed and case 12, so a restart
    // replays this heading with the same text.
    if (scope != null) {
        scope.updateScope(DetailFeedbackLambda(title, changed, 12) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Shows the structure section with CONCLUSION_FIRST, STEP_BY_STEP and AUTO options, none selected
 * when structure is null. These options have no tips text; their clicks use OptionClickLambda
 * cases 15, 16 and 17, and the restart lambda uses case 20.
 */
fun StructureOptions(structure: SummaryStructure?, onSelect: (SummaryStructure) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(-1414765542)
    val dirty = (if (composer.changed(structure?.ordinal ?: -1)) 4 else 2) or changed or
        (if (composer.changedInstance(onSelect)) 32 else 16)
    if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
        SectionTitle(StringResources.stringResource(R.string.peronalized_summary_structure_title, composer), composer, 0)
        val modifier = Modifier
        val conclusionTitle = SpacerHelpers.spacedStringResource(modifier, 24f, composer, R.string.peronalized_summary_enum_conclusion_then_reasoning, composer)
        val conclusionSelected = structure == SummaryStructure.CONCLUSION_FIRST
        val selectChanged = (dirty and 0x70) == 32
        var conclusionClick = composer.rememberedValue()
        val empty: Any = Composer.Empty
        if (selectChanged || conclusionClick === empty) {
            conclusionClick = OptionClickLambda(15, onSelect)
            composer.updateRememberedValue(conclusionClick)
        }
        // 48 puts the static pattern 0b011 into the flag slot of the second argument, the constant
        // empty tips string.
        PreferenceComposables.OptionItem(conclusionTitle, "", conclusionSelected, conclusionClick as () -> Unit, null, composer, 48)
        val spacing = 10f
        val stepTitle = SpacerHelpers.spacedStringResource(modifier, spacing, composer, R.string.peronalized_summary_enum_stepwise_process, composer)
        val stepSelected = structure == SummaryStructure.STEP_BY_STEP
        var stepClick = composer.rememberedValue()
        if (selectChanged || stepClick === empty) {
            stepClick = OptionClickLambda(16, onSelect)
            composer.updateRememberedValue(stepClick)
        }
        PreferenceComposables.OptionItem(stepTitle, "", stepSelected, stepClick as () -> Unit, null, composer, 48)
        val autoTitle = SpacerHelpers.spacedStringResource(modifier, spacing, composer, R.string.peronalized_summary_enum_adaptive_scenario, composer)
        val autoSelected = structure == SummaryStructure.AUTO
        var autoClick = composer.rememberedValue()
        if (selectChanged || autoClick === empty) {
            autoClick = OptionClickLambda(17, onSelect)
            composer.updateRememberedValue(autoClick)
        }
        PreferenceComposables.OptionItem(autoTitle, "", autoSelected, autoClick as () -> Unit, null, composer, 48)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(LambdaDispatcher(changed, 20, structure, onSelect) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Shows the style section with FORMAL, CONCISE and FRIENDLY, each with a title and a tips line.
 * Clicks use OptionClickLambda cases 12, 13 and 14 and the restart lambda case 22. Dirty bits,
 * remembered clicks and skipping work as in DetailLevelOptions.
 */
fun StyleOptions(style: SummaryStyle?, onSelect: (SummaryStyle) -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(1057701722)
    val dirty = (if (composer.changed(style?.ordinal ?: -1)) 4 else 2) or changed or
        (if (composer.changedInstance(onSelect)) 32 else 16)
    if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
        SectionTitle(StringResources.stringResource(R.string.peronalized_summary_style_title, composer), composer, 0)
        val modifier = Modifier
        val formalTitle = SpacerHelpers.spacedStringResource(modifier, 24f, composer, R.string.peronalized_summary_enum_formal, composer)
        val formalTips = StringResources.stringResource(R.string.peronalized_summary_enum_formal_tips, composer)
        val formalSelected = style == SummaryStyle.FORMAL
        val selectChanged = (dirty and 0x70) == 32
        var formalClick = composer.rememberedValue()
        val empty: Any = Composer.Empty
        if (selectChanged || formalClick === empty) {
            formalClick = OptionClickLambda(12, onSelect)
            composer.updateRememberedValue(formalClick)
        }
        PreferenceComposables.OptionItem(formalTitle, formalTips, formalSelected, formalClick as () -> Unit, null, composer, 0)
        val spacing = 10f
        val conciseTitle = SpacerHelpers.spacedStringResource(modifier, spacing, composer, R.string.peronalized_summary_enum_concise, composer)
        val conciseTips = StringResources.stringResource(R.string.peronalized_summary_enum_concise_tips, composer)
        val conciseSelected = style == SummaryStyle.CONCISE
        var conciseClick = composer.rememberedValue()
        if (selectChanged || conciseClick === empty) {
            conciseClick = OptionClickLambda(13, onSelect)
            composer.updateRememberedValue(conciseClick)
        }
        PreferenceComposables.OptionItem(conciseTitle, conciseTips, conciseSelected, conciseClick as () -> Unit, null, composer, 0)
        val friendlyTitle = SpacerHelpers.spacedStringResource(modifier, spacing, composer, R.string.peronalized_summary_enum_friendly, composer)
        val friendlyTips = StringResources.stringResource(R.string.peronalized_summary_enum_friendly_tips, composer)
        val friendlySelected = style == SummaryStyle.FRIENDLY
        var friendlyClick = composer.rememberedValue()
        if (selectChanged || friendlyClick === empty) {
            friendlyClick = OptionClickLambda(14, onSelect)
            composer.updateRememberedValue(friendlyClick)
        }
        PreferenceComposables.OptionItem(friendlyTitle, friendlyTips, friendlySelected, friendlyClick as () -> Unit, null, composer, 0)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(LambdaDispatcher(changed, 22, style, onSelect) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Shows a dialog whose content is a remembered RegenerateDialogParts holding the three callbacks;
 * onDismiss is also passed to DialogContainer.Dialog as its first argument.
 */
fun RegeneratePromptDialog(
    onRegenerate: () -> Unit,
    onLater: () -> Unit,
    onDismiss: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(264539295)
    // Each callback is compared by instance: onRegenerate uses 4 or 2, onLater 32 or 16, and
    // onDismiss 256 or 128. The body is skipped only when mask 0x93 yields 146, meaning all three
    // are unchanged with no force bit.
    val dirty = (if (composer.changedInstance(onRegenerate)) 4 else 2) or changed or
        (if (composer.changedInstance(onLater)) 32 else 16) or
        (if (composer.changedInstance(onDismiss)) 256 else 128)
    if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
        // (dirty shr 6) and 0xe moves onDismiss's bits down to the first parameter slot, so a
        // changed onDismiss gives 256, shifted to 4; 0x1b0 adds fixed flags for the next two
        // arguments.
        DialogContainer.Dialog(
            onDismiss, DialogProperties(true, true, false),
            ComposableLambdas.rememberComposableLambda(-1684833240, DetailSectionLambda(onDismiss, onRegenerate, onLater), composer),
            composer, ((dirty shr 6) and 0xe) or 0x1b0
        )
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart lambda takes the callbacks in a different order (onRegenerate, onLater,
        // onDismiss, then changed and case 2) than the content lambda (onDismiss, onRegenerate,
        // onLater); keep each order when editing either one.
        scope.updateScope(DetailSectionLambda(onRegenerate, onLater, onDismiss, changed, 2) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Builds the full preference screen from three parts. A back handler calls onNavigateBack, and an
 * overlay is driven by remembered state. A Scaffold's top bar gets the navigation and done
 * callbacks with the color read from ColorLocalKey, and its content gets the state, the recording
 * and keyboard callbacks, the three selectors, the requirements updater and the overlay state.
 */
fun SummaryScreen(
    uiState: SummaryPreferenceUiState,
    onSelectStructure: (SummaryStructure) -> Unit,
    onSelectDetailLevel: (SummaryDetailLevel) -> Unit,
    onSelectStyle: (SummaryStyle) -> Unit,
    onUpdateRequirements: (String) -> Unit,
    onNavigateBack: () -> Unit,
    onDone: () -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onCancelRecording: () -> Unit,
    onRequestKeyboard: () -> Unit,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(-1550504166)
    // Ten arguments each take a three-bit slot starting at bit 1. Mask 0x12492493 keeps the force
    // bit and every slot's unchanged bit, and 306783378 is all ten unchanged bits, so any one new
    // argument makes the body run. onRequestKeyboard and modifier have no slot here, so a change
    // to only those does not.
    val dirty = changed or (if (composer.changed(uiState)) 4 else 2) or
        (if (composer.changedInstance(onSelectStructure)) 32 else 16) or
        (if (composer.changedInstance(onSelectDetailLevel)) 256 else 128) or
        (if (composer.changedInstance(onSelectStyle)) 2048 else 1024) or
        (if (composer.changedInstance(onUpdateRequirements)) 16384 else 8192) or
        (if (composer.changedInstance(onNavigateBack)) 131072 else 65536) or
        (if (composer.changedInstance(onDone)) 1048576 else 524288) or
        (if (composer.changedInstance(onStartRecording)) 8388608 else 4194304) or
        (if (composer.changedInstance(onStopRecording)) 67108864 else 33554432) or
        (if (composer.changedInstance(onCancelRecording)) 536870912 else 268435456)
    val resultModifier: Modifier?
    if (composer.shouldExecute((0x12492493 and dirty) != 306783378, dirty and 1)) {
        // Shifting by 12 moves onNavigateBack's slot, bits 16 to 18, down to bits 4 to 6, the
        // second parameter slot of BackHandler; a changed callback gives 131072, which becomes 32.
        BackHandlerKt.BackHandler(false, onNavigateBack, composer, (dirty shr 12) and 0x70, 1)
        val accentColor = (composer.consume(ColorLocalKey.local) as ColorScheme).color
        // The overlay flag lives in the first remembered slot of this group and starts false. It
        // survives recomposition, and the same MutableState goes to the content lambda; reading
        // .value here lets a change to it recompose this screen.
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = mutableStateOf(false)
            composer.updateRememberedValue(remembered)
        }
        val overlayState = remembered as androidx.compose.runtime.MutableState<Boolean>
        ComponentComposables.Overlay(overlayState.value, false, null, composer, 0, 6)
        val background = ColorKt.Color(4294309365L)
        val topBar = ComposableLambdas.rememberComposableLambda(
            -1805341738, SummaryTopBar(onNavigateBack, onDone, uiState, accentColor),
            composer
        )
        val content = ComposableLambdas.rememberComposableLambda(
            1828081451,
            SummaryScreenContent(
                uiState, onStartRecording, onStopRecording, onCancelRecording, onRequestKeyboard,
                onSelectStructure, onSelectDetailLevel, onSelectStyle, onUpdateRequirements, overlayState
            ), composer
        )
        val screenModifier = Modifier
        Scaffold.layout(screenModifier, topBar, null, null, null, 0, background, 0L, null, content, composer, 806879286, 444)
        // When the body runs, the restart lambda receives the plain Modifier object rather than
        // the modifier argument; when the body is skipped, it receives the argument unchanged.
        resultModifier = screenModifier
    } else {
        composer.skipToGroupEnd()
        resultModifier = modifier
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(SummaryScreenRecompose(
            uiState, onSelectStructure, onSelectDetailLevel, onSelectStyle, onUpdateRequirements,
            onNavigateBack, onDone, onStartRecording, onStopRecording, onCancelRecording, onRequestKeyboard, resultModifier,
            changed
        ) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Builds the requirements screen the same way as SummaryScreen, but without the three option
 * selectors. It has a back handler, a remembered overlay flag, a SettingsTopBar built with case 0,
 * and RequirementsContent receiving the recording, keyboard and update callbacks and the overlay
 * state.
 */
fun RequirementsScreen(
    uiState: SummaryPreferenceUiState,
    onUpdateRequirements: (String) -> Unit,
    onNavigateBack: () -> Unit,
    onDone: () -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onCancelRecording: () -> Unit,
    onRequestKeyboard: () -> Unit,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(893272103)
    // 0x6000000 writes 0b011 into the modifier's slot at bit 25, so that slot never blocks
    // skipping. The skip check, mask 0x2492493 against 38347922, also needs bit 22, the
    // onRequestKeyboard slot, which only the caller's changed can set.
    val dirty = changed or (if (composer.changed(uiState)) 4 else 2) or
        (if (composer.changedInstance(onUpdateRequirements)) 32 else 16) or
        (if (composer.changedInstance(onNavigateBack)) 256 else 128) or
        (if (composer.changedInstance(onDone)) 2048 else 1024) or
        (if (composer.changedInstance(onStartRecording)) 16384 else 8192) or
        (if (composer.changedInstance(onStopRecording)) 131072 else 65536) or
        (if (composer.changedInstance(onCancelRecording)) 1048576 else 524288) or 0x6000000
    val resultModifier: Modifier?
    if (composer.shouldExecute((0x2492493 and dirty) != 38347922, dirty and 1)) {
        // Shifting by 3 moves onNavigateBack's slot, bits 7 to 9, to BackHandler's second slot at
        // bits 4 to 6.
        BackHandlerKt.BackHandler(false, onNavigateBack, composer, (dirty shr 3) and 0x70, 1)
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = mutableStateOf(false)
            composer.updateRememberedValue(remembered)
        }
        val overlayState = remembered as androidx.compose.runtime.MutableState<Boolean>
        ComponentComposables.Overlay(overlayState.value, false, null, composer, 0, 6)
        val background = ColorKt.Color(4294309365L)
        val topBar = ComposableLambdas.rememberComposableLambda(-462653981, SettingsTopBar(onNavigateBack, onDone, uiState, 0), composer)
        val content = ComposableLambdas.rememberComposableLambda(
            -1534369288,
            RequirementsContent(
                uiState, onStartRecording, onStopRecording, onCancelRecording,
                onRequestKeyboard, onUpdateRequirements, overlayState
            ), composer
        )
        val screenModifier = Modifier
        Scaffold.layout(screenModifier, topBar, null, null, null, 0, background, 0L, null, content, composer, 806879286, 444)
        resultModifier = screenModifier
    } else {
        composer.skipToGroupEnd()
        resultModifier = modifier
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(RequirementsScreenRecompose(
            uiState, onUpdateRequirements, onNavigateBack, onDone, onStartRecording, onStopRecording,
            onCancelRecording, onRequestKeyboard, resultModifier, changed
        ) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Builds the option screen that takes the extra text argument. It has a SettingsTopBar built with
 * case 1 and SummaryStepContent given text, the state and the three selectors, and it keeps no
 * overlay state.
 */
fun SummaryContent(
    text: String?,
    uiState: SummaryPreferenceUiState,
    onSelectStructure: (SummaryStructure) -> Unit,
    onSelectDetailLevel: (SummaryDetailLevel) -> Unit,
    onSelectStyle: (SummaryStyle) -> Unit,
    onNavigateBack: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(-208728344)
    // 0xc00000 fills the modifier's slot at bit 22. The body is skipped only when mask 0x492493
    // equals 4793490, the unchanged bits of all eight slots.
    val dirty = changed or (if (composer.changed(text)) 4 else 2) or
        (if (composer.changed(uiState)) 32 else 16) or
        (if (composer.changedInstance(onSelectStructure)) 256 else 128) or
        (if (composer.changedInstance(onSelectDetailLevel)) 2048 else 1024) or
        (if (composer.changedInstance(onSelectStyle)) 16384 else 8192) or
        (if (composer.changedInstance(onNavigateBack)) 131072 else 65536) or
        (if (composer.changedInstance(onDone)) 1048576 else 524288) or 0xc00000
    val resultModifier: Modifier?
    if (composer.shouldExecute((0x492493 and dirty) != 4793490, dirty and 1)) {
        // onNavigateBack is in slot 5 here, as in SummaryScreen, so the shift is again 12.
        BackHandlerKt.BackHandler(false, onNavigateBack, composer, (dirty shr 12) and 0x70, 1)
        val background = ColorKt.Color(4294309365L)
        val topBar = ComposableLambdas.rememberComposableLambda(-308732244, SettingsTopBar(onNavigateBack, onDone, uiState, 1), composer)
        val content = ComposableLambdas.rememberComposableLambda(
            30565303, DetailContentLambda2(text, uiState, onSelectStructure, onSelectDetailLevel, onSelectStyle),
            composer
        )
        val screenModifier = Modifier
        Scaffold.layout(screenModifier, topBar, null, null, null, 0, background, 0L, null, content, composer, 806879286, 444)
        resultModifier = screenModifier
    } else {
        composer.skipToGroupEnd()
        resultModifier = modifier
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateScope(SummaryContentRecompose(
            text, uiState, onSelectStructure, onSelectDetailLevel, onSelectStyle, onNavigateBack, onDone,
            resultModifier, changed
        ) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Writes value as four bytes, lowest first, advancing the file pointer by four; 0x12345678 is
 * written as 78 56 34 12. Any IOException from the file propagates to the caller.
 */
@Throws(IOException::class)
fun RandomAccessFile.writeIntLe(value: Int) {
    this.write(value and 255)
    this.write((value shr 8) and 255)
    this.write((value shr 16) and 255)
    this.write((value shr 24) and 255)
}

// writes the low byte followed by a zero high byte
@Throws(IOException::class)
fun RandomAccessFile.writeShortLe(value: Int) {
    // Bits above the lowest eight are dropped, so 0x1234 is written as 34 00 and reads back as
    // 0x34; only 0 to 255 come back unchanged.
    this.write(value and 255)
    this.write(0)
}

/**
 * Returns false for null, blank, whitespace-and-punctuation-only text, or a single character
 * repeated three or more times; returns true for anything else.
 */
fun isMeaningfulText(text: String?): Boolean {
    if (text == null || text.isBlank()) {
        return false
    }
    // strips whitespace, ASCII punctuation and the CJK, full-width and general punctuation blocks
    val pattern = Pattern.compile("[\\s\\p{Punct}\\u3000-\\u303F\\uFF00-\\uFFEF\\u2000-\\u206F]")
    // The pattern is compiled on every call. Example: "a, b!" becomes "ab".
    val stripped = pattern.matcher(text).replaceAll("")
    if (stripped.length == 0) {
        return false
    }
    // One or two remaining characters always count, even when equal: "a a" strips to "aa" and
    // returns true, while "aaa" reaches the loop and returns false.
    if (stripped.length < 3) {
        return true
    }
    // a longer text made of one repeated character does not count
    val first = stripped[0]
    // Returns at the first character that differs from the first one; "aab" returns true at index
    // 2.
    for (i in 1 until stripped.length) {
        if (stripped[i] != first) {
            return true
        }
    }
    return false
}
