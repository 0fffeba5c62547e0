package q6;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stands for the type ComposeUiNode.() -> Unit (node action of ComposeUiNode.Companion). */
public interface d_2 extends Function1<Object, Unit> {
}
