/*
 * Supplies the theme to composed content. A material3 ColorScheme is built once at class load from
 * fixed colors and ColorOps.defaultColor. ThemedContent provides ColorPalette.palette through
 * ColorPalette.shapes and then composes a lambda bound to that scheme. Outside edit mode it first
 * remembers a SwitchInvoker keyed on the current View and passes it to
 * ComposeEffectHelpers.sideEffect. When its restart scope is invalidated, the composer re-runs it
 * through a DetailIconComposable.
 */
package theme;

import app.dispatch3.ArgBoundFunction2;

import ai.eltano.ui.detail.DetailIconComposable;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import config.StaticFlags;

import runtime.ComposeEffectHelpers;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ScopeUpdateScope;

import app.dispatch6.SwitchInvoker;

import composables.ComposableLambdas;

import kotlin.jvm.functions.Function0;

import graphics.ColorOps;
import graphics.ColorKt;

import androidx.compose.material3.ColorScheme;
import ui.sheet.state.ColorLocalKey;

/**
 * Provides the app palette and color scheme to the composed content.
 */
public abstract class ThemedContainer {
    public static final ColorScheme colorScheme;

    static {
        long first = ColorKt.Color(4283785461L);
        // shared fills four slots of the scheme: the second, fourth, eighth and thirteenth
        // arguments. Changing ColorOps.defaultColor therefore affects all four.
        long shared = ColorOps.defaultColor;
        colorScheme = ColorLocalKey.buildScheme(first, shared, ColorKt.Color(4283785461L), shared, ColorKt.Color(2566914048L),
                ColorKt.Color(4294309365L), ColorKt.Color(4278190080L), shared, ColorKt.Color(4278190080L),
                ColorKt.Color(4293125091L), ColorKt.Color(3003121664L), ColorKt.Color(4294923870L), shared,
                ColorKt.Color(4294309365L), ColorKt.Color(4293783021L), ColorKt.Color(1711276032), -482861668);
        // these color values are computed but not kept
        ColorKt.Color(4284311039L);
        ColorKt.Color(4284311039L);
        ColorKt.Color(2583691263L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(4279900698L);
        ColorKt.Color(4294967295L);
        ColorKt.Color(4279176976L);
        ColorKt.Color(3019898879L);
        ColorKt.Color(4294924384L);
        ColorKt.Color(4278190080L);
        ColorKt.Color(4279769114L);
        ColorKt.Color(1711276032);
        int flag = StaticFlags.flag;
    }

    public static final void ThemedContent(int changed, Composer composer, boolean content) {
        composer.startRestartGroup(-1250922366);
        // (changed & 0x11) != 16 decides whether the body must run. With changed = 16 the masked
        // value is 16, so the composer may skip the body; with 0 or 17 the body runs.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            composer.startDefaults();
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
            }
            composer.endDefaults();
            ButtonColors colors = ColorPalette.palette;
            View view = (View) composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
            if (!view.isInEditMode()) {
                composer.startReplaceGroup(1203365523);
                boolean viewChanged = composer.changed(view);
                Object effect = composer.rememberedValue();
                // A new SwitchInvoker is built only when the view differs from the last
                // composition or nothing is remembered yet. Otherwise the stored one is reused.
                if (viewChanged || effect == Composer.Companion.getEmpty()) {
                    effect = new SwitchInvoker(view, 2);
                    composer.updateRememberedValue(effect);
                }
                ComposeEffectHelpers.sideEffect((Function0) effect, composer);
            } else {
                // Each branch opens a replace group with its own key so the slot table keeps their
                // contents apart. The single endReplaceGroup below closes whichever group was
                // opened.
                composer.startReplaceGroup(1200955552);
            }
            composer.endReplaceGroup();
            CompositionLocalKt.CompositionLocalProvider(ColorPalette.shapes.provides(colors),
                    ComposableLambdas.create(1571054914, new ArgBoundFunction2(ThemedContainer.colorScheme, 11), composer),
                    composer, 56);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            // The restart lambda receives the same content and changed values, so a recomposition
            // repeats this call with the same arguments.
            scopeUpdate.updateScope(new DetailIconComposable(content, changed));
        }
    }
}
