/*
 * Stores the arguments for one of four composable calls and replays the chosen one when invoked
 * with a Composer. Each of the four constructors fixes kind at 0, 1, 2 or 3 and spreads its inputs
 * over the shared text, subtitle, callback, enabled, onClick and flags fields, whose types depend
 * on kind. invoke casts those fields back to the types of its branch, forwards them, and returns
 * Unit. The value of its int argument is never used; only its type is checked.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

import ui.sheet.state.u4_2;

public final class DispatchLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set only by the constructors, to 0, 1, 2 or 3. Kind 3 is handled by the default branch of
     * invoke.
     */
    public final int kind;
    /**
     * flags is used differently per kind. Kind 0 passes it as the first argument of
     * LabeledValueRow, kinds 1 and 3 OR it with 1 into the flags, and kind 2 passes it last to
     * z4.z1.h.
     */
    public final int flags;
    /**
     * text, subtitle and callback are typed Object because each kind stores different types in
     * them. A mismatch only shows up as a ClassCastException in invoke.
     */
    public final Object text;
    public final Object subtitle;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onClick;
    public final Object callback;

    /**
     * kind 2: text holds a String, subtitle a androidx.compose.ui.graphics.vector.ImageVector and callback an androidx.compose.ui.Modifier. listHost is never
     * stored.
     */
    public DispatchLambda(kotlin.jvm.functions.Function0 fNative, androidx.compose.ui.graphics.vector.ImageVector stringCalendarTest, String intIteratorHost, androidx.compose.ui.Modifier suspendResultHost, boolean expressionListHost, int listHost, int intListHost) {
        this.kind = 2;
        this.onClick = fNative;
        this.subtitle = stringCalendarTest;
        this.text = intIteratorHost;
        this.callback = suspendResultHost;
        this.enabled = expressionListHost;
        this.flags = intListHost;
    }

    /**
     * kind 0: text and subtitle hold Strings, callback holds a Function1, and sharedPreferencesRef
     * becomes flags.
     */
    public DispatchLambda(int sharedPreferencesRef, String type, String str, boolean boolHost, Function1 callbackHost, kotlin.jvm.functions.Function0 onClickRef, int updateRef) {
        this.kind = 0;
        this.flags = sharedPreferencesRef;
        this.text = type;
        this.subtitle = str;
        this.enabled = boolHost;
        this.callback = callbackHost;
        this.onClick = onClickRef;
    }

    /**
     * kind 1: callback holds the androidx.compose.ui.Modifier modifier, and stylesRef becomes flags.
     */
    public DispatchLambda(String intIteratorHost, String goneRef, boolean eventsRef, kotlin.jvm.functions.Function0 onClickRef, androidx.compose.ui.Modifier backEventRef, int stylesRef) {
        this.kind = 1;
        this.text = intIteratorHost;
        this.subtitle = goneRef;
        this.enabled = eventsRef;
        this.onClick = onClickRef;
        this.callback = backEventRef;
        this.flags = stylesRef;
    }

    /**
     * kind 3: text holds an androidx.compose.ui.Modifier, subtitle a androidx.compose.ui.graphics.Shape and callback a androidx.compose.material3.ButtonColors.
     */
    public DispatchLambda(kotlin.jvm.functions.Function0 intIteratorHost, androidx.compose.ui.Modifier entityListRef, boolean textRef, androidx.compose.ui.graphics.Shape gvkHost, androidx.compose.material3.ButtonColors infoHost, int metaDatsRef) {
        this.kind = 3;
        this.onClick = intIteratorHost;
        this.text = entityListRef;
        this.enabled = textRef;
        this.subtitle = gvkHost;
        this.callback = infoHost;
        this.flags = metaDatsRef;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0:
                String value4 = (String) this.text;
                String str = (String) this.subtitle;
                Function1 listRef = (Function1) this.callback;
                androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) arg1;
                ((Integer) arg2).getClass();
                // Kind 0 always uses G(221185) and does not mix in flags, which goes to
                // LabeledValueRow as a separate argument instead.
                int time = d5.t_2.G(221185);
                ComposeComponentsKt.LabeledValueRow(this.flags, value4, str, this.enabled, listRef, this.onClick, composer0, time);
                break;
            case 1:
                String value3 = (String) this.text;
                String str3 = (String) this.subtitle;
                androidx.compose.ui.Modifier mutableRef = (androidx.compose.ui.Modifier) this.callback;
                androidx.compose.runtime.Composer composer1 = (androidx.compose.runtime.Composer) arg1;
                ((Integer) arg2).getClass();
                // Kind 1 sets the lowest bit of flags before G; for example, flags 0 gives 1 and
                // flags 6 gives 7.
                int startime = d5.t_2.G(this.flags | 1);
                g1.a_2.b(value3, str3, this.enabled, this.onClick, mutableRef, composer1, startime);
                break;
            case 2:
                androidx.compose.ui.graphics.vector.ImageVector intDec = (androidx.compose.ui.graphics.vector.ImageVector) this.subtitle;
                String cleka = (String) this.text;
                androidx.compose.ui.Modifier activityBinder = (androidx.compose.ui.Modifier) this.callback;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) arg1;
                ((Integer) arg2).getClass();
                // Kind 2 uses a fixed G(1) and hands flags over unchanged as the last argument.
                int nonBlanks = d5.t_2.G(1);
                z4.z1.h(this.onClick, intDec, cleka, activityBinder, this.enabled, composer2, nonBlanks, this.flags);
                break;
            default:
                androidx.compose.ui.Modifier rangeReached2 = (androidx.compose.ui.Modifier) this.text;
                androidx.compose.ui.graphics.Shape roomReached = (androidx.compose.ui.graphics.Shape) this.subtitle;
                androidx.compose.material3.ButtonColors offSet = (androidx.compose.material3.ButtonColors) this.callback;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) arg1;
                ((Integer) arg2).getClass();
                // As in kind 1, flags with bit 0 set feeds G, here for the u4_2.m call with the
                // stored modifier, shape and button colours.
                int raw = d5.t_2.G(this.flags | 1);
                u4_2.m(this.onClick, rangeReached2, this.enabled, roomReached, offSet, composer3, raw);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
