package q6;

import kotlin.jvm.functions.Function0;

/** Stands for the type () -> ComposeUiNode (ComposeUiNode.Constructor). */
public interface f_2 extends Function0<Object> {
}
