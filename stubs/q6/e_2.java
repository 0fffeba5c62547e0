package q6;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Stands for the type ComposeUiNode.(T) -> Unit (the property setters of ComposeUiNode.Companion). */
public interface e_2 extends Function2<Object, Object, Unit> {
}
