/*
 * Turns a Boolean checked state into an optional string choice. When p1 is true the captured value
 * goes to onChange, and when it is false onChange receives null. All six branches, variants 0 to 4
 * and default, run the same code.
 */
package app.cardlist;

import kotlin.jvm.functions.Function1;

public final class StringIfChecked implements Function1 {
    public final int variant;
    public final Function1 $onChange;
    public final String $value;

    /**
     * Arguments come in the order variant, value, callback, while the fields are assigned by name.
     */
    public StringIfChecked(int i, String str, Function1 function1) {
        this.variant = i;
        this.$onChange = function1;
        this.$value = str;
    }

    @Override
    public final Object invoke(Object p1) {
        String str = this.$value;
        Function1 function1 = this.$onChange;
        switch (this.variant) {
            case 0: {
                // For example, with value "x", checking calls onChange("x") and unchecking calls
                // onChange(null). A null p1 fails on booleanValue before onChange is called.
                String selected = ((Boolean) p1).booleanValue() ? str : null;
                function1.invoke(selected);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                String selected = ((Boolean) p1).booleanValue() ? str : null;
                function1.invoke(selected);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                String selected = ((Boolean) p1).booleanValue() ? str : null;
                function1.invoke(selected);
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                String selected = ((Boolean) p1).booleanValue() ? str : null;
                function1.invoke(selected);
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                String selected = ((Boolean) p1).booleanValue() ? str : null;
                function1.invoke(selected);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                String selected = ((Boolean) p1).booleanValue() ? str : null;
                function1.invoke(selected);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
