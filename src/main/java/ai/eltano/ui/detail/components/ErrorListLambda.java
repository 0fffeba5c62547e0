/*
 * Defers one of two composables, chosen by kind. kind 0 draws StepListKt.StepsList from a list, a
 * density and an ErrorType. kind 1 draws ErrorStyleKt.ErrorStyle from padding values and two
 * composable lambdas. Each constructor fixes kind and reuses the Object fields items, errorType
 * and state for its own types, which invoke casts back.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.service.model.ErrorType;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import style.ErrorStyleKt;

import padding.DpPaddingValues;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

public final class ErrorListLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final int changedFlags;
    public final float density;
    public final Object items;
    public final Object errorType;
    public final Object state;

    /**
     * kind 1: changedFlags here is passed to ErrorStyle as its first plain argument, not as a flag
     * word. items holds the DpPaddingValues, while errorType and state hold the two
     * ComposableLambdas.
     */
    public ErrorListLambda(int changedFlags, float density, DpPaddingValues items, ComposableLambda errorType, ComposableLambda state, int unused) {
        this.kind = 1;
        this.changedFlags = changedFlags;
        this.density = density;
        this.items = items;
        this.errorType = errorType;
        this.state = state;
    }

    /**
     * kind 0: items holds the ArrayList of steps and state holds the Modifier; changedFlags is the
     * flag word adjusted in invoke.
     */
    public ErrorListLambda(ArrayList items, float density, ErrorType errorType, Modifier state, int changedFlags) {
        this.kind = 0;
        this.items = items;
        this.density = density;
        this.errorType = errorType;
        this.state = state;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                ArrayList p1 = (ArrayList) this.items;
                ErrorType errorType = (ErrorType) this.errorType;
                Modifier state = (Modifier) this.state;
                Composer p2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The low bit is ORed into changedFlags before ComposeHelper.updateChangedFlags.
                StepListKt.StepsList(p1, this.density, errorType, state, p2, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                DpPaddingValues items = (DpPaddingValues) this.items;
                ComposableLambda errorType = (ComposableLambda) this.errorType;
                ComposableLambda state = (ComposableLambda) this.state;
                Composer p3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The flag word here is the fixed ComposeHelper.updateChangedFlags(27649),
                // independent of any stored field.
                ErrorStyleKt.ErrorStyle(this.changedFlags, this.density, items, errorType, state, p3, ComposeHelper.updateChangedFlags(27649));
                return Unit.INSTANCE;
            }
        }
    }
}
