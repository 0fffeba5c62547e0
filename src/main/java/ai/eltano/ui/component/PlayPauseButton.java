/*
 * When invoked with a composer and a changed mask, draws either a loading indicator or a play or
 * pause icon. The choice comes from two booleans captured at construction, and loading takes
 * priority over isPlaying.
 */
package ai.eltano.ui.component;

import ai.eltano.R;

import ui.sheet.state.s4_2;

public final class PlayPauseButton implements kotlin.jvm.functions.Function2 {
    public final boolean isLoading;
    public final boolean isPlaying;

    public PlayPauseButton(final boolean isLoading, final boolean isPlaying) {
        this.isLoading = isLoading;
        this.isPlaying = isPlaying;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        final int changed = (Integer) changedArg;
        // shouldExecute receives whether the low two bits of changed differ from 2, plus bit 0;
        // when it returns false, skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            final androidx.compose.ui.Modifier base = androidx.compose.ui.Modifier.Companion;
            if (this.isLoading) {
                // Each branch has its own replace group key, so switching between loading, play
                // and pause never reuses another branch's group.
                composer.startReplaceGroup(2107947674);
                s4_2.a(androidx.compose.foundation.layout.b_2.m(base, 28), y5.p_2.b, 2, 0L, 0, 0.0F, composer, 438, 56);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(2108242205);
                final boolean isPlaying = this.isPlaying;
                androidx.compose.ui.graphics.painter.Painter icon;
                if (isPlaying) {
                    composer.startReplaceGroup(2108292332);
                    icon = androidx.compose.ui.res.PainterResources_androidKt.painterResource(R.drawable.ic_pause, composer, 0);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(2108408365);
                    icon = androidx.compose.ui.res.PainterResources_androidKt.painterResource(R.drawable.ic_play, composer, 0);
                    composer.endReplaceGroup();
                }
                // The content description follows the same flag as the drawable, so ic_pause
                // always pairs with pause and ic_play with play.
                String description = isPlaying ? "pause" : "play";
                long tint = y5.p_2.b;
                z4.o2.b(icon, description, androidx.compose.foundation.layout.b_2.m(base, 36), tint, composer, 3456, 0);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
