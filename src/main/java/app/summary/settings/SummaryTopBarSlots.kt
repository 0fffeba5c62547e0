package app.summary.settings

import ai.eltano.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import composejoin.ComposableCall

/*
 * The slot contents of the first commit's top bar of the summary preference pages (SummaryHeaderLambda, which
 * SummaryScreenKt builds as SettingsTopBar: variant 0 on the requirements page, 1 on the setup steps).
 */

/**
 * SummaryScreenKt's top-bar singletons as SummaryHeaderLambda and ai.eltano.async.ComposeLambda name them:
 * kind 6 (LambdaSix) the requirements page's title, 9 (LambdaNine) the setup steps' title, 7 and 10 (lambda7 /
 * lambda10) the back arrow of those two bars. (Composer, changed).
 */
class SummaryTopBarSlots(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (kind) {
            6, 9 -> ComposableCall.call(composer) {
                Text(
                    stringResource(if (kind == 6) R.string.peronalized_summary_requirements else R.string.peronalized_summary_preferences),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            7, 10 -> ComposableCall.call(composer) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
            else -> throw IllegalArgumentException("SummaryTopBarSlots has no kind $kind")
        }
        return Unit
    }
}

/**
 * The navigation slot of SummaryHeaderLambda (ai.eltano.async.ComposeLambda kinds 6 and 7, whose file is still
 * pending): an icon button that calls [onClick], showing SummaryScreenKt.lambda7 (kind 6) or lambda10 (kind 7).
 */
class SummaryBackButton(private val onClick: () -> Unit, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val icon = if (kind == 6) lambda7 else lambda10
        ComposableCall.call(composer) {
            IconButton(onClick = onClick) { icon.invoke(currentComposer, 0) }
        }
        return Unit
    }
}

/**
 * The actions slot of SummaryHeaderLambda (kind 0 on the requirements page, 1 on the setup steps): Done in the
 * theme's accent colour, enabled (and full colour) once [state] can be submitted; a tap calls [onActionClick].
 * (RowScope, Composer, changed).
 */
class TopBarContent(
    private val onActionClick: () -> Unit,
    private val state: SummaryPreferenceUiState,
    @Suppress("unused") private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        @Suppress("UNUSED_VARIABLE") val scope = p1 as RowScope
        val composer = p2 as Composer
        ComposableCall.call(composer) {
            val enabled = state.canSubmit()
            val accent = MaterialTheme.colorScheme.primary
            TextButton(onClick = onActionClick, enabled = enabled) {
                Text(
                    stringResource(R.string.common_done),
                    color = if (enabled) accent else accent.copy(alpha = 0.4f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        return Unit
    }
}
