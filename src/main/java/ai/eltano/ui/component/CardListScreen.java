/*
 * Replays one of six composable calls when invoked with a Composer, choosing the call by variant.
 * The arguments come from three Object slots and two ints. Each constructor fills the slots in its
 * own order, and invoke casts them back to the types its branch expects, so a slot holding the
 * wrong type for the variant fails with ClassCastException. The roles of firstNumber and
 * secondNumber depend on the branch: one is usually a mask fed through G and the other a plain
 * argument.
 */
package ai.eltano.ui.component;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class CardListScreen implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int firstNumber;
    public final int secondNumber;

    /**
     * The third int is the variant, not a number argument. Variants 0, 2 and 4 can only come from
     * this constructor, since the others fix 1, 3 and 5.
     */
    public CardListScreen(int i, int i2, int i3, Object obj, Object obj2, Object obj3) {
        this.variant = i3;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.firstNumber = i;
        this.secondNumber = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Variant 0 uses firstNumber as the mask, with its lowest bit forced (6 becomes
                // 7), and passes secondNumber unchanged as the last argument.
                ComponentComposables.labeledAction((String) this.first, (kotlin.jvm.functions.Function0) this.second, (kotlin.jvm.functions.Function2) this.third, composer, d5.t_2.G(this.firstNumber | 1), this.secondNumber);
                break;
            }
            case 1: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Variant 1 ignores both ints for G and always passes the fixed 24961.
                // secondNumber goes in as the fourth plain argument, right after the list.
                ComposeComponentsKt.selectionList(this.firstNumber, (String) this.first, (List) this.second, this.secondNumber, (Function1) this.third, composer2, d5.t_2.G(24961));
                break;
            }
            case 2: {
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                jd.f_2.d((ck.l0_2) this.first, (bk.q_2) this.second, (androidx.compose.ui.Modifier) this.third, composer3, d5.t_2.G(this.firstNumber | 1), this.secondNumber);
                break;
            }
            case 3: {
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Variant 3 swaps the roles: secondNumber is the mask and firstNumber is the
                // second plain argument to b4.p_2.b.
                int iUpdateChangedFlags = d5.t_2.G(this.secondNumber | 1);
                b4.p_2.b(this.first, this.firstNumber, (b4.t0_2) this.second, (androidx.compose.runtime.internal.ComposableLambda) this.third, composer4, iUpdateChangedFlags);
                break;
            }
            case 4: {
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Variant 4 uses the same layout as variant 0: firstNumber as the mask and
                // secondNumber last.
                ck.z_2.a((androidx.compose.ui.Modifier) this.first, (ck.m0_2) this.second, (Function3) this.third, composer5, d5.t_2.G(this.firstNumber | 1), this.secondNumber);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Any variant outside 0 to 4 lands here. first and third are both read as Strings
                // and second as the Function0, which matches the slot order of the variant 5
                // constructor.
                n1.a_2.a((String) this.first, (String) this.third, (kotlin.jvm.functions.Function0) this.second, composer6, d5.t_2.G(this.firstNumber | 1), this.secondNumber);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The trailing int i is not stored anywhere.
     */
    public CardListScreen(int index, String title, List options, int changed, Function1 onSelect, int i) {
        this.variant = 1;
        this.firstNumber = index;
        this.first = title;
        this.second = options;
        this.secondNumber = changed;
        this.third = onSelect;
    }

    public CardListScreen(Object key, int index, b4.t0_2 items, androidx.compose.runtime.internal.ComposableLambda content, int changed) {
        this.variant = 3;
        this.first = key;
        this.firstNumber = index;
        this.second = items;
        this.third = content;
        this.secondNumber = changed;
    }

    /**
     * secondText goes into third and onClick into second, the reverse of the parameter order,
     * because the default branch reads them that way.
     */
    public CardListScreen(String text, String secondText, kotlin.jvm.functions.Function0 onClick, int changed, int defaults) {
        this.variant = 5;
        this.first = text;
        this.third = secondText;
        this.second = onClick;
        this.firstNumber = changed;
        this.secondNumber = defaults;
    }
}
