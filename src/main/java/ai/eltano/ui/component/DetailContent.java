/*
 * Composes one of several screen fragments for a Composer and a changed-flags Integer, chosen
 * first by switchCase and then by variant. The six-argument constructor sets switchCase to 0, so
 * invoke composes MessageInputRow from the six stored fields and returns before the variant
 * switch. The two-argument constructor sets switchCase to -1 and leaves the choice to variant.
 * Variant 0 lays out a padded column with three processing steps whose states come from an
 * UploadStatus, and variants 1 and 2 hand a click action and an icon lambda to u4_2.n. Any other
 * variant opens a column node and passes the ComposableLambda on, and every branch calls
 * skipToGroupEnd when shouldExecute returns false.
 */
package ai.eltano.ui.component;

import ai.eltano.R;
import ai.eltano.service.model.UploadStatus;

import android.content.Context;


import ui.sheet.state.u4_2;

/**
 * $actionsAllowed holds a different type per variant: UploadStatus for 0, Context for 1, Function0
 * for 2, and androidx.compose.runtime.internal.ComposableLambda for any other value. A mismatch throws ClassCastException at the cast. Every
 * branch returns kotlin.Unit.INSTANCE.
 */
public final class DetailContent implements kotlin.jvm.functions.Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    /**
     * Null when built by the six-argument constructor, and that instance never reads it, because
     * switchCase 0 returns before the variant switch.
     */
    public final Object $actionsAllowed;
    // The branches that DetailContent.2.java adds (its switchCase, -1 for the four variants above)
    // and its six values, stored in the fields that its constructors name.
    public final int switchCase;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object callback;
    public final Object extra;
    public final Object state;

    /**
     * switchCase -1 sends every invoke of this instance to the variant switch, and the six extra
     * fields stay null and are never read on that path.
     */
    public DetailContent(Object obj, int i) {
        this.variant = i;
        this.$actionsAllowed = obj;
        this.switchCase = -1;
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.callback = null;
        this.extra = null;
        this.state = null;
    }

    /**
     * Case 0 of DetailContent.2.java, the text row with its send button. All six fields are set
     * from the arguments.
     */
    public DetailContent(androidx.compose.ui.focus.FocusRequester focusRequester, androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState focusedState, String placeholder,
            kotlin.jvm.functions.Function1 onSend, kotlin.jvm.functions.Function0 onSent) {
        // variant -1 is never consulted, because switchCase 0 makes invoke return before the
        // switch.
        this.variant = -1;
        this.$actionsAllowed = null;
        switchCase = 0;
        primary = focusRequester;
        secondary = textState;
        tertiary = focusedState;
        // The field names don't follow the roles: extra holds the placeholder, callback holds
        // onSend and state holds onSent. invoke casts them back in the same pairing, so a change
        // on one side must be mirrored on the other.
        extra = placeholder;
        callback = onSend;
        state = onSent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        if (this.switchCase == 0) {
            androidx.compose.ui.focus.FocusRequester focusRequester = (androidx.compose.ui.focus.FocusRequester) primary;
            androidx.compose.runtime.MutableState textState = (androidx.compose.runtime.MutableState) secondary;
            androidx.compose.runtime.MutableState focusedState = (androidx.compose.runtime.MutableState) tertiary;
            String placeholder = (String) extra;
            kotlin.jvm.functions.Function1 onSend = (kotlin.jvm.functions.Function1) callback;
            kotlin.jvm.functions.Function0 onSent = (kotlin.jvm.functions.Function0) state;
            androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
            int changed = (Integer) obj2;
            // The body runs unless the low two bits of changed equal 2: changed 2 skips, while 0,
            // 1 or 3 run. The low bit is passed as the second argument.
            if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                // MessageInputRow receives 0 as its own changed value, not the caller's changed.
                MessageInputRowKt.MessageInputRow(focusRequester, textState, focusedState, placeholder, onSend, onSent, composer, 0);
            } else {
                composer.skipToGroupEnd();
            }
            return kotlin.Unit.INSTANCE;
        }
        switch (this.variant) {
            case 0: {
                UploadStatus status = (UploadStatus) this.$actionsAllowed;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    androidx.compose.ui.Modifier fillMaxSize = androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F);
                    // topSpacing 32 is passed to x3.c_2.D here together with 24, and it is used
                    // again through b_2.f and x3.c_2.g before the first step.
                    float topSpacing = 32;
                    androidx.compose.ui.Modifier modifier = x3.c_2.D(fillMaxSize, 24, topSpacing);
                    androidx.compose.ui.layout.MeasurePolicy measurePolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 6);
                    // The Long composite key is reduced to an int by Long.hashCode for the node
                    // setup below.
                    int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    androidx.compose.runtime.CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    androidx.compose.ui.Modifier materialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifier);
                    q6.h_2.n1.getClass();
                    q6.f_2 factory = q6.g_2.b;
                    // A node is created when the composer is inserting, as on first composition,
                    // and reused otherwise. It must be closed by the endNode at the end of this
                    // branch. The d5.t_2 calls that follow receive the measure policy, the locals,
                    // the key hash and the materialized modifier together with the q6.g_2 fields.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(factory);
                    } else {
                        composer.useNode();
                    }
                    d5.t_2.D(composer, measurePolicy, q6.g_2.f);
                    d5.t_2.D(composer, localMap, q6.g_2.e);
                    d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
                    d5.t_2.z(composer, q6.g_2.h);
                    d5.t_2.D(composer, materialized, q6.g_2.d);
                    androidx.compose.ui.Modifier companion = androidx.compose.ui.Modifier.Companion;
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(companion, topSpacing));
                    composer.startReplaceGroup(-188098900);
                    composer.endReplaceGroup();
                    StepState stepState = StepState.Done;
                    StepState stepState2 = stepState;
                    if (status != null) {
                        switch (status) {
                            case PENDING:
                                stepState2 = StepState.InProgress;
                                break;
                            case DEVICE_SYNCING:
                                stepState2 = StepState.Todo;
                                break;
                            case UPLOADING_IMAGES:
                            case UPLOADING_AUDIO:
                            case WAITING_NETWORK:
                                stepState2 = StepState.InProgress;
                                break;
                            default:
                                stepState2 = stepState;
                                break;
                        }
                    }
                    ComponentComposables.processingStep(ii.t1_2.z(R.string.detail_regenerate_uploading, composer), stepState2, null, composer, 0, 4);
                    // stepSpacing 20 is passed through b_2.f and x3.c_2.g before the second and
                    // third steps, in the same way that topSpacing 32 comes before the first step.
                    float stepSpacing = 20;
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(companion, stepSpacing));
                    StepState stepState3 = StepState.Done;
                    switch (status) {
                        case CREATING_CARD:
                        case ASR_PROCESSING:
                            stepState3 = StepState.InProgress;
                            break;
                        case LLM_PROCESSING:
                        case COMPLETED:
                            break;
                        default:
                            stepState3 = StepState.Todo;
                            break;
                    }
                    ComponentComposables.processingStep(ii.t1_2.z(R.string.listen_together_transcribing, composer), stepState3, null, composer, 0, 4);
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(companion, stepSpacing));
                    StepState stepState4 = StepState.Done;
                    switch (status) {
                        case LLM_PROCESSING:
                            stepState4 = StepState.InProgress;
                            break;
                        case COMPLETED:
                            break;
                        default:
                            stepState4 = StepState.Todo;
                            break;
                    }
                    ComponentComposables.processingStep(ii.t1_2.z(R.string.file_summarying_status, composer), stepState4, null, composer, 0, 4);
                    // Closes the node opened by startReusableNode, and it comes after all three
                    // steps so that they are emitted within it.
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Context context = (Context) this.$actionsAllowed;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int changed2 = (Integer) obj2;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    boolean contextChanged = composer2.changed(context);
                    Object remembered = composer2.rememberedValue();
                    // A new ActionRunner (variant 0 opens the Bluetooth settings screen) is stored
                    // through m0 only when h(context) is true or P() returns Composer.Empty. Otherwise
                    // the stored instance is reused.
                    if (contextChanged || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered = new ActionRunner(context, 0);
                        composer2.updateRememberedValue(remembered);
                    }
                    // The remembered ActionRunner is passed as the click action, with
                    // spinnerIconContent as the content lambda.
                    u4_2.n((kotlin.jvm.functions.Function0) remembered, null, false, null, null, null, ComponentComposables.spinnerIconContent, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                // The Function0 goes straight to u4_2.n without remember, so each instance the
                // caller supplies is used as it comes.
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.$actionsAllowed;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                int changed3 = (Integer) obj2;
                if (composer3.shouldExecute((changed3 & 3) != 2, changed3 & 1)) {
                    // This is the same call as in variant 1, with stepIconContent in place of
                    // spinnerIconContent.
                    u4_2.n(onClick, null, false, null, null, null, ComponentComposables.stepIconContent, composer3, 805306368, 510);
                } else {
                    composer3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) this.$actionsAllowed;
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                int changed4 = (Integer) obj2;
                if (composer4.shouldExecute((changed4 & 3) != 2, changed4 & 1)) {
                    androidx.compose.ui.layout.MeasurePolicy measurePolicy2 = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer4, 0);
                    int compositeKeyHash2 = Long.hashCode(composer4.getCompositeKeyHashCode());
                    androidx.compose.runtime.CompositionLocalMap localMap2 = composer4.getCurrentCompositionLocalMap();
                    // Unlike variant 0, no padded modifier is built here: androidx.compose.ui.Modifier.Companion goes to materializeModifier,
                    // and 0 goes to x3.t_2.a.
                    androidx.compose.ui.Modifier materialized2 = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer4, androidx.compose.ui.Modifier.Companion);
                    q6.h_2.n1.getClass();
                    q6.f_2 factory2 = q6.g_2.b;
                    composer4.startReusableNode();
                    if (composer4.getInserting()) {
                        composer4.createNode(factory2);
                    } else {
                        composer4.useNode();
                    }
                    d5.t_2.D(composer4, measurePolicy2, q6.g_2.f);
                    d5.t_2.D(composer4, localMap2, q6.g_2.e);
                    d5.t_2.q(composer4, compositeKeyHash2, q6.g_2.g);
                    d5.t_2.z(composer4, q6.g_2.h);
                    d5.t_2.D(composer4, materialized2, q6.g_2.d);
                    // The stored ComposableLambda is handed to ad.l_2.x, together with 0 and true,
                    // after the node setup.
                    ad.l_2.x(0, content, composer4, true);
                } else {
                    composer4.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
