/*
 * TitledContent is a Composer-driven content lambda whose branch is fixed by kind at construction.
 * Kind 0 forwards state and title to AppRouterSupport.AppRouter, and every other kind shows a web
 * page for the title. In that second branch, the listener passed to showWebPage is a
 * DetailRefreshLambda built from state and cached through the composer.
 */
package app.navigation.routes

import app.webview.showWebPage
import androidx.compose.runtime.Composer
import d5.t_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import androidx.navigation.NavController

internal class TitledContent private constructor(
    private val title: String?,
    private val state: NavController,
    private val kind: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The two-argument form fixes kind at 1, which selects the web-page branch.
     */
    constructor(title: String?, state: NavController) : this(title, state, 1)

    /**
     * The swapped argument order is what tells this overload apart from the other one, since the
     * Int is ignored and kind is fixed at 0, the router branch.
     */
    constructor(state: NavController, title: String?, @Suppress("UNUSED_PARAMETER") unused: Int) : this(
        title,
        state,
        0
    )

    override fun invoke(p0: Composer, p1: Int): Unit = when (kind) {
        0 -> {
            val composer = p0
            val changed = t_2.G(1)
            AppRouterSupport.AppRouter(state, title, composer, changed)
        }
        else -> {
            val composer = p0
            val key = p1
            // For p1 = 2 the second argument is false, and for p1 = 3 it is true.
            if (!composer.S(key and 1, (key and 3) != 2)) {
                composer.V()
            } else {
                // A null title throws NullPointerException here, while kind 0 passes a null title
                // through unchanged.
                val text = title!!
                val action = composer.h(state)
                var callback = composer.P()
                // The listener is rebuilt only when composer.h reports state changed or the slot
                // still holds Composer.Empty.
                if (action || callback == Composer.Empty) {
                    callback = DetailRefreshLambda(state, 18)
                    composer.m0(callback)
                }
                @Suppress("UNCHECKED_CAST")
                val listener = callback as Function0<Unit>
                showWebPage(
                    text,
                    null,
                    listener,
                    composer,
                    0,
                    2
                )
            }
        }
    }
}
