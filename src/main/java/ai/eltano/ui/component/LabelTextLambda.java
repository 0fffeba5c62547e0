/*
 * Supplies one of three text slots for a DeviceDetailState: kind 0 shows primaryLabel, kind 1
 * secondaryLabel, and any other value tertiaryLabel. The label is read from texts at each
 * invocation, not when the lambda is built. Every branch performs the same skip check on the
 * incoming change bits before drawing the text with n7_2.b.
 */
package ai.eltano.ui.component;

import ui.sheet.state.n7_2;

public final class LabelTextLambda
        implements kotlin.jvm.functions.Function2 {
    /**
     * texts is kept as a reference; only the one label chosen by kind is read from it.
     */
    public final DeviceDetailState texts;
    public final int kind;

    public LabelTextLambda(DeviceDetailState texts, int kind) {
        this.kind = kind;
        this.texts = texts;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    int changedBits = (Integer) arg2;
                    // The body is skipped only when the low two bits of changedBits equal 2 and
                    // the composer permits it. Otherwise the label is drawn with n7_2.b, with null
                    // or zero for every other argument.
                    if (composer.shouldExecute((changedBits & 3) != 2, changedBits & 1)) {
                        n7_2.b(texts.primaryLabel, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                null, composer, 0, 0, 262142);
                    } else {
                        // Without skipToGroupEnd on the skip path, the composer's position would
                        // no longer match the groups it has recorded.
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    int changedBits = (Integer) arg2;
                    if (composer.shouldExecute((changedBits & 3) != 2, changedBits & 1)) {
                        n7_2.b(texts.secondaryLabel, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, null, composer, 0, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            // Any kind other than 0 and 1, including negative values, shows tertiaryLabel.
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    int changedBits = (Integer) arg2;
                    if (composer.shouldExecute((changedBits & 3) != 2, changedBits & 1)) {
                        n7_2.b(texts.tertiaryLabel, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, null, composer, 0, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
