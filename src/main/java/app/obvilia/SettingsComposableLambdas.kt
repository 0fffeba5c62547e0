package app.obvilia

import ai.eltano.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import composejoin.ComposableCall

/**
 * The settings screens' R8-merged composable content lambdas (slot contents with no captures), one
 * instance per kind: (Composer, changed). Kinds of the account screen: 16 the back arrow of the header,
 * 17 the logout dialog's title, 18 its message (the settings logout dialog's texts).
 */
class SettingsComposables(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (kind) {
            16 -> ComposableCall.call(composer) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
            17 -> ComposableCall.call(composer) { Text(stringResource(R.string.logout)) }
            18 -> ComposableCall.call(composer) { Text(stringResource(R.string.logout_confirm_message)) }
            else -> throw IllegalStateException("SettingsComposables kind $kind has no content")
        }
        return Unit
    }
}

/**
 * The settings screens' R8-merged button contents (RowScope slot lambdas): (RowScope, Composer, changed).
 * Kinds of the account screen: 7 the logout button's label (ViewActionTask 15 opens the logout
 * dialog), 8 the logout dialog's confirm label (red), 9 its cancel label.
 */
class SettingsIcons(@JvmField val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        when (kind) {
            7 -> ComposableCall.call(composer) { Text(stringResource(R.string.logout)) }
            8 -> ComposableCall.call(composer) {
                Text(stringResource(R.string.ok), color = Color(0xFFFF4444))
            }
            9 -> ComposableCall.call(composer) { Text(stringResource(R.string.cancel)) }
            else -> throw IllegalStateException("SettingsIcons kind $kind has no content")
        }
        return Unit
    }
}
