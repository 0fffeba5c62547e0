/*
 * Carries one composable body for this package as a Function2 of Composer and changed. The kind
 * selects the body, and value, callback and enabled hold its inputs, with types that differ per
 * kind. Kinds 0 and 3 are full bodies: they read changed, may skip, and open their own groups, and
 * kind 0 also emits a row layout node. Kinds 1, 2 and 4 and the default only forward to another
 * composable with a fixed flags constant through ComposeHelper.G. A constructor must pair kind
 * with the field types its case casts, since a mismatch only shows up as a ClassCastException in
 * invoke.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.ui.main.CardCategory;

import androidx.compose.foundation.layout.SizeKt;

import app.cardlist.UiHelpersKt;
import app.feedback.FeedbackComposables;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import kotlin.jvm.functions.Function1;

import kotlin.Function;
import kotlin.Unit;

import q6.ComposeNodeCompanion;
import kotlin.jvm.functions.Function0;
import q6.ComposeNodeSetters;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import ui.device.DeviceScreens;
import ui.sheet.state.ButtonCompose;

import kotlin.jvm.functions.Function2;

import x3.ActionScope;
import x3.Arrangement;
import x3.BoxFactory;
import x3.ColumnLayout;
import x3.RowMeasurePolicy;

/**
 * Composable lambdas of this package, selected by kind.
 */
public final class ContentLambda implements Function2 {
    public final int kind;
    /**
     * Typed per kind: a QuotaActionBarState for 0, the action used while disabled for 3, a
     * Modifier for 4, and a String otherwise.
     */
    public final Object value;
    public final boolean enabled;
    /**
     * Typed per kind: the cloud option action for 0, a Function0 for 1, a Function1 for 2, the
     * action used while enabled for 3, a CardCategory for 4 and a Modifier for the default.
     */
    public final Object callback;

    /**
     * Builds kind 3: callback runs when enabled is true and value runs when it is false.
     */
    public ContentLambda(boolean enabled, Function0 callback, Function0 value) {
        this.kind = 3;
        this.enabled = enabled;
        this.callback = callback;
        this.value = value;
    }

    public ContentLambda(String value, boolean enabled, Function callback, int unused, int kind) {
        this.kind = kind;
        this.value = value;
        this.enabled = enabled;
        this.callback = callback;
    }

    /**
     * General form: the caller pairs kind with matching field types, for example 4 with a
     * Modifier value and a CardCategory callback.
     */
    public ContentLambda(Object value, Object callback, boolean enabled, int unused, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.enabled = enabled;
    }

    /**
     * Builds kind 0 from the quota state, the enabled flag that picks the option's modifier, and
     * the callback handed to the cloud option.
     */
    public ContentLambda(QuotaActionBarState state, Function0 extraA, boolean enabled, Function0 callback, Function0 extraB) {
        this.kind = 0;
        this.value = state;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object composerArg, Object composer2) {
        switch (this.kind) {
            case 0: {
                QuotaActionBarState state = (QuotaActionBarState) this.value;
                Function0 transcribed = (Function0) this.callback;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) composer2;
                // Passes false when the low two bits of changed equal 2, which lets the composer
                // skip to the group end. For example, changed = 2 gives (2 & 3) == 2, while
                // changed = 0 passes true and the body runs.
                if (composer.shouldExecute((changed & 3) != 2, (changed & 1))) {
                    Modifier.Companion companion = Modifier.Companion;
                    Modifier mod = companion;
                    mod = SizeKt.d(mod, 1.0f);
                    mod = ColumnLayout.w(mod);
                    mod = ColumnLayout.D(mod, 24, 20);

                    RowMeasurePolicy rowPolicy = BoxFactory.a(Arrangement.g(12), Alignment.Companion.getCenterVertically(), composer, 54);

                    // The key hash and composition locals are read, and the modifier materialized,
                    // before startReusableNode, so they describe this position when they are
                    // applied to the node below.
                    int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compLocalMap = composer.getCurrentCompositionLocalMap();
                    Modifier customMod = ComposedModifierKt.materializeModifier(composer, mod);

                    ComposeNodeCompanion.n1.getClass();
                    Function0 setCompose = ComposeNodeSetters.b;

                    // A new node is created only while the composer is inserting; on recomposition
                    // the existing node is reused, and the policy, locals, hash and modifier are
                    // applied to it again through ComposeHelper with ComposeNodeSetters entries.
                    composer.startReusableNode();

                    if (composer.getInserting()) {
                        composer.createNode(setCompose);
                    } else {
                        composer.useNode();
                    }

                    ComposeHelper.D(composer, rowPolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, compLocalMap, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, Integer.valueOf(hashCode), ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, customMod, ComposeNodeSetters.d);

                    boolean isAvailable = state.isAvailable;

                    // These empty replace groups keep the group sequence the same on every pass.
                    composer.startReplaceGroup(266042644);
                    composer.endReplaceGroup();

                    // The cloud transcription option is shown only while quota is available
                    if (isAvailable) {
                        // Each branch opens its own replace group with a distinct key, and the
                        // single endReplaceGroup after the if closes whichever one was opened.
                        composer.startReplaceGroup(270251917);

                        Modifier modifier;
                        // When enabled is false the option takes ActionScope.a(); otherwise it
                        // gets the companion passed through SizeKt.d with 1.0f.
                        if (!this.enabled) {
                            modifier = ActionScope.a();
                        } else {
                            Modifier base = companion;
                            base = SizeKt.d(base, 1.0f);
                            modifier = base;
                        }

                        DetailComponents.CloudTranscriptionOption(transcribed, modifier, composer, 0);
                    } else {
                        composer.startReplaceGroup(266042644);
                    }

                    composer.endReplaceGroup();

                    composer.startReplaceGroup(266042644);
                    composer.endReplaceGroup();

                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }

                return Unit.INSTANCE;
            }
            case 1: {
                String titleRes = (String) this.value;
                Function0 callbackRes = (Function0) this.callback;
                Composer compRes = (Composer) composerArg;
                // Forwards the fields with the fixed constant 1 through ComposeHelper.G; kinds 2,
                // 4 and the default follow the same pattern with 385, 1 and 3121.
                int changedRes = ComposeHelper.G(1);
                FeedbackComposables.StatusText(titleRes, this.enabled, callbackRes, compRes, changedRes);
                break;
            }
            case 2: {
                String value = (String) this.value;
                Function1 callback = (Function1) this.callback;
                Composer composer = (Composer) composerArg;
                int flags = ComposeHelper.G(385);
                FeedbackComposables.CharCountField(value, this.enabled, callback, composer, flags);
                break;
            }
            case 3: {
                Function0 on = (Function0) this.callback;
                Function0 off = (Function0) this.value;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) composer2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // enabled picks both the action and the content: callback with
                    // enabledButtonContent, or value with disabledButtonContent, each inside its
                    // own keyed replace group.
                    if (this.enabled) {
                        composer.startReplaceGroup(-656276053);
                        ButtonCompose.n(on, null, false, null, null, null, DeviceScreens.enabledButtonContent, composer, 805306368, 510);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(-656109304);
                        ButtonCompose.n(off, null, false, null, null, null, DeviceScreens.disabledButtonContent, composer, 805306368, 510);
                        composer.endReplaceGroup();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Modifier modifier = (Modifier) this.value;
                CardCategory category = (CardCategory) this.callback;
                Composer composer = (Composer) composerArg;
                int flags = ComposeHelper.G(1);
                UiHelpersKt.EmptyCardContent(modifier, category, this.enabled, composer, flags);
                break;
            }
            // Catches every kind other than 0 to 4; value must be a String and callback a
            // Modifier.
            default: {
                String value = (String) this.value;
                Modifier modifier = (Modifier) this.callback;
                Composer composer = (Composer) composerArg;
                int flags = ComposeHelper.G(3121);
                UiHelpersKt.HighlightedText(value, modifier, this.enabled, composer, flags);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
