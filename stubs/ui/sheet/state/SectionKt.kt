// ui.sheet.state.SectionKt.Section (the first commit's name in app/summary/settings/SummaryHeaderLambda) stands for
// material3 CenterAlignedTopAppBar(title, modifier, navigationIcon, actions, expandedHeight, windowInsets, colors):
// the slots are the caller's ComposableLambdas (title / navigationIcon: (Composer, Int), actions: (RowScope, Composer,
// Int)); the minified call passes 0 for expandedHeight after reading the default (SectionDefaults.height), so 0 or
// less means TopAppBarDefaults.TopAppBarExpandedHeight; a null modifier / windowInsets means the default.
@file:JvmName("SectionKt")
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package ui.sheet.state

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

@Suppress("UNUSED_PARAMETER")
fun Section(
    title: ComposableLambda,
    modifier: Modifier?,
    navigationIcon: ComposableLambda?,
    actions: ComposableLambda?,
    expandedHeight: Float,
    windowInsets: WindowInsets?,
    colors: TopAppBarColors,
    composer: Composer,
    changed: Int,
) = ComposableCall.call(composer) {
    CenterAlignedTopAppBar(
        title = { title.invoke(currentComposer, 0) },
        modifier = modifier ?: Modifier,
        navigationIcon = { navigationIcon?.invoke(currentComposer, 0) },
        actions = { actions?.invoke(this, currentComposer, 0) },
        expandedHeight = if (expandedHeight > 0f) expandedHeight.dp else TopAppBarDefaults.TopAppBarExpandedHeight,
        windowInsets = windowInsets ?: TopAppBarDefaults.windowInsets,
        colors = colors,
    )
}

/**
 * The form with the default mask (DetailScreenContent): a set bit i means parameter i takes its default
 * (1 modifier, 4 expandedHeight, 5 windowInsets, 6 colors; bit 7, scrollBehavior, is always the default here).
 */
fun Section(
    title: ComposableLambda,
    modifier: Modifier?,
    navigationIcon: ComposableLambda?,
    actions: ComposableLambda?,
    expandedHeight: Float,
    windowInsets: WindowInsets?,
    colors: TopAppBarColors?,
    composer: Composer,
    changed: Int,
    mask: Int,
) = ComposableCall.call(composer) {
    CenterAlignedTopAppBar(
        title = { title.invoke(currentComposer, 0) },
        modifier = if (mask and 2 != 0) Modifier else modifier ?: Modifier,
        navigationIcon = { navigationIcon?.invoke(currentComposer, 0) },
        actions = { actions?.invoke(this, currentComposer, 0) },
        expandedHeight = if (mask and 16 != 0 || expandedHeight <= 0f) TopAppBarDefaults.TopAppBarExpandedHeight else expandedHeight.dp,
        windowInsets = if (mask and 32 != 0) TopAppBarDefaults.windowInsets else windowInsets ?: TopAppBarDefaults.windowInsets,
        colors = if (mask and 64 != 0 || colors == null) TopAppBarDefaults.centerAlignedTopAppBarColors() else colors,
    )
}
