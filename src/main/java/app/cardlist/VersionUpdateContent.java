/*
 * Composable lambda that draws an update button: it remembers an UpdateAction built from seven
 * captured values and passes it as the click handler, with button content derived from visible.
 * The action is rebuilt when any of those values changes; otherwise the same instance is reused,
 * so the button keeps a stable callback.
 */
package app.cardlist;

import ai.eltano.server.model.response.VersionCheckRes;
import ai.eltano.ui.component.ButtonContentLambda;
import android.content.Context;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ui.sheet.state.u4_2;

public final class VersionUpdateContent implements Function2 {
    public final boolean expanded;
    public final boolean visible;
    public final ApkUpdateViewModel content;
    public final String message;
    public final VersionCheckRes versionInfo;
    public final Context context;
    public final boolean enabled;

    public VersionUpdateContent(boolean expanded, boolean visible, ApkUpdateViewModel content, String message, VersionCheckRes versionInfo, Context context, boolean enabled) {
        this.expanded = expanded;
        this.visible = visible;
        this.content = content;
        this.message = message;
        this.versionInfo = versionInfo;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer)object;
        Unit unit = Unit.INSTANCE;
        int changed = ((Number)object2).intValue();
        // When shouldExecute returns false, nothing is rebuilt and skipToGroupEnd keeps the
        // previous output.
        if(composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // changedExpanded records whether any of the seven values changed; |= keeps every
            // changed call running, so each records its value in its own slot.
            boolean changedExpanded = composer.changed(this.expanded);
            changedExpanded |= composer.changed(this.visible);
            changedExpanded |= composer.changed(this.content);
            // changedInstance compares by identity, so an equal but distinct String or
            // VersionCheckRes still rebuilds the action.
            changedExpanded |= composer.changedInstance(this.message);
            changedExpanded |= composer.changedInstance(this.versionInfo);
            changedExpanded |= composer.changed(this.context);
            changedExpanded |= composer.changed(this.enabled);
            Object cachedAction = composer.rememberedValue();
            if(changedExpanded || cachedAction == Composer.Companion.getEmpty()) {
                cachedAction = new UpdateAction(this.expanded, this.visible, this.content, this.message, this.versionInfo, this.context, this.enabled);
                composer.updateRememberedValue(((UpdateAction)cachedAction));
            }

            u4_2.n(((Function0)cachedAction), null, false, null, null, null, l5.l_2.c(1428163949, new ButtonContentLambda(this.visible, 5), composer), composer, 805306368, 510);
        }
        else {
            composer.skipToGroupEnd();
        }

        return unit;
    }
}
