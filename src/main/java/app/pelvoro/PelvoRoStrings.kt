package app.pelvoro

import ai.eltano.utils.LanguageManager

/** A string of the app's language (LanguageManager.getString2) for the PelvoRo actions, read with the controller's context. */
internal fun formatString(viewModel: PelvoRoController, id: Int, vararg args: Any): String =
    LanguageManager.getString2(viewModel.context, id, *args)
